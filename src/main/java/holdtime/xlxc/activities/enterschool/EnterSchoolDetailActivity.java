/*
 * Shows a detail page for the "bh" id passed in the intent. A WebView loads the detail URL while a
 * one-shot location fix triggers a request for related entries, which appear below it in a
 * two-column staggered grid. onCreate hides the title and grid and shows a progress HUD, and
 * onPageFinished reveals them and scrolls back to the top. The location listener sets longitude
 * and latitude before calling getData, so the list URL is only built after a successful fix.
 * Tapping a grid item opens a new instance of this same activity with that item's spread_bh as its
 * "bh".
 */
package holdtime.xlxc.activities.enterschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import holdtime.xlxc.R;
import holdtime.xlxc.bean.EnterSchool;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.JOUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.recyclerview.RecyclerViewAdapter;
import holdtime.xlxc.tools.recyclerview.StaggeredGridLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 走进驾校详情
 */
public class EnterSchoolDetailActivity extends Activity {

    /**
     * Filled by ButterKnife.bind(this) in onCreate and null before that call.
     */
    @Bind(R.id.zoujinjiaxiao_webview)
    WebView enterSchoolWebview;
    @Bind(R.id.textView7)
    TextView titleTextView;
    @Bind(R.id.zjjxxx_recyclerview)
    RecyclerView enterSchoolRecyclerview;
    @Bind(R.id.enterschool_scrollview)
    ScrollView enterSchoolScrollview;

    /**
     * Created in onCreate before initWebView shows it, because onPause and onPageFinished both
     * dismiss it.
     */
    private ProgressHUDUtil hud;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Stored as strings from the location fix and read only by getData, which the listener calls
     * after setting both.
     */
    private String longitude;
    private String latitude;

    /**
     * Backing list handed to the adapter. getData appends parsed records to it in array order.
     */
    private List<EnterSchool> list = new ArrayList<>();

    /**
     * Dismisses the HUD so it does not outlive the visible screen, then reloads the page and
     * pauses the WebView. onResume resumes it.
     */
    public void onPause() {
        super.onPause();
        hud.dismissHUD();
        enterSchoolWebview.reload();
        enterSchoolWebview.onPause();
    }

    public void onResume() {
        super.onResume();
        enterSchoolWebview.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enterschooldetail);

        ButterKnife.bind(this);

        // Two columns that scroll vertically, for the staggered grid items.
        enterSchoolRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // Both stay hidden until onPageFinished makes them visible.
        titleTextView.setVisibility(View.INVISIBLE);
        enterSchoolRecyclerview.setVisibility(View.INVISIBLE);

        hud = new ProgressHUDUtil(this);

        initWebView();

