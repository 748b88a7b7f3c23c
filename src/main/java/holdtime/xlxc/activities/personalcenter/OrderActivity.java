/*
 * Shows the user's orders on two swipeable pages, each a pull-to-refresh list backed by its own
 * paged request. Loading is chained: onCreate builds the first list and calls post, and post's
 * success or failure callback calls lsOrder while hasLoaded is false. lsOrder builds the second
 * list and calls post1, and dealWithData1 then puts both lists into the ViewPager and tab strip
 * once and sets hasLoaded. Each list keeps its own Order as a page cursor, an accumulated
 * List<Order> and a finishedRefreshing flag. Pay buttons on the second list start an Alipay
 * payment whose result either reports completion to the server or reloads everything through
 * refresh.
 */
package holdtime.xlxc.activities.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import holdtime.handmark.pulltorefresh.library.PullToRefreshBase;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.bean.Order;
import holdtime.xlxc.bean.Page;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.AlipayUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.PayResultUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActionBarUtil supplies setActionBarTitle and setHomeAsUpEnabled, which onCreate calls before
 * super.onCreate.
 */
public class OrderActivity extends ActionBarUtil {

    @Bind(R.id.tabstrip_order)
    PagerSlidingTabStrip tabStrip;

    @Bind(R.id.viewpager_order)
    ViewPager viewPager;

    /**
     * Page views for the two tabs; both are inflated in code rather than taken from the activity
     * layout, and initRecyclerView puts them in the pager.
     */
    private PullToRefreshListView dzfOrderRefreshList;

    private PullToRefreshListView lsOrderRefreshList;

    /**
     * Request cursors: only their Page is used, holding the page number sent with the next request
     * and the totals read back from each response. order1 belongs to the first list, order2 to the
     * second.
     */
    private Order order1;

    private Order order2;

    /**
     * Views and titles the pager adapter reads by index, so the two lists must stay the same
     * length; initRecyclerView fills each with two entries.
     */
    ArrayList<View> viewContainter = new ArrayList<View>();

    ArrayList<String> titleContainer = new ArrayList<String>();

    /**
     * Rows shown by the first list; swapped for a fresh list on a header pull or refresh, and
     * appended to with each page received.
     */
    private List<Order> dzfOrderList = new ArrayList<Order>();

    /**
     * Set when a page comes back with no records or a footer pull finds the last page; while true,
     * dealWithData skips parsing and only rebinds the rows it already has.
     */
    private boolean finishedRefreshing1 = false;

    private List<Order> lsOrderList = new ArrayList<Order>();

    private boolean finishedRefreshing2 = false;

    /**
     * False until the pager is set up. While false, every response to post runs lsOrder, which
     * rebuilds the second list; dealWithData1 then sets up the pager and turns this true.
     */
    private boolean hasLoaded = false;

    /**
     * Static handle set just before an order's detail opens, so code outside this activity can
     * reach it. onDestroy clears it only when it still points here, so a newer instance is not
     * wiped when an older one is destroyed.
     */
    public static OrderActivity instance;

    private ProgressHUDUtil hud;

