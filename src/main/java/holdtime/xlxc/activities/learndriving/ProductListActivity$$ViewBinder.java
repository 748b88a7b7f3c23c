/*
 * Binds the four views of ProductListActivity's layout to its fields by resource id through
 * ButterKnife, and clears those same fields again on unbind.
 */
package holdtime.xlxc.activities.learndriving;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;

public class ProductListActivity$$ViewBinder<T extends ProductListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field; the description string names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.jinpai, "field 'jinpai'");
    target.jinpai = finder.castView(view, R.id.jinpai, "field 'jinpai'");
    view = finder.findRequiredView(source, R.id.product_refresh_list, "field 'productListView'");
    target.productListView = finder.castView(view, R.id.product_refresh_list, "field 'productListView'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
  }

  @Override public void unbind(T target) {
    target.banner = null;
    target.jinpai = null;
    target.productListView = null;
    target.back = null;
  }
}
