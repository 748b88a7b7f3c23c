/*
 * Saves profile changes for one student by posting to the URL that ManagerService.addPersonalInfo
 * builds from the caller's current jqm. The response is parsed as JSON and may hand back a
 * different jqm, which the callback then delivers in place of the old one. The id, name and avatar
 * reach the callback exactly as the caller passed them. Network errors and unsuccessful result
 * codes toast saveFail. Unparseable JSON is only printed, leaving the caller without any callback.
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
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the member's new name and/or Base64 avatar (only the non-null ones); the callback runs
 * only when resultCode is "0" and carries the record's jqm, or the old one when it has none.
 */
public class ModifyUserInfo {

    private Context context;
    private ModifyUserInfoInterface modifyUserInfoInterface;

    public interface ModifyUserInfoInterface {
        void modifyUserInfo(final String jqm, final String id, final String name, final String avatar);
    }

    public ModifyUserInfo(final Context context, final ModifyUserInfoInterface modifyUserInfoInterface) {
        this.context = context;
        this.modifyUserInfoInterface = modifyUserInfoInterface;
    }

    public void modifyUserInfo(final String jqm, final String id, final String name, final String avatar) {
        ManagerService managerService = new ManagerService();
        String url = managerService.addPersonalInfo(context, jqm);
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when resultCode is missing, so that
                            // case ends in the catch, not in the saveFail branch.
                            if (jsonObject.getString("resultCode").equals("0")) {
                                // Starting from the caller's jqm means the callback still gets a
                                // value when record is absent or its jqm is empty per
                                // EmptyStringUtil.
                                String newJqm = jqm;
                                // optJSONObject returns null instead of throwing when record is
                                // missing or not an object, so a successful save without a record
                                // still calls back.
                                JSONObject record = jsonObject.optJSONObject("record");
                                if (record != null) {
                                    User user = new Gson().fromJson(record.toString(), User.class);
                                    if (EmptyStringUtil.ifNotEmpty(user.getJqm())) {
                                        newJqm = user.getJqm();
                                    }
                                }
                                // name and avatar come from the call, not from the response; for
                                // example a name-only update passes avatar on as null.
                                modifyUserInfoInterface.modifyUserInfo(newJqm, id, name, avatar);
                            } else {
                                // Any resultCode other than "0" counts as a failed save, and
                                // unlike Login the server's msg is not shown.
                                ToastUtil.showToast(context, context.getResources().getString(R.string.saveFail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.saveFail));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentId", id);
                // Leaving out null fields lets one call change just the name or just the picture
                // without clearing the other.
                if (name != null) {
                    params.put("studentName", name);
                }
                if (avatar != null) {
                    params.put("studentPic", avatar);
                }
                return params;
            }
        };
        // Same timeout resource and default retry settings as the other requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(context.getResources().getInteger(R.integer.defaultRequestTimeOut), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
