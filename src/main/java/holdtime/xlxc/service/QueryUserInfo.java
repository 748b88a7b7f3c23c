/*
 * Fetches a user's profile over HTTP with Volley and hands the parsed result to a callback
 * supplied by the caller. queryUserInfo builds the GET address through ManagerService.personalInfo
 * and queues a StringRequest on the queue from RequestQueueUtil. On a resultCode of "0" it maps
 * the "record" object to a User with Gson before calling back. A non-zero code, a JSONException or
 * a Volley error each show the same load-failure toast and skip the callback.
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

public class QueryUserInfo {

    private Context context;
    private QueryUserInfoInterface queryUserInfoInterface;

    /**
     * Receives the mobile and jqm that were passed to queryUserInfo, together with the parsed
     * User, and is reached only on the success path.
     */
    public interface QueryUserInfoInterface{
        void queryUserInfo(final String mobile, final String jqm, final User user);
    }

    /**
     * The context is kept for the object's lifetime and is used for the address, the request
     * queue, resources and toasts.
     */
    public QueryUserInfo(final Context context, final QueryUserInfoInterface queryUserInfoInterface) {
        this.context = context;
        this.queryUserInfoInterface = queryUserInfoInterface;
    }

    /**
     * 查询用户信息
     *
     * @param mobile 手机号
     * @param jqm    安全码
     */
    public void queryUserInfo(final String mobile, final String jqm,final String studentId) {
        ManagerService managerService = new ManagerService();
        String url = null;
        // Both branches call personalInfo, and an empty studentId is passed as null. personalInfo
        // appends the query parameter only for a non-null, non-empty id, so "42" gives
        // .../member/{mobile}/{jqm}?studentId=42.
        if (studentId != null && !studentId.equals("")) {
            url = managerService.personalInfo(context,mobile, jqm, studentId);
        } else {
            url = managerService.personalInfo(context,mobile, jqm, null);
        }
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // resultCode is compared as a string; a missing field throws
                            // JSONException, which shows the failure toast and gives no callback.
                            if (jsonObject.getString("resultCode").equals("0")) {
                                Gson gson = new Gson();
                                User user = gson.fromJson(jsonObject.getJSONObject("record").toString(), User.class);
                                queryUserInfoInterface.queryUserInfo(mobile,jqm,user);
                            } else {
                                ToastUtil.showToast(context, context.getResources().getString(R.string.loadFail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(context, context.getResources().getString(R.string.loadFail));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.loadFail));
                    }
                });
        // The initial timeout in milliseconds comes from the defaultRequestTimeOut integer
        // resource, and the retry count and backoff multiplier use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(context.getResources().getInteger(R.integer.defaultRequestTimeOut), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
