/*
 * Exercises the screens that home tiles open onto backend-hosted web pages: booking and time
 * query. Each test logs a phone in on the backend, optionally stores a studentId, clicks a tile on
 * a fresh MainActivity and starts the activity named in the captured intent. The pages' script
 * bridges, the objects registered as "app", are then called directly. The tests check which page
 * hosts may update the stored studentId, that the push id reaches the backend, and which screens
 * open or close.
 */
package holdtime.xlxc.bookingcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.bookingcar.BookingCarActivity;
import holdtime.xlxc.activities.learndriving.SchoolProductListActivity;
import holdtime.xlxc.activities.main.MainActivity;
import holdtime.xlxc.activities.personalcenter.PersonalCenterActivity;
import holdtime.xlxc.activities.querytime.QueryTimeActivity;
import holdtime.xlxc.tools.UserPersistUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookingCarTest {
    /**
     * The test application's context, through which UserPersistUtil values are stored and read.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept after open so a test can read the next started activity from it as well.
     */
    MainActivity main;

    /** Logs the phone in, taps the home tile and starts the screen it opens. */
    <T extends Activity> T open(String phone, String studentId, int tile, Class<T> c) throws Exception {
        Support.login(ctx, phone);
        if (studentId != null) UserPersistUtil.saveInfo(ctx, "studentId", studentId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        // Under Robolectric the tile's click only records an intent; the target activity must be
        // built from it by hand.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The page at url starts in the WebView; returns the bridge its script calls as window.app. */
    @SuppressWarnings("unchecked")
    static <T> T bridge(WebView w, String url) {
        // Feeds the url to the activity's WebViewClient as a started page; the tests show the
        // bridge acts only while that page is on the backend's host.
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        return (T) shadowOf(w).getJavascriptInterface("app");
    }

    /** E28 reached the backend with this device's push id. */
    boolean bound(String phone, long ms) {
        // With an empty registration id there is nothing to compare, so false is returned without
        // waiting.
        String reg = JPushInterface.getRegistrationID(ctx);
        return !reg.isEmpty() && Support.await(() -> reg.equals(Backend.pushId(phone)), ms);
    }

    @Test
    public void bookingFromHomeSavesStudentReloadsAndCloses() throws Exception {
        BookingCarActivity b = open("13900010001", null, R.id.menu2, BookingCarActivity.class);
        WebView w = b.findViewById(R.id.commonWebView);
        String url = Support.backend().baseUrl() + "/yc/app/appBookingNotStudent.action?phone=13900010001";
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        BookingCarActivity.WebViewJavaScriptInterface app = bridge(w, url);
        // S77 is stored because the page that started is the backend's own booking url.
        app.updateMember("S77");
        assertEquals("S77", UserPersistUtil.info(ctx, "studentId"));
        assertTrue(bound("13900010001", 5000));
        // Navigates away so that the later reload of url shows in the last loaded url.
        w.loadUrl("http://example.com/");
        Thread bridgeThread = new Thread(app::updateMember); // page scripts call in on their own thread
        bridgeThread.start();
        bridgeThread.join();
        // Right after a call from another thread the WebView is unchanged, because the reload is
        // posted to the main looper.
        assertEquals("http://example.com/", shadowOf(w).getLastLoadedUrl());
        // One pass of the main looper runs the posted reload.
        Support.await(() -> true, 0);
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        app.closeBooking();
        assertTrue(b.isFinishing());
    }

    @Test
    public void studentPageIgnoresOtherHostsBackStepsHistoryTurnToMember() throws Exception {
        BookingCarActivity b = open("13900010002", "S1", R.id.menu2, BookingCarActivity.class);
        WebView w = b.findViewById(R.id.commonWebView);
        String url = Support.backend().baseUrl() + "/yc/app/appBookingIsStudent.action?phone=13900010002";
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        BookingCarActivity.WebViewJavaScriptInterface app = bridge(w, "http://example.com/");
        // The page started on another host, so S2 is not saved and the earlier S1 stays.
        app.updateMember("S2");
        assertEquals("S1", UserPersistUtil.info(ctx, "studentId"));
        assertFalse(bound("13900010002", 1000));
        // Two history entries let the back key step back to url instead of closing the screen.
        shadowOf(w).pushEntryToHistory(url);
        shadowOf(w).pushEntryToHistory("http://example.com/");
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(url, w.getUrl());
        assertFalse(b.isFinishing());
        app.turnToMember();
        assertEquals(PersonalCenterActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void queryTimeFromHomeBindsOnItsHostAndOpensProducts() throws Exception {
        QueryTimeActivity q = open("13900010003", null, R.id.xscx, QueryTimeActivity.class);
        String jqm = UserPersistUtil.info(ctx, "jqm");
        WebView w = q.findViewById(R.id.xueshichaxun_webview);
        String url = Support.backend().baseUrl() + "/xlxc/app/queryTime/" + jqm;
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        QueryTimeActivity.WebViewJavaScriptInterface app = bridge(w, "http://example.com/");
        app.updateMember("S9");
        // Ignored from the other host, so the unset studentId still reads as an empty string.
        assertEquals("", UserPersistUtil.info(ctx, "studentId"));
        // Restarting on the query-time url makes the same call take effect.
        bridge(w, url);
        app.updateMember("S9");
        assertEquals("S9", UserPersistUtil.info(ctx, "studentId"));
        assertTrue(bound("13900010003", 5000));
        app.turnToProduct();
        assertEquals(SchoolProductListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(q.isFinishing());
    }

    @Test
    public void queryTimeCarriesSavedStudentIdAndCloses() throws Exception {
        QueryTimeActivity q = open("13900010004", "S5", R.id.xscx, QueryTimeActivity.class);
        WebView w = q.findViewById(R.id.xueshichaxun_webview);
        // With a saved studentId, the query-time url gains it as a last path segment after jqm.
        assertEquals(Support.backend().baseUrl() + "/xlxc/app/queryTime/" + UserPersistUtil.info(ctx, "jqm") + "/S5",
                shadowOf(w).getLastLoadedUrl());
        // closeWebView still finishes the screen even when the started page is not a url.
        BookingCarTest.<QueryTimeActivity.WebViewJavaScriptInterface>bridge(w, "x").closeWebView();
        assertTrue(q.isFinishing());
    }
}
