/*
 * Exercises pull-to-refresh paging on the strategy list against the test backend. Support.drag
 * makes the pulls, with a negative distance pulling up and a positive one pulling down.
 */
package holdtime.xlxc.pulltorefresh;

import static holdtime.xlxc.Support.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.learndrivingstrategy.LearnDrivingStrategyActivity;
import holdtime.xlxc.activities.learndrivingstrategy.LearnDrivingStrategyListActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StrategyListPagingTest {

    /** One row a page over the two 倒车入库 items: pull up asks page 2, then says loadAll; a short pull does nothing; pull down reloads page 1. */
    @Test
    public void pullUpPagesToTheLastThenLoadAllAndPullDownReloads() throws Exception {
        // pageSize is a private final field of the backend, so reflection sets it to 1. With the
        // two items, the backend then reports totalPage = (2 + 1 - 1) / 1 = 2.
        Field size = backend.Backend.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(Support.backend(), 1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LearnDrivingStrategyListActivity.class).putExtra("name", "dcrk");
        LearnDrivingStrategyListActivity a = Robolectric.buildActivity(LearnDrivingStrategyListActivity.class, in).setup().get();
        PullToRefreshListView p = a.findViewById(R.id.gonglue_refresh_list);
        ListView lv = p.getRefreshableView();
        assertTrue(Support.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 10000));

        // The first pull-up requests page 2 and appends its row, giving 1 + 1 = 2 rows.
        drag(p, -300);
        assertTrue(Support.await(() -> lv.getAdapter().getCount() == 2, 10000));
        // At the last page, a further pull-up shows the loadAll toast and adds nothing.
        drag(p, -300);
        assertEquals(a.getString(R.string.loadAll), ShadowToast.getTextOfLatestToast());
        assertEquals(2, lv.getAdapter().getCount());
        // A pull of 60 is below the trigger, and the one-second wait gives any load it wrongly
        // started time to show up.
        drag(p, 60);
        Support.await(() -> false, 1000);
        assertEquals(2, lv.getAdapter().getCount());
        // Pulling down reloads from page 1, replacing the two rows with one.
        drag(p, 300);
        assertTrue(Support.await(() -> lv.getAdapter().getCount() == 1, 10000));
    }
}
