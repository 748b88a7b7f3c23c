/*
 * Loads a study-hours web page into a WebView and exposes a JavaScript bridge named "app" to it.
 * The page URL comes from ManagerService.querytime using the stored "jqm" value and, when one is
 * stored, the "studentId" value; the host of that URL is kept in appHost. A WebViewClient copies
 * the host of each page into pageHost as the page starts and finishes, and the bridge's
 * updateMember acts only while the two hosts match. A progress HUD is shown before loading and
 * dismissed when a page finishes or the activity pauses.
 */
package holdtime.xlxc.activities.querytime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import holdtime.xlxc.R;
import holdtime.xlxc.activities.main.MainActivity;
import holdtime.xlxc.service.AddJPush;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.UserPersistUtil;

public class QueryTimeActivity extends Activity {

	private ProgressHUDUtil hud;
	
	private WebView webView;
	
	/**
	 * 学时查询页面所在的主机
	 */
	private String appHost;
	
	/**
	 * 当前加载页面所在的主机
	 */
	private volatile String pageHost;
	
	/**
	 * Returns null for a null URL; a URL without a host part also gets null from Uri.getHost, and
	 * both cases then fail the isAppPage check.
	 */
	private static String hostOf(String url) {
		return url == null ? null : Uri.parse(url).getHost();
	}
	
	/**
	 * True only when both hosts are known and equal ignoring case; a null appHost, as when no URL
	 * was built, makes every bridge check fail.
	 */
	private boolean isAppPage() {
		return appHost != null && appHost.equalsIgnoreCase(pageHost);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dismissing here also clears a HUD that was shown but never closed by onPageFinished, for
		// example when no page was loaded at all.
		this.hud.dismissHUD();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querytime);
		
		hud = new ProgressHUDUtil(this);
		
		this.initWebView();
	}
	
	/**
	 * 加载WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		
		this.hud.showHUD();
		
		ManagerService managerService = new ManagerService();
		
		// Without a stored jqm nothing is loaded and webView stays null, a case that onKeyDown
		// allows for.
		if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "jqm"))) {
			
			String url;
			
			if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "studentId"))) {
				
				url = managerService.querytime(
						this,
						UserPersistUtil.info(this, "jqm"),
						UserPersistUtil.info(this, "studentId")
						);
				
			} else {
				
				url = managerService.querytime(
						this,
						UserPersistUtil.info(this, "jqm"),
						null
						);
				
			}
			
			// Set before loadUrl, so the expected host is already known when the first page
			// callbacks arrive.
			this.appHost = hostOf(url);
			
			this.webView = (WebView) findViewById(R.id.xueshichaxun_webview);
			assert this.webView != null;
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
			this.webView.loadUrl(url);
			this.webView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			
			this.webView.setWebViewClient(new WebViewClient(){
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Updating at page start means the host check follows a navigation to another
					// host as soon as it begins, not only when it finishes.
					pageHost = hostOf(url);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					
					pageHost = hostOf(url);
					hud.dismissHUD();
					
				}
				
			});
			
		}
		
	}
	
	/**
	 * 处理JavaScript函数的类
	 */
	public class WebViewJavaScriptInterface {
		
		/**
		 * 构造函数
		 * @param context
		 */
		public WebViewJavaScriptInterface(Context context) {
			this.context = context;
		}
		
		/**
		 * 上下文
		 */
        private Context context;
        
        /**
         * 保存学员信息id并添加JPush
         * @param info 学员信息id
         */
        @JavascriptInterface           
        public void updateMember(String info) {
        	
        	// JavaScript bridge methods are called on a background thread, and pageHost is written
        	// by the UI-thread callbacks, so the volatile field lets this check see the latest
        	// host; an empty info is ignored.
        	if (isAppPage() && EmptyStringUtil.ifNotEmpty(info)) {
        		
        		UserPersistUtil.saveInfo(
        				getBaseContext(),
        				"studentId",
        				info
        				);
        		
        		AddJPush addJPush = new AddJPush(getBaseContext());
        		
        		String jqm = UserPersistUtil.info(context, "jqm");
        		
        		// The studentId saved just above is read back from storage and sent together with
        		// the push registration ID and the stored jqm.
        		addJPush.addJPush(
        				JPushInterface.getRegistrationID(getApplicationContext()),
        				jqm,
        				UserPersistUtil.info(getBaseContext(), "studentId")
        				);
        		
        	}
        	
        }
        
        /**
         * 关闭WebView
         */
        @JavascriptInterface
		public void closeWebView() {
			finish();
		}
        
        /**
         * 跳转到商品页面
         */
        @JavascriptInterface
		public void turnToProduct() {
        	// Uses the static MainActivity.instance to open the product page there, then finishes
        	// this activity.
        	MainActivity.instance.goToProduct();
        	finish();
		}
        
	}
	
	/**
     * 处理返回键：WebView可后退时后退，否则关闭本页面
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With history the back key steps back and is consumed; otherwise the activity
            // finishes and the event is still passed on to the superclass.
            if(webView != null && webView.canGoBack())
            {
            	webView.goBack();
                return true;
            } else {
            	this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
	}
	
}
