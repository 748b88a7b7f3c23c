/*
 * Attaches one grid cell's four views to the adapter's view holder fields and clears them again on
 * unbind, for ButterKnife to call when the holder is built.
 */
package holdtime.xlxc.activities.enterschool;

import android.view.View;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class EnterSchoolActivity$ZJJXAdapter$ViewHolder$$ViewBinder<T extends EnterSchoolActivity.ZJJXAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so the item layout inflated by onCreateHolder must contain all
    // four ids, or binding fails while the holder is constructed.
    view = finder.findRequiredView(source, R.id.waterfalls_image, "field 'waterfallsImage'");
    target.waterfallsImage = finder.castView(view, R.id.waterfalls_image, "field 'waterfallsImage'");
    view = finder.findRequiredView(source, R.id.waterfalls_title, "field 'waterfallsTitle'");
    target.waterfallsTitle = finder.castView(view, R.id.waterfalls_title, "field 'waterfallsTitle'");
    view = finder.findRequiredView(source, R.id.waterfalls_fans, "field 'waterfallsFans'");
    target.waterfallsFans = finder.castView(view, R.id.waterfalls_fans, "field 'waterfallsFans'");
    view = finder.findRequiredView(source, R.id.waterfalls_distance, "field 'waterfallsDistance'");
    target.waterfallsDistance = finder.castView(view, R.id.waterfalls_distance, "field 'waterfallsDistance'");
  }

  @Override public void unbind(T target) {
    target.waterfallsImage = null;
    target.waterfallsTitle = null;
    target.waterfallsFans = null;
    target.waterfallsDistance = null;
  }
}
