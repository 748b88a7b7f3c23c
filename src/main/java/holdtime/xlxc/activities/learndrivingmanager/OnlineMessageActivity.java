/*
 * Shows the signed-in user's online messages and their replies in a pull-to-refresh list, and lets
 * the user post a new message. Both the list fetch (post) and the submission (leaveMessage) send
 * Volley requests to addresses built by ManagerService from the stored mobile number. Neither
 * request is made when that number is empty. Parsed messages are added to zxlyList, and
 * dealWithData rebinds a new ZXLYAdapter over that list on every successful response. Pull-down
 * refresh and a successful submission both reset the list and fetch it again. Pull-up only sets
 * finishedRefreshing, which stops later responses from adding rows.
 */
package holdtime.xlxc.activities.learndrivingmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMessageActivity extends Activity{

    @Bind(R.id.banner)
    ImageView banner;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.liuyan_submit)
    Button submitBtn;
    @Bind(R.id.liuyan_content)
    EditText messageET;
    @Bind(R.id.liuyan_refresh_list)
    PullToRefreshListView messageRefreshList;

    /**
     * Carries only a Page, whose current page is set to 1 at start and on each reset.
     */
    private User user;

    private ProgressHUDUtil hud;

    @Override
    public void onPause(){
        super.onPause();
        hud.dismissHUD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinemessage);
        // Binding must come before the next lines, which use back and banner.
        ButterKnife.bind(this);
        back.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.backarrow_white));
        banner.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.zaixianliuyan_top_banner));

        // 设置下拉刷新上拉加载更多
        messageRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        Page page = new Page();
        user = new User();
        user.setPage(page);
        user.getPage().setCurrentPage(1);

        hud = new ProgressHUDUtil(this);

        //留言数据
        post();

        messageRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView){
                // Pull-down: the list is replaced with an empty one, the page is set back to 1 and
                // appending is re-enabled, then the whole list is fetched again. The toast appears
                // before the response arrives.
                if(refreshView.isHeaderShown()){
                    // 刷新
                    zxlyList = null;
                    zxlyList = new ArrayList<User>();

                    user.getPage().setCurrentPage(1);
                    finishedRefreshing = false;

                    ToastUtil.showToast(getBaseContext(), "刷新完成");

                    post();
                }else{
                    // 加载更多
                    finishedRefreshing = true;

                    ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadAll));

                    messageRefreshList.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            // Call onRefreshComplete when the list has been
                            // refreshed.
                            messageRefreshList.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * When true, dealWithData skips parsing records but still rebuilds the adapter and restores
     * the scroll position.
     */
    private boolean finishedRefreshing = false;

    /**
     * Each request goes to the shared queue, and the response is handled by dealWithData. The retry
     * policy allows one retry, and with multiplier 1.0 the retry's timeout doubles. For example, a
     * setting of 10000 ms gives 10 s, then 20 s.
     */
    private void post(){
        ManagerService managerService = new ManagerService();
        // The mobile number is read from persisted user info; if it is empty, no request is sent
        // and no HUD is shown.
        if(EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "mobile"))){
            String url = managerService.messageList(this, UserPersistUtil.info(this, "mobile"));

            hud.showHUD();

            //获取请求队列
            RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);

            //创建StringRequest，定义字符串请求的请求方式为GET
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){
                @Override
                public void onResponse(String response){ //正确返回执行数据处理的方法
                    hud.dismissHUD();
                    dealWithData(response);
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) { //错误返回执行的方法
                    // On a network error or timeout the refresh indicator is closed and a
                    // load-failure toast is shown.
                    messageRefreshList.onRefreshComplete();

                    ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));

                    hud.dismissHUD();
                }
            });

            //设置超时时间
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));

            //添加至请求队列中
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Accumulates parsed messages across responses and is the list the adapter is built over.
     * Resets assign a new list instead of clearing this one.
     */
    private List<User> zxlyList = new ArrayList<User>();

    /**
     * Closes the refresh indicator first, so it ends on every path, including a non-zero result
     * code and a JSON error.
     */
    private void dealWithData(String response){
        messageRefreshList.onRefreshComplete();
        try{
            JSONObject jo = new JSONObject(response);
            // Success is the string "0". If resultCode or msg is missing, getString throws, and
            // the catch below only prints the stack trace, with no toast.
            if(jo.getString("resultCode").equals("0")){
                if(!finishedRefreshing){
                    JSONArray listArr = jo.getJSONArray("record");
                    for(int i = 0; i < listArr.length(); i++){
                        User user = new User();
                        JSONObject jo2 = listArr.getJSONObject(i);
                        // A missing createdate or detail key leaves that field unset on the row.
                        if(JOUtil.hasKey(jo2, "createdate")){
                            user.setLyDate(jo2.getString("createdate"));
                        }
                        if(JOUtil.hasKey(jo2, "detail")){
                            user.setLywt(jo2.getString("detail"));
                        }
                        if(JOUtil.hasKey(jo2, "replyList")){
                            // Only the first reply's detail is kept. With an empty or missing
                            // replyList, lyhf stays unset and the adapter shows its placeholder
                            // text.
                            if(jo2.getJSONArray("replyList").length() != 0){
                                user.setLyhf(jo2.getJSONArray("replyList").getJSONObject(0).getString("detail"));
                            }
                        }
                        zxlyList.add(user);
                    }
                }

                //一定要写在adapter初始化前，否则滑动时会跳到顶端
                int old_pos = messageRefreshList.getRefreshableView().getFirstVisiblePosition() + 1;

                ZXLYAdapter zxlyAdapter = new ZXLYAdapter(getBaseContext(), R.layout.adapter_onlinemessage, zxlyList);
                messageRefreshList.setAdapter(zxlyAdapter);
                zxlyAdapter.notifyDataSetChanged();

                messageRefreshList.onRefreshComplete();

                //跳转至刷新后加载的位置
                messageRefreshList.post(new Runnable(){
                    @Override
                    public void run(){
                        messageRefreshList.getRefreshableView().setSelection(old_pos);
                    }
                });

                // 设置点击事件
                messageRefreshList.getRefreshableView().setOnItemClickListener(
                        new AdapterView.OnItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

                            }
                        });
            }else{
                String msg = jo.getString("msg");

                ToastUtil.showToast(getBaseContext(), msg);
            }
        }catch(JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Submits the text in messageET by POST. On result code "0" it clears the input, resets the
     * list, page and append flag, scrolls to the top and reloads through post(). Any other code
     * shows the server's msg.
     */
    private void leaveMessage(){
        ManagerService managerService = new ManagerService();
        if(EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "mobile"))){
            String url = managerService.onlineMessage(this, UserPersistUtil.info(this, "mobile"));

            hud.showHUD();

            //获取请求队列
            RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);

            //创建StringRequest，定义字符串请求的请求方式为POST
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
                @Override
                public void onResponse(String response){ //正确返回执行数据处理的方法
                    hud.dismissHUD();
                    try{
                        JSONObject jo = new JSONObject(response);
                        if(jo.getString("resultCode").equals("0")){

                            ToastUtil.showToast(getBaseContext(), "留言成功");

                            //清除数据
                            messageET.setText(null);
                            zxlyList = null;
                            zxlyList = new ArrayList<User>();

                            user.getPage().setCurrentPage(1);
                            finishedRefreshing = false;

                            //跳转留言记录第一行
                            messageRefreshList.getRefreshableView().setSelection(0);

                            //重新加载留言记录
                            post();
                        }else{
                            String msg = jo.getString("msg");

                            ToastUtil.showToast(getBaseContext(), msg);
                        }
                    }catch(JSONException je){
                        je.printStackTrace();
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) { //错误返回执行的方法
                    // Reached on a network error or timeout; the same failure toast is shown as
                    // for loading.
                    messageRefreshList.onRefreshComplete();

                    ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.loadFail));

                    hud.dismissHUD();
                }
            }){
                @Override
                protected Map<String, String> getParams() {

                    //创建一个map集合，用于保存请求参数
                    Map<String, String> map=new HashMap<String, String>();

                    //从留言编辑框获取用户填写的留言
                    map.put("detail", messageET.getText().toString());

                    return map;
                }
            };

            //设置超时时间
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0f));

            //添加至请求队列中
            requestQueue.add(stringRequest);
        }
    }

    @OnClick({R.id.liuyan_submit, R.id.back})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.liuyan_submit:
                // Only an exactly empty input is rejected; spaces alone, such as "  ", are
                // submitted.
                if(!messageET.getText().toString().equals("")){
                    leaveMessage();
                }else{
                    ToastUtil.showToast(getBaseContext(), "请输入您的留言");
                }
                break;
            case R.id.back:
                // The custom back arrow closes the screen directly and does not step through any
                // history.
                finish();
                break;
        }
    }

    /**
     * Renders one message per row: its date, its text, and either the first reply or a
     * placeholder.
     */
    public class ZXLYAdapter extends ArrayAdapter<User>{
        private int resourceID;

        public ZXLYAdapter(Context context, int textViewResourceID, List<User> objects){
            super(context, textViewResourceID, objects);
            resourceID = textViewResourceID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            // Each call builds a new RelativeLayout, inflates resourceID into it and fills it from
            // the item at this position. convertView is not used.
            User u = getItem(position);

            RelativeLayout zxlyListItem = new RelativeLayout(getContext());

            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            li.inflate(resourceID, zxlyListItem, true);

            TextView date = (TextView) zxlyListItem.findViewById(R.id.zxly_date);
            TextView wt = (TextView) zxlyListItem.findViewById(R.id.zxly_wt);
            ImageView line = (ImageView) zxlyListItem.findViewById(R.id.zxly_line);
            TextView hfbt = (TextView) zxlyListItem.findViewById(R.id.zxly_hfbt);
            TextView hf = (TextView) zxlyListItem.findViewById(R.id.zxly_hf);
            ImageView bottomLine = (ImageView) zxlyListItem.findViewById(R.id.zxly_bottomline);

            date.setText(u.getLyDate());
            wt.setText(u.getLywt());

            // A null or empty reply shows the placeholder, so unanswered messages read as awaiting
            // a reply.
            if(u.getLyhf() == null || u.getLyhf().equals("")){
                hf.setText("回复中...");
            }else{
                hf.setText(u.getLyhf());
            }

            return zxlyListItem;
        }
    }

}
