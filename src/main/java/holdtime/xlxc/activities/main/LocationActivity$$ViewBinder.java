/*
 * Binds LocationActivity's view fields and its clear-button click handler from a view source,
 * using ButterKnife's Finder. bind must run before the activity touches any of these fields, and
 * unbind clears them again. The field names in the description strings appear in the error raised
 * when a required view is missing or has the wrong type.
 */
package holdtime.xlxc.activities.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import holdtime.xlxc.R;

public class LocationActivity$$ViewBinder<T extends holdtime.xlxc.activities.main.LocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id instead of returning null, so every field is non-null
    // once bind returns.
    view = finder.findRequiredView(source, R.id.et_search, "field 'search'");
    target.search = finder.castView(view, R.id.et_search, "field 'search'");
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'searchIV' and method 'onClick'");
    target.searchIV = finder.castView(view, R.id.iv_search_clear, "field 'searchIV'");
    // DebouncingOnClickListener drops clicks that arrive before its pending reset runs, so a quick
    // double tap on the clear icon calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.listview_all_city, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview_all_city, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_letter_overlay, "field 'overLay'");
    target.overLay = finder.castView(view, R.id.tv_letter_overlay, "field 'overLay'");
    view = finder.findRequiredView(source, R.id.side_letter_bar, "field 'letterBar'");
    target.letterBar = finder.castView(view, R.id.side_letter_bar, "field 'letterBar'");
    view = finder.findRequiredView(source, R.id.listview_search_result, "field 'resultListView'");
    target.resultListView = finder.castView(view, R.id.listview_search_result, "field 'resultListView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
  }

  @Override public void unbind(T target) {
    // Only the fields are nulled. The click listener set on the clear icon stays attached to its
    // view.
    target.search = null;
    target.searchIV = null;
    target.listView = null;
    target.overLay = null;
    target.letterBar = null;
    target.resultListView = null;
    target.emptyView = null;
  }
}
