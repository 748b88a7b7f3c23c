/*
 * Shows a two-column staggered grid of driving-school entries fetched from the server, and lets
 * the user re-sort it by fans or distance or open one entry's detail screen. onCreate starts a
 * one-shot location fix. Its callback stores the coordinates, or clears them on failure, and calls
 * getData. getData builds the list URL from the coordinates and the current orderType and queues a
 * Volley GET. Each successful reply parses the records into EnterSchool items and rebuilds the
 * grid through initRecyclerView, keeping the raw JSON array for item clicks. The sort controls
 * change orderType and the arrow images, then fetch again.
 */
package holdtime.xlxc.activities.enterschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import holdtime.xlxc.R;
import holdtime.xlxc.bean.EnterSchool;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.JOUtil;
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
 * 走进驾校
 */
public class EnterSchoolActivity extends Activity {

    @Bind(R.id.defaultbtn)
    Button defaultbtn;
    @Bind(R.id.fansimg)
    ImageView fansimg;
    @Bind(R.id.distanceimg)
    ImageView distanceimg;
    @Bind(R.id.enterschoolrecyclerview)
    RecyclerView enterSchoolRecyclerview;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.banner)
    ImageView banner;

    private AMapLocationClient locationClient;// 声明AMapLocationClient类对象
    private AMapLocationClientOption locationOption = null;// 声明AMapLocationClientOption对象

    /**
     * Kept as strings for the URL; both stay null until the location callback fills them, and go
     * back to null when a fix fails.
     */
    private String latitude;
    private String longitude;
    /**
     * Sort code sent with every request: 1 for default, 2 or 5 for the two fans directions, 3 or 6
     * for the two distance directions, as set by the click handlers below.
     */
    private String orderType = "1";
    /**
     * Each flag picks the direction of the next click on that sort; true means the next click
     * shows arrow_up and sends 2 for fans or 3 for distance.
     */
    boolean isFansUp = true, isDistanceUp = true;
    /**
     * Replaced and filled by each successful onResponse and handed to the adapter; also replaced by
     * refreshRecycleView before each re-sort.
     */
    private List<EnterSchool> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterschool);
        ButterKnife.bind(this);
        // Decoded in code through ImageUtil.streamBitmap, so this must come after ButterKnife.bind
        // has filled banner and back.
        banner.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.zoujinjiaxiao_top_banner));
        back.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.backarrow_black));

        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        locationOption.setOnceLocation(true);
        // The first data load waits for this callback, so no list appears until a location result
        // arrives.
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result skips getData entirely and leaves the grid empty; a failed fix
                // still loads, only without coordinates.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //解析定位结果，
                        if (null != locationClient) {
                            longitude = String.valueOf(aMapLocation.getLongitude());
                            latitude = String.valueOf(aMapLocation.getLatitude());
                        }
                    } else {
                        ToastUtil.showToast(getBaseContext(), "获取当前位置失败!");
                        longitude = null;
                        latitude = null;
                    }
                    getData();
                }
            }
        });
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * One handler serves all six bound views; fans and distance each have a button and a
     * surrounding layout that act the same.
     */
    @OnClick({R.id.defaultbtn, R.id.fans_relativelayout, R.id.fans_btn, R.id.distance_btn, R.id.distance_relativelayout, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.defaultbtn:
                // Default resets both arrows and both flags, so the next fans or distance click
                // starts again from 2 or 3.
                fansimg.setBackgroundResource(R.drawable.arrow_up_white);
                distanceimg.setBackgroundResource(R.drawable.arrow_up_white);
                isFansUp = true;
                isDistanceUp = true;
                orderType = "1";
                refreshRecycleView();
                // Disabled after the request is queued; the reply or error callback turns it back
                // on, so the button stays off while that load runs.
                defaultbtn.setEnabled(false);
                break;
            case R.id.fans_btn:
                fansChange();
                break;
            case R.id.fans_relativelayout:
                fansChange();
                break;
            case R.id.distance_btn:
                distanceChange();
                break;
            case R.id.distance_relativelayout:
                distanceChange();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the fans order. From the start, the first click shows arrow_up and sends 2, the
     * second shows arrow_down and sends 5, and the third sends 2 again. The distance flag and
     * arrow are left untouched.
     */
    private void fansChange() {
        if (isFansUp) {
            fansimg.setBackgroundResource(R.drawable.arrow_up);
            isFansUp = false;
            orderType = "2";
        } else {
            fansimg.setBackgroundResource(R.drawable.arrow_down);
            isFansUp = true;
            orderType = "5";
        }
        refreshRecycleView();
    }

    /**
     * Same toggle for distance with codes 3 and 6; the fans arrow keeps whatever it last showed.
     */
    private void distanceChange() {
        if (isDistanceUp) {
            distanceimg.setBackgroundResource(R.drawable.arrow_up);
            isDistanceUp = false;
            orderType = "3";
        } else {
            distanceimg.setBackgroundResource(R.drawable.arrow_down);
            isDistanceUp = true;
            orderType = "6";
        }
        refreshRecycleView();
    }

    /**
     * Starts the re-sort from a fresh list; each successful reply then fills a list of its own, so
     * a re-sort never shows the old items followed by the new ones.
     */
    private void refreshRecycleView() {
        list = null;
        list = new ArrayList<>();
        getData();
    }

    /**
     * 加载数据
     */
    private void getData() {
        // latitude and longitude may be null here after a failed fix; they are passed on as they
        // are, along with the current orderType.
        ManagerService managerService = new ManagerService();
        String url = managerService.enterSchoolList(getBaseContext(), latitude, longitude, orderType, "");
        // Volley runs the request off the main thread and delivers the listeners on the main
        // thread, so they can touch views directly.
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            // Any resultCode other than 0 leaves the grid as it was and only shows
                            // a toast.
                            if (jo.getString("resultCode").equals("0")) {
                                JSONArray ja = jo.getJSONArray("record");
                                // Each reply fills its own list, so two replies in flight never mix.
                                list = new ArrayList<>();
                                for (int i = 0; i < ja.length(); i++) {
                                    EnterSchool enterSchool = new EnterSchool();
                                    JSONObject jo1 = ja.getJSONObject(i);
                                    // A missing key leaves that field of the item unset instead of
                                    // failing. Fans and distance get a label, e.g. click_rate 12
                                    // and distance 3.5 become 粉丝：12 and 距离：3.5km.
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
                                    // One item is added per record, in array order, so list
                                    // position i matches ja index i; the item click relies on
                                    // that.
                                    list.add(enterSchool);
                                }
                                // The grid is rebuilt only after the whole array has parsed; a
                                // JSONException part way through skips this call and leaves the
                                // grid unchanged.
                                initRecyclerView(ja);
                            } else {
                                ToastUtil.showToast(getBaseContext(), "加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, after a non-zero resultCode and after a parse error
                        // alike, re-enabling the default button disabled in onClick.
                        defaultbtn.setEnabled(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        defaultbtn.setEnabled(true);
                        ToastUtil.showToast(getBaseContext(), "加载失败");
                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Each reply gets a fresh layout manager and adapter over the current list, instead of an
     * update to the previous adapter.
     */
    private void initRecyclerView(final JSONArray ja) {
        enterSchoolRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        RecyclerViewAdapter<EnterSchool> adapter = new ZJJXAdapter(list);
        enterSchoolRecyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Reads spread_bh from the same reply's array at the tapped position; when that key is
        // absent, the tap opens nothing.
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    Intent intent = new Intent(EnterSchoolActivity.this, EnterSchoolDetailActivity.class);
                    if (JOUtil.hasKey(ja.getJSONObject(position), "spread_bh")) {
                        intent.putExtra("bh", ja.getJSONObject(position).getString("spread_bh"));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 瀑布流Adapter
     */
    public class ZJJXAdapter extends StaggeredGridLayoutAdapter<EnterSchool> {

        public ZJJXAdapter(List<EnterSchool> dataList) {
            super(dataList);
        }

        /**
         * Left empty: nothing is bound into a header or footer view for this grid.
         */
        @Override
        protected void onBindHeaderView(View headerView) {

        }

        @Override
        protected void onBindFooterView(View footerView) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the item view
            // itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_enterschool, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        protected void onBindItemView(RecyclerView.ViewHolder holder, EnterSchool item) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Picasso loads the image URL asynchronously into this cell's image view, while the
            // three text fields are set at once.
            Picasso.with(holder.itemView.getContext())
                    .load(item.getImage())
                    .into(viewHolder.waterfallsImage);
            viewHolder.waterfallsTitle.setText(item.getTitle());
            viewHolder.waterfallsFans.setText(item.getFans());
            viewHolder.waterfallsDistance.setText(item.getDistance());
        }

        /**
         * Holds the four views of one grid cell; ButterKnife fills them in the constructor.
         */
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
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client when the screen closes and nulls it, which the location
        // callback checks before storing coordinates.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
