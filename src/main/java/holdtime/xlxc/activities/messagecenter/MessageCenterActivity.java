/*
 * Shows two paged message feeds in a two-tab pager, each fetched as JSON with Volley and parsed
 * into User rows. Each feed keeps its own User for page state, its own row list and its own
 * finishedRefreshing flag. A pull-down resets a feed to page 1 with an empty list, and a pull-up
 * asks for the next page until currentPage equals totalPage. Every successful response builds a
 * new adapter over the accumulated list and restores the scroll position. The hasLoaded flag makes
 * sure the pager and tab strip are set up only once.
 */
package holdtime.xlxc.activities.messagecenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import holdtime.handmark.pulltorefresh.library.PullToRefreshBase;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.bean.Page;
import holdtime.xlxc.bean.User;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.JOUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts two pull-to-refresh message lists in a tabbed pager. The manager list is requested first,
 * the school list only after that first response or error, and the pager is built once the
 * school response has been handled (at once when no studentId is stored).
 */
public class MessageCenterActivity extends Activity {

	/**
	 * Package-visible because the generated binder assigns these fields directly; they are null
	 * until ButterKnife.bind runs in onCreate.
	 */
	@Bind(R.id.jxxx_banner)
	ImageView banner;
	@Bind(R.id.back)
	ImageView back;
	@Bind(R.id.tabstrip)
    PagerSlidingTabStrip tabStrip;
	@Bind(R.id.viewpager)
    ViewPager viewPager;
	
	/**
	 * Views and titles are index-aligned: initRecyclerView adds the manager list and its title at
	 * index 0 and the school list and its title at index 1.
	 */
	ArrayList<View> viewContainter = new ArrayList<>();
    ArrayList<String> titleContainer = new ArrayList<>();
    
    /**
     * Both are inflated with no parent and stay detached until the pager's instantiateItem adds
     * them.
     */
    PullToRefreshListView managerMessageRefreshList, schoolMessageRefreshList;
	
	/**
	 * Rows accumulate across pull-up pages; a pull-down replaces the list with a new empty one
	 * before reloading page 1.
	 */
	private List<User> managerMessageList = new ArrayList<User>(), schoolMessageList = new ArrayList<User>();
	/**
	 * Carry only the Page state used to build each request URL and to decide whether a pull-up
	 * fetches another page.
	 */
	private User user1, user2;
	/**
	 * A finishedRefreshing flag set to true makes its parser skip the record array but still
	 * rebuild the adapter. hasLoaded goes true once the pager is built.
	 */
	private boolean finishedRefreshing1 = false, finishedRefreshing2 = false, hasLoaded = false;
	private ProgressHUDUtil hud;

