/*
 * Reads server settings from the raw config properties resource and builds base addresses from
 * them. serverAddress and yc_serverAddress each join an IP entry and a project-name entry with a
 * slash, and subclasses append endpoint paths to the result.
 */
package holdtime.xlxc.service;

import android.content.Context;

import holdtime.xlxc.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * 获取基本信息
 */
public class BaseService {
    /**
     * 服务器地址
     *
     * @param context 当前句柄
     * @return
     */
    public String serverAddress(Context context) {
        // Each lookup reopens and reparses the config resource, so this method reads it twice.
        String ip = propertiesUrl(context, "serverIP");
        String projectName = propertiesUrl(context, "projectName");
        return ip + "/" + projectName;
    }

    /**
     * 约车的服务器地址
     *
     * @param context 当前句柄
     * @return
     */
    public String yc_serverAddress(Context context) {
        String ip = propertiesUrl(context, "yc_serverIP");
        String projectName = propertiesUrl(context, "yc_projectName");
        return ip + "/" + projectName;
    }

    /**
     * key
     *
     * @param context 当前句柄
     * @return
     */
    public String checkKey(Context context) {
        return propertiesUrl(context, "mobileCheckKey");
    }

    /**
     * 获取properties文件中的数据
     *
     * @param context 当前句柄
     * @param data
     * @return
     */
    private String propertiesUrl(Context context, String data) {
        // Stays empty if the resource cannot be opened or parsed, while a key absent from the file
        // yields null from getProperty.
        String addressData = "";
        Properties pro = new Properties();
        // 获取raw下的config文件
        try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
            pro.load(in);
            addressData = pro.getProperty(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressData;
    }
}
