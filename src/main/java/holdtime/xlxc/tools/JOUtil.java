/*
 * Returns true when the JSONObject has the key and the key string itself passes
 * EmptyStringUtil.ifNotEmpty; the value mapped to it is not examined.
 */
package holdtime.xlxc.tools;

import org.json.JSONObject;

public class JOUtil {
    /**
     * 判断JSONObject含有该key且key不为空
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static boolean hasKey(final JSONObject jsonObject, final String key) {
        if (jsonObject.has(key) && EmptyStringUtil.ifNotEmpty(key)) {
            return true;
        }
        return false;
    }
}
