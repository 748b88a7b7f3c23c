/*
 * Walks the learn-driving flow end to end against the local backend. It covers the product-list
 * screen opened from a home tile with a GPS fix, its two tabs, a school's products, one product's
 * detail page and its call dialog, and finally pull-to-refresh failures with the backend stopped.
 * Small helpers unwrap the pull-to-refresh ListView, render rows straight from the adapter, and
 * perform item clicks that return the intent they start.
 */
package holdtime.xlxc.learndriving;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.learndriving.*;
import holdtime.xlxc.activities.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductBrowseTest {

    static ListView list(View v) {
        return ((PullToRefreshListView) v).getRefreshableView();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView lv, int i) {
        // Builds a fresh row view from the adapter at position i, so it works even for rows not
        // laid out on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    static Intent click(Activity a, ListView lv, int i) {
        // performItemClick goes through the list's item-click listener; the resulting start is
        // read from the activity's shadow.
        lv.performItemClick(null, i, lv.getItemIdAtPosition(i));
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the product list; while no pager is built, re-sends the GPS fix (if any) every 0.2 s of clock and 0.1 s of wall time (AMap needs both). */
    static ViewPager start(Intent in, Location fix) throws Exception {
        SchoolProductListActivity a = Robolectric.buildActivity(SchoolProductListActivity.class, in).setup().get();
        ViewPager vp = a.findViewById(R.id.viewpager);
        LocationManager lm = a.getSystemService(LocationManager.class);
        // Loops until the pager gets an adapter or forty seconds of wall time pass.
        for (long end = System.currentTimeMillis() + 40000; vp.getAdapter() == null && System.currentTimeMillis() < end; ) {
            if (fix != null) {
                // Restamped each round so the fix stays current.
                fix.setTime(System.currentTimeMillis());
                shadowOf(lm).simulateLocation(fix);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertNotNull(vp.getAdapter());
        return vp;
    }

    @Test
    public void browseFromHomeToProductDetailAndCall() throws Exception {
        Support.backend();
        // Permissions are granted before MainActivity starts, so the product list can request
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu1).performClick();
        // The GPS provider is enabled after the tile click but before start builds the list
        // activity from the captured intent.
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9650);
        fix.setLongitude(116.3200);
        fix.setAccuracy(5);
        ViewPager vp = start(shadowOf(main).getNextStartedActivity(), fix);
        // both tabs sorted by distance from the fix: the nearer school and its product first
        ListView schools = list(vp.getChildAt(0));
        assertEquals("顺达驾校", text(row(schools, 0), R.id.school_product_title));
        // The tab strip's first child holds one view per tab, so index 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) vp.getRootView().findViewById(R.id.tabstrip)).getChildAt(0);
        assertEquals("先学后付", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, vp.getCurrentItem());
        // Tapping the first row of the second tab's list starts a screen whose ID extra is p21.
        assertEquals("p21", click((Activity) vp.getContext(), list(vp.getChildAt(1)), 0).getStringExtra("ID"));

        Intent in = click((Activity) vp.getContext(), schools, 1);
        assertEquals("c1", in.getStringExtra("ID"));
        ProductListActivity pl = Robolectric.buildActivity(ProductListActivity.class, in).setup().get();
        // A positive height shows the list was laid out, which the later row checks rely on.
        assertTrue(pl.findViewById(R.id.product_refresh_list).getHeight() > 0);
        ListView products = list(pl.findViewById(R.id.product_refresh_list));
        // Two rows appear once the backend's products reply is delivered on the looper.
        assertTrue(Support.await(() -> products.getCount() == 2, 10000));
        View p11 = row(products, 0), p12 = row(products, 1);
        TextView store = p11.findViewById(R.id.originalPrice);
        assertEquals("¥4500", store.getText().toString());
        // The store price is struck through on the first product.
        assertTrue((store.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The first product's final-price view is INVISIBLE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, p11.findViewById(R.id.finalprice).getVisibility());
        assertEquals("春季立减4180", text(p12, R.id.finalprice));
        assertEquals("¥4380", text(p12, R.id.listPrice));

        ProductListDetailActivity d = Robolectric.buildActivity(ProductListDetailActivity.class,
                click(pl, products, 1)).setup().get();
        // The detail fields fill from an asynchronous reply, so the price is awaited before the
        // others are read.
        assertTrue(Support.await(() -> text(d.getWindow().getDecorView(), R.id.price).equals("¥4380"), 10000));
        assertEquals("C1周末班", text(d.getWindow().getDecorView(), R.id.message_title));
        // The notice text keeps its line break between sentences.
        assertEquals("名额有限。\n先到先得。", text(d.getWindow().getDecorView(), R.id.notice));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.detailWebView)).getLastLoadedUrl().endsWith("/app/productDetail/p12"));
        d.findViewById(R.id.bg3).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("咨询电话", dialog.getTitle().toString());
        // -1 is DialogInterface.BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        // Idling runs any work the click posted before the started activity is read.
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction()); // no call permission: the dialer
        assertEquals("tel:4000000101", call.getDataString());
        // Granting CALL_PHONE switches the same button from dialling to a direct call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Intent.ACTION_CALL, shadowOf(d).getNextStartedActivity().getAction());

        // a pull-down that fails leaves each list's shown rows tappable
        Support.backend().stop();
        assertEquals("p11", Support.tapAfterFailedPull(pl, pl.findViewById(R.id.product_refresh_list)).getStringExtra("ID"));
        assertEquals("c2", Support.tapAfterFailedPull((Activity) vp.getContext(), vp.getChildAt(0)).getStringExtra("ID"));
        assertEquals("p21", Support.tapAfterFailedPull((Activity) vp.getContext(), vp.getChildAt(1)).getStringExtra("ID"));
        // After three screens and several refreshes, the test checks that no dispatcher threads
        // were started beyond one shared queue.
        assertTrue(Support.volleyThreads() <= 4);
    }
}
