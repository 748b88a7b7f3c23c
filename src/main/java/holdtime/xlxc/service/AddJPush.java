/*
 * Sends one GET request that links a push registration id to the member given by jqm and the
 * student id. The URL comes from ManagerService.addJPush. The request is built with null
 * listeners, so its response and any error are dropped. The timeout is the defaultRequestTimeOut
 * integer resource, with Volley's default retry count and backoff multiplier.
 */
package holdtime.xlxc.service;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import holdtime.xlxc.R;
import holdtime.xlxc.tools.RequestQueueUtil;

/**
 * Binds the push registration id to the member (and student); fire and forget.
 */
public class AddJPush {

    private Context context;

    public AddJPush(final Context context) {
        this.context = context;
    }

    public void addJPush(final String registrationId, final String jqm, final String studentId) {
        ManagerService managerService = new ManagerService();
        String url = managerService.addJPush(context, registrationId, jqm, studentId);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, null, null);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(context.getResources().getInteger(R.integer.defaultRequestTimeOut), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }
}
