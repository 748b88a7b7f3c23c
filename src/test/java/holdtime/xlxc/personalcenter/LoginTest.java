/*
 * Robolectric tests for LoginActivity's phone-code login, run against the test backend. One edit
 * box and one button serve three steps in turn (phone, SMS code, ID number), so enter types a
 * value, clicks, and idles the main looper. code waits until the backend has recorded a code for a
 * phone and returns it, and idStep waits for the title to switch to the ID prompt. A finished
 * login returns result code 2 and stores the member's fields, which are read back with
 * UserPersistUtil.info. The text, cls and open helpers come from PersonalCenterTest.
 */
package holdtime.xlxc.personalcenter;

import static holdtime.xlxc.personalcenter.PersonalCenterTest.*;
import static holdtime.xlxc.tools.UserPersistUtil.info;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.bookingcar.BookingCarActivity;
import holdtime.xlxc.activities.main.MainActivity;
import holdtime.xlxc.activities.personalcenter.LoginActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static void enter(LoginActivity a, String s) {
        ((TextView) a.findViewById(R.id.login_edittext)).setText(s);
        a.findViewById(R.id.login_btn).performClick();
        // Idling runs the work the click posted, so client-side validation toasts can be read
        // right away. Backend answers may still arrive later, which is why other checks poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String code(String phone) {
        // Sending the code is an asynchronous request, so this polls up to 5 seconds before
        // reading the code.
        assertTrue(Support.await(() -> Backend.lastCode(phone) != null, 5000));
        return Backend.lastCode(phone);
    }

    static boolean idStep(LoginActivity a) {
        return Support.await(() -> text(a, R.id.login_title).equals("请输入您的身份证号码"), 5000);
    }

    /** 约车 while logged out: phone, code with countdown, ID card, push id bound, result 2, then booking opens. */
    @Test
    public void loginFromBookingTile() throws Exception {
        Support.backend();
        MainActivity main = open(MainActivity.class, null);
        // Logged out, the booking tile menu2 starts LoginActivity for a result. li is kept so that
        // result can be delivered back to main at the end.
        main.findViewById(R.id.menu2).performClick();
        Intent li = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity a = open(LoginActivity.class, li);
        enter(a, "13900000001");
        String c = code("13900000001");
        assertEquals("验证码已发送至+86 13900000001", text(a, R.id.login_detail));
        // The 获取 button stays disabled during the resend countdown. Idling 61 seconds of looper
        // time runs the countdown out, after which the label resets and the button is enabled
        // again.
        Button get = a.findViewById(R.id.login_valid);
        assertFalse(get.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取", get.getText().toString());
        assertTrue(get.isEnabled());
        enter(a, c);
        assertTrue(idStep(a));
        // A new member gives the ID number at the last step. The checks below then expect
        // studentId 1002 to be stored with it.
        enter(a, "110101199202025678");
        assertTrue(Support.await(a::isFinishing, 5000));
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("13900000001", info(a, "mobile"));
        assertEquals("1002", info(a, "studentId"));
        assertEquals("110101199202025678", info(a, "num"));
        assertFalse(info(a, "jqm").isEmpty());
        // Reflection reads the running Backend's private byPhone map and the pushId field of this
        // phone's entry. The test then polls until that value equals the JPush registration ID the
        // app reports.
        java.lang.reflect.Field f = Backend.class.getDeclaredField("byPhone"), g;
        f.setAccessible(true);
        Object m = ((Map<?, ?>) f.get(Support.backend())).get("13900000001");
        (g = m.getClass().getDeclaredField("pushId")).setAccessible(true);
        assertTrue(Support.await(() -> {
            try {
                return JPushInterface.getRegistrationID(a).equals(g.get(m));
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 5000));

        // Delivering result 2 back to MainActivity for the original request makes it go on to the
        // booking screen the user first tapped.
        shadowOf(main).receiveResult(li, 2, shadowOf(a).getResultIntent());
        assertEquals(BookingCarActivity.class.getName(), cls(shadowOf(main).getNextStartedActivity()));
    }

    /** A member whose ID card is known returns at once, with name, school, number and avatar from E2. */
    @Test
    public void knownMemberSkipsIdStep() throws Exception {
        // The member is prepared before the screen opens: an ID number, and a 4x4 PNG avatar sent
        // Base64-encoded and then URL-encoded for the form body.
        String jqm = Support.login(RuntimeEnvironment.getApplication(), "13900000002");
        Support.http("POST", "/xlxc/app/memberNumber", "jqm=" + jqm + "&personNum=110101199001011237");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, 1), "png", png);
        Support.http("POST", "/xlxc/app/member/" + jqm, "studentPic="
                + java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(png.toByteArray()), "UTF-8"));
        LoginActivity a = open(LoginActivity.class, null);
        // Support.login already requested a code, so first holds that code. Waiting for lastCode
        // to change ensures the next code typed was requested by this screen.
        String first = Backend.lastCode("13900000002");
        enter(a, "13900000002");
        assertTrue(Support.await(() -> !first.equals(Backend.lastCode("13900000002")), 5000)); // the screen's own code
        enter(a, code("13900000002"));
        // The avatar is saved after the activity starts finishing, so the wait requires both
        // finishing and a non-empty pic.
        assertTrue(Support.await(() -> a.isFinishing() && !info(a, "pic").isEmpty(), 5000));
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("张三", info(a, "name"));
        assertEquals("阳光驾校", info(a, "school"));
        assertEquals("110101199001011237", info(a, "num"));
        assertEquals("1001", info(a, "id"));
        // Caps the number of Volley threads left after the login and profile requests at four.
        assertTrue(Support.volleyThreads() <= 4);
    }

    /** Empty/malformed phone and code are refused, a wrong code is answered by the backend, 跳过 ends the login. */
    @Test
    public void inputChecksWrongCodeAndSkip() {
        Support.backend();
        LoginActivity a = open(LoginActivity.class, null);
        // An empty phone number is refused locally with a toast.
        enter(a, "");
        assertEquals("请输入正确格式的手机号码", getTextOfLatestToast());
        // 12345678901 fails the format check, so no code is requested and lastCode stays null for
        // it.
        enter(a, "12345678901");
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("手机号码格式不正确"));
        assertNull(Backend.lastCode("12345678901"));
        enter(a, "13900000003");
        String c = code("13900000003");
        enter(a, "");
        assertEquals("请输入正确格式的验证码", getTextOfLatestToast());
        // A code with a letter fails locally. The known code with an extra digit passes the format
        // check, so the backend answers 验证码错误.
        enter(a, "12a");
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("验证码格式不正确"));
        enter(a, c + "9");
        assertTrue(Support.await(() -> "验证码错误".equals(getTextOfLatestToast()), 5000));
        a.login("13900000003", c, new holdtime.xlxc.bean.User()); // a login reply without jqm keeps the code step
        enter(a, c);
        assertTrue(idStep(a));
        enter(a, "");
        assertEquals("请输入正确格式的身份证号", getTextOfLatestToast());
        // 跳过 at the ID step ends with result 2, keeping the saved jqm and leaving num empty.
        a.findViewById(R.id.skip).performClick();
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertFalse(info(a, "jqm").isEmpty());
        assertEquals("", info(a, "num"));
    }
}
