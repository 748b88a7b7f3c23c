/*
 * Robolectric tests for the message centre and the online-message screen, run against the backend
 * that Support.backend() starts. Each screen is reached the way a user reaches it: tile clicks a
 * home tile or an arc-menu entry and returns the Intent that click starts, and open turns that
 * Intent into a running activity. tabs logs a phone in and, for students, stores a studentId. It
 * then opens the message centre and checks the steward tab before returning the pager, so each
 * test only inspects the school tab. text reads one field out of an adapter row.
 */
package holdtime.xlxc.messagecenter;

import static holdtime.xlxc.Support.open;
import static holdtime.xlxc.Support.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.learndrivingmanager.OnlineMessageActivity;
import holdtime.xlxc.activities.main.MainActivity;
import holdtime.xlxc.activities.messagecenter.MessageCenterActivity;
import holdtime.xlxc.activities.personalcenter.LoginActivity;
import holdtime.xlxc.activities.personalcenter.PersonalCenterActivity;
import holdtime.xlxc.tools.UserPersistUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Builds a fresh MainActivity and clicks either the view with the given id or, for 0, the
     * second child of the arc menu. getNextStartedActivity then returns the Intent that click
     * started, or null if nothing was started.
     */
    static Intent tile(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 0: the arc menu's 在线留言
        (id != 0 ? main.findViewById(id) : ((ViewGroup) main.findViewById(R.id.arc_menu)).getChildAt(1)).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Asks the adapter to create row i directly, so the row exists even if the ListView was never
     * laid out. The index is shifted by getHeaderViewsCount because a ListView with headers wraps
     * its adapter, and the wrapped positions count the headers first.
     */
    static String text(ListView lv, int i, int id) {
        View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Needs a running backend. When student is true, the member is bound to the ID number through
     * memberNumber and the returned record.studentId is saved. The school tab is built from that
     * saved value.
     */
    static ViewPager tabs(String phone, boolean student) throws Exception {
        String jqm = Support.login(RuntimeEnvironment.getApplication(), phone);
        if (student) UserPersistUtil.saveInfo(RuntimeEnvironment.getApplication(), "studentId",
                new org.json.JSONObject(Support.http("POST", "/xlxc/app/memberNumber", "jqm=" + jqm
                        + "&personNum=110101199001011237")).getJSONObject("record").getString("studentId"));
        ViewPager vp = open(MessageCenterActivity.class, tile(R.id.jxxx)).findViewById(R.id.viewpager);
        // The adapter is set only after the asynchronous loads, so the titles are read only after
        // polling for up to 10 seconds.
        assertTrue(Support.await(() -> vp.getAdapter() != null, 10000));
        assertEquals("管家消息", vp.getAdapter().getPageTitle(0));
        assertEquals("驾校消息", vp.getAdapter().getPageTitle(1));
        // the member's own steward's messages only
        boolean wang = Support.http("GET", "/xlxc/app/getSteward/" + jqm, null).contains("王管家");
        // The expected row count depends on which steward the backend assigned: 3 rows for 王管家,
        // otherwise 1 row from 李管家. The three checks below pick their expected text the same way.
        ListView s = rows(vp.getChildAt(0), wang ? 3 : 1);
        assertEquals(wang ? "欢迎加入" : "李管家上线", text(s, 0, R.id.message_title));
        assertEquals(wang ? "您的专属管家已上线，有问题随时留言。" : "我是您的学车管家李管家。", text(s, 0, R.id.message_content));
        assertEquals(wang ? "2024-03-01 09:00:00" : "2024-03-01 09:30:00", text(s, 0, R.id.message_date));
        return vp;
    }

    /** A student reads steward messages and the messages of the own school from the home tile. */
    @Test
    public void messageCentreForStudent() throws Exception {
        Support.backend();
        // This student's school tab is expected to hold two rows, with the first titled 训练场地调整.
        ListView school = rows(tabs("13800080001", true).getChildAt(1), 2);
        assertEquals("训练场地调整", text(school, 0, R.id.message_title));
    }

    /** A member who is no student still gets the steward messages; pulling the empty school tab ends its refresh. */
    @Test
    public void messageCentreForMember() throws Exception {
        Support.backend();
        // A member with no saved studentId gets an empty school tab. Dragging it 300 pixels starts
        // a refresh, and the header must be hidden again, which shows the refresh was ended even
        // though there was nothing to load.
        PullToRefreshListView school = (PullToRefreshListView) tabs("13800080002", false).getChildAt(1);
        Support.drag(school, 300);
        assertFalse(school.isHeaderShown());
    }

    /** School messages failing still build both tabs. */
    @Test
    public void schoolMessagesFailing() throws Exception {
        // The school-message path is made to fail before login, yet tabs must still pass its title
        // and steward checks. The finally stops the backend even when tabs throws.
        Support.fail("/xlxc/app/getStudentMessage/");
        try {
            tabs("13800080005", true);
        } finally {
            Support.backend().stop();
        }
    }

    /** Logged out: 暂无消息 and no tabs; a stale login: the backend's message. */
    @Test
    public void messageCentreWithoutLogin() throws Exception {
        Support.backend();
        // With no saved login, the screen shows the 暂无消息 toast. The one-second wait on a condition
        // that is never true gives late callbacks time to run before the check that the pager
        // still has no adapter.
        ViewPager vp = open(MessageCenterActivity.class, tile(R.id.jxxx)).findViewById(R.id.viewpager);
        assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
        Support.await(() -> false, 1000);
        assertNull(vp.getAdapter());
        // A jqm the backend does not know makes the second open reach the backend, and the
        // backend's rejection text becomes the toast.
        UserPersistUtil.saveInfo(RuntimeEnvironment.getApplication(), "jqm", "stale");
        open(MessageCenterActivity.class, tile(R.id.jxxx));
        assertTrue(Support.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Arc menu 在线留言: post a message, see it pending, then the staff's reply. */
    @Test
    public void onlineMessage() throws Exception {
        String phone = "13800080003";
        Support.backend();
        Support.login(RuntimeEnvironment.getApplication(), phone);
        // tile(0) is the arc menu's 在线留言 entry. Because the user is logged in it starts
        // OnlineMessageActivity, whereas onlineMessageRules shows it leading to login when logged
        // out.
        OnlineMessageActivity a = open(OnlineMessageActivity.class, tile(0));
        // The list starts with no rows for this new phone. lv is kept because the same ListView is
        // refilled and read after each post.
        ListView lv = rows(a.findViewById(R.id.liuyan_refresh_list), 0);
        EditText box = a.findViewById(R.id.liuyan_content);
        box.setText("怎么约车？");
        a.findViewById(R.id.liuyan_submit).performClick();
        assertTrue(Support.await(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A successful post empties the input box, and the list then reloads to one row.
        assertEquals("", box.getText().toString());
        rows(a.findViewById(R.id.liuyan_refresh_list), 1);
        assertEquals("怎么约车？", text(lv, 0, R.id.zxly_wt));
        // Until staff answer, the reply field shows the placeholder 回复中....
        assertEquals("回复中...", text(lv, 0, R.id.zxly_hf));

        // Backend.reply stores a staff answer for this phone. The second post reloads the list to
        // two rows, and the answer is read from index 1.
        assertTrue(Backend.reply(phone, "首页点约车即可"));
        box.setText("谢谢");
        a.findViewById(R.id.liuyan_submit).performClick();
        rows(a.findViewById(R.id.liuyan_refresh_list), 2);
        assertEquals("首页点约车即可", text(lv, 1, R.id.zxly_hf));
        // Caps the number of Volley threads alive after all these requests at four.
        assertTrue(Support.volleyThreads() <= 4);
    }

    /** Empty box: a hint and nothing sent; spaces are sent and refused by the backend; 留言 entries. */
    @Test
    public void onlineMessageRules() throws Exception {
        Support.backend();
        // Logged out, the arc-menu entry starts LoginActivity instead of the message screen.
        assertEquals(LoginActivity.class.getName(), tile(0).getComponent().getClassName());
        Support.login(RuntimeEnvironment.getApplication(), "13800080004");
        // The same message screen is also opened from the personal centre's steward 留言 button.
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.gj_liuyan).performClick();
        OnlineMessageActivity a = open(OnlineMessageActivity.class, shadowOf(pc).getNextStartedActivity());
        // An empty box is refused on the client with a hint toast, before any request is sent.
        a.findViewById(R.id.liuyan_submit).performClick();
        assertEquals("请输入您的留言", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.liuyan_content)).setText("  ");
        Support.await(() -> true, 0); // the click listener debounces until the looper runs
        // Two spaces pass the client check, so the request is sent and the backend's refusal
        // becomes the toast. The box keeps its text because the post did not succeed.
        a.findViewById(R.id.liuyan_submit).performClick();
        assertTrue(Support.await(() -> "留言内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("  ", ((EditText) a.findViewById(R.id.liuyan_content)).getText().toString());
    }
}
