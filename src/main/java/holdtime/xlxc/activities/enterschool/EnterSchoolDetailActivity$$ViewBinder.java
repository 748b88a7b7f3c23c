package holdtime.xlxc.activities.enterschool;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

/**
 * Binds the four views of EnterSchoolDetailActivity by id. Each lookup is required, so a layout
 * lacking one of these ids fails at bind time.
 */
public class EnterSchoolDetailActivity$$ViewBinder<T extends EnterSchoolDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.zoujinjiaxiao_webview, "field 'enterSchoolWebview'");
    // castView checks that the found view is a WebView before assigning it.
    target.enterSchoolWebview = (WebView) finder.castView(view, R.id.zoujinjiaxiao_webview, "field 'enterSchoolWebview'");
    view = (View) finder.findRequiredView(source, R.id.textView7, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.textView7, "field 'titleTextView'");
    view = (View) finder.findRequiredView(source, R.id.zjjxxx_recyclerview, "field 'enterSchoolRecyclerview'");
    target.enterSchoolRecyclerview = (RecyclerView) finder.castView(view, R.id.zjjxxx_recyclerview, "field 'enterSchoolRecyclerview'");
    view = (View) finder.findRequiredView(source, R.id.enterschool_scrollview, "field 'enterSchoolScrollview'");
    target.enterSchoolScrollview = (ScrollView) finder.castView(view, R.id.enterschool_scrollview, "field 'enterSchoolScrollview'");
  }

  /**
   * Clears the bound fields so the target no longer references its views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.enterSchoolWebview = null;
    target.titleTextView = null;
    target.enterSchoolRecyclerview = null;
    target.enterSchoolScrollview = null;
  }
}
