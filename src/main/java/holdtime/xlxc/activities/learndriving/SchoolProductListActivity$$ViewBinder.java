/*
 * Wires the activity's four layout views into its fields for Butter Knife. bind looks up each
 * required view by id, casts it to the field's type and assigns it. It also gives the back view a
 * debounced click listener that calls the activity's onClick. unbind clears the same four fields
 * so the activity no longer holds those views.
 */
package holdtime.xlxc.activities.learndriving;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.astuetz.PagerSlidingTabStrip;

import holdtime.xlxc.R;

public class SchoolProductListActivity$$ViewBinder<T extends SchoolProductListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.tabstrip, "field 'tabStrip'");
    target.tabStrip = finder.castView(view, R.id.tabstrip, "field 'tabStrip'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    // The description names both the field and the click method, so a missing back view is
    // reported against both uses.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  @Override  public void unbind(T target) {
    target.banner = null;
    target.tabStrip = null;
    target.viewPager = null;
    target.back = null;
  }
}
