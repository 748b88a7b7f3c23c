/*
 * Loads the standard-service URL from ManagerService in a JavaScript-enabled WebView, with a HUD
 * shown until a page finishes loading. It exposes an object named "app" whose closeWebView method
 * lets the page finish this activity. The back key walks the page history before closing the
 * screen.
 */
package holdtime.xlxc.activities.standardservice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import holdtime.xlxc.R;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;

/**
 * 标准服务 page; the page may call app.closeWebView().
 */
public class StandardServiceActivity extends ActionBarUtil {
    private WebView webView;
    private ProgressHUDUtil hud;

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the HUD from staying up if the user leaves before the page loads.
        hud.dismissHUD();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("标准服务");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonwebview);
        hud = new ProgressHUDUtil(this);
        hud.showHUD();
        webView = (WebView) findViewById(R.id.commonWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches this object as window.app; only methods marked @JavascriptInterface can
        // be called from it.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(), "app");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hud.dismissHUD();
            }
        });
        ManagerService managerService = new ManagerService();
        webView.loadUrl(managerService.standardService(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class WebViewJavaScriptInterface {
        /**
         * Called from JavaScript on a WebView background thread, not the main thread.
         */
        @JavascriptInterface
        public void closeWebView() {
            finish();
        }
    }
}
