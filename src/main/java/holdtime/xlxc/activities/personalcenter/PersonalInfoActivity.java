/*
 * Shows and edits the signed-in user's profile: an avatar and a two-row list of nickname and card
 * number, both read from UserPersistUtil. Tapping the avatar opens a dialog that leads to camera
 * capture or a gallery pick. Either one feeds a square crop, and the returned bitmap is
 * Base64-encoded and sent to the server. Tapping a row opens ModifyInfoActivity, and its result
 * comes back through onActivityResult into saveInfo. saveInfo records in saveIndex which field is
 * being saved, so the modifyUserInfo callback knows what to persist and redraw. The card number
 * goes through its own Volley POST, and no save is sent unless a non-empty "jqm" is stored.
 */
package holdtime.xlxc.activities.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import holdtime.xlxc.R;
import holdtime.xlxc.bean.User;
import holdtime.xlxc.service.AddJPush;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.service.ModifyUserInfo;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ModifyUserInfoInterface so ModifyUserInfo can report a successful avatar or name save
 * back through modifyUserInfo below.
 */
public class PersonalInfoActivity extends ActionBarUtil implements ModifyUserInfo.ModifyUserInfoInterface {

    //定义常量
    private static final int PERSONAL_INFO_CODE = 3;
    /**
     * Request codes that tell apart the results arriving in onActivityResult; they must stay
     * distinct from each other and from any other code this activity starts with.
     */
    private static final int IMAGE_REQUEST_CODE = 4;
    private static final int CAMERA_REQUEST_CODE = 5;
    private static final int RESULT_REQUEST_CODE = 6;
    private static final int MODIFY_NAME_CODE = 7;
    private static final int MODIFY_CARD_CODE = 8;
    /**
     * The camera writes to this file name in the external storage root, and the
     * CAMERA_REQUEST_CODE branch rebuilds the same path to read it back, so both places must
     * agree.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    //换头像
    private String[] items = new String[]{"拍照", "选择本地图片"};
    /**
     * Base64 text of the shown or pending avatar; setPicToView sets it before sending, and the
     * success callback reads it again to draw and persist it.
     */
    private String avatarString;
    private ImageView avatarImageView;

    private SimpleAdapter adapter;
    /**
     * Backing list of the adapter; getData refills this same instance, so notifyDataSetChanged on
     * the existing adapter shows new values.
     */
    private List<Map<String, Object>> list;

    private User user = new User();
    /**
     * Holds the edited nickname between onActivityResult and saveInfo case 1.
     */
    private String name;
    private ProgressHUDUtil hud;

    /**
     * Holds the edited card number; it is read later by getParams and by the success handler in
     * modifyCardNumber, after onActivityResult has returned.
     */
    private String num;


    @Override
    public void onPause() {
        super.onPause();
        // hud is created in onCreate, so this relies on onCreate having finished.
        hud.dismissHUD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("个人信息");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);

