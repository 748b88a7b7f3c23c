/*
 * Shows either the service agreement or a class-type detail page in a web view, chosen by the
 * intent's "type" extra. onCreate takes the title and URL from ManagerService, then sets up the
 * action bar, the layout and the HUD. initWebView then loads the URL with JavaScript turned on.
 * The HUD is dismissed when a page finishes loading or when the activity pauses, and the back key
 * steps through web history before it closes the screen.
 */
package holdtime.xlxc.activities.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import holdtime.xlxc.R;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;

public class CommonWebViewActivity extends ActionBarUtil {

    @Bind(R.id.commonWebView)
    WebView commonWebView;

    private ProgressHUDUtil hud;
    private String url;

    @Override
    public void onPause() {
        super.onPause();
        hud.dismissHUD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ManagerService managerService;
        String title = intent.getStringExtra("type");
        // The intent must carry a "type" extra, because switching on a null string throws
        // NullPointerException. Any value other than "deal" or "class" leaves url null and sets no
        // title.
        switch (title) {
            case "deal":
                setActionBarTitle("服务协议");
                managerService = new ManagerService();
                url = managerService.serveDeal(this);
                break;
            case "class":
                managerService = new ManagerService();
                // The productBh extra is appended directly to the class-detail base URL; if the
                // extra is absent, string concatenation appends the text "null".
                url = managerService.classDetail(this) + intent.getStringExtra("productBh");
                setActionBarTitle("班型详情");
                break;
            default:
                break;
        }
        setHomeAsUpEnabled(true);
        Drawable drawable_cross = getResources().getDrawable(R.drawable.crossmark_black);
        setIndicator(drawable_cross);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonwebview);
        ButterKnife.bind(this);
        hud = new ProgressHUDUtil(this);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        hud.showHUD();
        commonWebView.getSettings().setJavaScriptEnabled(true);
        commonWebView.loadUrl(url);
        commonWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        commonWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hud.dismissHUD();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first goes to the previous web page. With no history left, it finishes the
            // activity and still passes the event on to super.onKeyDown.
            if (commonWebView.canGoBack()) {
                commonWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
