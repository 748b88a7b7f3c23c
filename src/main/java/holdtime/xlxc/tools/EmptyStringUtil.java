/*
 * Treats null, the empty string and the literal text "null" as empty, and anything else, including
 * blanks, as non-empty.
 */
package holdtime.xlxc.tools;

public class EmptyStringUtil {
    /**
     * 判断字符串不为空
     *
     * @param data
     * @return
     */
    public static boolean ifNotEmpty(final String data) {
        if (data != null && !data.equals("") && data.length() != 0 && !data.equals("null")) {
            return true;
        }
        return false;
    }
}
