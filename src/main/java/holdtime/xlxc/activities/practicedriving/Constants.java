/*
 * Holds five integer message codes numbered 1 to 5 and two string keys; as interface fields they
 * are implicitly public, static and final, and any implementing class can use them unqualified.
 */
package holdtime.xlxc.activities.practicedriving;

public interface Constants {

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

}
