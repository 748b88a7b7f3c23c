/*
 * Shows the driving-school car booking page in a web view and lets the page's scripts call back
 * into the app. onCreate reads the stored mobile and studentId, asks ManagerService for the
 * booking URL and loads it. A WebViewClient records the URL of each page that starts and hides the
 * progress HUD when a page finishes. Scripts reach WebViewJavaScriptInterface under the name
 * "app", and its methods can save a new studentId, register for push messages, reload, close the
 * screen or open the personal center. The back key steps through web history before it closes the
 * activity.
 */
package holdtime.xlxc.activities.bookingcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import holdtime.xlxc.R;
import holdtime.xlxc.activities.personalcenter.PersonalCenterActivity;
import holdtime.xlxc.service.AddJPush;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.UserPersistUtil;

public class BookingCarActivity extends ActionBarUtil {

    @Bind(R.id.commonWebView)
    WebView bookingCarWebView;

    private ProgressHUDUtil hud;
    private String url;
    /**
     * Written on the UI thread by onPageStarted and read by bridge calls on another thread, so it
     * is volatile; isBookingPage copies it once before it uses it.
     */
    private volatile String currentPageUrl;

    @Override
    public void onPause() {
        super.onPause();
        // Hides the spinner when the activity leaves the foreground, so it does not stay up if a
        // page was still loading.
        hud.dismissHUD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("驾校约车");
        setHomeAsUpEnabled(true);
        Drawable drawable_cross = getResources().getDrawable(R.drawable.crossmark_black);
        setIndicator(drawable_cross);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybookingcar_webview);
        ButterKnife.bind(this);
        hud = new ProgressHUDUtil(this);
        ManagerService managerService = new ManagerService();
        String studentId = UserPersistUtil.info(this, "studentId");
        String mobile = UserPersistUtil.info(this, "mobile");
        // This starting URL is also the host reference that isBookingPage checks against and the
        // page that the no-argument updateMember reloads.
        url = managerService.bookingCar(this, mobile, studentId);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        hud.showHUD();
        bookingCarWebView.getSettings().setJavaScriptEnabled(true);
        bookingCarWebView.addJavascriptInterface(
                new WebViewJavaScriptInterface(this),
                "app");
        bookingCarWebView.loadUrl(url);
        bookingCarWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        bookingCarWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hud.dismissHUD();
            }
        });
    }

    /**
     * Returns true only when the current page's host equals the starting URL's host, ignoring
     * case. A null URL or a starting URL without a host gives false, so bridge calls made while a
     * page from another host is shown have no effect.
     */
    private boolean isBookingPage() {
        String pageUrl = currentPageUrl;
        if (url == null || pageUrl == null) {
            return false;
        }
        String baseHost = Uri.parse(url).getHost();
        String pageHost = Uri.parse(pageUrl).getHost();
        // Two hosts that differ only in letter case count as equal; any other pair of hosts gives
        // false.
        return baseHost != null && baseHost.equalsIgnoreCase(pageHost);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the web view's history. Only when there is none does it
            // finish the activity, and in that case the event still goes on to super.onKeyDown.
            if (bookingCarWebView.canGoBack()) {
                bookingCarWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void updateMember(String info) {
            if (!isBookingPage()) {
                return;
            }
            if (EmptyStringUtil.ifNotEmpty(info)) {
                UserPersistUtil.saveInfo(getBaseContext(), "studentId", info);
                String jqm = UserPersistUtil.info(context, "jqm");
                if (EmptyStringUtil.ifNotEmpty(jqm)) {
                    AddJPush addJPush = new AddJPush(getBaseContext());
                    addJPush.addJPush(
                            JPushInterface.getRegistrationID(getApplicationContext()),
                            jqm, info);
                }
            }
        }

        @JavascriptInterface
        public void closeBooking() {
            finish();
        }

        /**
         * No-argument overload, called by scripts that pass nothing; it reloads the starting
         * booking URL on the UI thread, since bridge calls arrive on another thread.
         */
        @JavascriptInterface
        public void updateMember() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bookingCarWebView.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void turnToMember() {
            startActivity(new Intent(getBaseContext(), PersonalCenterActivity.class));
            finish();
        }
    }
}
