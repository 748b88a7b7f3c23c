/*
 * Links CommonWebViewActivity's web view field to its layout: bind finds the view with id
 * commonWebView in the given source and casts it into the field, and unbind clears that field to
 * null.
 */
package holdtime.xlxc.activities.common;

import android.view.View;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class CommonWebViewActivity$$ViewBinder<T extends CommonWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commonWebView, "field 'commonWebView'");
    target.commonWebView = finder.castView(view, R.id.commonWebView, "field 'commonWebView'");
  }

  @Override public void unbind(T target) {
    target.commonWebView = null;
  }
}
