/*
 * Connects OrderActivity's tab strip and pager fields to their layout views when ButterKnife binds
 * the activity, and clears them again on unbind.
 */
package holdtime.xlxc.activities.personalcenter;

import android.view.View;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class OrderActivity$$ViewBinder<T extends holdtime.xlxc.activities.personalcenter.OrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.tabstrip_order, "field 'tabStrip'");
    target.tabStrip = finder.castView(view, R.id.tabstrip_order, "field 'tabStrip'");
    view = finder.findRequiredView(source, R.id.viewpager_order, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager_order, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.tabStrip = null;
    target.viewPager = null;
  }
}
