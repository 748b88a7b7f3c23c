/*
 * Payment confirmation screen. onCreate fills the order title, stored mobile and price from intent
 * extras and builds the map passed to Alipay. Tapping the pay button disables it and hands the map
 * to AlipayUtil with a Handler that receives the outcome. A "9000" status reports completion to
 * the server with a Volley POST, and a success reply opens the order list. Other statuses go
 * straight to the order list. Failed checks, server errors and network errors re-enable the
 * button. orderID, payNum and map are set only when all five required extras are present.
 */
package holdtime.xlxc.activities.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import holdtime.xlxc.R;
import holdtime.xlxc.activities.common.CommonWebViewActivity;
import holdtime.xlxc.activities.learndriving.ProductListDetailActivity;
import holdtime.xlxc.activities.personalcenter.OrderActivity;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.AlipayUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.PayResultUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 支付页面
public class PayActivity extends ActionBarUtil {
    // 订单号
    private String orderID;
    /**
     * Sent to the server as "payNum" in payFinished, read from the intent extra of the same name.
     */
    private String payNum;

    @Bind(R.id.message_title) TextView titleTV;
    @Bind(R.id.mobile) TextView mobileTV;
    @Bind(R.id.price) TextView priceTV;
    @Bind(R.id.payBtn) Button payBtn;
    @Bind(R.id.deal) Button dealBtn;
    @Bind(R.id.zhifubao) ImageView alipay;

    // 此map用来存放支付宝付款需要的信息
    private Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("确认支付");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Runs the generated binder, so the @Bind fields are non-null before the code below uses
        // them.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // All five extras must be non-empty. Otherwise the labels, the map and the deal-link
        // listener are left unset.
        if(EmptyStringUtil.ifNotEmpty(intent.getStringExtra("orderID")) && EmptyStringUtil.ifNotEmpty(intent.getStringExtra("title")) && EmptyStringUtil.ifNotEmpty(intent.getStringExtra("brief"))
                && EmptyStringUtil.ifNotEmpty(intent.getStringExtra("price")) && EmptyStringUtil.ifNotEmpty(intent.getStringExtra("payNum"))) {
            orderID = intent.getStringExtra("orderID");
            String title = intent.getStringExtra("title");
            String brief = intent.getStringExtra("brief");
            String price = intent.getStringExtra("price");
            payNum = intent.getStringExtra("payNum");
            titleTV.setText(title);
            // The mobile label is filled only when a non-empty "mobile" value is stored for the
            // user.
            if(EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "mobile"))) {
                mobileTV.setText(UserPersistUtil.info(this, "mobile"));
            }
            priceTV.setText(price);

            // These four entries are what pay() passes to AlipayUtil.pay.
            map = new HashMap<String, String>();
            map.put("orderId", orderID);
            map.put("produceMc", title);
            map.put("produceMs", brief);
            map.put("zfJe", price);
            // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds the underline.
            dealBtn.setPaintFlags(dealBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            dealBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("type", "deal");
                    PayActivity.this.startActivity(intent);
                }
            });
        }

        // Runs whether or not the extras were valid.
        alipay.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.aipay));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, so the listener is reattached each time the activity becomes visible,
        // replacing the previous one.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    // 跳转到支付宝支付
    public void pay() {
        // Blocks repeat taps while a payment is in flight. payBtnEnable restores the button and
        // its colour.
        payBtn.setEnabled(false);
        payBtn.setBackgroundColor(Color.rgb(211, 211, 211));
        // pay() runs from a click on the main thread, so this Handler delivers messages there, and
        // the toasts and button changes in handleMessage run on the UI thread.
        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        PayResultUtil payResultUtil = new PayResultUtil((String) msg.obj);
                        // 解析支付结果
                        payResultUtil.getResult();
                        // 获取支付状态
                        String resultStatus = payResultUtil.getResultStatus();
                        // 判断是否交易成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 显示支付成功提示
                            ToastUtil.showToast(getBaseContext(), "支付成功");
                            // 请求服务器告知支付完成
                            payFinished();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending result does not notify the server. It goes straight to the
                            // order page, as a failure does.
                            ToastUtil.showToast(getBaseContext(), "支付结果确认中");
                            goToOrder();
                        } else {
                            // Any status other than "9000" or "8000" is treated as a failure,
                            // which still leaves for the order page.
                            ToastUtil.showToast(getBaseContext(), "支付失败");
                            goToOrder();
                        }
                        break;
                    // Message 2 shows its payload in a toast and re-enables the button, keeping
                    // the user on this screen.
                    case 2:
                        ToastUtil.showToast(getBaseContext(), "检查结果为：" + msg.obj);
                        payBtnEnable();
                        break;
                }
            };
        };
        // 调用支付宝支付
        AlipayUtil htAlipay = new AlipayUtil(mHandler,this);
        // The outcome arrives later through mHandler, as message 1 or 2.
        htAlipay.pay(map);
    }

    // 通知服务器支付完成
    public void payFinished() {
        ManagerService managerService = new ManagerService();
        // When no "jqm" value is stored, no request is made.
        if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "jqm"))) {
            String url = managerService.payFinished(this, UserPersistUtil.info(this, "jqm"));

            RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
            // Only a JSON reply whose resultCode is "0" leads to the order page. Any other code,
            // unparsable JSON or a network error re-enables the pay button instead.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject result = new JSONObject(s);
                                // getString throws JSONException when the key is absent, which the
                                // catch below handles.
                                if(result.getString("resultCode").equals("0")) {
                                    goToOrder();
                                } else {
                                    payBtnEnable();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                payBtnEnable();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    payBtnEnable();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("payNum", payNum);
                    params.put("thirdTradenum", orderID);
                    return params;
                }
            };
            // Allows at most one retry. With Volley's backoff multiplier of 1.0, the retry's
            // timeout is double the configured one, so a configured timeout T gives 2T on the
            // retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));
            requestQueue.add(stringRequest);
        }
    }

    // 跳转到我的订单页面
    public void goToOrder() {
        // Restores the button before leaving, the same as on the error paths.
        payBtnEnable();
        Intent intent = new Intent(PayActivity.this, OrderActivity.class);
        startActivity(intent);
        // Also closes the product detail screen through its static instance when it exists, so
        // Back from the order list does not return to it.
        if (ProductListDetailActivity.instance != null) {
            ProductListDetailActivity.instance.finish();
        }
        this.finish();
    }

    // 恢复支付按钮
    private void payBtnEnable() {
        // Reverts the grey background set in pay() to the active colour.
        payBtn.setEnabled(true);
        payBtn.setBackgroundColor(Color.rgb(250, 70, 28));
    }
}
