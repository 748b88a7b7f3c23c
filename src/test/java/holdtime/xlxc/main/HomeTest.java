/*
 * Tests the splash screen and the home screen: the learner counter and its fallback, the update
 * dialog, the theory and standard-service tile, the arc menu, the FAQ page and push notices. until
 * polls a condition while advancing the main looper, and the other static helpers build
 * MainActivity, read the next started activity's class name or find a view by text. Most tests
 * build MainActivity through main, which calls Support.backend() first. updateDialogAndCity
 * changes the served update data in place through reflection on Backend's data field.
 */
package holdtime.xlxc.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import backend.Backend;
import com.google.gson.JsonObject;
import holdtime.capricorn.ArcMenu;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.learndrivingmanager.CommonProblemActivity;
import holdtime.xlxc.activities.main.*;
import holdtime.xlxc.activities.messagecenter.MessageCenterActivity;
import holdtime.xlxc.activities.personalcenter.LoginActivity;
import holdtime.xlxc.activities.standardservice.StandardServiceActivity;
import holdtime.xlxc.tools.UserPersistUtil;
import cn.jpush.android.api.JPushInterface;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app = RuntimeEnvironment.getApplication();

    static boolean until(BooleanSupplier c) throws Exception {
        // Up to 500 rounds, each idling the looper for 100 ms of looper time and then sleeping 20
        // ms of real time. That is about 10 s of waiting for background responses. The first check
        // runs before any sleep.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (c.getAsBoolean()) return true;
        }
        return false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity main() {
        Support.backend();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static View find(View root, String text) {
        ArrayList<View> l = new ArrayList<>();
        // Collects views whose text matches and returns the first match, or null when there is
        // none.
        root.findViewsWithText(l, text, View.FIND_VIEWS_WITH_TEXT);
        return l.isEmpty() ? null : l.get(0);
    }

    /** 跳过 opens the home screen at once; the cancelled countdown starts nothing more; back leaves without it. */
    @Test
    public void skip() throws Exception {
        LoadActivity l = Robolectric.buildActivity(LoadActivity.class).setup().get();
        l.findViewById(R.id.skip).performClick();
        assertTrue(l.isFinishing());
        // The skip button finishes the splash screen and starts MainActivity at once.
        assertEquals(MainActivity.class.getName(), next(l));
        // Advances the looper 7 s past the countdown. An empty queue afterwards shows the
        // countdown no longer starts anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(l).getNextStartedActivity());

        ActivityController<LoadActivity> back = Robolectric.buildActivity(LoadActivity.class).setup();
        back.get().onBackPressed();
        // After back, the splash screen is driven through to destroy before time advances, and
        // nothing is started after that.
        back.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(back.get()).getNextStartedActivity());
    }

    /** With the backend down the counter shows defaultStudentCount. */
    @Test
    public void counterFallback() throws Exception {
        // With the backend stopped, the counter falls back to the default count.
        Support.backend().stop();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView c = m.findViewById(R.id.numberTextView);
        assertTrue(until(() -> c.getText().toString().equals("12345")));
    }

    /** A served appCode other than versionName brings the update dialog; 更新 opens the download; the saved city shows. */
    @Test
    public void updateDialogAndCity() throws Exception {
        Field f = Backend.class.getDeclaredField("data");
        f.setAccessible(true);
        // Backend keeps its served data in a private field, so reflection reaches it. The update
        // object is edited in place, and the backend serves it on the next request.
        JsonObject u = ((JsonObject) f.get(Support.backend())).getAsJsonObject("update");
        u.addProperty("appCode", "2.0");
        UserPersistUtil.saveInfo(app, "city", "杭州");
        MainActivity m = main();
        assertEquals("杭州", ((TextView) m.findViewById(R.id.actionbar_location_textview)).getText().toString());
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Puts appCode back once the dialog is showing. The dialog already built keeps the 2.0
        // text checked below.
        u.addProperty("appCode", "1.0");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本2.0", shadowOf(d).getTitle().toString());
        assertEquals("新版本说明:修复已知问题，优化体验", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the button's work run before the started intent is read.
        idle();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Support.backend().baseUrl() + "/xlxc/app/download", i.getDataString());
    }

    /** Logged out: the theory tile asks to log in; bzfwimg opens standard service. */
    @Test
    public void theoryLoggedOut() {
        MainActivity m = main();
        assertEquals("理论学习", ((TextView) m.findViewById(R.id.bzfw_title)).getText().toString());
        m.findViewById(R.id.bzfw).performClick();
        // Logged out, the theory tile only shows a login toast.
        assertEquals("请先登录小鹿会员", ShadowToast.getTextOfLatestToast());
        // The image next to the tile opens standard service even when logged out.
        m.findViewById(R.id.bzfwimg).performClick();
        assertEquals(StandardServiceActivity.class.getName(), next(m));
    }

    /** E7 "0" shows theory; 确认 opens it (E8) and the tile turns to 标准服务, which shows its page. No update dialog when versions match. */
    @Test
    public void theoryOpensThenStandardService() throws Exception {
        String jqm = Support.login(app, "13900000701");
        // Registers an ID number for the logged-in member and saves the returned studentId, which
        // the home screen needs in order to load theory status.
        UserPersistUtil.saveInfo(app, "studentId", new JSONObject(Support.http("POST", "/xlxc/app/memberNumber",
                "jqm=" + jqm + "&personNum=330100199001010701")).getJSONObject("record").getString("studentId"));
        MainActivity m = main();
        // The latest dialog right after creation is the loading indicator. The wait requires it to
        // be hidden and the tile to read 理论学习.
        Dialog hud = ShadowDialog.getLatestDialog();
        TextView t = m.findViewById(R.id.bzfw_title);
        assertTrue(until(() -> !hud.isShowing() && t.getText().toString().equals("理论学习")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        m.findViewById(R.id.bzfw).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认开通理论学习吗?", shadowOf(d).getMessage().toString());
        // Confirming asks the backend to open theory study. The tile then switches to 标准服务 and a
        // success toast appears.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> t.getText().toString().equals("标准服务")));
        assertEquals("已成功开通！", ShadowToast.getTextOfLatestToast());
        assertTrue(Support.volleyThreads() <= 4);
        // Now the same tile opens StandardServiceActivity, whose WebView loads the
        // standard-service page.
        m.findViewById(R.id.bzfw).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        WebView w = Robolectric.buildActivity(StandardServiceActivity.class, i).setup().get().findViewById(R.id.commonWebView);
        assertEquals(Support.backend().baseUrl() + "/xlxc/cmsInterface/standardService", shadowOf(w).getLastLoadedUrl());
    }

    /** The arc menu fans out and folds; 呼叫管家 calls, 在线留言 asks for login, 常见问题 shows W6 with back key and bridge. */
    @Test
    public void arcMenu() throws Exception {
        MainActivity m = main();
        ArcMenu a = m.findViewById(R.id.arc_menu);
        // Children 0 to 2 are the menu items, and child 3 is the toggle button.
        View call = a.getChildAt(0), faq = a.getChildAt(2);
        assertEquals(View.GONE, call.getVisibility());
        a.getChildAt(3).performClick();
        // One second of looper time lets the fan-out animation finish. By then the FAQ item has
        // moved right by more than 100 and the call item up by more than 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, call.getVisibility());
        assertTrue(faq.getTranslationX() > 100 && call.getTranslationY() < -100);
        call.performClick();
        // Tapping an item folds the menu, and folding hides each item and resets its translation
        // to 0.
        assertTrue(until(() -> faq.getVisibility() == View.GONE && faq.getTranslationX() == 0));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("咨询电话", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction()); // no call permission: the dialer
        assertEquals("tel:400-0000-000", i.getDataString());
        // With CALL_PHONE granted, the same button starts a direct call instead of the dialer.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_CALL, shadowOf(m).getNextStartedActivity().getAction());
        // Child 1 asks for login and starts LoginActivity for a result.
        a.getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());
        faq.performClick();
        i = shadowOf(m).getNextStartedActivity();
        CommonProblemActivity p = Robolectric.buildActivity(CommonProblemActivity.class, i).setup().get();
        WebView w = p.findViewById(R.id.cjwt_webview);
        assertEquals(Support.backend().baseUrl() + "/xlxc/faq/hots", shadowOf(w).getLastLoadedUrl());
        // With history a, b the first back key goes back to a inside the WebView and the activity
        // stays open. With no history left, the second back key finishes it.
        shadowOf(w).pushEntryToHistory("a");
        shadowOf(w).pushEntryToHistory("b");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        p.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(p.isFinishing());
        p.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(p.isFinishing());
        // A fresh FAQ screen is built because the previous one is finishing. The JavaScript
        // bridge's closeWebView finishes this one too.
        p = Robolectric.buildActivity(CommonProblemActivity.class, i).setup().get();
        ((CommonProblemActivity.WebViewJavaScriptInterface) shadowOf((WebView) p.findViewById(R.id.cjwt_webview))
                .getJavascriptInterface("app")).closeWebView();
        assertTrue(p.isFinishing());
    }

    /** An opened-notification broadcast reaches the running home screen; the dialog's 点击查看 opens the message center. */
    @Test
    public void pushNotice() throws Exception {
        Support.backend();
        // The home screen is paused so the broadcast arrives while it runs in the background.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().pause();
        String pkg = app.getPackageName();
        // The broadcast is limited to the app's own package and category.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(pkg).setPackage(pkg)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{theme:'停课通知',noticeInfo:'明日停课',sendtime:'2024-05-01',company:'城东驾校'}"));
        idle();
        // The receiver starts an intent marked with key "jpush" from the application, and
        // newIntent hands it to the paused home screen.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("jpush", i.getStringExtra("key"));
        c.newIntent(i).resume();
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        assertNotNull(find(v, "停课通知"));
        // The dialog body joins the notice text, send time and company with line breaks.
        assertNotNull(find(v, "明日停课\n2024-05-01\n城东驾校"));
        find(v, "点击查看").performClick();
        assertFalse(d.isShowing());
        assertEquals(MessageCenterActivity.class.getName(), next(c.get()));
        // After the dialog is handled, the "key" extra is removed from the activity's intent.
        assertFalse(c.get().getIntent().hasExtra("key"));
    }
}
