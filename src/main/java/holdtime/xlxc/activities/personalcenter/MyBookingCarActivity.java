/*
 * Opens a JavaScript-enabled WebView on a URL built from the stored mobile number, with a progress
 * HUD shown until a page finishes loading or the activity pauses. Subclasses change only title()
 * and url(), as MyCommentActivity does. The back key steps back through the page history before
 * leaving.
 */
package holdtime.xlxc.activities.personalcenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import holdtime.xlxc.R;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.UserPersistUtil;

/**
 * 我的约车: the yc booking records page for the saved mobile. MyCommentActivity reuses it.
 */
public class MyBookingCarActivity extends ActionBarUtil {
    private WebView webView;
    private ProgressHUDUtil hud;

    protected String title() {
        return "我的约车";
    }

    /**
     * Override point for subclasses, called once from onCreate with the mobile number read from
     * UserPersistUtil.
     */
    protected String url(String mobile) {
        ManagerService managerService = new ManagerService();
        return managerService.bookingCarRecords(this, mobile);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also hides the HUD when the user leaves before the page finishes.
        hud.dismissHUD();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle(title());
        setHomeAsUpEnabled(true);
        setIndicator(getResources().getDrawable(R.drawable.crossmark_black));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybookingcar_webview);
        hud = new ProgressHUDUtil(this);
        hud.showHUD();
        webView = (WebView) findViewById(R.id.commonWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hud.dismissHUD();
            }
        });
        webView.loadUrl(url(UserPersistUtil.info(this, "mobile")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the WebView has no history left does the back key fall through to closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
