/*
 * Shows driving-study guides in a two-tab pager: a two-column grid of subject-two guide categories
 * and a pull-to-refresh, paged list of subject-three guides. Loading runs as a chain. onCreate
 * calls subjectTwo, which fetches the categories into list, and only a successful reply calls
 * subjectThree, which builds the list view and has post fetch page 1. parseData appends each page
 * to glList and redraws the list. The first reply or failure of post calls initRecyclerView once,
 * guarded by hasLoaded, to put both views into the pager.
 */
package holdtime.xlxc.activities.learndrivingstrategy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import holdtime.handmark.pulltorefresh.library.PullToRefreshBase;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.adapter.LearnDrivingStrategyListAdapter;
import holdtime.xlxc.bean.EnterSchool;
import holdtime.xlxc.bean.Page;
import holdtime.xlxc.bean.Strategy;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.JOUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.recyclerview.RecyclerViewAdapter;
import holdtime.xlxc.tools.recyclerview.StaggeredGridLayoutAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学车攻略
 * 
 */
public class LearnDrivingStrategyActivity extends Activity {
	@Bind(R.id.banner)
	ImageView banner;
	@Bind(R.id.tabstrip)
	PagerSlidingTabStrip tabStrip;
	@Bind(R.id.viewpager)
	ViewPager viewPager;
	@Bind(R.id.back)
	ImageView back;
	/**
	 * Pages of the ViewPager in tab order, read by the pager adapter and filled only once, in
	 * initRecyclerView.
	 */
	ArrayList<View> viewContainter = new ArrayList<>();
	/**
	 * Tab titles, matched by index to viewContainter.
	 */
	ArrayList<String> titleContainer = new ArrayList<>();

	/**
	 * Paging state passed to ManagerService with each list request; created in subjectThree, so it
	 * is null until then.
	 */
	private Strategy strategy;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * All subject-three guides loaded so far across pages; emptied on pull-down refresh and handed
	 * to each new list adapter.
	 */
	private List<Strategy> glList = new ArrayList<Strategy>();
	private ProgressHUDUtil hud;
	/**
	 * When true, parseData leaves the paging state and records unchanged and only redraws the
	 * list.
	 */
	private boolean finishedRefreshing = false;

	@Override
	public void onPause() {
		super.onPause();
		// Hides the progress indicator whenever the activity pauses, including while a request is
		// still running.
		hud.dismissHUD();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learndrivingstrategy);
		ButterKnife.bind(this);

