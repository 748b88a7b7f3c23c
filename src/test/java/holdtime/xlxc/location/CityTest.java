/*
 * Tests the city picker that MainActivity's location pin opens for a result. open creates
 * MainActivity, taps the pin and keeps the request intent in asked. receiveResult can then return
 * a result to main later. row finds a visible city row by the text in its second child; the first
 * child is the letter header. NAME_ASCENDING fixes the run order so that a_ sees AMap's location
 * failure first.
 */
package holdtime.xlxc.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.main.LocationActivity;
import holdtime.xlxc.activities.main.MainActivity;
import holdtime.xlxc.tools.UserPersistUtil;
import holdtime.xlxc.tools.citylist.view.SideLetterBar;

import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** City picker from MainActivity's pin; the AMap failure path runs first (AMap's static state). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CityTest {
    MainActivity main;
    Intent asked;

    LocationActivity open() {
        Support.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.actionbar_location_imageview).performClick();
        // Takes the intent started for a result, which differs from a plain started intent, and
        // keeps it for receiveResult.
        asked = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LocationActivity.class, asked).setup().get();
    }

    static ViewGroup row(ListView l, String name) {
        // Idles the main looper first so pending list layout is done. The scan then checks only
        // attached children, so it returns null for any row scrolled out of view.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < l.getChildCount(); i++) {
            ViewGroup r = (ViewGroup) l.getChildAt(i);
            if (name.equals(((TextView) r.getChildAt(1)).getText().toString())) return r;
        }
        return null;
    }

    @Test
    public void a_failedLocationMarksTheRowAndItRetries() {
        ListView l = open().findViewById(R.id.listview_all_city);
        assertNotNull(row(l, "正在定位..."));
        // Each round advances the main looper by 300 ms and checks for any toast, and it gives up
        // after 30000 ms. The location failure is reported asynchronously.
        assertTrue(Support.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return ShadowToast.getTextOfLatestToast() != null;
        }, 30000));
        assertEquals("获取当前位置失败!", ShadowToast.getTextOfLatestToast());
        // After a failure the location row reads 定位失败. Tapping its name starts locating again,
        // which shows 正在定位... once more.
        row(l, "定位失败").getChildAt(1).performClick();
        assertNotNull(row(l, "正在定位..."));
    }

    @Test
    public void b_baotouIsSavedAndShownOnMain() {
        LocationActivity a = open();
        row(a.findViewById(R.id.listview_all_city), "包头").getChildAt(1).performClick();
        assertTrue(a.isFinishing());
        assertEquals("包头", UserPersistUtil.info(a, "city"));
        TextView label = main.findViewById(R.id.actionbar_location_textview);
        // Clears the label before the result is sent back. RESULT_CANCELED carries no data, so 包头
        // showing again proves main reads the saved city rather than the result.
        label.setText("");
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("包头", label.getText().toString());
    }

    @Test
    public void c_otherCityToastsAndSearchFindsClearsAndPicks() {
        LocationActivity a = open();
        // A city not yet offered shows a toast, and the picker stays open.
        row(a.findViewById(R.id.listview_all_city), "北京").getChildAt(1).performClick();
        assertEquals("当前城市暂未开通，敬请期待!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        EditText s = a.findViewById(R.id.et_search);
        ListView r = a.findViewById(R.id.listview_search_result);
        View empty = a.findViewById(R.id.empty_view), clear = a.findViewById(R.id.iv_search_clear);
        s.setText("呼");
        // "呼" matches two cities.
        assertEquals(2, r.getAdapter().getCount());
        // A query with a quote that matches nothing shows the empty view instead of a result list.
        s.setText("x'y");
        assertEquals(View.VISIBLE, empty.getVisibility());
        clear.performClick();
        assertEquals("", s.getText().toString());
        // The clear button empties the query and hides the empty view, the clear icon and the
        // result list.
        for (View v : new View[]{empty, clear, r}) assertEquals(View.GONE, v.getVisibility());
        // A pinyin prefix also matches, here to one city. Tapping that city picks it and finishes
        // the picker.
        s.setText("baot");
        assertEquals(View.VISIBLE, r.getVisibility());
        assertEquals(1, r.getAdapter().getCount());
        r.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void d_letterBarJumpsToTheLetterAndShowsIt() {
        LocationActivity a = open();
        SideLetterBar bar = a.findViewById(R.id.side_letter_bar);
        TextView overlay = a.findViewById(R.id.tv_letter_overlay);
        ListView l = a.findViewById(R.id.listview_all_city);
        // Aims at the middle of slot index 3 when the bar's height is split into 28 equal slots.
        // For a height of 560 this gives y = 70, and 70 / (560 / 28) = 3.5, which lands in slot 3,
        // expected to be B.
        float y = bar.getHeight() * 3.5f / 28;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("B", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Lets the list apply the jump, so its first attached row is the start of the B section.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup first = (ViewGroup) l.getChildAt(0);
        assertEquals("B", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, first.getChildAt(0).getVisibility());
        assertEquals("保定", ((TextView) first.getChildAt(1)).getText().toString());
        // Lifting the finger hides the letter overlay again.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
