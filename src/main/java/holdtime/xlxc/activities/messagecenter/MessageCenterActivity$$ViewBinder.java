/*
 * Looks up the activity's four views by id in the given source and assigns them, cast to each
 * field's type, onto the target. The string passed with each id names the field and is used in
 * ButterKnife's failure message when a required view is absent.
 */
package holdtime.xlxc.activities.messagecenter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import holdtime.xlxc.R;

public class MessageCenterActivity$$ViewBinder<T extends MessageCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jxxx_banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.jxxx_banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tabstrip, "field 'tabStrip'");
    target.tabStrip = finder.castView(view, R.id.tabstrip, "field 'tabStrip'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  /**
   * Clears the same four fields that bind fills, so the target no longer holds the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.banner = null;
    target.back = null;
    target.tabStrip = null;
    target.viewPager = null;
  }
}