		banner.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.xuechegonglue_top_banner));
		back.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.backarrow_white));

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hud = new ProgressHUDUtil(this);

		// Starts the load chain; the pager stays empty until the chain reaches initRecyclerView.
		subjectTwo();
	}

	/**
	 * Subject-two guide categories shown in the grid; filled by subjectTwo and read by position in
	 * JXGLAdapter and the grid's click handler.
	 */
	private List<EnterSchool> list = new ArrayList<>();

	/**
	 * Fetches the subject-two categories with a GET, where resultCode "0" means success. Each
	 * record becomes an EnterSchool, and any of the three fields missing from a record is left
	 * unset. A non-zero code, a JSON error or a network error shows a toast and ends the chain, so
	 * subjectThree and the pager setup never run.
	 */
	private void subjectTwo() {
		hud.showHUD();
		ManagerService managerService = new ManagerService();
		String url = managerService.subjectTwoType(getBaseContext());
		RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					hud.dismissHUD();
					JSONObject jo = new JSONObject(response);
					if (jo.getString("resultCode").equals("0")) {
						JSONArray ja = jo.getJSONArray("record");

						for (int i = 0; i < ja.length(); i++) {
							EnterSchool enterSchool = new EnterSchool();
							JSONObject jo1 = ja.getJSONObject(i);

							if (JOUtil.hasKey(jo1, "coverImage")) {
								enterSchool.setImage(jo1.getString("coverImage"));
							}

							if (JOUtil.hasKey(jo1, "strategyName")) {
								enterSchool.setTitle(jo1.getString("strategyName"));
							}

							if (JOUtil.hasKey(jo1, "strategyBh")) {
								enterSchool.setBh(jo1.getString("strategyBh"));
							}

							list.add(enterSchool);
						}

						// Reached only after every record was parsed, so the grid data is complete
						// before the subject-three list starts loading.
						subjectThree();
					} else {
						ToastUtil.showToast(getBaseContext(), "加载失败");
					}

				} catch (JSONException e) {
					hud.dismissHUD();
					e.printStackTrace();
					ToastUtil.showToast(getBaseContext(), "加载失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getBaseContext(), "加载失败");
				hud.dismissHUD();
			}
		});
		requestQueue.add(stringRequest);
	}

	private void subjectThree() {
		// Inflated without a parent; initRecyclerView later makes it the second pager page.
		pullToRefreshListView = (PullToRefreshListView) LayoutInflater.from(this).inflate(R.layout.layout_learndrivingstrategylist, null);

		// BOTH lets a pull-down reload from page 1 and a pull-up load the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		Page page = new Page();
		strategy = new Strategy();
		strategy.setPage(page);
		// Requests start at page 1; parseData later overwrites the page fields with the server's
		// values.
		strategy.getPage().setCurrentPage(1);

		post();

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A shown header means a pull-down: all loaded items are dropped and page 1 is
				// requested again.
				if (refreshView.isHeaderShown()) {
					glList = null;
					glList = new ArrayList<Strategy>();
					strategy.getPage().setCurrentPage(1);
					finishedRefreshing = false;
					ToastUtil.showToast(getBaseContext(), "刷新完成");
					post();
				} else if (strategy.getPage().getCurrentPage() != strategy.getPage().getTotalPage()) {
					strategy.getPage().setCurrentPage(strategy.getPage().getCurrentPage() + 1);
					finishedRefreshing = false;
					post();
				} else {
					// On the last page nothing is requested, and onRefreshComplete runs 1000 ms
					// later, so the pull-up indicator stays open for one second.
					finishedRefreshing = true;
					ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadAll));
					pullToRefreshListView.postDelayed(new Runnable() {
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}

	/**
	 * Requests the current page of the "kms" strategy list, passing strategy, which carries the
	 * page number. On failure it closes the refresh indicator and shows a toast. It still sets up
	 * the pager once, so the tabs appear with whatever grid data exists.
	 */
	private void post() {
		ManagerService managerService = new ManagerService();
		String url = managerService.strategyList(getBaseContext(), "kms", strategy);
		RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.onRefreshComplete();
				ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));
				if (!hasLoaded) {
					initRecyclerView();
					hasLoaded = true;
				}
			}
		});

		// One retry with backoff multiplier 1.0, so the retry's timeout doubles.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
		requestQueue.add(stringRequest);
	}

	private void parseData(String response) {
		// Called first so the indicator closes on every outcome, including a JSON error.
		pullToRefreshListView.onRefreshComplete();
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getString("resultCode").equals("0")) {
				if (!finishedRefreshing) {
					JSONObject jo1 = jo.getJSONObject("page");
					// The server's page fields replace the local ones; totalPage then decides in
					// onRefresh whether another pull-up loads more.
					strategy.getPage().setCurrentPage(jo1.getInt("currentPage"));
					strategy.getPage().setPageSize(jo1.getInt("pageSize"));
					strategy.getPage().setTotalPage(jo1.getInt("totalPage"));
					strategy.getPage().setTotalLine(jo1.getInt("totalLine"));
					Gson gson = new Gson();
					// This local list shadows the field of subject-two categories. Gson parses the
					// records into Strategy objects, which are appended after those already
					// loaded.
					List<Strategy> list = gson.fromJson(jo.getJSONArray("record").toString(), new TypeToken<List<Strategy>>() {
					}.getType());

					for (int i = 0; i < list.size(); i++) {
						glList.add(list.get(i));
					}
				}

				// Saves the scroll position before a new adapter is set, because setting it resets
				// the list's position; for example, first visible position 4 gives
				// setSelection(5).
				final int old_pos = pullToRefreshListView.getRefreshableView().getFirstVisiblePosition() + 1;
				// A fresh adapter over the same glList is built on every successful reply.
				LearnDrivingStrategyListAdapter glListAdapter = new LearnDrivingStrategyListAdapter(getBaseContext(), R.layout.adapter_learndrivingstrategylist, glList);
				pullToRefreshListView.setAdapter(glListAdapter);
				glListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				// Posted so the selection is applied after the list has been laid out with the new
				// adapter.
				pullToRefreshListView.post(new Runnable() {
					@Override
					public void run() {
						pullToRefreshListView.getRefreshableView().setSelection(old_pos);
					}
				});

				// Set again on each reply so the listener refers to the newest adapter.
				pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getBaseContext(), LearnDrivingStrategyDetailActivity.class);

						// The row id is used as the index into the shown adapter.
						int index = (int) id;
						// The extra "bh" is added only when the strategy code is non-empty;
						// otherwise the detail activity starts without it.
						if (EmptyStringUtil.ifNotEmpty(glListAdapter.getItem(index).getStrategyBh())) {
							intent.putExtra("bh", glListAdapter.getItem(index).getStrategyBh());
						}

						startActivity(intent);
					}
				});

			} else {
				// On a non-zero resultCode, the server's msg is shown and the list keeps its
				// current content.
				ToastUtil.showToast(getBaseContext(), jo.getString("msg"));
			}

			// Runs for both success and non-zero codes; hasLoaded keeps later pages and refreshes
			// from adding the two pages to the pager again.
			if(!hasLoaded){
				initRecyclerView();

				hasLoaded = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply still sets up the pager once.
			if (!hasLoaded) {
				initRecyclerView();
				hasLoaded = true;
			}
		}
	}

	private RecyclerView recyclerView;

	/**
	 * Builds the subject-two grid over list, puts it and pullToRefreshListView into the pager as
	 * two tabs, and styles the tab strip. It needs pullToRefreshListView to exist already, and
	 * must run only once; the hasLoaded checks in post and parseData keep that order.
	 */
	private void initRecyclerView() {
		// 加载科目二攻略
		recyclerView = (RecyclerView) LayoutInflater.from(getBaseContext()).inflate(R.layout.adapter_learndrivingstrategy_recyclerview, null);
		// 设置两列
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		RecyclerViewAdapter<EnterSchool> adapter = new JXGLAdapter(list);
		recyclerView.setAdapter(adapter);
		// 设置点击事件
		adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				// 科目二攻略列表
				Intent intent = new Intent(LearnDrivingStrategyActivity.this, LearnDrivingStrategyListActivity.class);
				// The category code is sent as extra "name" only when it is non-empty.
				if (EmptyStringUtil.ifNotEmpty(list.get(position).getBh())) {
					intent.putExtra("name", list.get(position).getBh());
				}
				startActivity(intent);
			}
		});

		// The order here sets the tab order: index 0 is the grid and index 1 the list, matching
		// titleContainer.
		viewContainter.add(recyclerView);
		viewContainter.add(pullToRefreshListView);

		titleContainer.add("科目二攻略");
		titleContainer.add("科目三攻略");

		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewContainter.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view from the container but keeps it in viewContainter, so it can be
				// added again when the page comes back.
				container.removeView(viewContainter.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is the stored view itself, added to the container and returned as the
				// key that isViewFromObject matches by identity.
				container.addView(viewContainter.get(position));
				return viewContainter.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titleContainer.get(position);
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Tabs share the strip's width equally.
		tabStrip.setShouldExpand(true);
		tabStrip.setViewPager(viewPager);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		tabStrip.setUnderlineHeight(3);
		tabStrip.setIndicatorHeight(6);
		tabStrip.setTextColor(Color.rgb(237, 108, 54));
		// The text size is 16 scaled by screen density; for example, density 2.0 gives 32, and
		// Math.round makes it an int.
		tabStrip.setTextSize(Math.round(16 * getResources().getDisplayMetrics().density));
	}

	// 适配器
	public class JXGLAdapter extends StaggeredGridLayoutAdapter<EnterSchool> {
		/**
		 * Hands the category list to the base adapter, which supplies each item to onBindItemView.
		 */
		public JXGLAdapter(List<EnterSchool> list) {
			super(list);
		}

		@Override
		public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_learndrivingstrategy, parent, false);
			return new ViewHolder(view);
		}

		// ViewHolder
		public class ViewHolder extends RecyclerView.ViewHolder {
			@Bind(R.id.waterfalls_image)
			ImageView image;
			@Bind(R.id.waterfalls_title)
			TextView title;

			ViewHolder(final View view) {
				super(view);
				ButterKnife.bind(this, view);

				// 标题随机取一种颜色
				int[] colors = new int[] { Color.rgb(234, 81, 3), Color.rgb(248, 193, 105), Color.rgb(60, 187, 6), Color.rgb(36, 135, 189), Color.rgb(235, 20, 30), Color.rgb(231, 78, 72), Color.rgb(81, 182, 79), Color.rgb(251, 209, 50), Color.rgb(75, 139, 199), Color.rgb(79, 185, 248), Color.rgb(250, 116, 126), Color.rgb(134, 100, 247) };
				// Gives an index from 0 to 11. The colour is picked once per holder, so a recycled
				// holder keeps its colour for whatever item it shows next.
				int random = new Random().nextInt(colors.length);

				title.setTextColor(colors[random]);
			}

		}

		@Override
		protected void onBindHeaderView(View headerView) {

		}

		@Override
		protected void onBindFooterView(View footerView) {

		}

		@Override
		protected void onBindItemView(RecyclerView.ViewHolder holder, EnterSchool item) {
			// 给 image 以及 title 设值
			final JXGLAdapter.ViewHolder viewHolder = (JXGLAdapter.ViewHolder) holder;
			// Picasso loads the image URL asynchronously into the cell's image view.
			Picasso.with(holder.itemView.getContext()).load(item.getImage()).into(viewHolder.image);
			viewHolder.title.setText(item.getTitle());
		}
	}

	/** 是否已加载 */
	private boolean hasLoaded = false;
}
