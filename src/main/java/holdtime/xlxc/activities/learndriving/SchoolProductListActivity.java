/*
 * Shows two paged product lists in tabs, fetched from the server with the device's position.
 * onCreate asks for a single location fix. Its result, or null coordinates after a location error,
 * drives schoolProductList, and that list's request result starts xxhf. The first outcome of that
 * second list calls initRecyclerView to put both lists into the ViewPager and tab strip, guarded
 * by hasLoaded. Each list keeps its own Product holding the paging state, its own item list and
 * its own finished flag, all shared between its refresh listener, request method and response
 * handler.
 */
package holdtime.xlxc.activities.learndriving;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import holdtime.handmark.pulltorefresh.library.PullToRefreshBase;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.bean.Page;
import holdtime.xlxc.bean.Product;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.JOUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolProductListActivity extends Activity {
	@Bind(R.id.banner)
	ImageView banner;
	@Bind(R.id.tabstrip)
	PagerSlidingTabStrip tabStrip;
	@Bind(R.id.viewpager)
	ViewPager viewPager;  
	@Bind(R.id.back)
	ImageView back;
	/**
	 * Progress overlay shown while a first-list request runs; it is dismissed on that request's
	 * response or error, and also whenever the activity pauses.
	 */
	private ProgressHUDUtil hud;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Coordinates from the last location fix as strings, or null after a failed fix; every request
	 * URL for both lists is built from them.
	 */
	private String longitude;
	private String latitude;
	/**
	 * First tab's pull-to-refresh view, inflated in schoolProductList and kept across refreshes so
	 * both the listener and dealWithData act on the same view.
	 */
	PullToRefreshListView schoolRefreshList;
	/**
	 * Holds the first list's paging state (current page, page size, total pages and lines); it
	 * goes into each request URL and is overwritten from each successful response.
	 */
	private Product product;
	/**
	 * Pages and tab titles for the ViewPager, filled once by initRecyclerView in matching order,
	 * so index 0 of each belongs together.
	 */
	ArrayList<View> viewContainter=new ArrayList<View>();  
    ArrayList<String> titleContainer = new ArrayList<String>();
    private List<Product> schoolList = new ArrayList<Product>();
    /**
     * Set when a footer pull finds the last page already loaded; dealWithData then skips parsing
     * and only redraws the current items.
     */
    private boolean finishedRefreshing = false;
    PullToRefreshListView xxhfRefreshList;
    private List<Product> xxhfList = new ArrayList<Product>();
    private boolean finishedRefreshing1 = false;
    private Product product1;
    /**
     * Becomes true once initRecyclerView has run. Until then, each first-list result starts the
     * second list, and the second list's first outcome builds the pager.
     */
    private boolean hasLoaded = false;
	@Override
	public void onPause() {
		super.onPause();
		hud.dismissHUD();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolproductlist);
		// Binding has to come before the image calls below, because banner and back stay null
		// until it runs.
		ButterKnife.bind(this);
		/**加载图片*/
		back.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.backarrow_white));
		banner.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.chanpinliebiao_top_banner));
		/** 加载框 */
		hud = new ProgressHUDUtil(this);
		
		/**定位*/
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置单次定位
		locationOption.setOnceLocation(true);
		// 设置定位监听
		locationClient.setLocationListener(new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// A null location is ignored and no list is requested. A non-zero error code still
				// loads the list, only without coordinates.
				if (amapLocation != null) {
					if (amapLocation.getErrorCode() == 0) {
						// 定位成功
						if (locationClient != null) {
							// 获取经度
							 longitude = String.valueOf(amapLocation
									.getLongitude());
							// 获取纬度
							latitude = String.valueOf(amapLocation
									.getLatitude());
							 // Skipped when locationClient has already been cleared in onDestroy,
							 // so a fix arriving after the screen is gone builds nothing.
							 schoolProductList();
						}
					} else {
						ToastUtil.showToast(getBaseContext(), "获取当前位置失败!");
						// The coordinates are nulled so the request is built without a position.
						longitude = null;
						latitude = null;
						schoolProductList();
					}
				}
			}
		});
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
		
	}

	/**
	 * Builds the first list. It inflates a fresh view that can be pulled from both ends, resets
	 * paging to page 1, sends the first request, and then attaches the refresh listener that
	 * drives later loads.
	 */
	private void schoolProductList() {
		schoolRefreshList=(PullToRefreshListView)LayoutInflater.from(this).inflate(R.layout.layout_learndrivingstrategylist, null);
		schoolRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		Page page=new Page();
		product=new Product();
		product.setPage(page);
		product.getPage().setCurrentPage(1);
		post(longitude, latitude);
		
		schoolRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Header pull: the item list is replaced so the refreshed page 1 does not get appended
			// after the pages already shown.
			if(refreshView.isHeaderShown()){
				schoolList=null;
				schoolList=new ArrayList<Product>();
				product.getPage().setCurrentPage(1);
				finishedRefreshing=false;
				ToastUtil.showToast(getBaseContext(),"刷新完成");
				post(longitude, latitude);
			}else{
				// Footer pull steps one page. For example, with currentPage 2 and totalPage 3 it
				// asks for page 3; a further pull finds 3 equal to 3 and stops. totalPage comes
				// from the last parsed response.
				if (product.getPage().getCurrentPage() != product.getPage().getTotalPage()) {
					product.getPage().setCurrentPage(product.getPage().getCurrentPage()+1);
					finishedRefreshing=false;
					post(longitude, latitude);
				}else{
					finishedRefreshing=true;
					ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadAll));
					// No request will complete the indicator on this path, so it is closed after
					// one second.
					schoolRefreshList.postDelayed(new Runnable() {
						@Override
						public void run() {
							schoolRefreshList.onRefreshComplete();
						}
					}, 1000);
				}
			}
			}
		});
		
		
	}

	/**
	 * Requests one page of the first list with GET. The URL comes from ManagerService using the
	 * coordinates and product's current page. The HUD shown here is dismissed in either callback.
	 */
	private void post(String longitude,final String latitude) {
		ManagerService managerService = new ManagerService();
		String url = managerService.schoolProductList(this,longitude, latitude, product);
		hud.showHUD();
		RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
		StringRequest stringRequest =  new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hud.dismissHUD();
						dealWithData(response);
						// Until hasLoaded is set, a result of either kind starts the second list,
						// so the pager still gets built when this request fails.
						if (!hasLoaded) {
							xxhf();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Closing the refresh indicator lets the user pull again after a failure.
						schoolRefreshList.onRefreshComplete();
						ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));
						hud.dismissHUD();
						if (!hasLoaded) {
							xxhf();
						}
					}
				});
		// Timeout in milliseconds comes from a resource integer; retry count and backoff
		// multiplier are Volley's defaults.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut),DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
	}

	/**
	 * Parses a first-list response. A resultCode of "0" means success; anything else shows the
	 * server's msg. On success with finishedRefreshing false, the page block overwrites product's
	 * paging, and each record becomes a Product appended to schoolList, with absent keys left
	 * unset. A JSONException is only printed, and parsing stops at that point.
	 */
	private void dealWithData(String response) {
		schoolRefreshList.onRefreshComplete();
		try {
			JSONObject jo = new JSONObject(response);
			String flag = jo.getString("resultCode");
			if (flag.equals("0")) {
				if (!finishedRefreshing) {
					JSONObject jo1 = jo.getJSONObject("page");
					product.getPage().setCurrentPage(jo1.getInt("currentPage"));
					product.getPage().setPageSize(jo1.getInt("pageSize"));
					product.getPage().setTotalPage(jo1.getInt("totalPage"));
					product.getPage().setTotalLine(jo1.getInt("totalLine"));
					JSONArray listArr = jo.getJSONArray("record");
					for (int i = 0; i < listArr.length(); i++) {
						Product product1=new Product();
						JSONObject jo2 = listArr.getJSONObject(i);
						if (JOUtil.hasKey(jo2, "productTitle")) {
							product1.setProductTitle(jo2.getString("productTitle"));
						}
						if (JOUtil.hasKey(jo2, "productPrice")) {
							product1.setProductPrice(jo2.getString("productPrice"));
						}
						if (JOUtil.hasKey(jo2, "productThumbnail")) {
							product1.setProductThumbnail(jo2.getString("productThumbnail"));
						}
						if (JOUtil.hasKey(jo2, "productID")) {
							product1.setProductID(jo2.getString("productID"));
						}
						schoolList.add(product1);
					}
				}
				// Remembers the first visible row plus one, because the adapter is replaced below.
				// The posted setSelection runs after the list lays out; for example, first visible
				// row 4 puts row 5 at the top.
				int old_pos = schoolRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;
				// Each response wraps the same growing schoolList in a new adapter, so appended
				// pages appear after the earlier ones.
				final SchoolProductListAdapter schoolProductListAdapter=new SchoolProductListAdapter(getBaseContext(), R.layout.adapter_schoolproductlist, schoolList);
				schoolRefreshList.setAdapter(schoolProductListAdapter);
				schoolProductListAdapter.notifyDataSetChanged();
				schoolRefreshList.onRefreshComplete();
				schoolRefreshList.post(new Runnable() {
					@Override
					public void run() {
						schoolRefreshList.getRefreshableView().setSelection(old_pos);
					}
				});
				schoolRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent=new Intent(getBaseContext(), ProductListActivity.class);
						// Uses id rather than position to index the adapter. ArrayAdapter reports
						// an item's position as its id, which is not shifted by rows the list
						// shows ahead of the items.
						int index = (int) id;
						// The ID extra is only added when non-empty; otherwise the next activity
						// starts without one.
						if (EmptyStringUtil.ifNotEmpty(schoolProductListAdapter.getItem(index).getProductID())) {
							intent.putExtra("ID", schoolProductListAdapter.getItem(index).getProductID());
						}
						startActivity(intent);
					}
				});
			} else {
				String msg = jo.getString("msg");
				ToastUtil.showToast(getBaseContext(), msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same setup as schoolProductList, but for the second list, with its own product1, xxhfList
	 * and finishedRefreshing1. Unlike the first list, a header pull here shows no toast.
	 */
	private void xxhf() {
		xxhfRefreshList=(PullToRefreshListView)LayoutInflater.from(this).inflate(R.layout.layout_learndrivingstrategylist, null);
		xxhfRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		Page page=new Page();
		product1=new Product();
		product1.setPage(page);
		product1.getPage().setCurrentPage(1);
		post1(longitude, latitude);
		
		xxhfRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if(refreshView.isHeaderShown()){
				xxhfList=null;
				xxhfList=new ArrayList<Product>();
				product1.getPage().setCurrentPage(1);
				finishedRefreshing1=false;
				post1(longitude, latitude);
			}else{
				// Same page stepping as the first list, using product1's current and total pages.
				if (product1.getPage().getCurrentPage() != product1.getPage().getTotalPage()) {
					product1.getPage().setCurrentPage(product1.getPage().getCurrentPage()+1);
					finishedRefreshing1=false;
					post1(longitude, latitude);
				}else{
					finishedRefreshing1=true;
					ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadAll));
					xxhfRefreshList.postDelayed(new Runnable() {
						@Override
						public void run() {
							xxhfRefreshList.onRefreshComplete();
						}
					}, 1000);
				}
			}
			}
		});
		
		
	}
	/**
	 * Requests one page of the second list through ManagerService.xxhfProductList. Unlike post, it
	 * shows no HUD and starts no further load.
	 */
	private void post1(String longitude,final String latitude) {
		ManagerService managerService = new ManagerService();
		String url = managerService.xxhfProductList(this,longitude, latitude, product1);
		RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
		StringRequest stringRequest =  new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dealWithData1(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Closing the indicator on failure lets the user pull again.
						xxhfRefreshList.onRefreshComplete();
						ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));
					}
				});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut),DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
	}
	

	/**
	 * Parses a second-list response like dealWithData, but maps the record array to Products with
	 * Gson's default key-to-field mapping. An empty array marks the list finished, so later footer
	 * pulls stop. On success, server error or malformed JSON alike, the first call builds the
	 * pager.
	 */
	private void dealWithData1(String response) {
		xxhfRefreshList.onRefreshComplete();
		try {
			JSONObject jo = new JSONObject(response);
			String flag = jo.getString("resultCode");
			if (flag.equals("0")) {
				if (!finishedRefreshing1) {
					JSONObject jo1 = jo.getJSONObject("page");
					product1.getPage().setCurrentPage(jo1.getInt("currentPage"));
					product1.getPage().setPageSize(jo1.getInt("pageSize"));
					product1.getPage().setTotalPage(jo1.getInt("totalPage"));
					product1.getPage().setTotalLine(jo1.getInt("totalLine"));
					
					Gson gson=new Gson();
					List<Product> list=gson.fromJson(jo.getJSONArray("record").toString(), new TypeToken<List<Product>>(){}.getType());
					if(list.size()>0){
						for (int i = 0; i < list.size(); i++) {
							xxhfList.add(list.get(i));
						}
					}else{
						//已加载完
						finishedRefreshing1=true;
					}
				}
				
				// Same position restore as the first list: the row after the first visible one is
				// reselected once the new adapter has laid out.
				int old_pos = xxhfRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;
				final ProductListAdapter productListAdapter=new ProductListAdapter(this, R.layout.layout_xxhf_productlist, xxhfList);
				xxhfRefreshList.setAdapter(productListAdapter);
				productListAdapter.notifyDataSetChanged();
				xxhfRefreshList.onRefreshComplete();
				xxhfRefreshList.post(new Runnable() {
					@Override
					public void run() {
						xxhfRefreshList.getRefreshableView().setSelection(old_pos);
					}
				});
				xxhfRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Passes the tapped product's ID, title, prices and thumbnail URL to the
						// detail activity; unlike the first list, no extra is skipped when it is
						// empty.
						Intent intent=new Intent(SchoolProductListActivity.this, ProductListDetailActivity.class);
						int index = (int) id;
						intent.putExtra("ID", productListAdapter.getItem(index).getProductID());
						intent.putExtra("title", productListAdapter.getItem(index).getProductTitle());
						intent.putExtra("price", productListAdapter.getItem(index).getProductPrice());
						intent.putExtra("storeprice", productListAdapter.getItem(index).getStorePrice());
						intent.putExtra("img", productListAdapter.getItem(index).getProductThumbnail());
						startActivity(intent);
					}
				});
				// hasLoaded is set right after, so the pager and tab strip are set up only once;
				// running initRecyclerView again would add both lists to the containers a second
				// time.
				if (!hasLoaded) {
					initRecyclerView();
					hasLoaded = true;
				}
			} else {
				String msg = jo.getString("msg");
				ToastUtil.showToast(getBaseContext(), msg);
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
	 * Puts both list views into the ViewPager as two pages, with titles in the same order, then
	 * links and styles the tab strip. It reads schoolRefreshList and xxhfRefreshList, which are
	 * both inflated by the time dealWithData1 calls this.
	 */
	private void initRecyclerView() {
		viewContainter.add(schoolRefreshList);  
        viewContainter.add(xxhfRefreshList);  
        titleContainer.add("驾校产品");  
        titleContainer.add("先学后付");  
        viewPager.setAdapter(new PagerAdapter() {  
            //viewpager中的组件数量  
            @Override  
            public int getCount() {  
                return viewContainter.size();  
            }  
            //滑动切换的时候销毁当前的组件  
            @Override  
            public void destroyItem(ViewGroup container, int position, Object object) {  
                ((ViewPager) container).removeView(viewContainter.get(position));  
            }  
            //每次滑动的时候生成的组件  
            @Override  
            public Object instantiateItem(ViewGroup container, int position) {  
            	((ViewPager) container).addView(viewContainter.get(position));
                // The page view itself is returned as the page key, which isViewFromObject below
                // matches by identity.
                return viewContainter.get(position);  
            }  
            @Override  
            public boolean isViewFromObject(View arg0, Object arg1) {  
                return arg0==arg1;  
            }  
            @Override  
            public int getItemPosition(Object object) {  
                // The default keeps each page at its position; the page set does not change after
                // setup.
                return super.getItemPosition(object);  
            }  
            @Override  
            public CharSequence getPageTitle(int position) {  
                return titleContainer.get(position);     
            } 
        });  
        // The listener bodies are empty, so switching tabs triggers no loading.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
            //正在滚动的时候会调用  
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {  
            }  
            //某个页面被选择的时候回调  
            @Override  
            public void onPageSelected(int arg0) {  
            }  
            //在滚动状态发生改变的时候回调  
            @Override  
            public void onPageScrollStateChanged(int arg0) {  
            }  
        });
        tabStrip.setShouldExpand(true);  
        // setViewPager needs the adapter set above, since the strip builds its tabs from the
        // adapter's page titles.
        tabStrip.setViewPager(viewPager);  
        tabStrip.setDividerColor(Color.TRANSPARENT);  
        tabStrip.setUnderlineHeight(3);  
        tabStrip.setIndicatorHeight(6);
        tabStrip.setTextColor(Color.rgb(237, 108, 54));
        DisplayMetrics dm = getResources().getDisplayMetrics();  
        // Size is scaled by screen density; for example, 16 at density 2.0 gives 32.
        tabStrip.setTextSize(Math.round(16*dm.density)); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client; clearing the field also makes a late location callback
		// skip loading.
		if(null != locationClient){
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * Bound to the back view through the view binder; it closes this screen.
	 */
	@OnClick(R.id.back)
	public void onClick() {
		finish();
	}
	/**驾校产品列表适配器*/
	public class SchoolProductListAdapter extends ArrayAdapter<Product> {
		private int resourceID;

		public SchoolProductListAdapter(Context context, int textViewResourceID, List<Product> objects) {
			super(context, textViewResourceID, objects);
			resourceID = textViewResourceID;
		}

		/**
		 * Builds each row from a new RelativeLayout with the row layout inflated into it, without
		 * reusing convertView, so every call creates fresh views. The title is set at once. The
		 * thumbnail is fetched by Volley and compressed before display, and an empty URL shows the
		 * placeholder drawable instead.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Product product = getItem(position);
			RelativeLayout productListItem=new RelativeLayout(getContext());
			LayoutInflater layoutInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(resourceID, productListItem,true);
			final ImageView imageView=(ImageView)productListItem.findViewById(R.id.school_product_img);
			TextView title=(TextView)productListItem.findViewById(R.id.school_product_title);
			title.setText(product.getProductTitle());
			if (EmptyStringUtil.ifNotEmpty(product.getProductThumbnail())) {
				RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(getContext());
				// Max width and height of 0 ask Volley for no downscaling. A failed fetch is
				// ignored and leaves the image view as the layout set it.
				ImageRequest irequest = new ImageRequest(product.getProductThumbnail(),
						new Response.Listener<Bitmap>() {
							@SuppressLint("NewApi")
							@Override
							public void onResponse(Bitmap bitmap) {
								imageView.setImageBitmap(ImageUtil.compressImage(bitmap));
							}
						}, 0, 0, null, Bitmap.Config.ARGB_8888,new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
				});
				irequest.setRetryPolicy(new DefaultRetryPolicy(getContext().getResources().getInteger(R.integer.defaultRequestTimeOut),DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				requestQueue.add(irequest);
			}else{
				imageView.setImageBitmap(ImageUtil.streamBitmap(getContext(), R.drawable.zanwutupian));
			}
			return productListItem;
		}
	}
	/**
	 * Row adapter for the second list. It works like SchoolProductListAdapter, but each row also
	 * shows the title again with a fixed suffix, the brief, and the price after a currency sign.
	 */
	public class ProductListAdapter extends ArrayAdapter<Product> {
		private int resourceID;
		public ProductListAdapter(Context context,int textViewResourceId,List<Product> objects){
			super(context,textViewResourceId,objects);
			resourceID=textViewResourceId;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Product product = getItem(position);
			RelativeLayout productListItem=new RelativeLayout(getContext());
			LayoutInflater layoutInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(resourceID, productListItem,true);
			final ImageView listThumb=(ImageView)productListItem.findViewById(R.id.listThumb);
			TextView listTitle=(TextView)productListItem.findViewById(R.id.list_title);
			TextView listSecondTitle=(TextView)productListItem.findViewById(R.id.listTitle);
			TextView listPrice=(TextView)productListItem.findViewById(R.id.listPrice);
			TextView listInfo=(TextView)productListItem.findViewById(R.id.listInfo);
			listTitle.setText(product.getProductTitle());
			listSecondTitle.setText(product.getProductTitle()+"简介");
			listInfo.setText(product.getProductBrief());
			listPrice.setText("¥"+product.getProductPrice());
			// Same thumbnail handling as the first adapter: fetch, compress and display, or show
			// the placeholder when the URL is empty.
			if (EmptyStringUtil.ifNotEmpty(product.getProductThumbnail())) {
				RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(getContext());
				ImageRequest irequest = new ImageRequest(product.getProductThumbnail(),
						new Response.Listener<Bitmap>() {
							@SuppressLint("NewApi")
							@Override
							public void onResponse(Bitmap bitmap) {
								listThumb.setImageBitmap(ImageUtil.compressImage(bitmap));
							}
						}, 0, 0, null, Bitmap.Config.ARGB_8888,new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
				});
				irequest.setRetryPolicy(new DefaultRetryPolicy(getContext().getResources().getInteger(R.integer.defaultRequestTimeOut),DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				requestQueue.add(irequest);
			}else{
				listThumb.setImageBitmap(ImageUtil.streamBitmap(getContext(), R.drawable.zanwutupian));
			}
			return productListItem;
		}
		
	}
}
