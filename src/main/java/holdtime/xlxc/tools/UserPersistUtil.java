/*
 * Persists user fields as strings in the private "config" SharedPreferences file and reads them
 * back. saveInfo writes one listed key, info reads any key, clearLoginInfo removes the login
 * fields, and checkIfLogin treats a stored non-empty jqm as logged in.
 */
package holdtime.xlxc.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息持久化工具类
 */
public class UserPersistUtil {

    /**
     * Reassigned to the "config" preferences on every call, so it holds whatever the last call
     * opened.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * 存储用户信息
     *
     * @param context
     * @param key
     * @param data
     */
    public static void saveInfo(Context context, String key, String data) {
        sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the ten listed keys are written. Any other key falls through the switch, and
        // apply() then commits an empty edit.
        switch (key) {
            case "jqm":
                editor.putString("jqm", data);
                break;
            case "studentId":
                editor.putString("studentId", data);
                break;
            case "num":
                editor.putString("num", data);
                break;
            case "school":
                editor.putString("school", data);
                break;
            case "mobile":
                editor.putString("mobile", data);
                break;
            case "name":
                editor.putString("name", data);
                break;
            case "pic":
                editor.putString("pic", data);
                break;
            case "sex":
                editor.putString("sex", data);
                break;
            case "id":
                editor.putString("id", data);
                break;
            case "city":
                editor.putString("city", data);
                break;
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following info() call already sees the value.
        editor.apply();
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param type
     * @return
     */
    public static String info(Context context, String type) {
        sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A key that was never saved, or was removed by clearLoginInfo, reads back as an empty
        // string.
        return sharedPreferences.getString(type, "");
    }
    /**
     * Removes nine of the saved fields, and "city" is kept after this call.
     */
    public static void clearLoginInfo(Context context) {
        sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("jqm");
        editor.remove("studentId");
        editor.remove("num");
        editor.remove("school");
        editor.remove("mobile");
        editor.remove("name");
        editor.remove("pic");
        editor.remove("sex");
        editor.remove("id");
        editor.apply();
    }
    /**
     * 判断用户是否登陆
     *
     * @return
     */
    public static boolean checkIfLogin(Context context) {
        String jqm =  UserPersistUtil.info(context, "jqm");
        // Returns true after saveInfo(context, "jqm", text) with non-empty text. After
        // clearLoginInfo the stored value reads as "", so this returns false.
        if (jqm != null && jqm.length() != 0 && !jqm.equals("")) {
            return true;
        }
        return false;
    }


}