    @Override
    public void onPause() {
        super.onPause();
        // Hides the progress overlay so it is not left showing while the activity is in the
        // background.
        hud.dismissHUD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Reloads both lists from page one. It clears rows, resets cursors and end flags, and clears
     * hasLoaded, so that post's callback runs lsOrder again and a fresh second list and pager are
     * built. It is called after a payment that did not clearly succeed and after payFinished gets
     * resultCode "0".
     */
    public void refresh() {
        dzfOrderList = null;
        dzfOrderList = new ArrayList<>();
        order1.getPage().setCurrentPage(1);
        finishedRefreshing1 = false;
        // The list was just replaced, so its size is 0 and this selects the top row.
        dzfOrderRefreshList.getRefreshableView().setSelection(dzfOrderList.size());
        lsOrderList = null;
        lsOrderList = new ArrayList<>();
        order2.getPage().setCurrentPage(1);
        finishedRefreshing2 = false;
        lsOrderRefreshList.getRefreshableView().setSelection(lsOrderList.size());
        hasLoaded = false;
        post();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("我的订单");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Binding fills tabStrip and viewPager, which initRecyclerView needs later in the load
        // chain.
        ButterKnife.bind(OrderActivity.this);

        // Created before dzfOrderList, because the post it triggers shows this overlay.
        hud = new ProgressHUDUtil(this);

        // Starts the load chain; the pager stays empty until both list requests have answered.
        dzfOrderList();

    }

    /**
     * Builds the first page view with pulls at both ends, sets its cursor to page one and requests
     * that page. A header pull restarts from page one. A footer pull asks for the next page unless
     * the current page already equals totalPage from the last response.
     */
    private void dzfOrderList() {
        dzfOrderRefreshList = (PullToRefreshListView) LayoutInflater.from(this).inflate(
                R.layout.layout_learndrivingstrategylist, null);
        dzfOrderRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        Page page = new Page();
        order1 = new Order();
        order1.setPage(page);
        order1.getPage().setCurrentPage(1);

        // Sent before the listener is attached; the response only touches the list view, which
        // already exists at this point.
        post();

        dzfOrderRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull drops the loaded rows by swapping in a new list; dealWithData
                // rebuilds the adapter over it when the answer arrives.
                if (refreshView.isHeaderShown()) {
                    dzfOrderList = null;
                    dzfOrderList = new ArrayList<Order>();
                    order1.getPage().setCurrentPage(1);
                    finishedRefreshing1 = false;
                    post();
                } else {
                    // Example: after a response with currentPage 2 and totalPage 3, a footer pull
                    // requests page 3. After page 3 arrives, the next footer pull takes the else
                    // branch and shows the load-all toast.
                    if (order1.getPage().getCurrentPage() != order1.getPage().getTotalPage()) {
                        order1.getPage().setCurrentPage(
                                order1.getPage().getCurrentPage() + 1);
                        finishedRefreshing1 = false;
                        post();
                    } else {
                        finishedRefreshing1 = true;
                        ToastUtil.showToast(getBaseContext(), getResources()
                                .getString(R.string.loadAll));
                        // The spinner is closed one second later through the view's message queue,
                        // not directly inside the listener.
                        dzfOrderRefreshList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dzfOrderRefreshList.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * Requests the current page of the first list using the stored jqm value and order1's cursor.
     * If jqm is empty nothing is sent, so neither callback runs and lsOrder is not reached from
     * here. Both callbacks hide the overlay and, until the pager is set up, go on to lsOrder, so
     * the second tab still loads when this request fails.
     */
    private void post(){
        ManagerService managerService = new ManagerService();
        if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "jqm"))){
            String jqm = UserPersistUtil.info(this, "jqm");
            String url = managerService.orderList(this, jqm, order1);
            // The overlay is shown only for the first list's request; both callbacks and onPause
            // dismiss it.
            hud.showHUD();

            RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            hud.dismissHUD();
                            dealWithData(s);
                            if (!hasLoaded){
                                lsOrder();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dzfOrderRefreshList.onRefreshComplete();
                    ToastUtil.showToast(getBaseContext(), getResources()
                            .getString(R.string.loadFail));
                    hud.dismissHUD();
                    if (!hasLoaded){
                        lsOrder();
                    }
                }
            });

            // The timeout comes from a resource value; the retry count and backoff multiplier are
            // Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources()
                    .getInteger(R.integer.defaultRequestTimeOut),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Parses one response for the first list. On resultCode "0" it copies the page counters into
     * order1's Page, then appends the records unless finishedRefreshing1 is set, and marks the end
     * when a page has no records. It then binds a new adapter over the whole accumulated list,
     * restores the scroll spot and sets the row click handler. A JSONException, such as a missing
     * field, is only printed and leaves the rows as they were.
     */
    private void dealWithData(String json) {
        dzfOrderRefreshList.onRefreshComplete();
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.getString("resultCode").equals("0")) {
                if (!finishedRefreshing1) {
                    JSONObject jo1 = jo.getJSONObject("page");
                    order1.getPage().setCurrentPage(jo1
                            .getInt("currentPage"));
                    order1.getPage().setPageSize(jo1.getInt("pageSize"));
                    order1.getPage().setTotalPage(jo1.getInt("totalPage"));
                    order1.getPage().setTotalLine(jo1.getInt("totalLine"));
                    Gson gson = new Gson();
                    List<Order> list1 = gson.fromJson(jo.getJSONArray("record").toString(),
                            new TypeToken<List<Order>>() {
                            }.getType());
                    // An empty page does not clear existing rows; it only stops further parsing
                    // until a header pull or refresh resets the flag.
                    if (list1.size() > 0) {
                        for (int i = 0; i < list1.size(); i++) {
                            dzfOrderList.add(list1.get(i));
                        }
                    } else {
                        finishedRefreshing1 = true;
                    }
                }
                // Read before the new adapter resets the scroll position. Posting setSelection
                // runs it after the list has taken the new data. Example: if row 4 was first
                // visible, row 5 is selected.
                final int old_pos = dzfOrderRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;
                OrderListAdapter orderListAdapter = new OrderListAdapter(
                        OrderActivity.this, R.layout.layout_orderlist, dzfOrderList);
                dzfOrderRefreshList.setAdapter(orderListAdapter);
                orderListAdapter.notifyDataSetChanged();
                dzfOrderRefreshList.onRefreshComplete();
                dzfOrderRefreshList.post(new Runnable() {
                    @Override
                    public void run() {
                        dzfOrderRefreshList.getRefreshableView().setSelection(old_pos);
                    }
                });

                // Collects the clicked order's non-empty fields as extras for OrderDetailActivity.
                // The item is looked up by the row id l, which ArrayAdapter reports as the item's
                // position. payNum comes from the first entry of the order's records.
                dzfOrderRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                        if (EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getOrderStatus())) {
                            intent.putExtra("status", orderListAdapter.getItem((int) l).getOrderStatus());
                        }

                        if (EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getStudentPhone())) {
                            intent.putExtra("mobile", orderListAdapter.getItem((int) l).getStudentPhone());
                        }

