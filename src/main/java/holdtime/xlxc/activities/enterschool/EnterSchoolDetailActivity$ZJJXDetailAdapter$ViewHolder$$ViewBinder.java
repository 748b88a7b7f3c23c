/*
 * Fills the image, title, fans and distance views of a ZJJXDetailAdapter row holder when the
 * holder's constructor calls ButterKnife.bind(this, view), and nulls them on unbind. The source
 * passed to bind is the inflated row view, so the ids resolve inside that row's layout rather than
 * the activity's.
 */
package holdtime.xlxc.activities.enterschool;

import android.view.View;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class EnterSchoolDetailActivity$ZJJXDetailAdapter$ViewHolder$$ViewBinder<T extends EnterSchoolDetailActivity.ZJJXDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain all four ids or binding fails with
    // the quoted field name.
    view = finder.findRequiredView(source, R.id.waterfalls_image, "field 'waterfallsImage'");
    target.waterfallsImage = finder.castView(view, R.id.waterfalls_image, "field 'waterfallsImage'");
    view = finder.findRequiredView(source, R.id.waterfalls_title, "field 'waterfallsTitle'");
    target.waterfallsTitle = finder.castView(view, R.id.waterfalls_title, "field 'waterfallsTitle'");
    view = finder.findRequiredView(source, R.id.waterfalls_fans, "field 'waterfallsFans'");
    target.waterfallsFans = finder.castView(view, R.id.waterfalls_fans, "field 'waterfallsFans'");
    view = finder.findRequiredView(source, R.id.waterfalls_distance, "field 'waterfallsDistance'");
    target.waterfallsDistance = finder.castView(view, R.id.waterfalls_distance, "field 'waterfallsDistance'");
  }

  @Override
  public void unbind(T target) {
    // Clears only the holder's fields and leaves the row view itself untouched.
    target.waterfallsImage = null;
    target.waterfallsTitle = null;
    target.waterfallsFans = null;
    target.waterfallsDistance = null;
  }
}
