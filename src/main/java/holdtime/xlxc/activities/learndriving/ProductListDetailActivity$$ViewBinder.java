/*
 * Binds each field of the product detail screen to its view in the inflated layout, and sends
 * clicks on the back arrow to the screen's onClick handler. bind runs against views that already
 * exist, so the layout has to be set first. unbind then clears the same eleven fields that bind
 * filled.
 */
package holdtime.xlxc.activities.learndriving;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import holdtime.xlxc.R;

public class ProductListDetailActivity$$ViewBinder<T extends ProductListDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call makes ButterKnife throw when the id is absent from the layout, and
   * the quoted description names the field in that error. castView then casts the view to the
   * declared field type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.message_title, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.message_title, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.detail, "field 'detailTV'");
    target.detailTV = finder.castView(view, R.id.detail, "field 'detailTV'");
    view = finder.findRequiredView(source, R.id.price, "field 'priceTV'");
    target.priceTV = finder.castView(view, R.id.price, "field 'priceTV'");
    view = finder.findRequiredView(source, R.id.detailWebView, "field 'productDetailWV'");
    target.productDetailWV = finder.castView(view, R.id.detailWebView, "field 'productDetailWV'");
    view = finder.findRequiredView(source, R.id.bg3, "field 'callIV'");
    target.callIV = finder.castView(view, R.id.bg3, "field 'callIV'");
    view = finder.findRequiredView(source, R.id.xiaolu, "field 'xiaoluIV'");
    target.xiaoluIV = finder.castView(view, R.id.xiaolu, "field 'xiaoluIV'");
    view = finder.findRequiredView(source, R.id.dianhua, "field 'mobileIV'");
    target.mobileIV = finder.castView(view, R.id.dianhua, "field 'mobileIV'");
    view = finder.findRequiredView(source, R.id.notice, "field 'noticeTV'");
    target.noticeTV = finder.castView(view, R.id.notice, "field 'noticeTV'");
    view = finder.findRequiredView(source, R.id.signup, "field 'signUpBtn'");
    target.signUpBtn = finder.castView(view, R.id.signup, "field 'signUpBtn'");
    // This one view serves both a field and a click method, so its description names both.
    view = finder.findRequiredView(source, R.id.back, "field 'backIV' and method 'onClick'");
    target.backIV = finder.castView(view, R.id.back, "field 'backIV'");
    // The debouncing listener drops repeat clicks that arrive before the current click has been
    // handled, so onClick runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every bound field so the screen no longer holds view references after unbinding; the
   * back arrow's click listener is left attached to its view.
   */
  @Override
  public void unbind(T target) {
    target.banner = null;
    target.titleTV = null;
    target.detailTV = null;
    target.priceTV = null;
    target.productDetailWV = null;
    target.callIV = null;
    target.xiaoluIV = null;
    target.mobileIV = null;
    target.noticeTV = null;
    target.signUpBtn = null;
    target.backIV = null;
  }
}
