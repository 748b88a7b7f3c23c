/*
 * Runs the app's start-up path under Robolectric: the launch activity's timed hand-off, then
 * MainActivity's home screen, checked against the counter reply of the local backend.
 */
package holdtime.xlxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import holdtime.xlxc.activities.main.LoadActivity;
import holdtime.xlxc.activities.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher's countdown runs out, MainActivity opens with its tiles, action bar and the backend's counter. */
    @Test
    public void countdownOpensTheHomeScreen() throws Exception {
        // Starts the local backend before any activity issues requests.
        Support.backend();
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Moves the main looper's clock seven seconds so the countdown expires without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(load.isFinishing());
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the captured intent, so it receives what the launcher
        // passed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = c.get();
        assertNotNull(((AppCompatActivity) main).getSupportActionBar().getCustomView());
        assertNotNull(main.findViewById(R.id.left_img));
        assertNotNull(main.findViewById(R.id.actionbar_location_textview));
        assertNotNull(main.findViewById(R.id.menu1));
        TextView counter = main.findViewById(R.id.numberTextView);
        // Asks the backend directly for the expected number, so the test needs no hard-coded
        // count.
        String learners = new org.json.JSONObject(Support.http("POST", "/xlxc/app/sysInfo/wxgzl", null)).getString("record");
        // The counter fills in from an asynchronous reply, so the looper is pumped for up to ten
        // seconds.
        assertTrue(Support.await(() -> counter.getText().toString().equals(learners), 10000));
    }
}
