/*
 * Connects the activity's four view fields to views by resource id, and clears them again. bind
 * looks up each id in source through finder, which requires the view to be present, and casts it
 * to the field's type. unbind sets all four fields to null so the activity no longer holds the
 * views.
 */
package holdtime.xlxc.activities.learndrivingstrategy;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import holdtime.xlxc.R;

public class LearnDrivingStrategyActivity$$ViewBinder<T extends LearnDrivingStrategyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.tabstrip, "field 'tabStrip'");
    target.tabStrip = finder.castView(view, R.id.tabstrip, "field 'tabStrip'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
  }

  @Override public void unbind(T target) {
    target.banner = null;
    target.tabStrip = null;
    target.viewPager = null;
    target.back = null;
  }
}
