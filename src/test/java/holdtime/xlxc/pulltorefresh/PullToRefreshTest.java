package holdtime.xlxc.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import holdtime.handmark.pulltorefresh.library.PullToRefreshBase;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    /** A finger drag: DOWN near the edge it pulls from, ten MOVEs over dy pixels, UP; then the looper runs. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 20 : v.getHeight() - 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulling down at the top refreshes with the header shown, pulling up at the bottom with the footer; short or mid-list drags do not. */
    @Test
    public void dragDownAtTopAndUpAtBottomRefresh() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView p = (PullToRefreshListView) LayoutInflater.from(a).inflate(R.layout.layout_learndrivingstrategylist, null);
        a.setContentView(p);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) rows.add("row " + i);
        p.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, rows));
        p.setMode(PullToRefreshBase.Mode.BOTH);
        List<Boolean> calls = new ArrayList<>();
        p.setOnRefreshListener(v -> calls.add(v.isHeaderShown()));
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = p.getRefreshableView();

        drag(p, 60);
        assertEquals(List.of(), calls);
        drag(p, 300);
        assertEquals(List.of(true), calls);
        p.onRefreshComplete();
        drag(p, -300);
        assertEquals(List.of(true), calls);
        assertTrue(lv.getFirstVisiblePosition() > 0);
        lv.setSelection(rows.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(p, -300);
        assertEquals(List.of(true, false), calls);
    }
}
