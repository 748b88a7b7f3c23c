/*
 * Shows one driving-strategy article, chosen by the "bh" intent extra, in a WebView and lists
 * recommended strategies under it. onCreate hides the banner, title and list, then initWebView
 * loads the article URL and post requests the recommendations; both do nothing when "bh" is empty.
 * When the page finishes loading, the hidden views are shown and the scroll view returns to the
 * top. dealWithData puts each successful response into a new adapter, and tapping a row opens
 * another instance of this activity for that strategy.
 */
package holdtime.xlxc.activities.learndrivingstrategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import holdtime.handmark.pulltorefresh.library.PullToRefreshBase;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.bean.Page;
import holdtime.xlxc.bean.Strategy;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学车攻略详情
 */
public class LearnDrivingStrategyDetailActivity extends ActionBarUtil {
	/**
	 * Holds only paging state: current page is reset to 1 on create and on pull-down, and the
	 * recommendation request does not send it.
	 */
	private Strategy strategy;
	@Bind(R.id.gonglue_detail_webview) WebView webView; // 内容
	
	// 灰色的Banner
	@Bind(R.id.gray_banner) ImageView grayBanner;
	@Bind(R.id.textView57) TextView title;
	
	// 滚动的View
	@Bind(R.id.strategydetail_scrollview) ScrollView scrollView;
	
	// 攻略推荐列表
	@Bind(R.id.gonglue_detail_list) PullToRefreshListView strategyRefreshList;
	
	// 攻略推荐列表数据
	private List<Strategy> glList = new ArrayList<Strategy>();
	
	/**
	 * Progress indicator shown while the article loads; it is dismissed when the page finishes or
	 * the activity pauses.
	 */
	private ProgressHUDUtil hud;
	
	// 判断最后一页是不是加载完毕
	private boolean finishedRefreshing = false; 
	
	// JavaScript
	public class WebViewJavaScriptInterface {
		
		private Context context;
	 
		public WebViewJavaScriptInterface(Context context) {
	        this.context = context;
	    }
	 
	    // 添加一个关闭当前WebView的方法
	    @JavascriptInterface
	    public void closeWebView() {
	        // Page script reaches this as app.closeWebView(), because the interface is registered
	        // under the name "app"; it finishes the activity that encloses this inner class.
	        finish();
	    }
	 
	}
	
	/**
	 * 停止对话框显示
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		hud.dismissHUD();
	}
	
	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置Actionbar的标题
		setActionBarTitle("学车攻略");
		setHomeAsUpEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learndrivingstrategydetail);  
		ButterKnife.bind(this);
		// Banner, title and recommendation list stay invisible until onPageFinished reveals them,
		// so they don't appear before the article has loaded.
		grayBanner.setVisibility(View.INVISIBLE);
		title.setVisibility(View.INVISIBLE);
		strategyRefreshList.setVisibility(View.INVISIBLE);
		hud = new ProgressHUDUtil(this);  
		initWebView();
		
		/**
		 * 攻略推荐列表
		 */
		strategyRefreshList.setMode(PullToRefreshBase.Mode.BOTH); // 刷新设置
		// The refresh handlers below reset this page state, so strategy must exist before any
		// refresh can happen.
		Page page = new Page();
		strategy = new Strategy();
		strategy.setPage(page);
		strategy.getPage().setCurrentPage(1);
		post();
		
		// 刷新监听
  		strategyRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
  			@Override
  			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
  				
