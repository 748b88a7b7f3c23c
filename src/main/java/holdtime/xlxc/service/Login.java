/*
 * Logs a member in with a form POST of phone and validation code to the URL from
 * ManagerService.login. The response is parsed as JSON. On success its record object is mapped to
 * User with Gson and handed to the LoginInterface together with the two inputs. Otherwise a toast
 * is shown, and a network error toasts loadFail. Malformed JSON is only printed, so in that case
 * the caller hears nothing at all.
 */
package holdtime.xlxc.service;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import holdtime.xlxc.R;
import holdtime.xlxc.bean.User;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the phone number and SMS code; the callback runs only when resultCode is "0".
 */
public class Login {

    private Context context;
    private LoginInterface loginInterface;

    public interface LoginInterface {
        void login(final String mobile, final String validCode, final User user);
    }

    public Login(final Context context, final LoginInterface loginInterface) {
        this.context = context;
        this.loginInterface = loginInterface;
    }

    public void login(final String mobile, final String validCode) {
        ManagerService managerService = new ManagerService();
        String url = managerService.login(context);
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when resultCode is missing, which
                            // lands in the catch below rather than the else branch.
                            if (jsonObject.getString("resultCode").equals("0")) {
                                User user = new Gson().fromJson(jsonObject.getJSONObject("record").toString(), User.class);
                                loginInterface.login(mobile, validCode, user);
                            } else {
                                // optString falls back to the loadFail resource text when the
                                // response carries no msg field.
                                ToastUtil.showToast(context, jsonObject.optString("msg", context.getResources().getString(R.string.loadFail)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.loadFail));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("memberPhone", mobile);
                params.put("validCode", validCode);
                return params;
            }
        };
        // The timeout comes from the defaultRequestTimeOut integer resource; retry count and
        // backoff keep Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(context.getResources().getInteger(R.integer.defaultRequestTimeOut), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