        //设置listView点击事件
        ListView listView = (ListView) findViewById(R.id.info_listview);
        // Must run before the adapter is built, because list is null until getData creates it.
        getData();
        adapter = new SimpleAdapter(this, list, R.layout.adapter_personalinfo, new String[]{"title",
                "content"}, new int[]{R.id.info_title, R.id.info_content});
        assert listView != null;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the row order built in getData: 0 is the nickname, 1 the card
                // number. The "index" extra tells the edit screen which field it edits, "1" here
                // and "2" for the card row.
                if (position == 0) {
                    Intent intent = new Intent(getBaseContext(), ModifyInfoActivity.class);
                    intent.putExtra("index", "1");
                    startActivityForResult(intent, MODIFY_NAME_CODE);
                } else if (position == 1) {
                    //这里是判断有没有输入过号码了
                    // The card number can be entered only once. If a non-empty value is already
                    // stored, the edit screen is not opened and a toast is shown instead.
                    if (UserPersistUtil.info(PersonalInfoActivity.this, "num") == null || UserPersistUtil.info(PersonalInfoActivity.this, "num").length() == 0) {
                        Intent intent = new Intent(getBaseContext(), ModifyInfoActivity.class);
                        intent.putExtra("index", "2");
                        startActivityForResult(intent, MODIFY_CARD_CODE);
                    } else {
                        ToastUtil.showToast(PersonalInfoActivity.this, "很抱歉，无法修改，具体情况请到主页面咨询管家");
                    }


                }
            }
        });

        hud = new ProgressHUDUtil(this);

        //设置头像
        avatarImageView = (ImageView) findViewById(R.id.info_avatar);
        // A non-empty stored "pic" is decoded from Base64; otherwise the bundled default avatar is
        // shown.
        avatarString = UserPersistUtil.info(this, "pic");
        if (EmptyStringUtil.ifNotEmpty(avatarString)) {
            avatarImageView.setImageBitmap(ImageUtil.decodeBase64ToBitmap(avatarString));
        } else {
            avatarImageView.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.defaultavatar));
        }
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                try {
                    // A cancelled pick returns null data, and the NullPointerException from
                    // data.getData() is caught and printed, so no crop is started.
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case CAMERA_REQUEST_CODE:
                // The capture intent returns no URI, so the photo is read from the file given as
                // EXTRA_OUTPUT in showPicDialog. A cancelled capture starts no crop.
                if (resultCode == RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case RESULT_REQUEST_CODE:
                // The crop result is null when the crop is cancelled, and then nothing is saved.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case MODIFY_NAME_CODE:
                // Saves only when the edit screen reports hasChange as "true"; the name goes into
                // the field first because saveInfo reads it from there.
                if (data != null && data.getStringExtra("hasChange").equals("true")) {
                    name = data.getStringExtra("name");
                    saveInfo(1);
                }
                break;
            case MODIFY_CARD_CODE:
                if (data != null && data.getStringExtra("hasChange").equals("true")) {
                    num = data.getStringExtra("num");
                    saveInfo(2);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取信息
     */
    private void getData() {
        // Rebuilds the two rows from storage each time, so the list always holds exactly two maps.
        // Missing values show as an empty string.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        Map<String, Object> map = new HashMap<>();
        user.setStudentName(UserPersistUtil.info(this, "name"));
        user.setStudentNum(UserPersistUtil.info(this, "num"));
        map.put("title", "昵称");
        if (user.getStudentName() != null) {
            map.put("content", user.getStudentName());
        } else {
            map.put("content", "");
        }
        list.add(map);

        map = new HashMap<>();
        map.put("title", "身份证号码");
        if (user.getStudentNum() != null) {
            map.put("content", user.getStudentNum());
        } else {
            map.put("content", "");
        }
        list.add(map);
    }

    /**
     * 显示更换头像对话框
     */
    private void showPicDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the order of items: 0 is the camera, 1 is the gallery.
                        switch (which) {
                            case 0:
                                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment
                                                .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                                startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
                                break;
                            case 1:
                                // Picks from the external image content provider, limited to image
                                // MIME types.
                                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                                pickIntent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(pickIntent, IMAGE_REQUEST_CODE);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Requests a 1:1 crop scaled to 300x300. return-data asks for the bitmap itself in the
        // result extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 设置头像图片
     */
    private void setPicToView(Intent picdata) {
        // Without extras nothing is encoded or sent.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // Only avatarString changes here; the ImageView and the stored "pic" are updated only
            // after the server confirms, in modifyUserInfo.
            avatarString = ImageUtil.encodeBitmapToBase64(photo);
            saveInfo(0);
        }
    }

    /**
     * Index of the latest saveInfo call: 0 avatar, 1 name, 2 card number. The callback
     * modifyUserInfo branches on it.
     */
    private int saveIndex;

    /**
     * 保存信息
     */
    private void saveInfo(int index) {
        saveIndex = index;
        // With no stored "jqm", nothing is sent and no message is shown.
        if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "jqm"))) {
            String jqm = UserPersistUtil.info(this, "jqm");
            ModifyUserInfo modifyUserInfo = new ModifyUserInfo(getBaseContext(), this);
            switch (index) {
                case 0:
                    // The field that is not being changed is passed as null, so one call updates
                    // only the avatar or only the name.
                    modifyUserInfo.modifyUserInfo(jqm, UserPersistUtil.info(this, "id"), null, avatarString);
                    break;
                case 1:
                    modifyUserInfo.modifyUserInfo(jqm, UserPersistUtil.info(this, "id"), name, null);
                    break;
                case 2:
                    // The card number does not go through ModifyUserInfo, so modifyUserInfo is
                    // never called for index 2; its success is handled inside modifyCardNumber.
                    modifyCardNumber(jqm);
                    break;
            }
        }
    }

    /**
     * 添加号码
     */
    private void modifyCardNumber(final String jqm) {
        ManagerService managerService = new ManagerService();
        String url = managerService.addPersonalCardNumber(this);
        RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // On resultCode "0", and only if record.studentId is non-empty, it stores
                    // studentId and num, registers the JPush registration id with jqm and
                    // studentId, then refreshes the rows. Once num is stored, row 1 no longer
                    // opens the editor.
                    if (jo.getString("resultCode").equals("0")) {
                        if (EmptyStringUtil.ifNotEmpty(jo.getJSONObject("record").getString("studentId"))) {
                            UserPersistUtil.saveInfo(getBaseContext(), "studentId", jo.getJSONObject("record").getString("studentId"));
                            UserPersistUtil.saveInfo(getBaseContext(), "num", num);
                            AddJPush addJPush = new AddJPush(getBaseContext());
                            addJPush.addJPush(JPushInterface.getRegistrationID(getApplicationContext()), UserPersistUtil.info(getBaseContext(), "jqm"), jo.getJSONObject("record").getString("studentId"));
                            getData();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other resultCode shows the server's msg text.
                        ToastUtil.showToast(getBaseContext(), jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, with no message to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(getBaseContext(), getBaseContext().getResources().getString(R.string.saveFail));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as POST form fields: the stored jqm and the new card number under
                // personNum.
                Map<String, String> map = new HashMap<>();
                map.put("jqm", jqm);
                map.put("personNum", num);
                return map;
            }
        };
        // Timeout comes from resources, with one retry and a backoff multiplier of 1.0, so the
        // retry waits the same timeout again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.defaultRequestTimeOut), 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void modifyUserInfo(String jqm, String id, String name, String avatar) {
        // Runs after a successful avatar or name save. The jqm passed back is stored in place of
        // the old one before the saveIndex branch.
        ToastUtil.showToast(this, getResources().getString(R.string.saveOK));
        UserPersistUtil.saveInfo(this, "jqm", jqm);
        switch (saveIndex) {
            case 0:
                avatarImageView.setImageBitmap(ImageUtil.decodeBase64ToBitmap(avatarString));
                UserPersistUtil.saveInfo(getBaseContext(), "pic", avatarString);
                break;
            case 1:
                // Stores the name passed to this callback, which shadows the name field.
                UserPersistUtil.saveInfo(this, "name", name);
                getData();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = getIntent();
                // Returns result code PERSONAL_INFO_CODE, 3, with the launching intent, so the
                // caller can tell this screen was closed by the up button.
                setResult(PERSONAL_INFO_CODE, intent);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
