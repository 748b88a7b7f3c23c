/*
 * Tests the path from a product's detail screen through order creation to the pay screen,
 * including its failure cases. detail builds ProductListDetailActivity for a product ID and waits
 * for the backend's answer. signUp taps 报名 and builds PayActivity from the intent that tap
 * started. payAndAwait taps pay and waits for the resulting toast. Each test chains these in that
 * order, logging in between where needed. PayTask.answer is static state shared by all tests in
 * the JVM, so the test that changes it restores PayTask.UNPAID in a finally block.
 */
package holdtime.xlxc.learndriving;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.common.CommonWebViewActivity;
import holdtime.xlxc.activities.learndriving.ProductListDetailActivity;
import holdtime.xlxc.activities.pay.PayActivity;
import holdtime.xlxc.activities.personalcenter.LoginActivity;
import holdtime.xlxc.activities.personalcenter.OrderActivity;
import holdtime.xlxc.tools.UserPersistUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpPayTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail screen as the product lists open it, after E19 has answered. */
    static ProductListDetailActivity detail(String id) {
        Support.backend();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ProductListDetailActivity.class).putExtra("ID", id);
        ProductListDetailActivity d = Robolectric.buildActivity(ProductListDetailActivity.class, in).setup().get();
        // Either branch ends the wait. A found product fills the price, while an unknown ID such
        // as p99 disables the sign-up button and leaves the price empty. The wait gives up after
        // 10000 ms, which fails the assertTrue.
        assertTrue(Support.await(() -> text(d, R.id.price).length() > 0 || !d.findViewById(R.id.signup).isEnabled(), 10000));
        return d;
    }

    /** 报名 (logged in) creates the order (E20) and opens the pay screen. */
    static PayActivity signUp(ProductListDetailActivity d) {
        d.findViewById(R.id.signup).performClick();
        // The order request is asynchronous, so this polls with peekNextStartedActivity, which
        // leaves the intent queued. The next line then takes it with getNextStartedActivity and
        // builds PayActivity from it.
        assertTrue(Support.await(() -> shadowOf(d).peekNextStartedActivity() != null, 10000));
        return Robolectric.buildActivity(PayActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
    }

    static void payAndAwait(PayActivity p, String toast) {
        p.findViewById(R.id.payBtn).performClick();
        // The button must already be disabled straight after the click, before the payment result
        // arrives. errorPaths later checks that it becomes usable again.
        assertFalse(p.findViewById(R.id.payBtn).isEnabled());
        assertTrue(Support.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void signUpPayUnpaidGoesToOrders() throws Exception {
        ProductListDetailActivity d = detail("p11");
        Support.login(d, "13800000051");
        PayActivity p = signUp(d);
        Intent in = p.getIntent();
        // The pay number is the order ID with a "P" in front; for example, orderID "123" must
        // arrive with payNum "P123".
        assertEquals("P" + in.getStringExtra("orderID"), in.getStringExtra("payNum"));
        assertEquals("周一至周五练车", in.getStringExtra("brief"));
        assertEquals("C1普通班", text(p, R.id.message_title));
        assertEquals("13800000051", text(p, R.id.mobile));
        assertEquals("3980", text(p, R.id.price));
        // The agreement link opens CommonWebViewActivity with type "deal". Taking that intent off
        // the queue here means the orders intent is the next one read after payment.
        p.findViewById(R.id.deal).performClick();
        Intent deal = shadowOf(p).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("deal", deal.getStringExtra("type"));

        // With PayTask.answer left at its default, the pay step ends in 支付失败.
        payAndAwait(p, "支付失败");
        assertEquals(OrderActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // A failed payment still opens the orders screen and finishes both the pay screen and the
        // detail screen below it.
        assertTrue(p.isFinishing() && d.isFinishing());
        // The backend is queried directly with the saved jqm, and the new order is listed there
        // with orderStatus "1".
        assertTrue(Support.http("GET", "/xlxc/app/memberOrders/" + UserPersistUtil.info(d, "jqm"), null).contains("\"orderStatus\":\"1\""));
    }

    @Test
    public void paidOrderIsReportedAndShownAsPaid() throws Exception {
        ProductListDetailActivity d = detail("p21");
        String jqm = Support.login(d, "13800000052");
        PayActivity p = signUp(d);
        // Swaps in the result string the pay step will read for this test only. The finally block
        // puts back UNPAID even when an assertion fails, so later tests see the unpaid default.
        PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
        try {
            payAndAwait(p, "支付成功");
            // The pay screen finishes some time after the success toast, so this waits for it
            // separately.
            assertTrue(Support.await(() -> p.isFinishing(), 10000));
        } finally {
            PayTask.answer = PayTask.UNPAID;
        }
        assertEquals(OrderActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // After a successful payment is reported, the backend lists the same member's order with
        // orderStatus "3".
        assertTrue(Support.http("GET", "/xlxc/app/memberOrders/" + jqm, null).contains("\"orderStatus\":\"3\""));
        // Caps the number of live Volley threads left after the whole flow at 4.
        assertTrue(Support.volleyThreads() <= 4);
    }

    @Test
    public void signUpWhileLoggedOutCreatesTheOrderAfterLogin() throws Exception {
        ProductListDetailActivity d = detail("p11");
        // Logged out, the tap opens LoginActivity instead of creating an order.
        d.findViewById(R.id.signup).performClick();
        Intent login = shadowOf(d).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is saved before the result arrives, so the detail screen finds a logged-in
        // user when it retries the sign-up.
        Support.login(d, "13800000053");
        shadowOf(d).receiveResult(login, 2, new Intent()); // LoginActivity's result code
        // Order creation after login is asynchronous, so this waits until the pay screen's intent
        // is queued.
        assertTrue(Support.await(() -> shadowOf(d).peekNextStartedActivity() != null, 10000));
        assertEquals(PayActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorPaths() throws Exception {
        ProductListDetailActivity gone = detail("p99");
        // detail returned here through its disabled-button branch, since an unknown product gets
        // no price.
        assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(gone.findViewById(R.id.signup).isEnabled());

        ProductListDetailActivity d = detail("p11");
        // An invalid jqm makes order creation fail. The assertNull then checks that the failure
        // starts no screen.
        UserPersistUtil.saveInfo(d, "jqm", "stale");
        d.findViewById(R.id.signup).performClick();
        assertTrue(Support.await(() -> "提交订单失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(d).getNextStartedActivity());

        // incomplete extras: no order map, the check message comes back and the button is usable again
        PayActivity p = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("orderID", "D1")).setup().get();
        // payAndAwait again requires the button to be disabled right after the click. The next
        // assertion checks that this check failure enables it again.
        payAndAwait(p, "检查结果为：订单信息不完整");
        assertTrue(p.findViewById(R.id.payBtn).isEnabled());
    }
}