  				// 是不是下拉动作
  				if(refreshView.isHeaderShown()){
  					// Pull-down starts over with a fresh empty list, page 1 and the finished flag
  					// cleared, so dealWithData will parse the next response. The toast appears
  					// before the request has returned.
  					glList = null;
  					glList = new ArrayList<Strategy>();	
  					strategy.getPage().setCurrentPage(1);
  					finishedRefreshing = false;
  			  		ToastUtil.showToast(getBaseContext(), "刷新完成");
  			  		post();
  			  	}
  				else{
  					// Pull-up never fetches more recommendations here: it marks loading as
  					// finished and ends the refresh indicator after a 1000 ms delay.
  					finishedRefreshing = true;
  			  		ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadAll));
  			  		strategyRefreshList.postDelayed(new Runnable() {	
  						@Override
  						public void run() {
  							strategyRefreshList.onRefreshComplete();
  						}
  					}, 1000);
  			} 
  		  } 
  	    });
	}
	
	// 初始化webview
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		ManagerService managerService = new ManagerService();
		// Without a "bh" extra nothing is loaded and the HUD is never shown, so the hidden views
		// stay hidden.
		if(EmptyStringUtil.ifNotEmpty(getIntent().getStringExtra("bh"))){
			String url = managerService.strategyDetail(getBaseContext(), getIntent().getStringExtra("bh"));
			hud.showHUD();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient(){
		         @Override
		         public boolean shouldOverrideUrlLoading(WebView view, String url) {
		             view.loadUrl(url);
		             // 返回true
		             return true;
		         }
		     });
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					// Runs once the article has loaded: it removes the HUD, reveals the banner,
					// title and list, and scrolls the outer scroll view back to the top.
					hud.dismissHUD();
					grayBanner.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
					strategyRefreshList.setVisibility(View.VISIBLE);
					LearnDrivingStrategyDetailActivity.this.scrollView.scrollTo(0, 0);
				}
			});
		}
	}
	
	// 按键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's own history; only when there is none does the
		// activity finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}else{
				finish();
			}	
		}
		return super.onKeyDown(keyCode, event);
	}  
	
	/**
	 * 获取推荐列表数据
	 */
	private void post() {
		ManagerService managerService = new ManagerService();
		if(EmptyStringUtil.ifNotEmpty(getIntent().getStringExtra("bh"))){
			// Recommendations are keyed by the same "bh" extra as the article. The request goes on
			// the shared queue from RequestQueueUtil, and Volley calls both listeners on the main
			// thread, so they can touch the views directly.
			String url = managerService.recommendStrategy(getBaseContext(), getIntent().getStringExtra("bh"), 3 + "");
			RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithData(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the pull indicator is stopped and a load-failed toast is
							// shown; the current list is left as it is.
							strategyRefreshList.onRefreshComplete();
							ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));
						}
					});
				// One retry with a backoff multiplier of 1.0. A timeout of T ms allows a first
				// attempt of T ms and a retry of 2T ms.
				stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));
				requestQueue.add(stringRequest);
		}
	}
	
	/**
	 * 处理数据
	 * @param response
	 */
	private void dealWithData(String response) {
		// Any response, even one that fails to parse, first stops the pull indicator.
		strategyRefreshList.onRefreshComplete();
		try {
			JSONObject jo = new JSONObject(response);
			// A resultCode of "0" means success; any other code shows the server's "msg" text and
			// leaves the list unchanged. A JSONException, for example from a missing "record"
			// array, is only printed.
			if (jo.getString("resultCode").equals("0")){
				// 判断最后一页是不是刷新完毕
				if(finishedRefreshing == false){
					// 解析对象
					Gson gson = new Gson();
					// Replaces the whole list with the "record" array; recommendations are not
					// paged or appended.
					glList = gson.fromJson(jo
							.getJSONArray("record").toString(),
							new TypeToken<List<Strategy>>() {}.getType());
				}
				// 列表状态记录
				final int old_pos = strategyRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;
				// A new adapter is built on every successful response and wraps glList itself.
				XCGLLISTAdapter glListAdapter = new XCGLLISTAdapter(
						LearnDrivingStrategyDetailActivity.this, R.layout.adapter_learndrivingstrategylist, glList);
				strategyRefreshList.setAdapter(glListAdapter);
				glListAdapter.notifyDataSetChanged();
				strategyRefreshList.onRefreshComplete();
				// 设置刷新完成后列表到刷新前的位置
				strategyRefreshList.post(new Runnable() {
					@Override
					public void run() {
						strategyRefreshList.getRefreshableView().setSelection(old_pos);
					}
				});
				
				// ListView的Item注册事件监听
				strategyRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						Intent intent = new Intent(LearnDrivingStrategyDetailActivity.this, LearnDrivingStrategyDetailActivity.class);
						// The row id is used rather than position because, for an ArrayAdapter,
						// the id equals the item's index in glList, while position also counts any
						// header views of the list.
						int index_item = (int) id;
						
						// 传递攻略编号到详情界面
						if(EmptyStringUtil.ifNotEmpty(glListAdapter.getItem(index_item).getStrategyBh()))
							intent.putExtra("bh", glListAdapter.getItem(index_item).getStrategyBh());
						// Without a strategy number the new detail screen gets no "bh" extra and
						// loads neither article nor recommendations.
						startActivity(intent);
					}
				});
			}
			else{
				ToastUtil.showToast(getBaseContext(), jo.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 攻略推荐列表适配类
	 */
	public class XCGLLISTAdapter extends ArrayAdapter<Strategy> {

		/**
		 * Item layout passed in as the adapter's resource and inflated by getView.
		 */
		private int resourceID;

		public XCGLLISTAdapter(Context context, int textViewResourceID, List<Strategy> objects) {
			super(context, textViewResourceID, objects);
			resourceID = textViewResourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row on every call. It inflates the item layout into a fresh
			// RelativeLayout, sets the strategy name when it is non-empty, and either requests the
			// cover image or shows the placeholder drawable.
			Strategy strategy = getItem(position);
			
			// 加载匹配布局
			RelativeLayout xcglListItem = new RelativeLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(resourceID, xcglListItem, true);
			final ImageView imageView = (ImageView) xcglListItem.findViewById(R.id.gl_list_img);	
			TextView title = (TextView) xcglListItem.findViewById(R.id.gl_list_title);	
			if(EmptyStringUtil.ifNotEmpty(strategy.getStrategyName()))
				title.setText(strategy.getStrategyName());
			if(EmptyStringUtil.ifNotEmpty(strategy.getCoverImage())){
				// 请求图片
				RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(getContext());
				// Width and height of 0 tell Volley to decode at full size. The bitmap is
				// compressed with ImageUtil before display, and a failed request leaves the image
				// view as the layout inflated it.
				ImageRequest irequest = new ImageRequest(strategy.getCoverImage(),
						new Response.Listener<Bitmap>() {
							@SuppressLint("NewApi")
							@Override
							public void onResponse(Bitmap bitmap) {
								Bitmap bp = ImageUtil.compressImage(bitmap); // 压缩
								imageView.setImageBitmap(bp);
							}
						}, 0, 0, null, Bitmap.Config.ARGB_8888,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
				});
				irequest.setRetryPolicy(new DefaultRetryPolicy(getContext().getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));
				requestQueue.add(irequest);
			}
			else imageView.setImageBitmap(ImageUtil.streamBitmap(getContext(), R.drawable.zanwutupian));				
			return xcglListItem;
		}
	}
}
