/*
 * Butter Knife binder that looks up each of OnlineMessageActivity's annotated views in the given
 * source and assigns it to the matching field. It wires the submit button and the back arrow to
 * the activity's onClick. unbind clears the same five fields.
 */
package holdtime.xlxc.activities.learndrivingmanager;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;

// Generated code from Butter Knife. Do not modify!
public class OnlineMessageActivity$$ViewBinder<T extends OnlineMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is absent from the source, and castView converts the view to
   * the field's type; each pair fills one field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.liuyan_submit, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = finder.castView(view, R.id.liuyan_submit, "field 'submitBtn'");
    // The debouncing listener drops clicks that arrive in quick succession before forwarding to
    // onClick, so a double tap on submit is not sent twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.liuyan_content, "field 'messageET'");
    target.messageET = finder.castView(view, R.id.liuyan_content, "field 'messageET'");
    view = finder.findRequiredView(source, R.id.liuyan_refresh_list, "field 'messageRefreshList'");
    target.messageRefreshList = finder.castView(view, R.id.liuyan_refresh_list, "field 'messageRefreshList'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every bound field so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.banner = null;
    target.submitBtn = null;
    target.messageET = null;
    target.messageRefreshList = null;
    target.back = null;
  }
}
