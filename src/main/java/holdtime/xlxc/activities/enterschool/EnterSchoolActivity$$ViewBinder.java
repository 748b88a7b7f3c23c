/*
 * Binds the enter-school screen's layout views onto the activity's fields and sets up its clicks;
 * the ButterKnife runtime calls it at bind and unbind time. bind looks up each id in source and
 * casts it into the matching target field. It gives six views a debouncing listener that forwards
 * to the activity's single onClick. unbind clears only the view fields.
 */
package holdtime.xlxc.activities.enterschool;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import holdtime.xlxc.R;

public class EnterSchoolActivity$$ViewBinder<T extends EnterSchoolActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind when an id is missing from the layout; the quoted text only
    // names the field or method for that failure message.
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.defaultbtn, "field 'defaultbtn' and method 'onClick'");
    target.defaultbtn = finder.castView(view, R.id.defaultbtn, "field 'defaultbtn'");
    // The listener passes the clicked view to onClick, which tells the buttons apart by id, so
    // every listener here shares the same body.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fansimg, "field 'fansimg'");
    target.fansimg = finder.castView(view, R.id.fansimg, "field 'fansimg'");
    view = finder.findRequiredView(source, R.id.distanceimg, "field 'distanceimg'");
    target.distanceimg = finder.castView(view, R.id.distanceimg, "field 'distanceimg'");
    view = finder.findRequiredView(source, R.id.enterschoolrecyclerview, "field 'enterSchoolRecyclerview'");
    target.enterSchoolRecyclerview = finder.castView(view, R.id.enterschoolrecyclerview, "field 'enterSchoolRecyclerview'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // fans_btn and the three views after it get only a listener and no field, which is why unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.fans_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fans_relativelayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.distance_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.distance_relativelayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listeners set in bind stay on the views and still
   * reach target.
   */
  @Override public void unbind(T target) {
    target.banner = null;
    target.defaultbtn = null;
    target.fansimg = null;
    target.distanceimg = null;
    target.enterSchoolRecyclerview = null;
    target.back = null;
  }
}
