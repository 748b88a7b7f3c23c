/*
 * Shared settings: a five-image limit, an app name and a preferences key.
 */
package holdtime.xlxc.tools.multiphotopicker.util;

public class CustomConstants {

    public static final int MAX_IMAGE_SIZE = 5;

    public static final String APPLICATION_NAME = "myApp";

    public static final String PREF_TEMP_IMAGES = "pref_temp_images";
}
