/*
 * Settings screen with two rows, check for a new version and view the update record, plus a logout
 * button that is shown only when logged in. Checking sends a GET through Volley, maps "record"
 * with Gson into User.UpdateInfo, and compares the server's appCode with the installed
 * versionName. A mismatch opens a dialog whose update button hands the download URL to an external
 * viewer; a match shows a toast. Logout clears the stored login info and returns SETTING_CODE to
 * the caller.
 */
package holdtime.xlxc.activities.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import holdtime.xlxc.R;
import holdtime.xlxc.bean.User;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends ActionBarUtil {

    /**
     * Result code 4 handed back on logout, so the calling screen can react to the cleared login.
     */
    private static final int SETTING_CODE = 4;
    private List<Map<String, Object>> list;
    private ProgressHUDUtil hud;

    @Override
    public void onPause() {
        super.onPause();
        hud.dismissHUD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("设置");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        hud = new ProgressHUDUtil(this);
        ListView listView = (ListView) findViewById(R.id.settingListView);
        getData();
        // Each row maps "title" to the text view and "img", a drawable resource id, to the image
        // view.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.layout_listwithoutimage, new String[]{"title", "img"}, new int[]{R.id.message_title, R.id.img});
        assert listView != null;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow getData's row order: 0 checks for updates, 1 opens
                // UpdateRecordActivity.
                if (position == 0) {
                    checkUpdate();
                } else if (position == 1) {
                    startActivity(new Intent(SettingActivity.this, UpdateRecordActivity.class));
                }
            }
        });

        Button quitLogin = (Button) findViewById(R.id.quitLogin);
        assert quitLogin != null;
        // Login state is checked only once, in onCreate. When logged out, the button is made
        // INVISIBLE, so it keeps its layout space but cannot be seen.
        if (UserPersistUtil.checkIfLogin(this)) {
            quitLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login info is cleared before finishing, so the caller sees the logged-out
                    // state when it receives SETTING_CODE.
                    UserPersistUtil.clearLoginInfo(SettingActivity.this);
                    Intent intent = getIntent();
                    setResult(SETTING_CODE, intent);
                    ToastUtil.showToast(getBaseContext(),"已退出登录");
                    finish();
                }
            });
        } else {
            quitLogin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        ManagerService managerService = new ManagerService();
        String url = managerService.checkUpdate(this);
        // The HUD is dismissed in both listeners and in onPause, so it cannot outlive the request
        // or the screen.
        hud.showHUD();
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hud.dismissHUD();
                dealWithData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hud.dismissHUD();
            }
        });
        // One retry with the resource timeout and backoff multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    private void dealWithData(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            // Any resultCode other than "0" shows the update-check failure toast.
            if (jo.getString("resultCode").equals("0")) {
                Gson gson = new Gson();
                User.UpdateInfo updateInfo = gson.fromJson(jo.getJSONObject("record").toString(), User.UpdateInfo.class);
                String appCode = updateInfo.getAppCode();
                final String path = updateInfo.getDownLoadUrl();
                String message = updateInfo.getUpdateDescript();
                String version = getAppVersionCode();
                // Plain string comparison, so any difference counts as an update, for example
                // "1.3" from the server against installed "1.2". If getAppVersionCode failed it
                // returns "", and any non-empty appCode then differs.
                if (!version.equals(appCode)) {
                    showUpdateDialog(appCode, message, path);
                } else {
                    ToastUtil.showToast(this, "已是最新版本");
                }

            } else {
                ToastUtil.showToast(this, "检测更新失败");
            }
        } catch (JSONException e) {
            // Parse errors show the same failure toast as a non-zero resultCode.
            ToastUtil.showToast(this, "检测更新失败");
            e.printStackTrace();
        }
    }


    /**
     * 获取应用版本号
     */
    private String getAppVersionCode() {
        // Stays empty if the package lookup throws.
        String version = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void showUpdateDialog(String version, String message, final String path) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("新版本" + version)
                .setMessage("新版本说明:" + message)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW with the parsed download URL lets whichever installed app
                        // handles that URI open it.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(path);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Does nothing; the dialog closes by default when a button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }


    /**
     * 获取数据
     */
    private void getData() {
        // Reuses the same list instance, which always ends with exactly two rows.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        Map<String, Object> map;

        map = new HashMap<>();
        map.put("title", "检查新版本");
        map.put("img", R.drawable.arrow_gray);
        list.add(map);

        map = new HashMap<>();
        map.put("title", "更新记录");
        map.put("img", R.drawable.arrow_gray);
        list.add(map);
    }
}
