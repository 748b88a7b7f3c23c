/*
 * Shows a paged product list for the ID extra in the launching intent, loading each page with a
 * Volley GET and appending it to one shared list. onCreate sets up the images and the
 * pull-to-refresh list, then calls post(). Pull-down resets to page 1, and pull-up advances
 * currentPage until it equals totalPage. post() builds the URL from the shared product, whose Page
 * carries the paging state, and passes the reply to dealWithData. dealWithData copies the server's
 * paging back into that Page, appends the records, rebuilds the adapter and restores the scroll
 * position. Tapping a row opens ProductListDetailActivity with that product's fields.
 */
package holdtime.xlxc.activities.learndriving;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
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
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends Activity{
	@Bind(R.id.back) ImageView back;
	@Bind(R.id.banner) ImageView banner;
	@Bind(R.id.jinpai) ImageView jinpai;
	
	@Bind(R.id.product_refresh_list) PullToRefreshListView productListView;
	
	private ProgressHUDUtil hud;
	private List<Product> productList = new ArrayList<>();
	/**
	 * Request state shared by post() and the refresh listener: its Page holds the currentPage sent
	 * to the server and the totalPage the server last reported.
	 */
	private Product product;
	/**
	 * Set true when pull-up finds the last page already loaded; while it is true, dealWithData
	 * skips parsing and appending records.
	 */
	private boolean finishedRefreshing = false;
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides any progress indicator left by an in-flight request when the activity leaves the
		// foreground.
		hud.dismissHUD();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);
		ButterKnife.bind(this);
		
		// 设置样式
		banner.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.product_list_top_banner));
		// BOTH enables pull-down and pull-up, which the refresh listener tells apart with
		// isHeaderShown.
		productListView.setMode(PullToRefreshBase.Mode.BOTH);
		Page page = new Page();
		product = new Product();
		product.setPage(page);
		// Pages are 1-based, so the first request asks for page 1.
		product.getPage().setCurrentPage(1);
		
		// 返回按钮
		back.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.backarrow_white));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 金牌样式
		jinpai.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.jinpai));
		// 样式结束
		
		hud = new ProgressHUDUtil(this);		
		// hud must exist before post(), which shows it.
		post();
		
		productListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					productList = null;
					productList = new ArrayList<>();
					product.getPage().setCurrentPage(1);
					finishedRefreshing = false;
					ToastUtil.showToast(getBaseContext(), "刷新完成");
					post();
				} else if (product.getPage().getCurrentPage() != product.getPage().getTotalPage()){
					product.getPage().setCurrentPage(product.getPage().getCurrentPage()+1);
					finishedRefreshing = false;
					post();
				} else {
					finishedRefreshing = true;
					ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadAll));
					// No request runs in this branch, so the footer spinner is retracted directly
					// after one second.
					productListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							productListView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}
	
	private void post() {
		ManagerService managerService = new ManagerService();
		// Nothing is requested unless the launching intent carries a non-empty ID extra.
		if (EmptyStringUtil.ifNotEmpty(getIntent().getStringExtra("ID"))) {
			String url = managerService.productListAddress(this,
						getIntent().getStringExtra("ID"), product);
			hud.showHUD();
			RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							hud.dismissHUD();
							dealWithData(response);
						}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					productListView.onRefreshComplete();
					ToastUtil.showToast(getBaseContext(),
							getResources().getString(R.string.loadFail));
					hud.dismissHUD();
				}
			});
			// Timeout comes from resources, with one retry and a backoff multiplier of 1.0, so the
			// retry uses the same timeout.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));
			requestQueue.add(stringRequest);
		}
			
	}
	
	private void dealWithData(String response) {
		productListView.onRefreshComplete();
		try {
			JSONObject jo = new JSONObject(response);
			// resultCode "0" marks success; any other code shows the server's msg text instead.
			if (jo.getString("resultCode").equals("0")) {
				if (!finishedRefreshing) {
					JSONObject pageObject = jo.getJSONObject("page");
					// The server's page values overwrite the local ones, so the next pull-up
					// compares against the server's totalPage.
					product.getPage().setCurrentPage(pageObject.getInt("currentPage"));
					product.getPage().setPageSize(pageObject.getInt("pageSize"));
					product.getPage().setTotalPage(pageObject.getInt("totalPage"));
					product.getPage().setTotalLine(pageObject.getInt("totalLine"));
					Gson gson = new Gson();
					// The record array is converted to Product objects by Gson and appended, so
					// productList grows by one page per successful pull-up.
					List<Product> list1 = gson.fromJson(jo.getJSONArray("record").toString(),
							new TypeToken<List<Product>>() {}.getType());
					for (int i = 0; i < list1.size(); i++) {
						productList.add(list1.get(i));
					}
				}
				// Captures the scroll position before the adapter is replaced and reapplies it in
				// a posted Runnable after layout; for example, with first visible row 4 the list
				// is reselected at 5.
				final int old_pos = productListView.getRefreshableView().getFirstVisiblePosition() + 1;
				ProductListAdapter productListAdapter = new ProductListAdapter(this,
						R.layout.layout_productlist, productList);
				// A new adapter is built for each reply, but it wraps the same productList.
				productListView.setAdapter(productListAdapter);
				productListAdapter.notifyDataSetChanged();
				productListView.onRefreshComplete();
				productListView.post(new Runnable() {
						@Override
						public void run() {
						productListView.getRefreshableView().setSelection(old_pos);
						}
					});
				// The listener is set again on every reply so that it uses the adapter just
				// created.
				productListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(ProductListActivity.this, ProductListDetailActivity.class);
						// The id comes from ArrayAdapter.getItemId, which equals the adapter
						// position and excludes list header rows. That keeps the index aligned
						// with the adapter the user sees.
						intent.putExtra("ID", productListAdapter.getItem((int)id).getProductID());
						intent.putExtra("title", productListAdapter.getItem((int)id).getProductTitle());
						intent.putExtra("price", productListAdapter.getItem((int)id).getProductPrice());
						intent.putExtra("storeprice", productListAdapter.getItem((int)id).getStorePrice());
						intent.putExtra("img", productListAdapter.getItem((int)id).getProductThumbnail());
						startActivity(intent);
					}
				});

			} else {
				String msg = jo.getString("msg");
				ToastUtil.showToast(getBaseContext(), msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));
		}
	}
	
	/**
	 * Inflates a fresh row for every position, never reusing convertView, and starts one thumbnail
	 * download each time a row is built.
	 */
	public class ProductListAdapter extends ArrayAdapter<Product> {
		
		private int resourceID;
		
		public ProductListAdapter(Context context, int textViewResourceID,
				List<Product> objects) {
			super(context, textViewResourceID, objects);
			// Kept because getView inflates this layout itself rather than using ArrayAdapter's
			// default text row.
			resourceID = textViewResourceID;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Product product = getItem(position);
			RelativeLayout productListItem = new RelativeLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(inflater);
			// Inflating with attach true puts the layout inside the new RelativeLayout, so that
			// wrapper is the row returned.
			layoutInflater.inflate(resourceID, productListItem, true);
			
			final ImageView listThumb = (ImageView)productListItem.findViewById(R.id.listThumb);
			TextView listTitle = (TextView) productListItem.findViewById(R.id.list_title);
			TextView listSecondTitle = (TextView) productListItem.findViewById(R.id.listTitle);
			TextView listPrice = (TextView) productListItem.findViewById(R.id.listPrice);
			TextView listInfo = (TextView) productListItem.findViewById(R.id.listInfo);
			TextView finalprice = (TextView) productListItem.findViewById(R.id.finalprice);
			TextView originalPrice = (TextView) productListItem.findViewById(R.id.originalPrice);
			listTitle.setText(product.getProductTitle());
			listSecondTitle.setText(product.getProductTitle() + "简介");
			listInfo.setText(product.getProductBrief());
			listPrice.setText("¥" + product.getProductPrice());
			originalPrice.setText("¥" + product.getStorePrice());
			// setFlags replaces all of the paint's flags with strike-through alone.
			originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// A null preferential name hides the discount text but keeps its space, since
			// INVISIBLE still takes up room in the layout.
			if (null == product.getPreferentialName()) {
				finalprice.setVisibility(View.INVISIBLE);
			} else {
				finalprice.setText(product.getPreferentialName() + product.getFinalPrice());
			}
			
			// An empty or null thumbnail URL shows the bundled placeholder image without any
			// request.
			if (!(EmptyStringUtil.ifNotEmpty(product.getProductThumbnail()))) {
				listThumb.setImageBitmap(ImageUtil.streamBitmap(getContext(), R.drawable.zanwutupian));
			} else {
				RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(getContext());
				// Max width and height of 0 decode the image at full size before compressImage
				// shrinks it; on error the listener does nothing, so the thumbnail keeps whatever
				// image the layout gave it.
				ImageRequest irequest = new ImageRequest(product.getProductThumbnail(),
						new Response.Listener<Bitmap>() {
							@SuppressLint("NewApi")
							@Override
							public void onResponse(Bitmap bitmap) {
								listThumb.setImageBitmap(ImageUtil.compressImage(bitmap));
							}
						}, 0, 0, null,Bitmap.Config.ARGB_8888 , new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				irequest.setRetryPolicy(new DefaultRetryPolicy(getContext().getResources()
						.getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));
				requestQueue.add(irequest);			
			}
			return productListItem;
		}
	}
}
