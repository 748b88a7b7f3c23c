/*
 * Robolectric tests for personal-centre rows that open web pages, and for the experience-plan
 * feedback form. row builds a fresh PersonalCenterActivity, clicks a list position and returns the
 * Intent that click started. start checks that the Intent targets the expected class and builds
 * it, and page reads the URL that screen's WebView last loaded. submit fills and sends the plan
 * form reached from row 4. posted searches the backend's recorded feedback, in which each entry
 * holds text first and mobile second.
 */
package holdtime.xlxc.personalcenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.personalcenter.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {
    Context ctx = RuntimeEnvironment.getApplication();

    /** Taps the personal centre row; returns the Intent it starts. */
    static Intent row(int pos) {
        ListView l = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get().findViewById(R.id.listView);
        // performItemClick with a null view runs the item listener for pos without needing a
        // laid-out row.
        l.performItemClick(null, pos, pos);
        return shadowOf((Activity) l.getContext()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Intent i, Class<T> c) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String page(Intent i, Class<? extends Activity> c) {
        return shadowOf((WebView) start(i, c).findViewById(R.id.commonWebView)).getLastLoadedUrl();
    }

    @Test
    public void myBookingsAndCommentsShowYcPagesForSavedMobile() throws Exception {
        Support.login(ctx, "13900020001");
        // Rows 2 and 3 load yc pages on the backend's base URL, with the saved mobile as the phone
        // parameter.
        String yc = Support.backend().baseUrl() + "/yc/app/";
        assertEquals(yc + "appStudentLcjlList.action?phone=13900020001", page(row(2), MyBookingCarActivity.class));
        assertEquals(yc + "appStudentNeedCommentList.action?phone=13900020001", page(row(3), MyCommentActivity.class));
    }

    /** Writes the text on the plan screen (opened from row 4) and submits it. */
    static UserExperiencePlanActivity submit(String text) {
        UserExperiencePlanActivity a = start(row(4), UserExperiencePlanActivity.class);
        ((EditText) a.findViewById(R.id.plan_content)).setText(text);
        a.findViewById(R.id.plan_submit).performClick();
        return a;
    }

    static boolean posted(String text, String mobile) {
        return Backend.feedback().stream().anyMatch(f -> f[0].equals(text) && f[1].equals(mobile));
    }

    @Test
    public void planWithoutLoginRefusesEmptyTextAndPostsWithoutMobile() {
        Support.backend();
        // Text that is only spaces counts as empty: the screen stays open and toasts 请输入您的建议.
        assertFalse(submit("  ").isFinishing());
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        UserExperiencePlanActivity a = submit("多开夜班");
        assertTrue(Support.await(a::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Without a login, the feedback is recorded with an empty mobile.
        assertTrue(posted("多开夜班", ""));
    }

    @Test
    public void planSendsSavedMobile() throws Exception {
        Support.login(ctx, "13900020002");
        // With a saved login, the feedback is recorded with that mobile.
        assertTrue(Support.await(submit("周末加课")::isFinishing, 10000));
        assertTrue(posted("周末加课", "13900020002"));
    }
}
