/*
 * Alipay payment helper that works in two stages: a Volley GET fetches merchant data, then the
 * Alipay SDK PayTask runs off the main thread. Every outcome reaches the caller's Handler as a
 * Message, so results arrive on that Handler's thread. The map must carry orderId, produceMc,
 * produceMs and zfJe; a missing key becomes the text "null" in the order string rather than an
 * error.
 */
package holdtime.xlxc.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import holdtime.xlxc.R;
import holdtime.xlxc.service.ManagerService;

/**
 * Reads the merchant details (record.partner, record.seller, record.notifyUrl) from the pay-info
 * interface, builds the order string from the map and runs the pay task on a worker thread.
 * Posts what=1 with the raw result, or what=2 with a check message.
 */
public class AlipayUtil {

    private Handler handler;
    private Activity activity;

    public AlipayUtil(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    public void pay(final Map<String, String> map) {
        if (map == null) {
            // Rejected before any network traffic is started.
            post(2, "订单信息不完整");
            return;
        }
        ManagerService managerService = new ManagerService();
        String url = managerService.alipayKey(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            // A non-zero resultCode, a missing record field and a network error
                            // all post the same what=2 text, so the handler cannot tell them
                            // apart.
                            if (jo.getString("resultCode").equals("0")) {
                                JSONObject record = jo.getJSONObject("record");
                                startPay(orderInfo(map, record.getString("partner"), record.getString("seller"), record.getString("notifyUrl")));
                            } else {
                                post(2, "获取支付信息失败");
                            }
                        } catch (JSONException e) {
                            post(2, "获取支付信息失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        post(2, "获取支付信息失败");
                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(activity.getResources().getInteger(R.integer.defaultRequestTimeOut), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueUtil.getRequestQueue(activity).add(stringRequest);
    }

    private String orderInfo(Map<String, String> map, String partner, String seller, String notifyUrl) {
        // Each value is wrapped in double quotes and joined with &, e.g. orderId 123 and zfJe 0.01
        // give out_trade_no="123" and total_fee="0.01"; the fixed tail sets service, payment_type
        // 1 and the UTF-8 charset.
        return "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\"" + map.get("orderId")
                + "\"&subject=\"" + map.get("produceMc") + "\"&body=\"" + map.get("produceMs")
                + "\"&total_fee=\"" + map.get("zfJe") + "\"&notify_url=\"" + notifyUrl
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
    }

    private void startPay(final String orderInfo) {
        // PayTask.pay blocks until the payment finishes, so it runs on its own thread; true asks
        // the SDK to show its loading view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(1, new PayTask(activity).pay(orderInfo, true));
            }
        }).start();
    }

    private void post(int what, Object obj) {
        // Each post builds a fresh Message; sendMessage queues it on the handler's looper, which
        // may be a different thread from the caller's.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