        // The application context is passed, so the location client does not hold this activity.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Only one fix is requested, so a successful location leads to a single getData call.
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result is ignored. Only error code 0 is treated as a usable fix, and any
                // other code shows a toast and loads no list.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // onDestroy nulls the client, so a fix arriving after destruction does not
                        // start a request.
                        if (locationClient != null) {
                            longitude = String.valueOf(aMapLocation.getLongitude());
                            latitude = String.valueOf(aMapLocation.getLatitude());
                            getData();
                        }
                    } else {
                        ToastUtil.showToast(getBaseContext(), "获取当前位置失败!");
                    }
                }
            }
        });
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        ManagerService managerService = new ManagerService();
        String url;

        ConnectivityManager connectMgr = (ConnectivityManager) getBaseContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();

        // On Wi-Fi the detail URL is built with the "wifi" flag. With no active network, or any
        // other network type, null is passed instead.
        if (mobNetInfo != null && mobNetInfo.getTypeName().equals("WIFI")) {

            url = managerService.enterSchoolDetail(getBaseContext(), this.getIntent().getStringExtra("bh"), "wifi");

        } else {

            url = managerService.enterSchoolDetail(getBaseContext(), this.getIntent().getStringExtra("bh"), null);
        }

        // Shown before loading starts and dismissed by onPageFinished or onPause.
        hud.showHUD();
        enterSchoolWebview.getSettings().setJavaScriptEnabled(true);

        // Page scripts can reach closeWebView through the name "app".
        enterSchoolWebview.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");

        enterSchoolWebview.loadUrl(url);

        enterSchoolWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // When the page finishes, this hides the HUD, reveals the title and grid, and scrolls the
        // outer ScrollView back to its top-left corner.
        enterSchoolWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                EnterSchoolDetailActivity.this.hud.dismissHUD();
                EnterSchoolDetailActivity.this.titleTextView.setVisibility(View.VISIBLE);
                EnterSchoolDetailActivity.this.enterSchoolRecyclerview.setVisibility(View.VISIBLE);

                EnterSchoolDetailActivity.this.enterSchoolScrollview.scrollTo(0, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. Only when there is none does it finish
        // the activity, after which the key still goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (enterSchoolWebview.canGoBack()) {
                enterSchoolWebview.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void closeWebView() {
            // Lets the loaded page close this screen by finishing the enclosing activity.
            EnterSchoolDetailActivity.this.finish();
        }
    }

    private void getData() {
        ManagerService managerService = new ManagerService();
        // Asks for page "1" of entries for this intent's "bh". Note that latitude is passed before
        // longitude.
        String url = managerService.enterSchoolList(getBaseContext(), latitude, longitude, "1", this.getIntent().getStringExtra("bh"));

        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            // resultCode "0" is success; anything else, or unparseable JSON, shows
                            // a toast.
                            if (jo.getString("resultCode").equals("0")) {
                                // Each record becomes one EnterSchool, and a missing key leaves
                                // that field unset. Fans and distance get labels, e.g. click_rate
                                // 12 gives "粉丝：12" and distance 3.5 gives "距离：3.5km".
                                final JSONArray ja = jo.getJSONArray("record");
                                for (int i = 0; i < ja.length(); i++) {
                                    EnterSchool enterSchool = new EnterSchool();
                                    JSONObject jo1 = ja.getJSONObject(i);
                                    if (JOUtil.hasKey(jo1, "img")) {
                                        enterSchool.setImage(jo1.getString("img"));
                                    }
                                    if (JOUtil.hasKey(jo1, "spread_name")) {
                                        enterSchool.setTitle(jo1.getString("spread_name"));
                                    }
                                    if (JOUtil.hasKey(jo1, "click_rate")) {
                                        enterSchool.setFans("粉丝：" + jo1.getString("click_rate"));
                                    }
                                    if (JOUtil.hasKey(jo1, "distance")) {
                                        enterSchool.setDistance("距离：" + jo1.getString("distance") + "km");
                                    }
                                    list.add(enterSchool);
                                }
                                // The raw array is passed along so a click can read spread_bh by
                                // position. Positions match list because records were appended in
                                // array order.
                                initRecyclerView(ja);
                            } else {
                                ToastUtil.showToast(getBaseContext(), "加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getBaseContext(), "加载失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows the same toast as a bad result code.
                ToastUtil.showToast(getBaseContext(), "加载失败");
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new adapter over list and attaches it, then wires item clicks to open this activity
     * for the tapped entry.
     */
    private void initRecyclerView(final JSONArray ja) {
        RecyclerViewAdapter<EnterSchool> adapter = new ZJJXDetailAdapter(list);
        enterSchoolRecyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    Intent intent = new Intent(EnterSchoolDetailActivity.this, EnterSchoolDetailActivity.class);
                    // If the record at position has no spread_bh, the JSONException is printed and
                    // the tap does nothing.
                    intent.putExtra("bh", ja.getJSONObject(position).getString("spread_bh"));
                    EnterSchoolDetailActivity.this.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Staggered grid adapter over the shared list. The header and footer bind hooks are left
     * empty.
     */
    public class ZJJXDetailAdapter extends StaggeredGridLayoutAdapter<EnterSchool> {

        public ZJJXDetailAdapter(List<EnterSchool> list) {
            super(list);
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_enterschooldetail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindHeaderView(View headerView) {

        }

        @Override
        protected void onBindFooterView(View footerView) {
        }

        @Override
        protected void onBindItemView(RecyclerView.ViewHolder holder, EnterSchool item) {
            // The cast is valid because onCreateHolder only ever returns this ViewHolder type.
            ViewHolder viewHolder = (ViewHolder) holder;

            // Picasso fetches the image asynchronously into the row. The text fields were already
            // labelled in getData, so they are set as they are.
            Picasso.with(holder.itemView.getContext()).load(item.getImage()).into(viewHolder.waterfallsImage);
            viewHolder.waterfallsTitle.setText(item.getTitle());
            viewHolder.waterfallsFans.setText(item.getFans());
            viewHolder.waterfallsDistance.setText(item.getDistance());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.waterfalls_image)
            ImageView waterfallsImage;
            @Bind(R.id.waterfalls_title)
            TextView waterfallsTitle;
            @Bind(R.id.waterfalls_fans)
            TextView waterfallsFans;
            @Bind(R.id.waterfalls_distance)
            TextView waterfallsDistance;

            ViewHolder(View view) {
                super(view);
                // Binds the row's child views through ButterKnife, using the row view as the
                // source.
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client. Nulling it makes any late callback skip getData.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        // The WebView stops loading and is destroyed last, and it must not be used after this.
        enterSchoolWebview.stopLoading();
        enterSchoolWebview.destroy();
    }
}
