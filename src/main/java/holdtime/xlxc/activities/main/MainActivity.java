/*
 * Runs the app's home screen. In onCreate it loads the tile images, fills the learner counter from
 * the server, builds the action bar and the arc menu, registers the push receiver and checks for
 * an app update. On every onResume it re-reads any push notification in the current intent and
 * decides, from login state and a server query, whether the service tile acts as a theory-study
 * sign-up or as the standard-service link. Most tiles open another activity directly, while
 * login-gated ones start LoginActivity for a result and record in fromIndex where to continue. All
 * network calls share one Volley queue and a timeout resource, and the progress HUD wraps the
 * sign-up and update calls.
 */
package holdtime.xlxc.activities.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import holdtime.capricorn.ArcMenu;
import holdtime.xlxc.R;
import holdtime.xlxc.activities.bookingcar.BookingCarActivity;
import holdtime.xlxc.activities.enterschool.EnterSchoolActivity;
import holdtime.xlxc.activities.learndriving.SchoolProductListActivity;
import holdtime.xlxc.activities.learndrivingmanager.CommonProblemActivity;
import holdtime.xlxc.activities.learndrivingmanager.OnlineMessageActivity;
import holdtime.xlxc.activities.learndrivingstrategy.LearnDrivingStrategyActivity;
import holdtime.xlxc.activities.messagecenter.MessageCenterActivity;
import holdtime.xlxc.activities.personalcenter.LoginActivity;
import holdtime.xlxc.activities.personalcenter.PersonalCenterActivity;
import holdtime.xlxc.activities.practicedriving.PracticeDrivingActivity;
import holdtime.xlxc.activities.querytime.QueryTimeActivity;
import holdtime.xlxc.activities.standardservice.StandardServiceActivity;
import holdtime.xlxc.bean.User;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.tools.CountViewUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;
import holdtime.xlxc.tools.jpush.ExampleUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 *
 */
