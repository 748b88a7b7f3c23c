/*
 * Hosts home fragments in a bare FragmentActivity and checks where their taps lead. host adds the
 * fragment with commitNow, so its views exist as soon as it returns. tap clicks a view and takes
 * the started intent off the queue, and classOf turns that intent's component into a Class for
 * comparison. fragment3 first checks its entries while logged out and then saves a jqm to check
 * them logged in.
 */
package holdtime.xlxc.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.bookingcar.BookingCarActivity;
import holdtime.xlxc.activities.common.CommonWebViewActivity;
import holdtime.xlxc.activities.learndriving.ProductListActivity;
import holdtime.xlxc.activities.main.*;
import holdtime.xlxc.activities.personalcenter.*;
import holdtime.xlxc.tools.UserPersistUtil;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {
    FragmentActivity a;

    void host(Fragment f) {
        Support.backend();
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so findViewById on the activity works on
        // the very next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    }

    Intent tap(int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static Class<?> classOf(Intent i) throws Exception {
        return Class.forName(i.getComponent().getClassName());
    }

    /** Fragment1 counts up to the backend's learner count; its tiles open products, booking and timing. */
    @Test
    public void fragment1() throws Exception {
        host(new Fragment1());
        // Reads the expected count straight from the backend, so the test follows whatever number
        // it serves.
        String n = new JSONObject(Support.http("POST", "/xlxc/app/sysInfo/wxgzl", null)).getString("record");
        TextView c = a.findViewById(R.id.numberTextView);
        // The counter counts up over time, so this polls with HomeTest.until, which advances the
        // main looper between checks.
        assertTrue(HomeTest.until(() -> n.equals(c.getText().toString())));
        assertEquals(ProductListActivity.class, classOf(tap(R.id.menu1)));
        assertEquals(BookingCarActivity.class, classOf(tap(R.id.menu2)));
        Intent i = tap(R.id.jishi);
        assertEquals(CommonWebViewActivity.class, classOf(i));
        assertEquals("licheng", i.getStringExtra("type"));
    }

    /** Fragment3 lists its rows; logged out every entry opens login, logged in each opens its screen. */
    @Test
    public void fragment3() throws Exception {
        host(new Fragment3());
        ListView l = a.findViewById(R.id.listView);
        String[] titles = {"我的订单", "我的信息", "设置"};
        // Adapter items are maps, and each map's "title" key holds the row text.
        for (int p = 0; p < 3; p++) assertEquals(titles[p], ((Map<?, ?>) l.getAdapter().getItem(p)).get("title"));
        assertEquals(LoginActivity.class, classOf(tap(R.id.loginBtn)));
        assertEquals(LoginActivity.class, classOf(tap(R.id.avatar)));
        // Logged out, row 1 opens login like the buttons do.
        l.performItemClick(null, 1, 1);
        assertEquals(LoginActivity.class, classOf(shadowOf(a).getNextStartedActivity()));
        // A saved jqm is enough for the fragment to treat the user as logged in.
        UserPersistUtil.saveInfo(a, "jqm", "j");
        assertEquals(PersonalInfoActivity.class, classOf(tap(R.id.loginBtn)));
        Class<?>[] screens = {OrderActivity.class, PersonalInfoActivity.class, SettingActivity.class};
        for (int p = 0; p < 3; p++) {
            // Row p opens screens[p]; for example, row 0 opens OrderActivity.
            l.performItemClick(null, p, p);
            assertEquals(screens[p], classOf(shadowOf(a).getNextStartedActivity()));
        }
    }
}