                        if (EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getStudentName())) {
                            intent.putExtra("name", orderListAdapter.getItem((int) l).getStudentName());
                        }

                        if (EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getProductBh())) {
                            intent.putExtra("productBh", orderListAdapter.getItem((int) l).getProductBh());
                        }

                        if (EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getCreatedate())) {
                            intent.putExtra("createDate", orderListAdapter.getItem((int) l).getCreatedate());
                        }

                        if (EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getOrderBh())) {
                            intent.putExtra("orderID", orderListAdapter.getItem((int) l).getOrderBh());
                        }

                        if (orderListAdapter.getItem((int) l).getProductInfo() != null
                                && EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getProductInfo().getProductTitle())) {
                            intent.putExtra("title", orderListAdapter.getItem((int) l).getProductInfo().getProductTitle());
                        }

                        if (orderListAdapter.getItem((int) l).getProductInfo() != null
                                && EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getProductInfo().getProductBrief())) {
                            intent.putExtra("brief", orderListAdapter.getItem((int) l).getProductInfo().getProductBrief());
                        }

                        if (EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getOrderMoney())) {
                            intent.putExtra("price", orderListAdapter.getItem((int) l).getOrderMoney());
                        }

                        if (EmptyStringUtil.ifNotEmpty(orderListAdapter.getItem((int) l).getRecords().get(0).getApplyorderBh())) {
                            intent.putExtra("payNum", orderListAdapter.getItem((int) l).getRecords().get(0).getApplyorderBh());
                        }

                        instance = OrderActivity.this;
                        startActivity(intent);
                    }
                });




            } else {
                // Any resultCode other than "0" shows the server's msg and leaves the rows and
                // adapter unchanged.
                ToastUtil.showToast(getBaseContext(),
                        jo.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds the second page view and its own cursor, then requests its first page. Each call
     * replaces lsOrderRefreshList and order2, which is why post calls it only while hasLoaded is
     * false. Pull handling mirrors the first list but uses order2, lsOrderList,
     * finishedRefreshing2 and post1.
     */
    private void lsOrder(){
        lsOrderRefreshList = (PullToRefreshListView) LayoutInflater.from(this).inflate(
                R.layout.layout_learndrivingstrategylist, null);
        lsOrderRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        order2 = new Order();
        Page page2 = new Page();
        order2.setPage(page2);
        order2.getPage().setCurrentPage(1);

        post1();

        lsOrderRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    lsOrderList = null;
                    lsOrderList = new ArrayList<Order>();
                    order2.getPage().setCurrentPage(1);
                    finishedRefreshing2 = false;
                    post1();
                } else {
                    if (order2.getPage().getCurrentPage() != order2.getPage().getTotalPage()) {
                        order2.getPage().setCurrentPage(
                                order2.getPage().getCurrentPage() + 1);
                        finishedRefreshing2 = false;
                        post1();
                    } else {
                        finishedRefreshing2 = true;
                        ToastUtil.showToast(getBaseContext(), getResources()
                                .getString(R.string.loadAll));
                        lsOrderRefreshList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lsOrderRefreshList.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }


    /**
     * Requests the current page of the second list with order2's cursor and the stored studentId.
     * Unlike post, it always sends and passes null for studentId when none is stored. It shows no
     * overlay. A network failure only closes the spinner and shows a toast, so the pager is not
     * set up on that path.
     */
    private void post1(){
        ManagerService managerService = new ManagerService();
        String studentId = null;
        if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "studentId"))) {
            studentId = UserPersistUtil.info(this, "studentId");
        }
        String url = managerService.ycOrderList(this, order2, studentId);
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dealWithData1(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                lsOrderRefreshList.onRefreshComplete();
                ToastUtil.showToast(getBaseContext(), getResources()
                        .getString(R.string.loadFail));

            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources()
                .getInteger(R.integer.defaultRequestTimeOut),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses a response for the second list the same way dealWithData does, but with
     * YCOrderListAdapter. After a resultCode "0", any other resultCode, or a JSONException, it
     * sets up the pager once and sets hasLoaded. Because refresh clears hasLoaded, this path also
     * rebuilds the pager after a refresh.
     */
    private void dealWithData1(String json) {
        lsOrderRefreshList.onRefreshComplete();
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.getString("resultCode").equals("0")) {
                if (!finishedRefreshing2) {
                    JSONObject jo1 = jo.getJSONObject("page");
                    order2.getPage().setCurrentPage(jo1
                            .getInt("currentPage"));
                    order2.getPage().setPageSize(jo1.getInt("pageSize"));
                    order2.getPage().setTotalPage(jo1.getInt("totalPage"));
                    order2.getPage().setTotalLine(jo1.getInt("totalLine"));
                    Gson gson = new Gson();
                    List<Order> list1 = gson.fromJson(jo.getJSONArray("record").toString(),
                            new TypeToken<List<Order>>() {
                            }.getType());
                    if (list1.size() > 0) {
                        for (int i = 0; i < list1.size(); i++) {
                            lsOrderList.add(list1.get(i));
                        }
                    } else {
                        finishedRefreshing2 = true;
                    }
                }
                // Same scroll restore as the first list: the first visible row plus one, applied
                // after the new adapter is laid out.
                final int old_pos = lsOrderRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;
                YCOrderListAdapter orderListAdapter = new YCOrderListAdapter(
                        OrderActivity.this, R.layout.layout_ycorderlist, lsOrderList);
                lsOrderRefreshList.setAdapter(orderListAdapter);
                orderListAdapter.notifyDataSetChanged();
                lsOrderRefreshList.onRefreshComplete();
                lsOrderRefreshList.post(new Runnable() {
                    @Override
                    public void run() {
                        lsOrderRefreshList.getRefreshableView().setSelection(old_pos);
                    }
                });

                // Rows of this list open nothing when tapped; the pay button inside each row is
                // their only action.
                lsOrderRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    }
                });

                // Runs only on the first answer after onCreate or refresh, when both page views
                // exist.
                if (!hasLoaded){
                    initRecyclerView();
                    hasLoaded = true;
                }
            } else {
                ToastUtil.showToast(getBaseContext(),
                        jo.getString("msg"));
                if (!hasLoaded){
                    initRecyclerView();
                    hasLoaded = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!hasLoaded){
                initRecyclerView();
                hasLoaded = true;
            }
        }
    }

    /**
     * Fills the pager with the two prebuilt list views, in the same order as their titles, and
     * links the tab strip to it. Clearing the containers first keeps a second call after refresh
     * from adding duplicate pages.
     */
    private void initRecyclerView() {
        viewContainter.clear();
        titleContainer.clear();

        viewContainter.add(dzfOrderRefreshList);
        viewContainter.add(lsOrderRefreshList);

        titleContainer.add("产品订单");
        titleContainer.add("约车订单");


        // The pages are the stored views themselves. instantiateItem attaches the view at that
        // index and returns it as the page key, so isViewFromObject is an identity check and
        // destroyItem detaches that same view.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return viewContainter.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainter.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainter.get(position));
                return viewContainter.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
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
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int arg0) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabStrip.setShouldExpand(true);
        // The strip reads its tabs from the pager adapter, so it is linked only after setAdapter
        // above.
        tabStrip.setViewPager(viewPager);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight(3);
        tabStrip.setIndicatorHeight(6);
        tabStrip.setTextColor(Color.rgb(237, 108, 54));
        // Converts 16 to pixels by screen density; at density 2.0 the tab text size is 32.
        tabStrip.setTextSize(Math.round(16 * getResources()
                .getDisplayMetrics().density));
    }

    /**
     * Row adapter for the first list. getView inflates a new row on every call instead of reusing
     * convertView. It fills only non-empty fields, so missing fields keep the layout's default
     * text.
     */
    public class OrderListAdapter extends ArrayAdapter<Order> {

        private int resourceID;

        public OrderListAdapter(Context context, int textViewReourceID, List<Order> objetcs) {
            super(context, textViewReourceID, objetcs);
            resourceID = textViewReourceID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Order order = getItem(position);
            RelativeLayout orderListItem = new RelativeLayout(getContext());
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, the row layout is placed inside the new RelativeLayout, and
            // that wrapper is what the method returns.
            inflater.inflate(resourceID, orderListItem, true);

            TextView date = (TextView) orderListItem.findViewById(R.id.message_date);
            TextView state = (TextView) orderListItem.findViewById(R.id.state);
            TextView title = (TextView) orderListItem.findViewById(R.id.message_title);
            TextView price = (TextView) orderListItem.findViewById(R.id.price);

            if (EmptyStringUtil.ifNotEmpty(order.getCreatedate())) {
                date.setText(order.getCreatedate());
            }

            if (order.getProductInfo() != null) {
                if (EmptyStringUtil.ifNotEmpty(order.getProductInfo().getProductTitle())) {
                    title.setText(order.getProductInfo().getProductTitle());
                }
            }

            if (EmptyStringUtil.ifNotEmpty(order.getOrderMoney())) {
                // The amount string is shown as received, with only the yuan sign prefixed; for
                // example "120" becomes "¥120".
                price.setText("¥" + order.getOrderMoney());
            }

            if (EmptyStringUtil.ifNotEmpty(order.getOrderStatus())) {
                // Status codes "1" through "5" map to fixed labels; any other code leaves the
                // state text as the layout defines it.
                switch (order.getOrderStatus()) {
                    case "1" :
                        state.setText("待付款");
                        break;
                    case "2" :
                        state.setText("未完全支付");
                        break;
                    case "3" :
                        state.setText("已付款");
                        break;
                    case "4" :
                        state.setText("取消");
                        break;
                    case "5" :
                        state.setText("已退款");
                        break;
                    default:
                        break;
                }
            }

            return orderListItem;
        }
    }

    /**
     * Row adapter for the second list, built like OrderListAdapter but with school, teacher and
     * date fields and a pay button bound to the row's order.
     */
    public class YCOrderListAdapter extends ArrayAdapter<Order> {

        private int resourceID;

        public YCOrderListAdapter(Context context, int textViewReourceID, List<Order> objetcs) {
            super(context, textViewReourceID, objetcs);
            resourceID = textViewReourceID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Order order = getItem(position);
            RelativeLayout orderListItem = new RelativeLayout(getContext());
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceID, orderListItem, true);

            TextView date = (TextView) orderListItem.findViewById(R.id.message_date);
            TextView state = (TextView) orderListItem.findViewById(R.id.state);
            TextView title = (TextView) orderListItem.findViewById(R.id.message_title);
            TextView price = (TextView) orderListItem.findViewById(R.id.price);
            TextView school = (TextView) orderListItem.findViewById(R.id.school);
            TextView teacher = (TextView) orderListItem.findViewById(R.id.teacher);
            TextView date1 = (TextView) orderListItem.findViewById(R.id.date);

            Button pay = (Button) orderListItem.findViewById(R.id.pay);

            // Each row captures its own order, so every button pays for the order shown in that
            // row.
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pay(order);
                }
            });

            if (EmptyStringUtil.ifNotEmpty(order.getCreatedate())) {
                date.setText(order.getCreatedate());
            }

            if (EmptyStringUtil.ifNotEmpty(order.getOrderStatus())) {
                // Codes "1" and "2" show the pay button, while "3" to "5" hide it but keep its
                // space. Other codes leave the visibility the layout gives it.
                switch (order.getOrderStatus()) {
                    case "1" :
                        state.setText("待付款");
                        pay.setVisibility(View.VISIBLE);
                        break;
                    case "2" :
                        state.setText("未完全支付");
                        pay.setVisibility(View.VISIBLE);
                        break;
                    case "3" :
                        state.setText("已付款");
                        pay.setVisibility(View.INVISIBLE);
                        break;
                    case "4" :
                        state.setText("取消");
                        pay.setVisibility(View.INVISIBLE);
                        break;
                    case "5" :
                        state.setText("已退款");
                        pay.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }

            // A productName of "2" or "3" picks the subject shown in the title; any other value,
            // an empty string or null gives the generic title.
            if (order.getProductName() != null && EmptyStringUtil.ifNotEmpty(order.getProductName())){
                if (order.getProductName().equals("2")){
                    title.setText("练车学时[科目二]");
                }

                else if (order.getProductName().equals("3")){
                    title.setText("练车学时[科目三]");
                }

                else {
                    title.setText("练车学时[科目]");
                }
            }

            else {
                title.setText("练车学时[科目]");
            }


            if (EmptyStringUtil.ifNotEmpty(order.getOrderMoney())) {
                price.setText("¥" + order.getOrderMoney());
            }

            if (EmptyStringUtil.ifNotEmpty(order.getSimpleName())) {
                school.setText(order.getSimpleName());
            }

            // The teacher field shows categoryBh and the date field shows productAbstract.
            if (EmptyStringUtil.ifNotEmpty(order.getCategoryBh())) {
                teacher.setText(order.getCategoryBh());
            }

            if (EmptyStringUtil.ifNotEmpty(order.getProductAbstract())) {
                date1.setText(order.getProductAbstract());
            }

            return orderListItem;
        }
    }

    /**
     * Starts a payment for one order through AlipayUtil, but only when its number and amount are
     * both non-empty. The order number is sent as both the id and the product name, with a fixed
     * brief. Results come back as messages to the Handler created here, which is tied to the
     * calling thread's looper, the main thread for a button click.
     */
    private void pay(final Order order){
        if (EmptyStringUtil.ifNotEmpty(order.getOrderBh()) && EmptyStringUtil.ifNotEmpty(order.getOrderMoney())) {
            String orderID = order.getOrderBh();
            String title = order.getOrderBh();
            String brief = "简介";
            String price = order.getOrderMoney();

            Map<String, String> map = new HashMap<>();
            map.put("orderId", orderID);
            map.put("produceMc", title);
            map.put("produceMs", brief);
            map.put("zfJe", price);

            // A message with what 1 carries the payment result string; what 2 carries a check
            // result that is only shown as a toast.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            PayResultUtil payResultUtil = new PayResultUtil((String) msg.obj);
                            // getResult is called on the parsed result before its status is read.
                            payResultUtil.getResult();

                            String resultStatus = payResultUtil.getResultStatus();

                            // "9000" 代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                ToastUtil.showToast(
                                        getBaseContext(),
                                        "支付成功");
                                // Success is reported to the server, which triggers refresh only
                                // if it answers resultCode "0". Pending and failed results refresh
                                // right away below.
                                payFinished(order);
                            } else {
                                // "8000" 代表支付结果仍在确认中
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    ToastUtil.showToast(
                                            getBaseContext(),
                                            "支付结果确认中");
                                } else {
                                    // 其他值视为支付失败
                                    ToastUtil.showToast(
                                            getBaseContext(),
                                            "支付失败");
                                }
                                refresh();
                            }
                            break;
                        }
                        case 2: {
                            ToastUtil.showToast(
                                    getBaseContext(),
                                    "检查结果为：" + msg.obj);
                            break;
                        }
                        default:
                            break;
                    }

                }
            };
            AlipayUtil htAlipay = new AlipayUtil(mHandler, this);
            htAlipay.pay(map);
        }
    }

    /**
     * POSTs the payment completion for the logged-in student, sending the order number as both
     * orderNum and thirdTradenum. Nothing is sent without a stored studentId. On resultCode "0"
     * both lists reload through refresh; other codes, parse errors and network errors leave the
     * screen as it is.
     */
    public void payFinished(final Order order){
        ManagerService managerService = new ManagerService();
        if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "studentId"))){
            String url = managerService.ycpayFinished(this, UserPersistUtil.info(this, "studentId"));
            RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("resultCode").equals("0")) {
                            refresh();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    // Volley reads these form parameters when it builds the POST body, so the
                    // order is captured from payFinished's argument.
                    Map<String, String> map = new HashMap<>();
                    map.put("orderNum", order.getOrderBh());
                    map.put("thirdTradenum", order.getOrderBh());
                    return map;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources()
                    .getInteger(R.integer.defaultRequestTimeOut),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }
}
