/*
 * Binds the four views of EnterSchoolDetailActivity's layout to its annotated fields when
 * ButterKnife.bind(this) runs, and clears them on unbind. For each id, bind calls
 * findRequiredView, which fails with the quoted field description if the id is absent, then casts
 * the view to the field's type.
 */
package holdtime.xlxc.activities.enterschool;

import android.view.View;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class EnterSchoolDetailActivity$$ViewBinder<T extends EnterSchoolDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. Each field is assigned right after its own lookup, so a
    // missing id stops binding partway through.
    View view;
    view = finder.findRequiredView(source, R.id.zoujinjiaxiao_webview, "field 'enterSchoolWebview'");
    target.enterSchoolWebview = finder.castView(view, R.id.zoujinjiaxiao_webview, "field 'enterSchoolWebview'");
    view = finder.findRequiredView(source, R.id.textView7, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.textView7, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.zjjxxx_recyclerview, "field 'enterSchoolRecyclerview'");
    target.enterSchoolRecyclerview = finder.castView(view, R.id.zjjxxx_recyclerview, "field 'enterSchoolRecyclerview'");
    view = finder.findRequiredView(source, R.id.enterschool_scrollview, "field 'enterSchoolScrollview'");
    target.enterSchoolScrollview = finder.castView(view, R.id.enterschool_scrollview, "field 'enterSchoolScrollview'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same four fields that bind set, so the activity stops holding references to its
    // views.
    target.enterSchoolWebview = null;
    target.titleTextView = null;
    target.enterSchoolRecyclerview = null;
    target.enterSchoolScrollview = null;
  }
}
