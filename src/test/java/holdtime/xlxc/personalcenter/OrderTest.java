/*
 * Robolectric tests for the orders screen: its product-order and booking-order tabs, the order
 * detail page, and payment. orders logs a phone in, saves a studentId, submits one order for
 * product p12, and builds OrderActivity. It waits until the pager holds both list pages. row has
 * the adapter of a tab's inner ListView create one row, and text reads a TextView from it. The
 * payment result comes from the static PayTask.answer field. Each test that sets it puts back
 * PayTask.UNPAID in finally, so later tests again get unpaid results.
 */
package holdtime.xlxc.personalcenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.common.CommonWebViewActivity;
import holdtime.xlxc.activities.pay.PayActivity;
import holdtime.xlxc.activities.personalcenter.*;
import holdtime.xlxc.tools.UserPersistUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * A payment answer the app treats as paid, as the 支付成功 and 已付款 checks below show.
     */
    static final String PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The index goes to the inner ListView's adapter as it is, with no header offset added.
     */
    static View row(ViewPager vp, int tab, int i) {
        ListView lv = ((PullToRefreshListView) vp.getChildAt(tab)).getRefreshableView();
        return lv.getAdapter().getView(i, null, lv);
    }

    /** A logged-in student with booking orders and one product order p12; the orders screen once both tabs are built. */
    static ViewPager orders(String phone, String studentId, Intent in) throws Exception {
        String jqm = Support.login(RuntimeEnvironment.getApplication(), phone);
        UserPersistUtil.saveInfo(RuntimeEnvironment.getApplication(), "studentId", studentId);
        // This submitted p12 order is what the product tab's first row shows (C1周末班, ¥4180, 待付款).
        Support.http("POST", "/xlxc/app/submitOrder/" + jqm, "productBh=p12&isFq=0&orderNum=1");
        OrderActivity o = Robolectric.buildActivity(OrderActivity.class, in).setup().get();
        ViewPager vp = o.findViewById(R.id.viewpager_order);
        // The pager gets both pages only after the loads finish, so two children mark the screen
        // as ready.
        assertTrue(Support.await(() -> vp.getChildCount() == 2, 10000));
        return vp;
    }

    @Test
    public void myOrdersFromPersonalCenterShowBothTabs() throws Exception {
        Support.backend();
        Support.login(RuntimeEnvironment.getApplication(), "13800000054");
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        ListView menu = pc.findViewById(R.id.listView);
        // Row 0 of the personal-centre menu starts the orders screen. orders receives that Intent
        // and logs the same phone in again before building it.
        menu.performItemClick(null, 0, 0);
        ViewPager vp = orders("13800000054", "1001", shadowOf(pc).getNextStartedActivity());
        // The tab strip's first child holds one TextView per page, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) vp.getRootView().findViewById(R.id.tabstrip_order)).getChildAt(0);
        assertEquals("产品订单", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("约车订单", ((TextView) tabs.getChildAt(1)).getText().toString());
        View p = row(vp, 0, 0);
        assertEquals("C1周末班", text(p, R.id.message_title));
        assertEquals("¥4180", text(p, R.id.price));
        assertEquals("待付款", text(p, R.id.state));
        View b = row(vp, 1, 0), done = row(vp, 1, 1);
        assertEquals("练车学时[科目二]", text(b, R.id.message_title));
        assertEquals("阳光驾校", text(b, R.id.school));
        // An unpaid booking shows its pay button. A paid one hides it as INVISIBLE, so the row
        // keeps its layout space.
        assertEquals(View.VISIBLE, b.findViewById(R.id.pay).getVisibility());
        assertEquals("已付款", text(done, R.id.state));
        assertEquals(View.INVISIBLE, done.findViewById(R.id.pay).getVisibility());
        assertTrue(Support.volleyThreads() <= 4);

        // a pull-down that fails leaves the shown orders tappable
        Support.backend().stop();
        // With the backend stopped, a pull-down fails. Tapping the first product order must still
        // produce an Intent carrying the price 4180.
        assertEquals("4180", Support.tapAfterFailedPull((OrderActivity) vp.getContext(), vp.getChildAt(0)).getStringExtra("price"));
    }

    @Test
    public void bookingOrderPayFailsThenSucceeds() throws Exception {
        Support.backend();
        ViewPager vp = orders("13800000055", "1002", null);
        View bookings = vp.getChildAt(1);
        // With the default unpaid answer, tapping pay toasts 支付失败. The pager is then rebuilt, so
        // child 1 is a new view and the booking reads 未完全支付.
        row(vp, 1, 0).findViewById(R.id.pay).performClick();
        assertTrue(Support.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Support.await(() -> vp.getChildCount() == 2 && vp.getChildAt(1) != bookings, 10000)); // reloaded
        assertEquals("未完全支付", text(row(vp, 1, 0), R.id.state));
        // Switching the static answer to PAID makes the next payment succeed. The finally puts
        // back UNPAID even if the await fails.
        PayTask.answer = PAID;
        try {
            row(vp, 1, 0).findViewById(R.id.pay).performClick();
            assertTrue(Support.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            PayTask.answer = PayTask.UNPAID;
        }
        // E24 marks it paid and both lists reload
        assertTrue(Support.await(() -> vp.getChildCount() == 2 && "已付款".equals(text(row(vp, 1, 0), R.id.state)), 10000));
    }

    @Test
    public void orderDetailShowsClassPageAndPays() throws Exception {
        Support.backend();
        ViewPager vp = orders("13800000056", "1001", null);
        ListView lv = ((PullToRefreshListView) vp.getChildAt(0)).getRefreshableView();
        OrderActivity o = (OrderActivity) vp.getContext();
        // Tapping the product order opens its detail. The static OrderActivity.instance must be
        // this same screen.
        lv.performItemClick(null, 0, 0);
        assertSame(o, OrderActivity.instance);
        ActivityController<OrderDetailActivity> dc = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(o).getNextStartedActivity()).setup();
        OrderDetailActivity d = dc.get();
        View root = d.getWindow().getDecorView();
        assertEquals("C1周末班", text(root, R.id.order_title));
        assertEquals("订单状态：待付款", text(root, R.id.order_status));
        assertEquals("手机号：13800000056", text(root, R.id.order_mobile));
        // The class button opens CommonWebViewActivity with type class and the order's product
        // number p12.
        d.findViewById(R.id.order_class).performClick();
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("class", web.getStringExtra("type"));
        assertEquals("p12", web.getStringExtra("productBh"));

        d.findViewById(R.id.order_pay).performClick();
        Intent in = shadowOf(d).getNextStartedActivity();
        assertEquals("4180", in.getStringExtra("price"));
        // PayActivity is built from the detail's Intent. With a PAID answer it finishes and starts
        // OrderActivity.
        PayActivity p = Robolectric.buildActivity(PayActivity.class, in).setup().get();
        PayTask.answer = PAID;
        try {
            p.findViewById(R.id.payBtn).performClick();
            assertTrue(Support.await(() -> p.isFinishing(), 10000));
        } finally {
            PayTask.answer = PayTask.UNPAID;
        }
        assertEquals(OrderActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // Running the detail through pause, stop and restart must make it finish once the order is
        // paid. The first orders screen then reloads and shows 已付款.
        dc.pause().stop().restart();
        assertTrue(d.isFinishing());
        assertTrue(Support.await(() -> vp.getChildCount() == 2 && "已付款".equals(text(row(vp, 0, 0), R.id.state)), 10000));
    }
}
