/*
 * Robolectric tests for the personal centre, its steward panel and the settings screen. LoginTest
 * also imports the static helpers. row clicks a list position and returns the Intent it started,
 * cls gives the class name that Intent targets, text reads a TextView, and open builds an activity
 * through setup. Login state lives in UserPersistUtil and is filled by Support.login. The centre
 * refreshes when it receives result 2 from LoginActivity or result 4 from SettingActivity.
 */
package holdtime.xlxc.personalcenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.google.gson.*;

import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.learndrivingmanager.OnlineMessageActivity;
import holdtime.xlxc.activities.main.MainActivity;
import holdtime.xlxc.activities.personalcenter.*;
import holdtime.xlxc.tools.UserPersistUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    static Intent row(Activity a, int list, int i) {
        ((ListView) a.findViewById(list)).performItemClick(null, i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Logged out: banner asks to log in, rows 0-3 and the banner lead to login, 4-5 open; after login the steward panel calls and messages. */
    @Test
    public void loggedOutGatingThenLoginAndSteward() throws Exception {
        Support.backend();
        MainActivity main = open(MainActivity.class, null);
        // left_img on the main screen starts the personal centre.
        main.findViewById(R.id.left_img).performClick();
        PersonalCenterActivity pc = open(PersonalCenterActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("请点击登录", text(pc, R.id.center_xy_name));
        assertEquals(View.INVISIBLE, pc.findViewById(R.id.gj_consult).getVisibility());
        // While logged out, rows 0 to 3 all start LoginActivity.
        for (int i = 0; i < 4; i++) assertEquals(LoginActivity.class.getName(), cls(row(pc, R.id.listView, i)));
        pc.findViewById(R.id.avatar).performClick();
        Intent login = shadowOf(pc).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), cls(login));
        assertEquals(UserExperiencePlanActivity.class.getName(), cls(row(pc, R.id.listView, 4)));
        SettingActivity s = open(SettingActivity.class, row(pc, R.id.listView, 5));
        // Logged out, the settings screen hides 退出登录.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.quitLogin).getVisibility());

        // A login is saved and result 2 is then delivered for the earlier login Intent, so the
        // banner refreshes. A member with no profile shows 未填写资料.
        Support.login(pc, "13900000011");
        shadowOf(pc).receiveResult(login, 2, new Intent());
        assertEquals("未填写资料", text(pc, R.id.center_xy_name));
        assertEquals("13900000011", text(pc, R.id.center_xy_mobile));
        // The steward panel becomes visible only after the steward request completes.
        assertTrue(Support.await(() -> pc.findViewById(R.id.gj_consult).getVisibility() == View.VISIBLE, 5000));
        String phone = text(pc, R.id.gj_mobile);
        assertTrue(phone.startsWith("400"));
        assertTrue(text(pc, R.id.gj_name).endsWith("管家"));
        pc.findViewById(R.id.gj_consult).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(phone, shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The zero-length wait lets the work posted by the dialog button run before the started
        // Intent is read.
        Support.await(() -> true, 0);
        Intent call = shadowOf(pc).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction()); // no call permission: the dialer
        assertEquals("tel:" + phone, call.getDataString());
        // With CALL_PHONE granted, the same button starts ACTION_CALL instead of the dialer.
        shadowOf(pc.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Support.await(() -> true, 0);
        assertEquals(Intent.ACTION_CALL, shadowOf(pc).getNextStartedActivity().getAction());
        pc.findViewById(R.id.gj_liuyan).performClick();
        assertEquals(OnlineMessageActivity.class.getName(), cls(shadowOf(pc).getNextStartedActivity()));
        // Logged in, rows 0 to 3 open their own screens in this order.
        Class<?>[] rows = {OrderActivity.class, PersonalInfoActivity.class, MyBookingCarActivity.class, MyCommentActivity.class};
        for (int i = 0; i < 4; i++) assertEquals(rows[i].getName(), cls(row(pc, R.id.listView, i)));
    }

    /** 退出登录 clears the login but keeps the city, returns 4, and the banner goes back to 请点击登录. */
    @Test
    public void logoutFromSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Support.login(app, "13900000012");
        // The city is saved so the test can show that logging out keeps it.
        UserPersistUtil.saveInfo(app, "city", "包头");
        PersonalCenterActivity pc = open(PersonalCenterActivity.class, null);
        assertTrue(Support.await(() -> pc.findViewById(R.id.gj_consult).getVisibility() == View.VISIBLE, 5000));
        Intent si = row(pc, R.id.listView, 5);
        SettingActivity s = open(SettingActivity.class, si);
        s.findViewById(R.id.quitLogin).performClick();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        // Result 4 is what the centre handles as a logout when it is delivered below.
        assertEquals(4, shadowOf(s).getResultCode());
        assertFalse(UserPersistUtil.checkIfLogin(app));
        assertEquals("", UserPersistUtil.info(app, "mobile"));
        assertEquals("包头", UserPersistUtil.info(app, "city"));
        shadowOf(pc).receiveResult(si, 4, shadowOf(s).getResultIntent());
        assertEquals("请点击登录", text(pc, R.id.center_xy_name));
        assertEquals(View.INVISIBLE, pc.findViewById(R.id.gj_consult).getVisibility());
    }

    /** 检查新版本: same version, a different one (dialog, 更新 opens the download), a bad answer; 更新记录; About by its action. */
    @Test
    public void updateCheckRecordAndAbout() throws Exception {
        Support.backend();
        SettingActivity s = open(SettingActivity.class, null);
        // Settings row 0 checks for a new version. With the installed versionName as it is, the
        // toast is 已是最新版本.
        row(s, R.id.settingListView, 0);
        assertTrue(Support.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Setting the installed versionName to 0.9 makes it differ from the backend's 1.0, so the
        // update dialog appears with title and notes.
        shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionName = "0.9";
        row(s, R.id.settingListView, 0);
        assertTrue(Support.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本1.0", shadowOf(d).getTitle().toString());
        assertEquals("新版本说明:修复已知问题，优化体验", shadowOf(d).getMessage().toString());
        // 更新 starts an ACTION_VIEW Intent whose URL ends in the download path.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Support.await(() -> true, 0);
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/xlxc/app/download"));

        // Reflection replaces the update entry in the backend's private data JSON with a plain
        // string. The reply can then no longer be read as update info, so the screen toasts
        // 检测更新失败. The original element is put back afterwards.
        java.lang.reflect.Field f = Support.backend().getClass().getDeclaredField("data");
        f.setAccessible(true);
        JsonObject data = (JsonObject) f.get(Support.backend());
        JsonElement update = data.get("update");
        data.add("update", new JsonPrimitive("broken"));
        row(s, R.id.settingListView, 0);
        assertTrue(Support.await(() -> "检测更新失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        data.add("update", update);
        assertTrue(Support.volleyThreads() <= 4);

        // Settings row 1 opens the update record page in a WebView.
        UpdateRecordActivity u = open(UpdateRecordActivity.class, row(s, R.id.settingListView, 1));
        assertTrue(shadowOf((android.webkit.WebView) u.findViewById(R.id.gxjl_webview)).getLastLoadedUrl()
                .endsWith("/xlxc/cmsInterface/updateRecord"));

        // AboutActivity is built directly from its class, and its action bar title is checked.
        assertEquals("关于我们", text(open(AboutActivity.class, new Intent(s, AboutActivity.class)), R.id.actionbar_textview));
    }
}
