/*
 * Shows a paged list of driving strategies for the value of the "name" intent extra and opens the
 * detail screen for a tapped row. post requests the page held in strategy, and parseData stores
 * the server's paging data and appends the records to glList. The refresh listener decides whether
 * to restart at page 1, fetch the next page, or report that every page is loaded. glList and
 * strategy are shared across these calls and are reset together on pull-down.
 */
package holdtime.xlxc.activities.learndrivingstrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import holdtime.handmark.pulltorefresh.library.PullToRefreshBase;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.adapter.LearnDrivingStrategyListAdapter;
import holdtime.xlxc.bean.Page;
import holdtime.xlxc.bean.Strategy;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学车攻略列表
 */
public class LearnDrivingStrategyListActivity extends Activity {
	/**
	 * Carries the Page sent with each list request; parseData overwrites its fields from the page
	 * object of every successful response.
	 */
	private Strategy strategy;

	@Bind(R.id.banner) ImageView banner;
	@Bind(R.id.back) ImageView back; // 返回
	@Bind(R.id.gonglue_refresh_list) PullToRefreshListView strategyRefreshList;
	
	// 攻略列表数据
	private List<Strategy> glList = new ArrayList<Strategy>();
	
	private ProgressHUDUtil hud;
	
	// 判断最后一页是不是加载完毕
	private boolean finishedRefreshing = false; 
	
	/**
	 * 停止对话框显示
	 */
	@Override
	public void onPause() {
		super.onPause();
		hud.dismissHUD();
	}
	
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learndrivingstrategylist);
		ButterKnife.bind(this);
		
		// 标题设置
		banner.setImageBitmap(ImageUtil.streamBitmap(LearnDrivingStrategyListActivity.this, R.drawable.xuechegonglue_top_banner));
		strategyRefreshList = (PullToRefreshListView) findViewById(R.id.gonglue_refresh_list);
		strategyRefreshList.setMode(PullToRefreshBase.Mode.BOTH); // 刷新设置
		Page page = new Page();
		strategy = new Strategy();
		strategy.setPage(page);
		strategy.getPage().setCurrentPage(1);
		
		// 返回操作
		back.setImageBitmap(ImageUtil.streamBitmap(LearnDrivingStrategyListActivity.this, R.drawable.backarrow_white));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hud = new ProgressHUDUtil(this);  
		// First request, for page 1; it does nothing when the "name" extra is empty.
		post();
		
		// 刷新监听
  		strategyRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
  			@Override
  			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
  				
  				// 是不是下拉动作
  				if(refreshView.isHeaderShown()){
  					// Pull-down restarts with an empty list, page 1 and the flag cleared, then
  					// sends a new request. The toast shows before the response arrives.
  					glList = null;
  					glList = new ArrayList<Strategy>();	
  					strategy.getPage().setCurrentPage(1);
  					finishedRefreshing = false;
  			  		ToastUtil.showToast(getBaseContext(), "刷新完成");
  			  		post();
  			  	}
  				else{
  				// Pull-up loads the next page until the current page equals totalPage from the
  				// last response. With currentPage 2 and totalPage 3, page 3 is requested; at 3 of
  				// 3 the flag is set, the all-loaded toast shows and the indicator closes after
  				// 1000 ms.
  				if(strategy.getPage().getCurrentPage() != strategy.getPage().getTotalPage()){		
  					strategy.getPage().setCurrentPage(strategy.getPage().getCurrentPage() + 1);
  					finishedRefreshing = false;
  					post();
  				}
  				else{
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
  		  } 
  	    });
	}
	
	/**
	 * 学车攻略列表
	 */
	private void post() {
		ManagerService managerService = new ManagerService();
		try {
			if(EmptyStringUtil.ifNotEmpty(getIntent().getStringExtra("name"))){
				// The name is URL-encoded as UTF-8 before it goes into the request URL along with
				// the paging state. Every Java platform supports UTF-8, so the catch below is not
				// expected to run.
				String url = managerService.strategyList(getBaseContext(), 
						URLEncoder.encode(getIntent().getStringExtra("name"), "utf-8"), strategy);
				// The HUD is dismissed in both listeners and in onPause.
				hud.showHUD();
				RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
				StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								hud.dismissHUD();
								parseData(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								strategyRefreshList.onRefreshComplete();
								ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));
								hud.dismissHUD();
							}
						});
					// One retry with a backoff multiplier of 1.0 gives up to two attempts, the second
					// with twice the configured timeout.
					stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));
					requestQueue.add(stringRequest);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析数据
	 * @param response
	 */
	private void parseData(String response) {
		// Stops the pull indicator before parsing, so it closes even when the response is not
		// valid JSON.
		strategyRefreshList.onRefreshComplete();
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getString("resultCode").equals("0")){
				// 判断最后一页是不是刷新完毕
				if(finishedRefreshing == false){
					// Page numbers come from the response, so currentPage follows what the server
					// returned rather than what was requested.
					JSONObject jo1 = jo.getJSONObject("page");
					strategy.getPage().setCurrentPage(jo1.getInt("currentPage"));
					strategy.getPage().setPageSize(jo1.getInt("pageSize"));
					strategy.getPage().setTotalPage(jo1.getInt("totalPage"));
					strategy.getPage().setTotalLine(jo1.getInt("totalLine"));
				
					// 解析对象
					Gson gson = new Gson();
					List<Strategy> list = gson.fromJson(jo
							.getJSONArray("record").toString(),
							new TypeToken<List<Strategy>>() {}.getType());
					// Appends rather than replaces, so glList holds every page loaded since the
					// last pull-down.
					for(int i=0; i<list.size(); i++){
						glList.add(list.get(i));
					}
				}
				
				// 列表状态记录
				final int old_pos = strategyRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;
				// A new adapter over the same glList is built for each response. Setting it
				// returns the list to its start, and the posted setSelection moves it back near
				// where the user was; for example, a first visible row of 10 gives selection 11.
				LearnDrivingStrategyListAdapter glListAdapter = new LearnDrivingStrategyListAdapter(
						LearnDrivingStrategyListActivity.this, R.layout.adapter_learndrivingstrategylist, glList);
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
						
						Intent intent = new Intent(LearnDrivingStrategyListActivity.this, LearnDrivingStrategyDetailActivity.class);
						int index_item = (int) id;
						
						// 传递攻略编号到详情界面
						if(EmptyStringUtil.ifNotEmpty(glListAdapter.getItem(index_item).getStrategyBh()))
							intent.putExtra("bh", glListAdapter.getItem(index_item).getStrategyBh());
						startActivity(intent);
					}
				});
			}
			else{
				// Any resultCode other than "0" shows the server's "msg"; the list and paging
				// state keep their values.
				ToastUtil.showToast(getBaseContext(), jo.getString("msg"));
			}
		} catch (JSONException e) {
			// A malformed response is only printed; the pull indicator was already stopped above.
			e.printStackTrace();
		}
	}
}
