/*
 * Shows the personal center screen: a banner with the student's name, mobile and avatar taken from
 * persisted user info, a six-item menu, and a manager card filled from a network request. onCreate
 * binds the views, builds the menu and calls resetBannerView, which picks the logged-in or
 * logged-out banner and then calls showManager or hideManager. showManager fetches the manager
 * record with Volley; on success it shows the card and moves the list below it, and on any failure
 * hideManager moves the list up below the banner. The shared callNumber field is written by that
 * response and read by showDialog. Screens started for result come back through onActivityResult,
 * which rebuilds the banner.
 */
package holdtime.xlxc.activities.personalcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import holdtime.xlxc.R;
import holdtime.xlxc.activities.learndrivingmanager.OnlineMessageActivity;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.JOUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends ActionBarUtil {
	
	@Bind(R.id.avatar)
	CircleImageView avatarImg;
	@Bind(R.id.center_xy_name)
	TextView studentNameTV;
	@Bind(R.id.center_xy_mobile)
	TextView studentMobileTV;
	
	@Bind(R.id.gj_bk)
	ImageView managerBgImg;
	@Bind(R.id.avatar1)
	ImageView managerAvatarImg;
	@Bind(R.id.gj_name)
	TextView managerNameTV;
	@Bind(R.id.gj_wechat)
	TextView managerWechatTV;
	@Bind(R.id.gj_mobile)
	TextView managerMobileTV;
	@Bind(R.id.gj_consult)
	Button consultBtn;
	@Bind(R.id.gj_liuyan)
	Button leaveMessageBtn;

	@Bind(R.id.listView)
	ListView listView;
	/**
	 * Created in onCreate and dismissed in onPause, so it is set before onPause can run.
	 */
	private ProgressHUDUtil hud;
	/**
	 * These values are passed as request codes, but onActivityResult matches them against the
	 * result code, so the banner refreshes only when a child finishes with one of them as its
	 * result code.
	 */
	private final static int LOGIN_CODE = 2;
	private final static int PERSONAL_INFO_CODE = 3;
	private final static int SETTING_CODE = 4;
	
	@Override
	public void onPause(){
		super.onPause();
		
		hud.dismissHUD();
	}
	
	/**
	 * ButterKnife.bind must run before resetBannerView and the listView setup, because both read
	 * the bound fields, which are null until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActionBarTitle("个人中心");
		setHomeAsUpEnabled(true);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcenter);
		ButterKnife.bind(this);
		
		hud = new ProgressHUDUtil(this);
		
		resetBannerView();
		
		// The adapter shows each map's "title" in message_title and uses its "img" drawable id for
		// the img view.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.layout_listwithimage, new String[] { "title","img" }, new int[] { R.id.message_title,R.id.img });
        assert(listView != null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                        // Positions follow the order of the entries built by getData; positions 0
                        // to 3 need a login and otherwise open the login screen, while 4 and 5
                        // open without any check.
                        switch(position){
                        case 0:
                        	if(UserPersistUtil.checkIfLogin(PersonalCenterActivity.this))
                        		startActivity(new Intent(PersonalCenterActivity.this,OrderActivity.class));
                        	else
                        		goToLogin();
                        	break;
                        case 1:
                        	// Started for result so that returning with PERSONAL_INFO_CODE
                        	// rebuilds the banner with the edited info.
                        	if(UserPersistUtil.checkIfLogin(PersonalCenterActivity.this))
                        		startActivityForResult(new Intent(PersonalCenterActivity.this,PersonalInfoActivity.class), PERSONAL_INFO_CODE);
                        	else
                            	goToLogin();
                        	break;
                        case 2:
                        	if(UserPersistUtil.checkIfLogin(PersonalCenterActivity.this))
                        		startActivity(new Intent(getBaseContext(),MyBookingCarActivity.class));
                        	else
                            	goToLogin();
                        	break;
                        case 3:
                        	if(UserPersistUtil.checkIfLogin(PersonalCenterActivity.this))
                        		startActivity(new Intent(getBaseContext(),MyCommentActivity.class));
                        	else
                            	goToLogin();
                        	break;
                        case 4:
                        	startActivity(new Intent(PersonalCenterActivity.this,UserExperiencePlanActivity.class));
                        	break;
                        case 5:
                        	// Started for result, so returning with SETTING_CODE rebuilds the
                        	// banner, which also covers a change in login state.
                        	startActivityForResult(new Intent(PersonalCenterActivity.this,SettingActivity.class), SETTING_CODE);
                        	break;
                        }
                    }
        });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// the child activities report back through the result code
		switch(resultCode) {
		// All three codes just rebuild the banner; any other result code, such as RESULT_OK (-1)
		// or RESULT_CANCELED (0), leaves it unchanged.
		case LOGIN_CODE:
			resetBannerView();
			break;
		case PERSONAL_INFO_CODE:
			resetBannerView();
			break;
		case SETTING_CODE:
			resetBannerView();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Uses LOGIN_CODE so that a login screen finishing with that result code refreshes the banner.
	 */
	private void goToLogin() {
		startActivityForResult(new Intent(PersonalCenterActivity.this,LoginActivity.class), LOGIN_CODE);
    }
	/**
	 * The order of the entries here fixes which position the menu's click switch handles, so
	 * reordering them requires changing that switch to match.
	 */
	private List<Map<String, Object>> getData() {  
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
                  
        Map<String, Object> map = new HashMap<String, Object>();  
        map.put("title", "我的订单");  
        map.put("img", R.drawable.center_wodedingdan);  
        list.add(map);  
                  
        map = new HashMap<String, Object>();  
        map.put("title", "个人信息");  
        map.put("img", R.drawable.center_gerenxinxi);  
        list.add(map);  
                  
        map = new HashMap<String, Object>();  
        map.put("title", "我的约车");  
        map.put("img", R.drawable.center_wodeyueche);  
        list.add(map);  
                  
        map = new HashMap<String, Object>();  
        map.put("title", "我的评价");  
        map.put("img", R.drawable.center_wodepingjia);  
        list.add(map); 
                  
        map = new HashMap<String, Object>();  
        map.put("title", "用户体验计划");  
        map.put("img", R.drawable.center_yonghutiyanjihua);  
        list.add(map);
                  
        map = new HashMap<String, Object>();  
        map.put("title", "设置");  
        map.put("img", R.drawable.center_shezhi);  
        list.add(map); 
        
        return list;  
    } 
	/**
	 * Reached both through this annotation and through the generated binder; a tap on the avatar,
	 * name or mobile all lead to the same personal-info path.
	 */
	@OnClick({R.id.gj_consult,R.id.gj_liuyan,R.id.avatar,R.id.center_xy_name,R.id.center_xy_mobile})
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gj_consult:
            	showDialog();
                break;

            case R.id.gj_liuyan:
            	startActivity(new Intent(getBaseContext(),OnlineMessageActivity.class));
            	break;
            case R.id.avatar:
            	goToPersonalInfo();
            	break;
            case R.id.center_xy_name:
            	goToPersonalInfo();
            	break;
            case R.id.center_xy_mobile:
            	goToPersonalInfo();
            	break;
        }
    }
	
	/**
	 * Same login gate as menu position 1: a logged-in user goes to personal info for result,
	 * anyone else goes to login.
	 */
	private void goToPersonalInfo() {
		if(UserPersistUtil.checkIfLogin(PersonalCenterActivity.this))
			startActivityForResult(new Intent(PersonalCenterActivity.this,PersonalInfoActivity.class), PERSONAL_INFO_CODE);
    	else
        	goToLogin();
	}
	/**
	 * Rebuilds the whole banner from the stored login state, so it is safe to call again after any
	 * child screen returns.
	 */
	private void resetBannerView() {
		if(UserPersistUtil.checkIfLogin(PersonalCenterActivity.this)){
			RelativeLayout.LayoutParams lastTxtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        lastTxtParams.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
	        lastTxtParams.addRule(RelativeLayout.ALIGN_TOP,R.id.avatar);
	        // Logged in, the name sits 15 px below the avatar's top to leave room for the mobile
	        // line; the logged-out branch uses 32 px, lowering the lone name line.
	        lastTxtParams.setMargins(15, 15, 0, 0);
	        studentNameTV.setLayoutParams(lastTxtParams);
	        studentNameTV.invalidate();
	        
			// When ifNotEmpty reports the stored name empty, a fixed placeholder is shown; an
			// empty mobile leaves that line blank.
			String name = UserPersistUtil.info(this, "name");
			if(!EmptyStringUtil.ifNotEmpty(name))
				studentNameTV.setText("未填写资料");
			else
				studentNameTV.setText(name);
			
			String mobile = UserPersistUtil.info(this, "mobile");
			if(!EmptyStringUtil.ifNotEmpty(mobile))
				studentMobileTV.setText("");
			else
				studentMobileTV.setText(mobile);
			
			// A non-empty stored "pic" is decoded by ImageUtil.decodeBase64ToBitmap; otherwise the
			// bundled default avatar is used.
			String picPath = UserPersistUtil.info(this, "pic");
			if(EmptyStringUtil.ifNotEmpty(picPath)) {
				avatarImg.setImageBitmap(ImageUtil.decodeBase64ToBitmap(picPath));
			} else {
				avatarImg.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.defaultavatar));
			}
			
			// The manager card is only requested for a logged-in user; the logged-out branch hides
			// it straight away.
			showManager();
		} else {
			RelativeLayout.LayoutParams lastTxtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        lastTxtParams.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
	        lastTxtParams.addRule(RelativeLayout.ALIGN_TOP,R.id.avatar);
	        lastTxtParams.setMargins(15, 32, 0, 0);
	        studentNameTV.setLayoutParams(lastTxtParams);
	        studentNameTV.invalidate();
			
			studentNameTV.setText("请点击登录");
			studentMobileTV.setText("");
			avatarImg.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.defaultavatar));
			hideManager();
		}
		
	}
	/**
	 * Set from the manager response and read by showDialog; a response without stewardPhone leaves
	 * the earlier value in place.
	 */
	private String callNumber;
	private void showManager() {
		
		ManagerService managerService = new ManagerService();
		
		// With no stored "jqm", no request is sent and the card keeps whatever visibility it
		// already had.
		if(EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "jqm"))) {
			String jqm = UserPersistUtil.info(this, "jqm");
			String url = managerService.managerInfo(PersonalCenterActivity.this, jqm);
			RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(PersonalCenterActivity.this);
			// Volley delivers these callbacks on the main thread, which is why they update views
			// directly.
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
		
		        @Override
		        public void onResponse(String response) {
		            
		        	try {
		        		JSONObject jsonObject = new JSONObject(response);

						// getString throws JSONException when "resultCode" or "record" is missing,
						// and the catch below then hides the card just as a non-"0" code does.
						if(jsonObject.getString("resultCode").equals("0")) {
							
							JSONObject recordObj = jsonObject.getJSONObject("record");
							if(JOUtil.hasKey(recordObj, "stewardName"))
								managerNameTV.setText(recordObj.getString("stewardName"));
							if(JOUtil.hasKey(recordObj, "stewardWeixin"))
								managerWechatTV.setText(recordObj.getString("stewardWeixin"));
							if(JOUtil.hasKey(recordObj, "stewardPhone"))
								managerMobileTV.setText(recordObj.getString("stewardPhone"));
									
							if(JOUtil.hasKey(recordObj, "stewardPhone"))
								callNumber = recordObj.getString("stewardPhone");
							
							// A record without "stewardPic" shows the logo instead.
							if(JOUtil.hasKey(recordObj, "stewardPic") && EmptyStringUtil.ifNotEmpty(recordObj.getString("stewardPic"))) {
								RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(getBaseContext());
								// A max width and height of 0 make Volley decode the image at its
								// original size before compressImage shrinks it.
								ImageRequest irequest = new ImageRequest(recordObj.getString("stewardPic"), 
									new Response.Listener<Bitmap>() {
										@SuppressLint("NewApi")
										@Override
										public void onResponse(Bitmap bitmap) {
											// 压缩图片
											managerAvatarImg.setImageBitmap(ImageUtil.compressImage(bitmap));
										}
								}, 0, 0, null, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										        
									}
								});
								// The timeout comes from a resource, with one retry and a backoff
								// multiplier of 1, so a 10000 ms timeout becomes 20000 ms on the
								// retry.
								irequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut),1,1f));
								requestQueue.add(irequest);
							} else {
								managerAvatarImg.setImageBitmap(ImageUtil.streamBitmap(getBaseContext(), R.drawable.logo_140));
							}
							
							managerBgImg.setVisibility(View.VISIBLE);
							consultBtn.setVisibility(View.VISIBLE);
							leaveMessageBtn.setVisibility(View.VISIBLE);
							// Showing the card moves the list below gj_bk so that the card does
							// not cover it; hideManager undoes this.
							RelativeLayout.LayoutParams lastTxtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					        lastTxtParams.addRule(RelativeLayout.BELOW, R.id.gj_bk);
					        listView.setLayoutParams(lastTxtParams);
					        listView.invalidate();
					        
						} else {
							hideManager();
						}
					} catch (JSONException e) {
						// Malformed JSON is treated the same as a failed lookup, and the card is
						// hidden.
						hideManager();
						e.printStackTrace();
					}
		
		        }
			}, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	// Network errors and timeouts, after the one retry, also hide the card.
			        	hideManager();
			        }
			});
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut),1,1f));
			requestQueue.add(stringRequest);
		}
		
		
	}
	/**
	 * Shows the manager's phone number and dials it with ACTION_CALL when the positive button is
	 * pressed, or opens the dialer without the call permission. The negative button only closes
	 * the dialog.
	 */
	private void showDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(
				PersonalCenterActivity.this)
				.setTitle("咨询电话")
				.setMessage(callNumber)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + callNumber);
						intent.setData(data);
						// Below API 23 the call permission is granted at install, so ACTION_CALL
						// is kept; from API 23 a missing runtime grant switches to ACTION_DIAL,
						// which opens the dialer without needing the permission.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							int checkCallPhonePermission = ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CALL_PHONE);
							if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
								intent.setAction(Intent.ACTION_DIAL);
							}
						}
						startActivity(intent);
					}
				}).create();

		alertDialog.show();
	}
	/**
	 * The background is made invisible rather than gone, so it keeps its space; moving the list
	 * below center_bk lets the list cover that area instead.
	 */
	private void hideManager() {
		managerBgImg.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lastTxtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lastTxtParams.addRule(RelativeLayout.BELOW, R.id.center_bk);
        listView.setLayoutParams(lastTxtParams);
        listView.invalidate();
        consultBtn.setVisibility(View.INVISIBLE);
		leaveMessageBtn.setVisibility(View.INVISIBLE);
	}
	
}
