/*
 * Takes the text from one input box and, on submit, POSTs it with Volley to the URL from
 * ManagerService, along with the saved mobile number when there is one. A HUD covers the request.
 * The response handler parses the JSON reply and finishes the activity on result code "0".
 * Otherwise it shows the server's message or a generic failure text.
 */
package holdtime.xlxc.activities.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import holdtime.xlxc.R;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户体验计划: sends the user's suggestion to the server.
 */
public class UserExperiencePlanActivity extends ActionBarUtil {
    private EditText contentET;
    private ProgressHUDUtil hud;

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the HUD from outliving the screen if the user leaves
        // mid-request.
        hud.dismissHUD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("用户体验计划");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userexperienceplan);
        hud = new ProgressHUDUtil(this);
        contentET = (EditText) findViewById(R.id.plan_content);
        findViewById(R.id.plan_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String content = contentET.getText().toString().trim();
        // Input is trimmed first, so whitespace alone counts as empty and nothing is sent.
        if (content.length() == 0) {
            ToastUtil.showToast(getBaseContext(), "请输入您的建议");
            return;
        }
        // Read once here and captured, so the request body uses the number saved at the moment of
        // submit.
        final String mobile = UserPersistUtil.info(this, "mobile");
        hud.showHUD();
        ManagerService managerService = new ManagerService();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                managerService.experiencePlan(this), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hud.dismissHUD();
                try {
                    JSONObject jo = new JSONObject(s);
                    // Only the string "0" counts as success; any other code shows the msg field.
                    if (jo.getString("resultCode").equals("0")) {
                        ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.saveOK));
                        finish();
                    } else {
                        ToastUtil.showToast(getBaseContext(), jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Reached for an unparsable reply and also when resultCode or msg is missing,
                    // since getString throws for absent keys.
                    ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.saveFail));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hud.dismissHUD();
                ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.saveFail));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this to build the form-encoded POST body; the mobile key is left
                // out entirely when no number is saved.
                Map<String, String> params = new HashMap<String, String>();
                params.put("content", content);
                if (EmptyStringUtil.ifNotEmpty(mobile)) {
                    params.put("mobile", mobile);
                }
                return params;
            }
        };
        // Timeout from the defaultRequestTimeOut resource, one retry, and a backoff multiplier of
        // 1.0 so the retry waits just as long.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }
}
