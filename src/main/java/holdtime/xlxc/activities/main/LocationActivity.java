/*
 * City picker that lists cities from a local database with a letter index, offers keyword search
 * over the same database, and tries one AMap location fix to suggest the current city. City clicks
 * from the list adapter and from the search results all go through back, which accepts only 包头: it
 * saves that city under the "city" key and closes, and any other name only shows a toast. The
 * location client lives from onCreate to onDestroy, and onDestroy releases and nulls it so a late
 * location callback skips the success path.
 */
package holdtime.xlxc.activities.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import holdtime.xlxc.R;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;
import holdtime.xlxc.tools.citylist.adapter.CityListAdapter;
import holdtime.xlxc.tools.citylist.adapter.ResultListAdapter;
import holdtime.xlxc.tools.citylist.db.DBManager;
import holdtime.xlxc.tools.citylist.model.City;
import holdtime.xlxc.tools.citylist.model.LocateState;
import holdtime.xlxc.tools.citylist.view.SideLetterBar;

import java.util.List;

public class LocationActivity extends ActionBarUtil {
    /**
     * Bound fields are package-private so LocationActivity$$ViewBinder, in the same package, can
     * assign them.
     */
    @Bind(R.id.et_search)
    EditText search;

    @Bind(R.id.iv_search_clear)
    ImageView searchIV;

    @Bind(R.id.listview_all_city)
    ListView listView;

    @Bind(R.id.tv_letter_overlay)
    TextView overLay;

    @Bind(R.id.side_letter_bar)
    SideLetterBar letterBar;

    @Bind(R.id.listview_search_result)
    ListView resultListView;

    @Bind(R.id.empty_view)
    ViewGroup emptyView;

    private CityListAdapter mCityAdapter;
    private DBManager dbManager;
    private AMapLocationClient locationClient;
    private ResultListAdapter mResultAdapter;
    private AMapLocationClientOption locationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* ActionBar */
        setActionBarTitle("定位");
        setHomeAsUpEnabled(true);
        // 修改返回箭头
        Drawable drawable = getResources().getDrawable(R.drawable.crossmark_black);
        setIndicator(drawable);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Binding must come before initView, which uses the bound views. initData must run before
        // initView and location, because both use mCityAdapter.
        ButterKnife.bind(this);
        initData();
        initView();

        // Location starts last, once mCityAdapter exists, since its callback updates that adapter.
        location();
    }

    private void location() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位一次
        locationOption.setOnceLocation(true);

        //设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result is ignored and leaves the locate state unchanged.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // After onDestroy sets locationClient to null, a late successful fix is
                        // dropped here.
                        if (locationClient != null) {
                            // Drops the last character of the city name, so "包头市" becomes "包头",
                            // the spelling back() accepts.
                            String city = aMapLocation.getCity().substring(0, aMapLocation.getCity().length()-1);
                            String district = aMapLocation.getDistrict();//城区信息

                            Log.e("onLocationChanged", "city: " + city);
                            Log.e("onLocationChanged", "district: " + district);
                            mCityAdapter.updateLocateState(LocateState.SUCCESS, city);
                        }
                    } else {
                        // Any non-zero error code marks the locate entry FAILED with no city and
                        // shows a toast.
                        mCityAdapter.updateLocateState(LocateState.FAILED, null);
                        ToastUtil.showToast(getBaseContext(), "获取当前位置失败!");
                    }
                }
            }
        });
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    private void initData() {
        dbManager = new DBManager(this);//创建数据库管理器
        // The copy runs before getAllCities and the later searchCity calls that use the same
        // manager.
        dbManager.copyDBFile();
        List<City> mAllCities = dbManager.getAllCities();//获取所有城市

        mCityAdapter = new CityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                back(name);
            }

            @Override
            public void onLocateClick() {

                Log.e("onLocateClick", "重新定位...");
                // Each retry starts another single fix, because setOnceLocation(true) stops the
                // client after one result. The state stays LOCATING until the listener sets
                // SUCCESS or FAILED, and a null result leaves it LOCATING.
                mCityAdapter.updateLocateState(LocateState.LOCATING, null);
                locationClient.startLocation();
            }
        });
        // Starts with no data. changeData fills it from the first non-empty search.
        mResultAdapter = new ResultListAdapter(this, null);
    }

    private void initView() {
        listView.setAdapter(mCityAdapter);
        letterBar.setOverlay(overLay);
        letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // getLetterPosition maps the touched index letter to a list row, and setSelection
                // scrolls there.
                int position = mCityAdapter.getLetterPosition(letter);
                listView.setSelection(position);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty keyword hides the clear icon, the empty view and the result list, so
                // the full city list shows again.
                if (TextUtils.isEmpty(keyword)) {
                    searchIV.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.GONE);
                } else {
                    searchIV.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.VISIBLE);
                    List<City> result = dbManager.searchCity(keyword);
                    // No match shows the empty view over the result list. Only a non-empty result
                    // replaces the adapter's data.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mResultAdapter.changeData(result);
                    }
                }
            }
        });

        resultListView.setAdapter(mResultAdapter);

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result rows come from the adapter's current data, which holds the last non-empty
                // search.
                back(mResultAdapter.getItem(position).getName());
            }
        });
    }

    private void back(String city) {
        // Only "包头" is accepted: it is saved under "city" and the activity closes. For example,
        // choosing "北京" shows the not-yet-available toast and leaves the picker open.
        switch (city) {
            case "包头":
                UserPersistUtil.saveInfo(this, "city", "包头");
                finish();
                break;
            // "定位失败" gets its own toast and also keeps the picker open.
            case "定位失败":
                ToastUtil.showToast(this, "定位失败");
                break;
            default:
                ToastUtil.showToast(this, "当前城市暂未开通，敬请期待!");
                break;
        }
    }

    @OnClick(R.id.iv_search_clear)
    public void onClick() {
        // Clearing the text fires afterTextChanged with an empty keyword, which hides the same
        // views. The three lines below set that state directly as well.
        search.setText("");
        searchIV.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
    }

    /* 销毁定位资源 */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationClient != null) {
            // Releases the AMap client. Nulling it lets the listener's null check ignore any fix
            // delivered afterwards.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
