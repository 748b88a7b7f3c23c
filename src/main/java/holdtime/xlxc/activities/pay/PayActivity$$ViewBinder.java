/*
 * Generated ButterKnife binder that looks up six views in the payment layout and stores them in
 * the matching package-private fields of PayActivity, so that activity can use them once
 * ButterKnife.bind has run. unbind clears the same six fields.
 */
package holdtime.xlxc.activities.pay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class PayActivity$$ViewBinder<T extends holdtime.xlxc.activities.pay.PayActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each view is fetched with findRequiredView, which throws if the id is missing, and then cast
     * to the field's declared type. The quoted field text is used only in the error message.
     */
    @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.message_title, "field 'titleTV'");
        target.titleTV = finder.castView(view, R.id.message_title, "field 'titleTV'");
        view = finder.findRequiredView(source, R.id.mobile, "field 'mobileTV'");
        target.mobileTV = finder.castView(view, R.id.mobile, "field 'mobileTV'");
        view = finder.findRequiredView(source, R.id.price, "field 'priceTV'");
        target.priceTV = finder.castView(view, R.id.price, "field 'priceTV'");
        view = finder.findRequiredView(source, R.id.payBtn, "field 'payBtn'");
        target.payBtn = finder.castView(view, R.id.payBtn, "field 'payBtn'");
        view = finder.findRequiredView(source, R.id.deal, "field 'dealBtn'");
        target.dealBtn = finder.castView(view, R.id.deal, "field 'dealBtn'");
        view = finder.findRequiredView(source, R.id.zhifubao, "field 'alipay'");
        target.alipay = finder.castView(view, R.id.zhifubao, "field 'alipay'");
    }

    /**
     * Sets every field that bind assigned back to null, so the activity no longer holds the views.
     */
    @Override public void unbind(T target) {
        target.titleTV = null;
        target.mobileTV = null;
        target.priceTV = null;
        target.payBtn = null;
        target.dealBtn = null;
        target.alipay = null;
    }
}
