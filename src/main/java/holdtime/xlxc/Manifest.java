/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package holdtime.xlxc;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="holdtime.xlxc.permission.JPUSH_MESSAGE";
  }
}
