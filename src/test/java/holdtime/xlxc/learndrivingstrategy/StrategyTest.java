/*
 * Drives the driving-strategy screens against the test backend. The home tile opens a ViewPager
 * whose first tab is a category grid and whose second tab is the 科目三 list. A category opens its
 * strategy list, and a strategy opens a detail WebView with a recommendation list. Activities are
 * chained by taking each started intent and opening the next screen from it. The row and click
 * helpers offset positions by the ListView's header count so tests use data indexes. The last two
 * tests make the strategies list or the category request fail and check which tabs still get
 * built.
 */
package holdtime.xlxc.learndrivingstrategy;

import static holdtime.xlxc.Support.open;
import static holdtime.xlxc.Support.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.learndrivingstrategy.*;
import holdtime.xlxc.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    static View row(ListView lv, int i) {
        // HeaderViewListAdapter positions include header rows, so data index i becomes i plus the
        // header count. For example, with one header, i = 0 asks the adapter for position 1.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static Intent click(Activity a, ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        // Uses the same header offset as row. The item ID is read at that adapter position, and
        // the returned intent is taken off the activity's queue.
        lv.performItemClick(null, p, lv.getItemIdAtPosition(p));
        return shadowOf(a).getNextStartedActivity();
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.gl_list_title)).getText().toString();
    }

    /** Home tile → categories grid → category list → article with 3 recommendations → another article; 科目三 tab. */
    @Test
    public void strategiesFromHome() throws Exception {
        Support.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.xcgl).performClick();
        LearnDrivingStrategyActivity a = open(LearnDrivingStrategyActivity.class, shadowOf(main).getNextStartedActivity());
        ViewPager vp = a.findViewById(R.id.viewpager);
        assertTrue(Support.await(() -> vp.getAdapter() != null, 10000));
        assertEquals("科目二攻略", vp.getAdapter().getPageTitle(0));
        assertEquals("科目三攻略", vp.getAdapter().getPageTitle(1));

        RecyclerView rv = (RecyclerView) vp.getChildAt(0);
        // The pager's RecyclerView has not been measured or laid out, so this lays it out at
        // 480×800. That binds its view holders, and findViewHolderForAdapterPosition only finds
        // holders that are laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(3, rv.getChildCount());
        View cat = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("坡道起步", ((TextView) cat.findViewById(R.id.waterfalls_title)).getText().toString());
        cat.performClick();
        Intent li = shadowOf(a).getNextStartedActivity();
        // The tapped category passes its key, here "pdqb", as the name extra.
        assertEquals("pdqb", li.getStringExtra("name"));

        LearnDrivingStrategyListActivity l = open(LearnDrivingStrategyListActivity.class, li);
        ListView lv = rows(l.findViewById(R.id.gonglue_refresh_list), 1);
        assertEquals("坡道定点不溜车", title(row(lv, 0)));
        Intent di = click(l, lv, 0);
        assertEquals("s301", di.getStringExtra("bh"));

        LearnDrivingStrategyDetailActivity d = open(LearnDrivingStrategyDetailActivity.class, di);
        WebView wv = d.findViewById(R.id.gonglue_detail_webview);
        // The detail page loads the content URL ending with the strategy's bh.
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/xlxc/cmsInterface/contentInfo/s301"));
        ListView rec = rows(d.findViewById(R.id.gonglue_detail_list), 3);
        // Index 1 in the three recommendations opens another detail screen for s102.
        Intent d2 = click(d, rec, 1);
        assertEquals(LearnDrivingStrategyDetailActivity.class.getName(), d2.getComponent().getClassName());
        assertEquals("s102", d2.getStringExtra("bh"));
        Object app = shadowOf(wv).getJavascriptInterface("app");
        // Calls the method reflectively so the test need not name the interface class. getMethod
        // finds public methods only, so closeWebView has to stay public for this call.
        app.getClass().getMethod("closeWebView").invoke(app);
        assertTrue(d.isFinishing());

        // 科目三: cover images are fetched, a strategy without one gets the placeholder.
        ListView kms = rows(vp.getChildAt(1), 3);
        assertEquals("科目三灯光考试口诀", title(row(kms, 0)));
        ImageView none = row(kms, 2).findViewById(R.id.gl_list_img);
        // Row 2 has no cover, so it holds the placeholder bitmap, which is 48 pixels wide.
        assertEquals(48, ((BitmapDrawable) none.getDrawable()).getBitmap().getWidth());
        // A row with a cover has no drawable straight after getView, so its image is not set when
        // the row is bound.
        assertNull(((ImageView) row(kms, 0).findViewById(R.id.gl_list_img)).getDrawable());
        assertEquals("s403", click(a, kms, 2).getStringExtra("bh"));

        // a pull-down that fails leaves each list's shown rows tappable
        Support.backend().stop();
        assertEquals("s301", Support.tapAfterFailedPull(l, l.findViewById(R.id.gonglue_refresh_list)).getStringExtra("bh"));
        assertEquals("s101", Support.tapAfterFailedPull(d, d.findViewById(R.id.gonglue_detail_list)).getStringExtra("bh"));
        assertEquals("s401", Support.tapAfterFailedPull(a, vp.getChildAt(1)).getStringExtra("bh"));
        // Caps the number of live Volley threads left after the whole session at 4.
        assertTrue(Support.volleyThreads() <= 4);
    }

    /** The 科目三 list failing after the categories loaded still builds both tabs. */
    @Test
    public void firstListFailing() throws Exception {
        // Makes only the 科目三 strategies request fail. The categories request still succeeds, so
        // the grid tab is built with its 3 items.
        Support.fail("/xlxc/cmsInterface/strategies/kms");
        try {
            LearnDrivingStrategyActivity a = Robolectric.buildActivity(LearnDrivingStrategyActivity.class).setup().get();
            ViewPager vp = a.findViewById(R.id.viewpager);
            assertTrue(Support.await(() -> vp.getAdapter() != null, 10000));
            assertEquals(2, vp.getAdapter().getCount());
            assertEquals(3, ((RecyclerView) vp.getChildAt(0)).getAdapter().getItemCount());
        } finally {
            // Stops the backend in finally, so it is stopped even when an assertion fails.
            Support.backend().stop();
        }
    }

    /** Categories that fail to load toast 加载失败 and build no tabs. */
    @Test
    public void categoriesFailing() {
        // With the backend stopped, the category request fails and the ViewPager keeps a null
        // adapter.
        Support.backend().stop();
        try {
            LearnDrivingStrategyActivity a = Robolectric.buildActivity(LearnDrivingStrategyActivity.class).setup().get();
            assertTrue(Support.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertNull(((ViewPager) a.findViewById(R.id.viewpager)).getAdapter());
        } finally {
            // Calls Support.backend() again after the stop, even if an assertion failed.
            Support.backend();
        }
    }
}