public class MainActivity extends AppCompatActivity{
    /**
     * Created in onCreate before any request that shows it. onPause also dismisses it, so it must
     * exist before the first pause.
     */
    private ProgressHUDUtil hud;
    /**
     * Serves both as the request code for LoginActivity and, in onActivityResult, as the result
     * code that triggers the post-login redirect.
     */
    private static final int LOGIN_CODE = 2;//登录requestcode
    private static final int LOCATION_CODE = 7;//定位requestcode
    private static final int SCANNIN_GREQUEST_CODE = 9;//扫描二维码
    @Bind(R.id.xueche_logo) ImageView learnDrivingImg;
    @Bind(R.id.yueche_logo) ImageView bookingCarImg;
    @Bind(R.id.guanjia_logo) ImageView managerImg;
    @Bind(R.id.menu1) ImageView learnDriving;
    @Bind(R.id.menu2) ImageView bookingCar;
    @Bind(R.id.jishi) Button practiceDriving;
    @Bind(R.id.xcgl) ImageView learnDrivingStrategy;
    @Bind(R.id.bzfw) ImageView standardService;
    @Bind(R.id.main_banner) ImageView banner;
    @Bind(R.id.jxxx) ImageView messageCenter;
    @Bind(R.id.zjjx) ImageView enterSchool;
    @Bind(R.id.xscx) ImageView queryTime;
    @Bind(R.id.arc_menu) ArcMenu arcMenu;//菜单布局
    @Bind(R.id.numberTextView) CountViewUtil numberTV;//累计学车人数
    @Bind(R.id.bzfwimg) ImageView bzfwimg;
    @Bind(R.id.bzfw_title) TextView bzfwtitle;
    /**
     * Kept as a field so onActivityResult can update the city label after the location picker
     * returns.
     */
    private TextView locationTextView;//定位textview
    /**
     * Stays zero until a login-gated tap sets it. The post-login redirect treats any value other
     * than 1 or 2, including this initial 0, as booking.
     */
    private int fromIndex = 0;//1：在线留言，2：学时查询，3：约车
    /**
     * Static, so it reflects whichever instance resumed or paused last.
     */
    public static boolean isForeground = false;
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Set to this activity just before QueryTimeActivity is started, on both the direct route and
     * the post-login route. Nothing in this class clears it.
     */
    public static MainActivity instance = null;
    private MessageReceiver mMessageReceiver;
    /**
     * Only broadcasts with this action reach MessageReceiver. The receiver is registered in jpush
     * and dropped in onDestroy.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    @Override
    protected void onNewIntent(Intent intent) {
        // onResume runs after this call, and showJPush reads getIntent there. Replacing the stored
        // intent is what lets a newly tapped notification show its dialog while the activity is
        // already running.
        super.onNewIntent(intent);
        /**
         * 本方法终端可通过intent参数处理Jpush产生的Intent跳转通知。
         */
        setIntent(intent);       // 此处必须调用 setIntent() 才完成跳转。
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        // Both calls repeat on every return to the screen. After logging in, for example,
        // checkTheory sees the new login state and can switch the tile.
        showJPush();
        checkTheory();
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        // Hides any HUD left by agreeTheory or checkUpdate whose response has not come back, so it
        // does not outlive the visible screen. Those callbacks still call dismissHUD when their
        // response arrives.
        hud.dismissHUD();//取消加载
    }

    /**
     * 去选课/产品页面
     */
    public void goToProduct(){
        // Opens the same product list as the menu1 tile in onClick.
        startActivity(new Intent(MainActivity.this, SchoolProductListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills every @Bind field and wires the @OnClick handler. All view use below depends on
        // this running first.
        ButterKnife.bind(this);
        /*
         * 加载图片
         */
        banner.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_top_banner));
        learnDrivingImg.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_xueche_logo));
        bookingCarImg.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_yueche_logo));
        managerImg.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_guanjia_logo));
        learnDrivingStrategy.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_xuechegonglue));
        messageCenter.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_jiaxiaoxiaoxi));
        enterSchool.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_zoujinjiaxiao));
        queryTime.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_chaxunxueshi));
        bzfwimg.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.bzfw));
        // Must come before checkUpdate, which shows the HUD as soon as it is called.
        hud = new ProgressHUDUtil(this);
        queryPeopleCount();//查询累计学车人数
        // Also sets locationTextView, which onActivityResult later updates.
        actionBar();//标题
        menuBtn();//中间菜单
        jpush();//推送功能模块
        checkUpdate();//检查更新
    }

    /**
     * 查看用户登录后是否需要显示理论学习
     */
    private void checkTheory(){
        // Three outcomes. A user who is not logged in gets the theory tile in its log-in-first
        // form. A logged-in user with no stored studentId gets the standard-service tile. A
        // logged-in user with a studentId triggers a server query: resultCode "0" shows the theory
        // sign-up, and any other code, malformed JSON or a network error falls back to standard
        // service.
        if (!UserPersistUtil.checkIfLogin(this)) {
            ifShowTheory(true);
        } else {
            if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "studentId"))){
                ManagerService managerService = new ManagerService();
                String url = managerService.ifNeedTheory(this, UserPersistUtil.info(this, "studentId"));
                RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            if (jo.getString("resultCode").equals("0")) {
                                ifShowTheory(true);
                            } else {
                                ifShowTheory(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ifShowTheory(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ifShowTheory(false);
                    }
                });
                // The timeout comes from the defaultRequestTimeOut resource, with one retry and a
                // multiplier of 1.0. Volley grows the timeout by itself times the multiplier, so
                // for T ms the first try waits T and the retry waits 2T. Every request in this
                // class uses the same policy.
                request.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
                requestQueue.add(request);
            }else{
                ifShowTheory(false);
            }
        }
    }

    /**
     * 如果需要显示理论学习
     */
    private void ifShowTheory(boolean ifShow) {
        // Sets the tile's image, its title, the visibility of bzfwimg and its click listener
        // together, so each call fully switches mode. The true branch re-checks login itself
        // because checkTheory also passes true for logged-out users.
        if (ifShow) {
            if (UserPersistUtil.checkIfLogin(this)) {
                bzfwimg.setVisibility(View.VISIBLE);
                standardService.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.llxx));
                bzfwtitle.setText("理论学习");
                // When logged in, tapping the tile asks for confirmation, and only the positive
                // button calls agreeTheory.
                standardService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("确认开通理论学习吗?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        agreeTheory();
                                    }
                                });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                });
            } else {
                bzfwimg.setVisibility(View.VISIBLE);
                standardService.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.llxx));
                bzfwtitle.setText("理论学习");
                // When logged out, the tile only shows a toast asking the user to log in first.
                standardService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast(getBaseContext(), "请先登录小鹿会员");
                    }
                });
            }
        } else {
            // Standard-service mode hides bzfwimg and makes the tile itself open
            // StandardServiceActivity.
            bzfwimg.setVisibility(View.INVISIBLE);
            standardService.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.main_biaozhunfuwu));
            bzfwtitle.setText("标准服务");
            standardService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, StandardServiceActivity.class));
                }
            });
        }
    }

    /**
     * 同意开通理论学习
     */
    private void agreeTheory(){
        // Reached only from the confirm dialog that the logged-in theory mode sets up. It sends
        // the stored studentId and mobile.
        ManagerService managerService = new ManagerService();
        String url = managerService.agreeTheory(this, UserPersistUtil.info(this, "studentId"), UserPersistUtil.info(this, "mobile"));
        hud.showHUD();
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Both callbacks dismiss the HUD first, so it closes whatever the outcome.
                hud.dismissHUD();
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getString("resultCode").equals("0")) {
                        ToastUtil.showToast(getBaseContext(),"已成功开通！");
                        // On success the tile switches back to standard-service mode. The sign-up
                        // prompt is then not offered again until checkTheory runs and the server
                        // answers "0".
                        ifShowTheory(false);
                    } else {
                        ToastUtil.showToast(getBaseContext(),jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getBaseContext(),"加载失败，请稍后再试！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hud.dismissHUD();
                ToastUtil.showToast(getBaseContext(),"加载失败，请稍后再试！");
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * 设置titlebar
     */
    private void actionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_white, null));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.actionbar_image,null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(view);
        // After setCustomView the inflated view sits inside the support Toolbar. Its parent is
        // therefore cast to Toolbar, and the content insets are zeroed so the custom layout
        // reaches both edges.
        Toolbar parent = (Toolbar)view.getParent();
        parent.setContentInsetsAbsolute(0,0);
        // The custom view is now part of the window, so findViewById on the activity finds its
        // children.
        ImageView personalCenterImg = (ImageView) findViewById(R.id.left_img);
        assert personalCenterImg != null;
        personalCenterImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, PersonalCenterActivity.class));
                    }
                });
        ImageView locationImg = (ImageView) findViewById(R.id.actionbar_location_imageview);//定位钉子
        locationTextView = (TextView) findViewById(R.id.actionbar_location_textview);//所在地
        // Shows the stored city if one was saved; otherwise the label keeps its layout text.
        if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(MainActivity.this, "city"))){
            locationTextView.setText(UserPersistUtil.info(MainActivity.this, "city"));//显示所在地
        }
        assert locationImg != null;
        // Both the pin and the city label open the location picker.
        locationImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        location();
                    }
                });
        locationTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        location();
                    }
                });
    }

    /**
     * 点击菜单布局
     */
    private void menuBtn(){
        // The order of these three bitmaps fixes the item positions the switch below relies on: 0
        // is the consultation phone, 1 is online message and 2 is common problems.
        final Bitmap[] ITEM_DRAWABLES = {ImageUtil.streamBitmap(this, R.drawable.main_hujiaoguanjia),ImageUtil.streamBitmap(this, R.drawable.main_zaixianliuyan),ImageUtil.streamBitmap(this, R.drawable.main_changjianwenti)};
        int itemCount = ITEM_DRAWABLES.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageBitmap(ITEM_DRAWABLES[i]);
            // Copied into a final local so each listener keeps its own index rather than the loop
            // variable.
            final int position = i;
            arcMenu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 0:
                            showDialog("400-0000-000");
                            break;
                        case 1:
                            // Online message needs login. If the user is not logged in,
                            // LoginActivity starts for a result and fromIndex 1 tells
                            // onActivityResult to open OnlineMessageActivity afterwards. Setting
                            // it after the start is enough because the result arrives later on the
                            // main thread.
                            if (UserPersistUtil.checkIfLogin(getBaseContext())) {
                                startActivity(new Intent(getBaseContext(), OnlineMessageActivity.class));
                            } else {
                                startActivityForResult(new Intent(getBaseContext(), LoginActivity.class), LOGIN_CODE);
                                fromIndex = 1;
                            }
                            break;
                        case 2:
                            startActivity(new Intent(MainActivity.this, CommonProblemActivity.class));
                            break;
                    }
                }
            });
        }
    }

    /**
     * 拨打电话
     */
    private void showDialog(final String number) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("咨询电话")
                .setMessage(number)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The empty listener lets the cancel button simply close the dialog.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // ACTION_CALL places the call without the dialer step, and that is what
                        // needs the CALL_PHONE permission; without it the dialer opens instead.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:"+ number);
                        intent.setData(data);
                        // Runtime permissions exist only from Android 6.0 (M). Below that,
                        // CALL_PHONE is granted at install, so the check is skipped and
                        // ACTION_CALL is kept.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                                getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            intent.setAction(Intent.ACTION_DIAL);
                        }
                        startActivity(intent);
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two independent switches. The first keys on the request code, to refresh the city or
        // forward a scan result. The second keys on the result code, so the post-login redirect
        // runs only when the returning activity sets result code 2, whatever request it answers.
        switch(requestCode){
            case LOCATION_CODE:
                // Re-reads the stored city rather than the returned intent. The label is updated
                // only if that value is nonempty, whatever the result code.
                if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(MainActivity.this, "city"))){
                    locationTextView.setText(UserPersistUtil.info(MainActivity.this, "city"));//显示所在地
                }
                break;
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Runs only on RESULT_OK. The scanned text in the "result" extra is passed on
                    // under the same key to PracticeDrivingActivity, and an empty one is ignored.
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if (EmptyStringUtil.ifNotEmpty(result)){
                        Intent resultIntent = new Intent(MainActivity.this, PracticeDrivingActivity.class);
                        resultIntent.putExtra("result", result);
                        startActivity(resultIntent);
                    }
                }
                break;
        }
        switch(resultCode){
            case LOGIN_CODE:
                // Continues to the screen the user wanted before logging in: 1 opens online
                // message, 2 opens query time (after publishing instance, as onClick does) and
                // anything else opens booking. Tapping booking while logged out, for example, sets
                // fromIndex 3 and lands in the else branch.
                if (fromIndex == 1){
                    startActivity(new Intent(getBaseContext(), OnlineMessageActivity.class));
                }else if(fromIndex == 2){
                    MainActivity.instance = this;
                    startActivity(new Intent(MainActivity.this, QueryTimeActivity.class));
                }else{
                    startActivity(new Intent(getBaseContext(), BookingCarActivity.class));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击进入定位选择页面
     */
    private void location(){
        // Answered in onActivityResult under LOCATION_CODE.
        startActivityForResult(new Intent(MainActivity.this, LocationActivity.class), LOCATION_CODE);
    }

    /**
     * 查询累计学车人数
     */
    private void queryPeopleCount(){
        ManagerService managerService = new ManagerService();
        String url = managerService.peopleCount(this);
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the counter animates to the defaultStudentCount resource
                // instead.
                numberTV.showNumberWithAnimation(getResources().getInteger(R.integer.defaultStudentCount));
            }
        }){

            // Returning null means Volley sends this POST with no form parameters in its body.
            @Override
            protected Map<String, String> getParams() {
                return null;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * 解析数据
     */
    private void parseData(String s){
        try {
            JSONObject jo = new JSONObject(s);
            // A resultCode other than "0", or an empty record, shows the default count, while a
            // JSON error leaves the counter untouched. A record of "1234", for example, animates
            // the counter to 1234.
            if (jo.getString("resultCode").equals("0")) {
                if (EmptyStringUtil.ifNotEmpty(jo.getString("record"))){
                    numberTV.showNumberWithAnimation(Integer.valueOf(jo.getString("record")));
                }else{
                    numberTV.showNumberWithAnimation(getResources().getInteger(R.integer.defaultStudentCount));
                }
            } else {
                numberTV.showNumberWithAnimation(getResources().getInteger(R.integer.defaultStudentCount));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jpush(){
        // The receiver is held in a field because onDestroy must unregister this same instance.
        // SYSTEM_HIGH_PRIORITY places it ahead of lower-priority receivers for ordered broadcasts.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
        JPushInterface.init(getApplicationContext());
    }

//    JPUSH数据处理
    public void showJPush(){
        Intent intent = getIntent();
        // Acts only when the intent carries key "jpush". The push extras must be JSON containing
        // theme, noticeInfo, sendtime and company; if any is missing, the JSONException is logged
        // and no dialog appears.
        if (intent != null && intent.hasExtra("key")) {
            if (intent.getStringExtra("key").equals("jpush")){
                Bundle bundle = getIntent().getExtras();
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                try {
                    final JSONObject jsonObject = new JSONObject(extra);
                    String theme = jsonObject.getString("theme");
                    String noticeInfo = jsonObject.getString("noticeInfo");
                    String time = jsonObject.getString("sendtime");
                    String company = jsonObject.getString("company");
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
                    dialogBuilder.withTitle(theme)
                            .withTitleColor("#FF7814")
                            .withDividerColor("#FF7814")
                            .withMessage(noticeInfo+"\n"+time+"\n"+company)
                            .withMessageColor("#FF7814")
                            .withDialogColor("#DCDDDF")
                            .withDuration(300)
                            .withButton1Text("确定")
                            .withButton2Text("点击查看")
                            .isCancelableOnTouchOutside(true)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .setButton2Click(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(getBaseContext(), MessageCenterActivity.class));
                                            dialogBuilder.dismiss();
                                            // Removing the marker stops the dialog from showing
                                            // again on the next onResume. The first button only
                                            // dismisses, so after it the same dialog returns each
                                            // time the screen resumes.
                                            intent.removeExtra("key");
                                        }
                                    }
                            ).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration that jpush makes during onCreate. Without it the receiver would
        // stay registered past the activity.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Registered for MESSAGE_RECEIVED_ACTION only, and checks the action again on receipt.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append( "message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append( "extras : " + extras + "\n");
                }
            }
        }
    }

    @OnClick({R.id.menu1, R.id.jishi, R.id.menu2, R.id.xcgl, R.id.xscx, R.id.jxxx, R.id.zjjx, R.id.bzfwimg})
    public void onClick(View view) {
        // The cases here must match the ids in the @OnClick list. Booking and query time are
        // login-gated: when logged out they start LoginActivity for a result, with fromIndex 3 or
        // 2, so onActivityResult can continue there.
        switch (view.getId()) {
            case R.id.menu1:
                startActivity(new Intent(this, SchoolProductListActivity.class));
                break;
            case R.id.jishi:
                startActivity(new Intent(this, PracticeDrivingActivity.class));
                break;
            case R.id.menu2:
                if (UserPersistUtil.checkIfLogin(getBaseContext())) {
                    startActivity(new Intent(getBaseContext(), BookingCarActivity.class));
                } else {
                    startActivityForResult(new Intent(getBaseContext(), LoginActivity.class), LOGIN_CODE);
                    fromIndex = 3;
                }
                break;
            case R.id.xcgl:
                startActivity(new Intent(this, LearnDrivingStrategyActivity.class));
                break;
            case R.id.xscx:
                if (UserPersistUtil.checkIfLogin(getBaseContext())) {
                    MainActivity.instance = this;
                    startActivity(new Intent(getBaseContext(), QueryTimeActivity.class));
                } else {
                    startActivityForResult(new Intent(getBaseContext(), LoginActivity.class), LOGIN_CODE);
                    fromIndex = 2;
                }
                break;
            case R.id.jxxx:
                startActivity(new Intent(getBaseContext(), MessageCenterActivity.class));
                break;
            case R.id.zjjx:
                startActivity(new Intent(this, EnterSchoolActivity.class));
                break;
            // bzfwimg always opens standard service, whichever mode the tile is in.
            case R.id.bzfwimg:
                startActivity(new Intent(this, StandardServiceActivity.class));
        }
    }

    /**
     * 判断版本是否更新
     */
    private void checkUpdate(){
        // A GET that keeps the HUD up until either callback runs. Only a successful response
        // reaches dealWithData; a network error just closes the HUD.
        ManagerService managerService = new ManagerService();
        String url = managerService.checkUpdate(this);
        hud.showHUD();
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hud.dismissHUD();
                dealWithData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hud.dismissHUD();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * 处理数据
     */
    private void dealWithData(String data){
        try {
            JSONObject jo = new JSONObject(data);
            // Compares the server's appCode with the installed versionName as strings and shows
            // the dialog on any difference, not only a newer one. With "1.2" installed, a server
            // value of "1.3" prompts, and so does "1.1". A JSON error is logged and no dialog
            // appears.
            if (jo.getString("resultCode").equals("0")) {
                Gson gson = new Gson();
                User.UpdateInfo info = gson.fromJson(jo.getJSONObject("record").toString(), User.UpdateInfo.class);
                String appCode = info.getAppCode();
                String path = info.getDownLoadUrl();
                String message = info.getUpdateDescript();
                String version = getAppVersionCode();
                if (!version.equals(appCode)){
                    showUpdateDialog(appCode, message, path);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本信息
     */
    private String getAppVersionCode(){
        // Returns the package's versionName, not its numeric versionCode. If the lookup throws,
        // the empty initial value is returned.
        String version = "";
        try{
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(String newVersionCode, String content, final String path){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("新版本"+newVersionCode)
                .setMessage("新版本说明:"+content)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download URL to whatever app handles ACTION_VIEW for it; the
                        // cancel button only closes the dialog.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(path);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }

}
