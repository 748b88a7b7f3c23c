/*
 * Fills a detail screen from the string extras of its launching intent and maps the status code to
 * a label. It offers a link to the product's class page and, for statuses "1" and "2", a pay
 * button. Pressing pay copies five extras to PayActivity and sets the paying flag. When the
 * activity is later restarted with that flag set, it asks the live OrderActivity to refresh and
 * closes itself.
 */
package holdtime.xlxc.activities.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import holdtime.xlxc.R;
import holdtime.xlxc.activities.common.CommonWebViewActivity;
import holdtime.xlxc.activities.pay.PayActivity;
import holdtime.xlxc.tools.ActionBarUtil;

/**
 * 订单详情: shows the order OrderActivity passes in; an unpaid order can be paid from here.
 */
public class OrderDetailActivity extends ActionBarUtil {
    /**
     * Set only by the pay button, so coming back from the class page does not finish this screen.
     */
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("订单详情");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        final Intent in = getIntent();
        String status = in.getStringExtra("status");
        // Codes outside "1" to "5", or a missing status, leave the label empty.
        String statusText = "";
        if ("1".equals(status)) {
            statusText = "待付款";
        } else if ("2".equals(status)) {
            statusText = "未完全支付";
        } else if ("3".equals(status)) {
            statusText = "已付款";
        } else if ("4".equals(status)) {
            statusText = "取消";
        } else if ("5".equals(status)) {
            statusText = "已退款";
        }
        show(R.id.order_title, "", in.getStringExtra("title"));
        show(R.id.order_status, "订单状态：", statusText);
        show(R.id.order_id, "订单号：", in.getStringExtra("orderID"));
        show(R.id.order_date, "下单时间：", in.getStringExtra("createDate"));
        show(R.id.order_price, "金额：¥", in.getStringExtra("price"));
        show(R.id.order_name, "姓名：", in.getStringExtra("name"));
        show(R.id.order_mobile, "手机号：", in.getStringExtra("mobile"));
        show(R.id.order_brief, "", in.getStringExtra("brief"));
        findViewById(R.id.order_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, CommonWebViewActivity.class);
                intent.putExtra("type", "class");
                // Read from the intent at click time; a missing extra is passed on as null.
                intent.putExtra("productBh", in.getStringExtra("productBh"));
                startActivity(intent);
            }
        });
        View pay = findViewById(R.id.order_pay);
        // Only these two codes, the unpaid and partly paid states, make the pay button visible and
        // clickable.
        if ("1".equals(status) || "2".equals(status)) {
            pay.setVisibility(View.VISIBLE);
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
                    // The extras PayActivity receives, copied as strings under the same keys.
                    for (String key : new String[]{"orderID", "title", "brief", "price", "payNum"}) {
                        intent.putExtra(key, in.getStringExtra(key));
                    }
                    paying = true;
                    startActivity(intent);
                }
            });
        }
    }

    // Back from payment the shown status may be stale: refresh the order list and return to it.
    @Override
    protected void onRestart() {
        super.onRestart();
        if (paying) {
            // OrderActivity may already be gone, so the static instance is checked before use.
            if (OrderActivity.instance != null) {
                OrderActivity.instance.refresh();
            }
            finish();
        }
    }

    /**
     * A null value blanks the field instead of showing its label alone; otherwise label and value
     * are joined, e.g. "金额：¥" and "99" give "金额：¥99".
     */
    private void show(int id, String label, String value) {
        ((TextView) findViewById(id)).setText(value == null ? "" : label + value);
    }
}
