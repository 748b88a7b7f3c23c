/*
 * Shows the update-history page, whose URL comes from ManagerService, in a WebView with JavaScript
 * enabled. A HUD is shown while loading and dismissed when the page finishes or the activity
 * pauses. The page can call app.closeWebView() to close the screen, and the back key steps through
 * the WebView history before leaving.
 */
package holdtime.xlxc.activities.personalcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import holdtime.xlxc.R;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;

public class UpdateRecordActivity extends ActionBarUtil {
    private WebView webView;
    private ProgressHUDUtil hud;

    @Override
    public void onPause() {
        super.onPause();
        hud.dismissHUD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("更新记录");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updaterecord);
        hud = new ProgressHUDUtil(this);
        initWebView();
    }

    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        ManagerService managerService = new ManagerService();
        String url = managerService.updateRecord(getBaseContext());
        hud.showHUD();
        webView = (WebView) findViewById(R.id.gxjl_webview);
        assert webView != null;
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this object to page script under the name "app".
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hud.dismissHUD();
            }
        });
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void closeWebView() {
            // Called from page script through the "app" interface.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; on the first page it finishes and still passes
        // the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
