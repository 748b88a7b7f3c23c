/*
 * Fills the image and title fields of a grid cell's view holder from the cell view, and clears
 * them on unbind. Each id must be found in source and is cast to the field's type. The holder's
 * constructor reaches this binder through ButterKnife.bind.
 */
package holdtime.xlxc.activities.learndrivingstrategy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class LearnDrivingStrategyActivity$JXGLAdapter$ViewHolder$$ViewBinder<T extends LearnDrivingStrategyActivity.JXGLAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.waterfalls_image, "field 'image'");
    target.image = finder.castView(view, R.id.waterfalls_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.waterfalls_title, "field 'title'");
    target.title = finder.castView(view, R.id.waterfalls_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
  }
}
