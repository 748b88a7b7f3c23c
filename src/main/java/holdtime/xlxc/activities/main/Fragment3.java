/*
 * Personal-center tab that shows an avatar, a login button and a three-row menu, and sends each
 * tap either to the requested screen or to login. Every tap handler calls
 * UserPersistUtil.checkIfLogin at click time, so the login state is read fresh on each tap rather
 * than fixed when the view is built. Personal info and settings are launched with
 * startActivityForResult and a request code, while the order list is started plainly. A progress
 * HUD is created in onActivityCreated and dismissed in onPause.
 */
package holdtime.xlxc.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import holdtime.xlxc.R;
import holdtime.xlxc.activities.personalcenter.LoginActivity;
import holdtime.xlxc.activities.personalcenter.OrderActivity;
import holdtime.xlxc.activities.personalcenter.PersonalInfoActivity;
import holdtime.xlxc.activities.personalcenter.SettingActivity;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment3 extends Fragment {

    CircleImageView avatarImageView;
    public Button loginBtn;
    /**
     * 使用照相机拍照获取图片
     */
    private static final int CAMERA_REQUEST_CODE = 5;
    /**
     * 使用相册中的图片
     */
    private static final int IMAGE_REQUEST_CODE = 4;
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    private String[] items = { "拍照", "选择本地图片" };

    /* 登录 */
    private static final int LOGIN_CODE = 1;
    /* 个人信息 */
    private static final int PERSONAL_INFO_CODE = 2;
    /* 设置 */
    private static final int SETTING_CODE = 3;
    private static final int RESULT_REQUEST_CODE = 6;
    /* hud */
    private ProgressHUDUtil hud;

    @Override
    public void onPause() {
        super.onPause();

        // hud is created in onActivityCreated, which runs before any onPause, so it is set by the
        // time it is dismissed here.
        hud.dismissHUD();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up on the host activity's view tree, which by onActivityCreated already
        // contains this fragment's inflated layout.
        avatarImageView = (CircleImageView) getActivity().findViewById(R.id.avatar);
        loginBtn = (Button) getActivity().findViewById(R.id.loginBtn);
        ListView listView = (ListView) getActivity().findViewById(R.id.listView);

        /* 初始化hud */
        hud = new ProgressHUDUtil(getActivity());

        if (UserPersistUtil.checkIfLogin(getActivity())) {
        }

        // Tapping the avatar opens login when logged out; when logged in it does nothing.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 判断是否已登录 */
                if (UserPersistUtil.checkIfLogin(getActivity())) {

                } else {
                    goToLogin();
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 判断是否已登录 */
                if (UserPersistUtil.checkIfLogin(getActivity())) {
                    // Opened for result with PERSONAL_INFO_CODE, the same code the menu's second
                    // row uses, so both routes return results tagged the same way.
                    startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), PERSONAL_INFO_CODE);
                } else {
                    goToLogin();
                }
            }
        });

        // SimpleAdapter binds each map's "title" to message_title and its "img" drawable id to
        // img, keeping the row order that getData builds.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                getData(),
                R.layout.layout_listwithimage,
                new String[]{"title", "img"},
                new int[]{R.id.message_title, R.id.img});

        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /* 判断是否已登录 */
                if (UserPersistUtil.checkIfLogin(getActivity())) {
                    // Positions follow getData's order: 0 is orders, 1 is personal info, and
                    // anything else (only 2 here) is settings.
                    if (position == 0) {
                        /* 我的订单 */
                        startActivity(new Intent(getActivity(), OrderActivity.class));
                    } else if (position == 1) {
                        /* 我的信息 */
                        startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), PERSONAL_INFO_CODE);
                    } else {
                        /* 设置 */
                        startActivityForResult(new Intent(getActivity(), SettingActivity.class), SETTING_CODE);
                    }
                } else {
                    goToLogin();
                }
            }
        });
    }

    private void goToLogin() {
        // LOGIN_CODE tags the login result so it can be told apart from the info and settings
        // results that come back to this fragment.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), LOGIN_CODE);
    }

    private List<Map<String, Object>> getData() {
        // Row order here fixes the position checks in the item click handler, so adding or
        // reordering rows means updating those branches too.
        List<Map<String, Object>> list = new ArrayList<>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "我的订单");
        map.put("img", R.drawable.center_wodedingdan);
        list.add(map);

        map = new HashMap<>();
        map.put("title", "我的信息");
        map.put("img", R.drawable.center_gerenxinxi);
        list.add(map);

        map = new HashMap<>();
        map.put("title", "设置");
        map.put("img", R.drawable.center_gerenxinxi);
        list.add(map);

        return list;
    }
}
