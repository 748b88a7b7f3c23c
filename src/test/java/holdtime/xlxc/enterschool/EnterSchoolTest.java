/*
 * Drives the school grid and its detail screen against the local backend, with a route on the
 * school-list path that logs each request URI and then lets the backend answer. Tests run in name
 * order. The first grants neither location permission nor provider, and the later ones grant both
 * and feed GPS fixes through the shadow LocationManager until the activity holds a latitude. Grid
 * contents, sort requests, related schools and the detail URL chosen by network type are then
 * checked.
 */
package holdtime.xlxc.enterschool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.enterschool.EnterSchoolActivity;
import holdtime.xlxc.activities.enterschool.EnterSchoolDetailActivity;
import holdtime.xlxc.activities.main.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/** 走进驾校 from MainActivity; the AMap failure path runs first (AMap's static state). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnterSchoolTest {
    /**
     * Static and thread-safe because the route handler runs on the backend's server thread while
     * the tests read the list on the test thread.
     */
    static final List<String> asked = new CopyOnWriteArrayList<>();

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Before
    public void logSchoolRequests() throws Exception {
        Backend b = Support.backend();
        try {
            // The route outlives one test on the shared backend, so registering it again throws
            // IllegalArgumentException, which is swallowed.
            Support.route("/xlxc/app/schoolSpread", x -> {
                asked.add(x.getRequestURI().toString());
                b.handle(x);
            });
        } catch (IllegalArgumentException already) {
        }
        // Cleared after registering so each test sees only its own requests, starting at index 0.
        asked.clear();
    }

    static EnterSchoolActivity open(boolean gps) {
        Context app = RuntimeEnvironment.getApplication();
        if (gps) {
            // Both permissions and an enabled GPS provider let the screen obtain a fix; without
            // them, as in the first test, the fix fails.
            shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.zjjx).performClick();
        return start(EnterSchoolActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Advances the clock, re-sending a GPS fix (stamped with Robolectric's clock) near school sp1, until the screen
     * takes one, then waits for c without moving the clock (AMap's cached fix goes stale).
     */
    static void fix(Activity a, BooleanSupplier c) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(Support.await(() -> {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(39.9087);
            l.setLongitude(116.3975);
            l.setAccuracy(5);
            // Both the wall time and the elapsed-realtime stamp follow the shadowed clocks that
            // idleFor advances.
            l.setTime(ShadowSystem.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The activity's latitude field turns non-null once it has accepted a fix.
            return ReflectionHelpers.getField(a, "latitude") != null;
        }, 30000));
        assertTrue(Support.await(c, 10000));
    }

    static void net(int type, String name) {
        // The type name is written by reflection because newInstance takes no name; the detail
        // test expects /wifi under WIFI and /null under MOBILE.
        NetworkInfo n = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
        ReflectionHelpers.setField(n, "mTypeName", name);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(n);
    }

    static String text(RecyclerView g, int pos, int id) {
        // Needs the row laid out, because findViewHolderForAdapterPosition returns null for a
        // position with no bound holder.
        return ((TextView) g.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    static boolean shown(RecyclerView g, int n) {
        // True once the adapter holds n items and the last of them has a bound holder, so its
        // views can be read.
        return g.getAdapter() != null && g.getAdapter().getItemCount() == n && g.findViewHolderForAdapterPosition(n - 1) != null;
    }

    @Test
    public void a_failedFixStillLoadsWithoutCoordinates() {
        RecyclerView g = open(false).findViewById(R.id.enterschoolrecyclerview);
        assertTrue(Support.await(() -> {
            // No fix will arrive here, so the clock is advanced until the screen gives up and
            // loads anyway.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shown(g, 3);
        }, 30000));
        assertEquals("获取当前位置失败!", ShadowToast.getTextOfLatestToast());
        // Without a fix, the request sends literal null coordinates with the default orderType 1.
        assertTrue(asked.get(0).contains("lat=null&lng=null&orderType=1"));
        assertEquals("", text(g, 0, R.id.waterfalls_distance));
    }

    @Test
    public void b_fixShowsGridWithDistanceAndSortsResend() {
        EnterSchoolActivity a = open(true);
        RecyclerView g = a.findViewById(R.id.enterschoolrecyclerview);
        fix(a, () -> shown(g, 3));
        assertEquals("阳光驾校总校", text(g, 0, R.id.waterfalls_title));
        assertEquals("粉丝：320", text(g, 0, R.id.waterfalls_fans));
        assertTrue(text(g, 0, R.id.waterfalls_distance).matches("距离：0\\.\\dkm"));
        // The request carries the latitude to two decimals, so 39.9087 becomes 39.91.
        assertTrue(asked.get(0).contains("lat=39.91"));
        // Each step lists the view to click, the orderType the request must carry, and the school
        // then shown first.
        Object[][] steps = {{R.id.fans_btn, "2", "阳光驾校总校"}, {R.id.fans_relativelayout, "5", "通达驾校亦庄校区"},
                {R.id.distance_btn, "3", "阳光驾校总校"}, {R.id.distance_relativelayout, "6", "通达驾校亦庄校区"},
                {R.id.defaultbtn, "1", "阳光驾校总校"}};
        for (Object[] s : steps) {
            asked.clear();
            // The grid gets a new adapter per reply, so a change from the old one shows that the
            // new list has arrived.
            Object before = g.getAdapter();
            a.findViewById((Integer) s[0]).performClick();
            // The default button is disabled while its request is pending and is enabled again
            // after the reply, as checked after the loop.
            if (s[1].equals("1")) assertFalse(a.findViewById(R.id.defaultbtn).isEnabled());
            assertTrue(Support.await(() -> g.getAdapter() != before && shown(g, 3), 10000));
            assertTrue(asked.get(0).contains("orderType=" + s[1]));
            assertEquals(s[2], text(g, 0, R.id.waterfalls_title));
        }
        assertTrue(a.findViewById(R.id.defaultbtn).isEnabled());
        a.findViewById(R.id.fans_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click debounce lets the next click through
        a.findViewById(R.id.distance_btn).performClick(); // two sorts in flight: the grid shows one reply
        // Runs the looper for two seconds with a condition that never holds, only to let both
        // replies land.
        Support.await(() -> false, 2000);
        // Three items, not six, show that the two replies were not appended together.
        assertEquals(3, g.getAdapter().getItemCount());
    }

    @Test
    public void c_schoolOpensDetailWithPageAndRelatedSchools() {
        EnterSchoolActivity a = open(true);
        RecyclerView g = a.findViewById(R.id.enterschoolrecyclerview);
        fix(a, () -> shown(g, 3));
        g.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("sp1", i.getStringExtra("bh"));
        // Set before the detail screen starts, because that screen reads the network type when it
        // builds its page URL.
        net(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        EnterSchoolDetailActivity d = start(EnterSchoolDetailActivity.class, i);
        WebView w = d.findViewById(R.id.zoujinjiaxiao_webview);
        // Under a mobile network the URL's last segment is the literal null.
        assertTrue(shadowOf(w).getLastLoadedUrl().endsWith("/xlxc/app/schoolSpread/sp1/null"));
        RecyclerView r = d.findViewById(R.id.zjjxxx_recyclerview);
        asked.clear();
        // The detail screen needs its own fix before it asks for related schools.
        fix(d, () -> shown(r, 2));
        assertTrue(asked.get(0).contains("spreadBh=sp1"));
        r.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("sp2", shadowOf(d).getNextStartedActivity().getStringExtra("bh"));
        ((EnterSchoolDetailActivity.WebViewJavaScriptInterface) shadowOf(w).getJavascriptInterface("app")).closeWebView();
        assertTrue(d.isFinishing());

        net(ConnectivityManager.TYPE_WIFI, "WIFI");
        d = start(EnterSchoolDetailActivity.class, i);
        WebView wifi = d.findViewById(R.id.zoujinjiaxiao_webview);
        assertTrue(shadowOf(wifi).getLastLoadedUrl().endsWith("/sp1/wifi"));
        // Having started several screens, the test checks that they reused the shared queue rather
        // than each adding dispatcher threads.
        assertTrue(Support.volleyThreads() <= 4);
    }
}
