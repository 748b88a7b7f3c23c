/*
 * Drives the personal-info screens under Robolectric with a member logged in through Support. Each
 * change is checked three ways: the values stored by UserPersistUtil, the toasts, and the member
 * record fetched over HTTP from the backend. Robolectric only records started activities, so each
 * flow is rebuilt by hand. A list row yields the request intent, the target activity is opened
 * with it, and its result is passed back through receiveResult. Scanner is registered as the media
 * provider so that the avatar flow's content URIs resolve.
 */
package holdtime.xlxc.personalcenter;

import static holdtime.xlxc.personalcenter.PersonalCenterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.*;

import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.personalcenter.*;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    /** The device's media scanner, which turns the camera's output file into a media URI. */
    public static class Scanner extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Answers every call, whatever the method name or arguments, with a bundle holding one
         * fixed image URI under EXTRA_STREAM.
         */
        public Bundle call(String m, String arg, Bundle e) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return b;
        }
        /**
         * Queries and writes do nothing here: they give a null cursor and type, no inserted URI,
         * and zero rows touched.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Fills ModifyInfoActivity, submits, and hands its result back to the info screen. */
    static ModifyInfoActivity submit(Activity info, Intent req, String input) {
        // The editor is opened with the same request intent the info screen built, so that
        // intent's index extra decides which field is being edited.
        ModifyInfoActivity m = open(ModifyInfoActivity.class, req);
        ((TextView) m.findViewById(R.id.modify_info_edittext)).setText(input);
        m.findViewById(R.id.info_submit).performClick();
        // Only a finishing editor hands back a result. When validation keeps the editor open, as
        // with a bad ID number, the info screen receives nothing, and the caller can then check
        // the toast and that the editor is still open.
        if (m.isFinishing()) shadowOf(info).receiveResult(req, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        return m;
    }

    static Object content(Activity a, int i) {
        // Rows of the info list adapter are maps, and this returns row i's "content" value, the
        // text shown for that field (row 0 is the nickname and row 1 the ID number in these
        // tests).
        return ((Map<?, ?>) ((ListView) a.findViewById(R.id.info_listview)).getAdapter().getItem(i)).get("content");
    }

    /** Nickname saved through E27 and shown in the banner; ID number checked, saved through E3, then locked. */
    @Test
    public void nicknameAndIdNumber() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The returned jqm is the session token that the member URL further down needs after the
        // phone number.
        String jqm = Support.login(app, "13900000021");
        PersonalCenterActivity pc = open(PersonalCenterActivity.class, null);
        // Row 1 of the centre list leads to the info screen, and ii is kept so the info screen's
        // result can be handed back to the centre at the end.
        Intent ii = row(pc, R.id.listView, 1);
        PersonalInfoActivity p = open(PersonalInfoActivity.class, ii);

        Intent ni = row(p, R.id.info_listview, 0);
        assertEquals("1", ni.getStringExtra("index"));
        // An empty nickname finishes the editor at once with result code 7 and hasChange "false",
        // so nothing is sent or stored.
        ModifyInfoActivity m = submit(p, ni, "");
        assertEquals(7, shadowOf(m).getResultCode());
        assertEquals("false", shadowOf(m).getResultIntent().getStringExtra("hasChange"));
        submit(p, ni, "小明");
        // Saving goes over the network, so the test polls for up to 5 s for the stored name before
        // it checks the toast and the list row.
        assertTrue(Support.await(() -> "小明".equals(UserPersistUtil.info(app, "name")), 5000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", content(p, 0));
        assertTrue(Support.http("GET", "/xlxc/app/member/13900000021/" + jqm, null).contains("小明"));
        // Pressing home finishes the info screen with result code 3, and feeding that result into
        // the centre makes it show the new name in its banner.
        p.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(3, shadowOf(p).getResultCode());
        shadowOf(pc).receiveResult(ii, 3, shadowOf(p).getResultIntent());
        assertEquals("小明", text(pc, R.id.center_xy_name));

        Intent ci = row(p, R.id.info_listview, 1);
        assertEquals("2", ci.getStringExtra("index"));
        // This number differs from the one MobileCheckUtilTest accepts only in its last digit, so
        // the editor refuses it, shows a toast and stays open.
        m = submit(p, ci, "110101199001011238");
        assertFalse(m.isFinishing());
        assertEquals("格式不正确", ShadowToast.getTextOfLatestToast());
        // An empty ID number gives result code 8 with hasChange "false" and leaves the stored
        // "num" empty.
        m = submit(p, ci, "");
        assertEquals(8, shadowOf(m).getResultCode());
        assertEquals("false", shadowOf(m).getResultIntent().getStringExtra("hasChange"));
        assertEquals("", UserPersistUtil.info(app, "num"));
        submit(p, ci, "11010519491231002X");
        assertTrue(Support.await(() -> "11010519491231002X".equals(content(p, 1)), 5000));
        assertEquals("11010519491231002X", UserPersistUtil.info(app, "num"));
        // Binding the accepted number makes the backend assign a student id, which the app stores
        // alongside the number.
        assertFalse(UserPersistUtil.info(app, "studentId").isEmpty());
        // Once the number is bound, the ID row is locked: tapping it starts no editor (row gives
        // null) and a toast explains why instead.
        assertNull(row(p, R.id.info_listview, 1));
        assertEquals("很抱歉，无法修改，具体情况请到主页面咨询管家", ShadowToast.getTextOfLatestToast());
    }

    /** Avatar dialog: camera and gallery lead to the crop screen, a cancelled shot or pick does not, the crop is saved via E27. */
    @Test
    public void avatarFromCameraOrGallery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String jqm = Support.login(app, "13900000022");
        Robolectric.setupContentProvider(Scanner.class, "media");
        PersonalInfoActivity p = open(PersonalInfoActivity.class, null);
        ImageView avatar = p.findViewById(R.id.info_avatar);
        avatar.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the dialog is the camera and item 1 is the local-picture choice checked here.
        assertEquals("选择本地图片", shadowOf(d).getItems()[1].toString());
        shadowOf(d).clickOnItem(0);
        Intent cam = shadowOf(p).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // A cancelled capture must start nothing. A successful one with no data intent still leads
        // to cropping, because the shot goes to a file whose file: URI the crop intent carries.
        shadowOf(p).receiveResult(cam, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(p).getNextStartedActivity());
        shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
        Intent crop = shadowOf(p).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("file", crop.getData().getScheme());
        assertTrue(crop.getData().getPath().endsWith("/faceImage.jpg"));

        avatar.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(p).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(p).getNextStartedActivity());
        Uri img = Uri.parse("content://media/external/images/media/7");
        // A gallery pick hands its content URI straight to the crop intent, which asks for an
        // output 300 pixels wide.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(img));
        crop = shadowOf(p).getNextStartedActivity();
        assertEquals(img, crop.getData());
        assertEquals(300, crop.getIntExtra("outputX", 0));

        // The crop result carries a filled 300 by 300 bitmap under "data", matching the requested
        // output size.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        Object before = avatar.getDrawable();
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", b));
        // The upload is asynchronous. Once the pic value is stored, the avatar view must hold a
        // new drawable and the member record must list studentPic.
        assertTrue(Support.await(() -> !UserPersistUtil.info(app, "pic").isEmpty(), 5000));
        assertNotSame(before, avatar.getDrawable());
        assertTrue(Support.http("GET", "/xlxc/app/member/13900000022/" + jqm, null).contains("studentPic"));
        assertTrue(Support.volleyThreads() <= 4);
    }
}