	@Override
	public void onPause() {
		super.onPause();
		// hud is created in onCreate, so it exists by the time onPause runs.
		hud.dismissHUD();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolmessage);
		// Must come before the banner and back calls below, which use the bound fields.
		ButterKnife.bind(this);
		banner.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.jxxx_top_banner));
		back.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.backarrow_white));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Created before managerMessage because post() shows it.
		hud = new ProgressHUDUtil(this);
		
		managerMessage();
	}

	private void managerMessage() {
		managerMessageRefreshList = (PullToRefreshListView) LayoutInflater.from(this).inflate(R.layout.layout_learndrivingstrategylist, null);
		managerMessageRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		user1 = new User();
		Page page1 = new Page();
		user1.setPage(page1);
		user1.getPage().setCurrentPage(1);
		// When not logged in, no request is sent and no refresh listener is set, so schoolMessage
		// and initRecyclerView are never reached and the pager gets no adapter.
		if (UserPersistUtil.checkIfLogin(this)) {
			post();
			managerMessageRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Header shown means a pull-down: start over from page 1 with an empty list.
					if (refreshView.isHeaderShown()) {
						managerMessageList = null;
						managerMessageList = new ArrayList<User>();
						user1.getPage().setCurrentPage(1);
						finishedRefreshing1 = false;
						post();
					} else if (user1.getPage().getCurrentPage() != user1.getPage().getTotalPage()) {
						user1.getPage().setCurrentPage(user1.getPage().getCurrentPage() + 1);
						finishedRefreshing1 = false;
						post();
					} else {
						// No request is sent on the last page, so the refresh is completed here,
						// delayed by 1000 ms.
						finishedRefreshing1 = true;
						ToastUtil.showToast(MessageCenterActivity.this.getBaseContext(), getResources().getString(R.string.loadAll));
						managerMessageRefreshList.postDelayed(new Runnable() {
							public void run() {
								managerMessageRefreshList.onRefreshComplete();
							}
						}, 1000);
					}
				}
			});
		} else {
			ToastUtil.showToast(this, "暂无消息");
		}
	}

	/**
	 * Sends only when a non-empty "jqm" is stored; otherwise nothing happens, the HUD is not shown
	 * and schoolMessage is not called from here.
	 */
	private void post() {
		ManagerService managerService = new ManagerService();
		if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "jqm"))) {
			String url = managerService.managerMessage(this, UserPersistUtil.info(this, "jqm"), user1);
			hud.showHUD();
			RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				public void onResponse(String response) {
					hud.dismissHUD();
					dealWithData(response);
					// The school feed is started from the first manager response, so the manager
					// request always goes out first.
					if (!hasLoaded) {
						schoolMessage();
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					// dealWithData is skipped on error, so the refresh indicator is completed
					// here.
					managerMessageRefreshList.onRefreshComplete();
					hud.dismissHUD();
					if (!hasLoaded) {
						schoolMessage();
					}
				}
			});
			// Volley retry policy: timeout in ms from the integer resource, one retry, backoff
			// multiplier 1.0.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * Parses one page of manager messages into managerMessageList. It runs on the Volley response
	 * callback. A resultCode of "0" counts as success; any other code shows the server's "msg".
	 */
	private void dealWithData(String response) {
		managerMessageRefreshList.onRefreshComplete();
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getString("resultCode").equals("0")) {
				// Once finished, the record array is not parsed again, though the list is still
				// redisplayed below.
				if (!finishedRefreshing1) {
					JSONObject jo1 = jo.getJSONObject("page");
					// The server's page values replace the local ones, so totalPage is known
					// before the next pull-up compares against it.
					user1.getPage().setCurrentPage(jo1.getInt("currentPage"));
					user1.getPage().setPageSize(jo1.getInt("pageSize"));
					user1.getPage().setTotalPage(jo1.getInt("totalPage"));
					user1.getPage().setTotalLine(jo1.getInt("totalLine"));
					JSONArray listArr = jo.getJSONArray("record");
					// An empty record array marks the feed as finished, so later responses add no
					// rows.
					if (listArr.length() > 0) {
						for (int i = 0; i < listArr.length(); i++) {
							User user = new User();
							JSONObject jo2 = listArr.getJSONObject(i);
							// Keys that are absent leave the field unset; the adapter then leaves
							// that TextView unchanged.
							if (JOUtil.hasKey(jo2, "theme")) {
								user.setMessage_title(jo2.getString("theme"));
							}
							if (JOUtil.hasKey(jo2, "details")) {
								user.setMessage_content(jo2.getString("details"));
							}
							if (JOUtil.hasKey(jo2, "send_ontime")) {
								user.setMessage_date(jo2.getString("send_ontime"));
							}
							managerMessageList.add(user);
						}
					} else {
						finishedRefreshing1 = true;
					}
				}
				// Example: if the first visible row is 4, row 5 is selected after the adapter is
				// swapped.
				int old_pos = managerMessageRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;
				MessageListAdapter messageListAdapter = new MessageListAdapter(getBaseContext(), R.layout.adapter_messagecenter, managerMessageList);
				// A new adapter is set on every response over the same growing list, which resets
				// the list's scroll position; hence the saved position.
				managerMessageRefreshList.setAdapter(messageListAdapter);
				messageListAdapter.notifyDataSetChanged();
				managerMessageRefreshList.onRefreshComplete();
				// Posted so the selection is applied after the list has handled the new adapter.
				managerMessageRefreshList.post(new Runnable(){
					public void run(){
						managerMessageRefreshList.getRefreshableView().setSelection(old_pos);
					}
				});
				managerMessageRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					}
				});
			} else {
				ToastUtil.showToast(getBaseContext(), jo.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors managerMessage for the school feed, without a login check; it is only reached from
	 * the manager feed's first response or error.
	 */
	private void schoolMessage() {
		schoolMessageRefreshList = (PullToRefreshListView) LayoutInflater.from(this).inflate(R.layout.layout_learndrivingstrategylist, null);
		schoolMessageRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		user2 = new User();
		Page page2 = new Page();
		user2.setPage(page2);
		user2.getPage().setCurrentPage(1);
		// Sent before the refresh listener is attached; the listener logic matches the manager
		// feed but drives user2, schoolMessageList and finishedRefreshing2.
		post1();
		schoolMessageRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					schoolMessageList = null;
					schoolMessageList = new ArrayList<User>();
					user2.getPage().setCurrentPage(1);
					finishedRefreshing2 = false;
					post1();
				} else if (user2.getPage().getCurrentPage() != user2.getPage().getTotalPage()) {
					user2.getPage().setCurrentPage(user2.getPage().getCurrentPage() + 1);
					finishedRefreshing2 = false;
					post1();
				} else {
					finishedRefreshing2 = true;
					ToastUtil.showToast(MessageCenterActivity.this.getBaseContext(), getResources().getString(R.string.loadAll));
					schoolMessageRefreshList.postDelayed(new Runnable() {
						public void run() {
							schoolMessageRefreshList.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}
	/**
	 * Without a stored "studentId" nothing is sent, the refresh is completed and the tabs are built at once. The HUD is not shown for this list.
	 */
	private void post1() {
		ManagerService managerService = new ManagerService();
		if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "studentId"))) {
			// The URL is built from the stored studentId and user2's current page.
			String url = managerService.schoolMessage(this, UserPersistUtil.info(this, "studentId"), user2);
			RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				public void onResponse(String response) {
					dealWithData1(response);
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					// Completes the refresh and, the first time only, builds the pager so the tabs
					// still appear when this request fails.
					schoolMessageRefreshList.onRefreshComplete();
					if (!hasLoaded) {
						initRecyclerView();
						hasLoaded = true;
					}
				}
			});
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
			requestQueue.add(stringRequest);
		} else {
			schoolMessageRefreshList.onRefreshComplete();
			if (!hasLoaded) {
				initRecyclerView();
				hasLoaded = true;
			}
		}
	}

	/**
	 * Same parsing as dealWithData for the school feed. Unlike it, this calls initRecyclerView on
	 * every outcome (success, non-zero resultCode or JSON failure), each time guarded by
	 * hasLoaded.
	 */
	private void dealWithData1(String response) {
		schoolMessageRefreshList.onRefreshComplete();
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getString("resultCode").equals("0")) {
				if (!finishedRefreshing2) {
					JSONObject jo1 = jo.getJSONObject("page");
					user2.getPage().setCurrentPage(jo1.getInt("currentPage"));
					user2.getPage().setPageSize(jo1.getInt("pageSize"));
					user2.getPage().setTotalPage(jo1.getInt("totalPage"));
					user2.getPage().setTotalLine(jo1.getInt("totalLine"));
					JSONArray listArr = jo.getJSONArray("record");
					if (listArr.length() > 0) {
						for (int i = 0; i < listArr.length(); i++) {
							User user = new User();
							JSONObject jo2 = listArr.getJSONObject(i);
							if (JOUtil.hasKey(jo2, "theme")) {
								user.setMessage_title(jo2.getString("theme"));
							}
							if (JOUtil.hasKey(jo2, "details")) {
								user.setMessage_content(jo2.getString("details"));
							}
							if (JOUtil.hasKey(jo2, "send_ontime")) {
								user.setMessage_date(jo2.getString("send_ontime"));
							}
							schoolMessageList.add(user);
						}
					} else {
						finishedRefreshing2 = true;
					}
				}
				int old_pos = schoolMessageRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;
				MessageListAdapter messageListAdapter = new MessageListAdapter(getBaseContext(), R.layout.adapter_messagecenter, schoolMessageList);
				schoolMessageRefreshList.setAdapter(messageListAdapter);
				messageListAdapter.notifyDataSetChanged();
				schoolMessageRefreshList.onRefreshComplete();
				schoolMessageRefreshList.post(new Runnable(){
					public void run(){
						schoolMessageRefreshList.getRefreshableView().setSelection(old_pos);
					}
				});
				schoolMessageRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					}
				});
				// Success path: the pager is built only after the school list has its first
				// adapter.
				if (!hasLoaded) {
					initRecyclerView();
					hasLoaded = true;
				}
			} else {
				ToastUtil.showToast(getBaseContext(), jo.getString("msg"));
				if (!hasLoaded) {
					initRecyclerView();
					hasLoaded = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (!hasLoaded) {
				initRecyclerView();
				hasLoaded = true;
			}
		}
	}
	
	/**
	 * Both lists must already be inflated, since both are added here. Manager comes first, so it
	 * is the first tab.
	 */
	private void initRecyclerView() {
		viewContainter.add(managerMessageRefreshList);
		viewContainter.add(schoolMessageRefreshList);
		titleContainer.add("管家消息");
		titleContainer.add("驾校消息");
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewContainter.size();
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The same view instances are removed and re-added rather than recreated, so each
				// list keeps its adapter and rows while off-screen.
				container.removeView(viewContainter.get(position));
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewContainter.get(position));
				return viewContainter.get(position);
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the view itself as the key, so identity comparison is
				// enough.
				return arg0 == arg1;
			}
			@Override
			public int getItemPosition(Object object) {
				// The default PagerAdapter result is POSITION_UNCHANGED, so pages are never
				// re-placed on notifyDataSetChanged.
				return super.getItemPosition(object);
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return titleContainer.get(position);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}
		});
		tabStrip.setShouldExpand(true);
		// The strip reads the titles through the adapter's getPageTitle, so this must follow
		// setAdapter.
		tabStrip.setViewPager(viewPager);
		tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight(3);
        tabStrip.setIndicatorHeight(6);
        tabStrip.setTextColor(Color.rgb(237, 108, 54));
        // Converts 16 to pixels by screen density: for example 16 × 2.0 = 32 pixels.
        tabStrip.setTextSize(Math.round(16 * getResources().getDisplayMetrics().density));
	}
	
	/**
	 * Renders each User as a date, title and content row. Every call inflates a new row and
	 * ignores convertView.
	 */
	public class MessageListAdapter extends ArrayAdapter<User> {
		private int resourceID;

		public MessageListAdapter(Context context, int textViewReourceID, List<User> objects) {
			super(context, textViewReourceID, objects);
			// Kept so getView can inflate the same row layout the superclass was given.
			resourceID = textViewReourceID;
		}

		@Override
		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			final User user = getItem(position);
			RelativeLayout messageListItem = new RelativeLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(inflater);
			// Inflated into a new RelativeLayout with attachToRoot true, so the returned row is
			// that wrapper holding the layout.
			vi.inflate(resourceID, messageListItem, true);
			TextView date = (TextView) messageListItem.findViewById(R.id.message_date);
			TextView title = (TextView) messageListItem.findViewById(R.id.message_title);
			TextView content = (TextView) messageListItem.findViewById(R.id.message_content);
			// Each TextView is only set when its value passes ifNotEmpty; otherwise it keeps
			// whatever the layout gives it.
			if (EmptyStringUtil.ifNotEmpty(user.getMessage_date())) {
				date.setText(user.getMessage_date());
			}
			if (EmptyStringUtil.ifNotEmpty(user.getMessage_title())) {
				title.setText(user.getMessage_title());
			}
			if (EmptyStringUtil.ifNotEmpty(user.getMessage_content())) {
				content.setText(user.getMessage_content());
			}
			return messageListItem;
		}
	}
}
