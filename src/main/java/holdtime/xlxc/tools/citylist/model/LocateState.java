/*
 * Integer codes marking a location lookup as locating, succeeded or failed.
 */
package holdtime.xlxc.tools.citylist.model;

public class LocateState {
    public static final int LOCATING = 111;

    public static final int SUCCESS = 888;

    public static final int FAILED = 666;
}
