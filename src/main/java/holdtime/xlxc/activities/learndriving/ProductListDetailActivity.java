/*
 * Shows one product. It reads an id, an image address and a title from the launching intent, loads
 * the banner image, and fetches the product record with a GET request to fill the text views. It
 * also opens a product page in the WebView and lets a logged-in user place an order that continues
 * in PayActivity. One progress HUD is shared across these loads: post, initWebView and createOrder
 * show it, and their responses, page-finish and onPause dismiss it. The record from a successful
 * detail load is kept in jo1, and the sign-up button only gets its handler then, so an order can
 * only start after that load.
 */
package holdtime.xlxc.activities.learndriving;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import holdtime.xlxc.R;
import holdtime.xlxc.activities.pay.PayActivity;
import holdtime.xlxc.activities.personalcenter.LoginActivity;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.FormatStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.JOUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListDetailActivity extends Activity {
    @Bind(R.id.banner)
    ImageView banner;
    @Bind(R.id.message_title)
    TextView titleTV;
    @Bind(R.id.detail)
    TextView detailTV;
    @Bind(R.id.price)
    TextView priceTV;
    @Bind(R.id.detailWebView)
    WebView productDetailWV;
    @Bind(R.id.bg3)
    ImageView callIV;
    @Bind(R.id.xiaolu)
    ImageView xiaoluIV;
    @Bind(R.id.dianhua)
    ImageView mobileIV;
    @Bind(R.id.notice)
    TextView noticeTV;
    @Bind(R.id.signup)
    Button signUpBtn;
    @Bind(R.id.back)
    ImageView backIV;
    /**
     * Created in onCreate before post and initWebView run, because both call showHUD straight
     * away.
     */
    private ProgressHUDUtil hud;
    /**
     * Taken from the "ID" extra. It is used in the detail request URL, in the web page URL and as
     * the order's productBh parameter.
     */
    private String productID;
    private static final int LOGIN_CODE = 1;
    /**
     * The "record" object of the last detail response whose resultCode was "0"; it stays null
     * until then. The sign-up handler and the return from login both pass it to createOrder.
     */
    private JSONObject jo1;
    /**
     * Copied from the record in createOrder and forwarded to PayActivity only when non-empty.
     */
    private String productTitle, productBrief;
    /**
     * Set to this screen just before PayActivity starts, after a successful order response.
     */
    public static ProductListDetailActivity instance;

    /**
     * Dismisses the HUD so that no progress indicator is left showing while the screen is out of
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        hud.dismissHUD();
    }

    /**
     * The views are bound right after setContentView so that they exist. The HUD is built before
     * post and initWebView, which both show it at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        productID = intent.getStringExtra("ID");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlistdetail);
        ButterKnife.bind(this);
        // With a non-empty "img" extra, the banner is fetched with Volley. Passing 0 for both
        // maximum sizes decodes the image at full size before it is compressed. A failed fetch
        // leaves the banner empty, because the error listener does nothing.
        if (EmptyStringUtil.ifNotEmpty(intent.getStringExtra("img"))) {
            RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(getBaseContext());
            ImageRequest irequest = new ImageRequest(intent.getStringExtra("img"), new Response.Listener<Bitmap>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(Bitmap bitmap) {
                    banner.setImageBitmap(ImageUtil.compressImage(bitmap));
                }
            }, 0, 0, null, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // The timeout comes from an integer resource, while the retry count and backoff
            // multiplier use Volley's defaults. The same policy is used for every request on this
            // screen.
            irequest.setRetryPolicy(new DefaultRetryPolicy(getBaseContext().getResources().getInteger(
                    R.integer.defaultRequestTimeOut), DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(irequest);
        } else {
            // Without an image address, a local placeholder drawable is shown instead.
            banner.setImageBitmap(ImageUtil.streamBitmap(getBaseContext(), R.drawable.zanwutupian));
        }
        titleTV.setText(intent.getStringExtra("title"));
        backIV.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.backarrow_white));
        xiaoluIV.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.logo_140));
        mobileIV.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.call_green));
        hud = new ProgressHUDUtil(this);
        post();
        initWebView(productID);
    }

    /**
     * Only the back view is wired to this handler, so every other id falls through with no effect.
     */
    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Requests the product record from the ManagerService detail address. On success it hides the
     * HUD and passes the body to dealWithData. On failure it shows a load-failed toast and
     * disables sign-up, so no order can start.
     */
    private void post() {
        ManagerService managerService = new ManagerService();
        String url = managerService.productDetailAddress(this, productID);
        hud.showHUD();
        final RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hud.dismissHUD();
                dealWithData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));
                signUpBtn.setEnabled(false);
                hud.dismissHUD();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                getResources().getInteger(R.integer.defaultRequestTimeOut),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Parses the detail body. resultCode is compared as the string "0". Each optional key updates
     * the screen only when present; for example, a productPrice of "1999" shows as "¥1999". Any
     * other code shows the server's "msg" and disables sign-up. A malformed body, or one with no
     * resultCode or record, is only logged, and sign-up then stays without a handler.
     */
    private void dealWithData(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            if (jo.getString("resultCode").equals("0")) {
                jo1 = jo.getJSONObject("record");
                if (JOUtil.hasKey(jo.getJSONObject("record"), "productEntry")) {
                    detailTV.setText(jo.getJSONObject("record").getString("productEntry"));
                }
                if (JOUtil.hasKey(jo.getJSONObject("record"), "productPrice")) {
                    priceTV.setText("¥" + jo.getJSONObject("record").getString("productPrice"));
                }
                // When the record has no hotline, callIV is given no click handler and tapping it
                // does nothing.
                if (JOUtil.hasKey(jo.getJSONObject("record"), "consumerHotline")) {
                    makeCall(jo.getJSONObject("record").getString("consumerHotline"));
                }
                if (JOUtil.hasKey(jo.getJSONObject("record"), "productNotice")) {
                    FormatStringUtil formatStringUtil = new FormatStringUtil();
                    noticeTV.setText(formatStringUtil.convertString(jo.getJSONObject("record").getString("productNotice")));
                }
                // The only place the sign-up handler is set. A logged-in user orders at once;
                // anyone else is sent to LoginActivity first and returns through onActivityResult.
                signUpBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserPersistUtil.checkIfLogin(getBaseContext())) {
                            createOrder(jo1);
                        } else {
                            startActivityForResult(new Intent(getBaseContext(), LoginActivity.class), LOGIN_CODE);
                        }
                    }
                });
            } else {
                ToastUtil.showToast(getBaseContext(), jo.getString("msg"));
                signUpBtn.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back from LoginActivity (request LOGIN_CODE) the order is created; createOrder sends nothing
     * while no jqm is stored, so a cancelled login creates none.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_CODE:
                createOrder(jo1);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends an order only when a non-empty "jqm" value is stored, and that value is built into the
     * newOrder URL. Without it the method returns silently, with no request and no message.
     */
    private void createOrder(JSONObject jo) {
        try {
            if (JOUtil.hasKey(jo, "productTitle")) {
                productTitle = jo.getString("productTitle");
            }
            if (JOUtil.hasKey(jo, "productBrief")) {
                productBrief = jo.getString("productBrief");
            }
            ManagerService managerService = new ManagerService();
            if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "jqm"))) {
                String url = managerService.newOrder(this, UserPersistUtil.info(this, "jqm"));
                hud.showHUD();
                final RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hud.dismissHUD();
                            JSONObject jo = new JSONObject(response);
                            // On resultCode "0" the PayActivity intent is built. orderBh becomes
                            // "orderID". Title and brief are added when non-empty. Price and
                            // payNum come from the first element of "records" when that array is
                            // non-empty. A missing "records" array throws and is caught below, so
                            // PayActivity does not start.
                            if (jo.getString("resultCode").equals("0")) {
                                JSONObject jo2 = jo.getJSONObject("record");
                                Intent intent = new Intent(getBaseContext(), PayActivity.class);
                                if (JOUtil.hasKey(jo2, "orderBh")) {
                                    intent.putExtra("orderID", jo2.getString("orderBh"));
                                }
                                if (EmptyStringUtil.ifNotEmpty(productTitle)) {
                                    intent.putExtra("title", productTitle);
                                }
                                if (EmptyStringUtil.ifNotEmpty(productBrief)) {
                                    intent.putExtra("brief", productBrief);
                                }
                                if (jo2.getJSONArray("records").length() != 0 && JOUtil.hasKey(jo2.getJSONArray("records").getJSONObject(0), "payMoney")) {
                                    intent.putExtra("price", jo2.getJSONArray("records").getJSONObject(0).getString("payMoney"));
                                }
                                if (jo2.getJSONArray("records").length() != 0 && JOUtil.hasKey(jo2.getJSONArray("records").getJSONObject(0), "applyorderBh")) {
                                    intent.putExtra("payNum", jo2.getJSONArray("records").getJSONObject(0).getString("applyorderBh"));
                                }
                                instance = ProductListDetailActivity.this;
                                startActivity(intent);
                            } else {
                                // The toast text means that submitting the order failed. It is
                                // shown both for a non-zero result code and for a network error.
                                ToastUtil.showToast(getBaseContext(), "提交订单失败");
                            }
                        } catch (JSONException e) {
                            hud.dismissHUD();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hud.dismissHUD();
                        ToastUtil.showToast(getBaseContext(), "提交订单失败");
                    }
                }) {
                    // POST form fields: the product id, isFq fixed at "0" and a quantity of "1".
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("productBh", productID);
                        map.put("isFq", "0");
                        map.put("orderNum", "1");
                        return map;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        getResources().getInteger(R.integer.defaultRequestTimeOut),
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueue.add(stringRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only attaches the handler. The hotline text is captured and shown later in the confirmation
     * dialog.
     */
    private void makeCall(final String number) {
        callIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(number);
            }
        });
    }

    /**
     * Asks for confirmation before calling. The positive button starts the call, and the negative
     * button only closes the dialog.
     */
    private void showDialog(final String number) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("咨询电话").setMessage(number)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials straight away rather than opening the dialer; without
                        // the call permission the dialer opens instead. The "tel:" URI carries the
                        // hotline text unchanged.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + number);
                        intent.setData(data);
                        // The runtime permission check applies only from Android M upward. Below
                        // that the intent keeps ACTION_CALL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                intent.setAction(Intent.ACTION_DIAL);
                            }
                        }
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        alertDialog.show();
    }

    /**
     * The page address is the classDetail base with the product id appended directly, with no
     * separator added. JavaScript is enabled for the page, and the HUD stays up until the page
     * finishes loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String productBh) {
        ManagerService managerService = new ManagerService();
        String url = managerService.classDetail(this) + productBh;
        productDetailWV.getSettings().setJavaScriptEnabled(true);
        hud.showHUD();
        productDetailWV.loadUrl(url);
        productDetailWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Dismisses the HUD shown above once the page has finished loading.
        productDetailWV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hud.dismissHUD();
            }
        });
    }

    /**
     * Back steps through the WebView's history first. With no history left, the screen finishes,
     * and the key event still goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (productDetailWV.canGoBack()) {
                productDetailWV.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
