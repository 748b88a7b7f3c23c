/*
 * Shows a frequently-asked-questions web page in a WebView, with a custom centred title in the
 * action bar. onCreate sets up the action bar, then creates the progress HUD, then loads the page.
 * The HUD is shown before loading and dismissed when the page finishes or the activity pauses.
 * Back navigation, from the toolbar or the hardware key, steps back through the WebView history
 * first and closes the activity only when there is no history left. Page script can also close the
 * activity through an object registered under the name "app".
 */
package holdtime.xlxc.activities.learndrivingmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import holdtime.xlxc.R;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ProgressHUDUtil;

public class CommonProblemActivity extends AppCompatActivity {

    /**
     * Created in initWebView; the back handlers and the JavaScript bridge act on this instance.
     */
    private WebView webView;
    private ProgressHUDUtil hud;

    @Override
    public void onPause(){
        super.onPause();
        // Dismissing here keeps the loading indicator from outliving the screen if the user leaves
        // before the page finishes.
        hud.dismissHUD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonproblem);
        actionBar();
        // The HUD must exist before initWebView runs, because initWebView calls showHUD straight
        // away.
        hud = new ProgressHUDUtil(this);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        // The page address comes from ManagerService and depends on this context.
        ManagerService managerService = new ManagerService();
        String url = managerService.commonProblem(this);

        hud.showHUD();

        webView = (WebView)findViewById(R.id.cjwt_webview);
        assert webView != null;

        //开启js脚本支持
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge to page script as the global "app", so the page can run
        // app.closeWebView().
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
        webView.loadUrl(url);

        //使在当前页面加载
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });

        //隐藏进度条
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                // Ends the spinner that was started before loadUrl once the page has loaded.
                hud.dismissHUD();
            }
        });
    }

    private void actionBar(){
        assert getSupportActionBar() != null;
        getSupportActionBar().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_white, null));

        //自定义标题textView样式
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        LayoutInflater inflater = this.getLayoutInflater();
        LinearLayout linearLayout=new LinearLayout(this);
        // The dummy LinearLayout is passed only so inflation can resolve layout parameters;
        // attachToRoot is false, so the view is not added to it.
        View view=inflater.inflate(R.layout.actionbar_layout,linearLayout,false);
        TextView actionbarTitle = (TextView)view.findViewById(R.id.actionbar_textview);
        actionbarTitle.setText("常见问题");

        //自定义标题
        getSupportActionBar().setCustomView(view,layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //显示返回键
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //去掉阴影
        getSupportActionBar().setElevation(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Holds the value returned to the framework; for the home item it stays true only when the
        // WebView consumed the press by going back.
        boolean superOnOptionsItemSelected = true;

        switch(item.getItemId()){
            case android.R.id.home:
                // With history left, the press goes back one page and the switch exits. Without
                // history, finish() runs and control continues into default, so the superclass
                // decides the return value.
                if(webView.canGoBack()){
                    webView.goBack();
                    break;
                }
                finish();
            default:
                superOnOptionsItemSelected = super.onOptionsItemSelected(item);
        }

        return superOnOptionsItemSelected;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the back key is intercepted. If the WebView can go back the key is consumed;
        // otherwise the activity is finished and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner class, so its methods can call the enclosing activity's finish().
     */
    public class WebViewJavaScriptInterface{

        private Context context;

        public WebViewJavaScriptInterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void closeWebView(){
            finish();
        }

    }

}
