/*
 * Binds the detail screen's views to its fields and clears them again. bind looks up five views by
 * resource ID in the given source and casts each one to its field's type. unbind sets the same
 * five fields to null so the activity stops holding the views.
 */
package holdtime.xlxc.activities.learndrivingstrategy;

import android.view.View;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class LearnDrivingStrategyDetailActivity$$ViewBinder<T extends holdtime.xlxc.activities.learndrivingstrategy.LearnDrivingStrategyDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
	/**
	 * Each lookup is required, so a layout that lacks any of these IDs fails here, with the quoted
	 * field name in the message, before the activity touches the views.
	 */
	@Override public void bind(ButterKnife.Finder finder, T target, Object source ) {
		View view;
		view = finder.findRequiredView(source, R.id.gonglue_detail_webview, "field 'webView'");
		target.webView = finder.castView(view, R.id.gonglue_detail_webview, "field 'webView'");
		view = finder.findRequiredView(source, R.id.gray_banner, "field 'grayBanner'");
		target.grayBanner = finder.castView(view, R.id.gray_banner, "field 'grayBanner'");
		view = finder.findRequiredView(source, R.id.textView57, "field 'title'");
		target.title = finder.castView(view, R.id.textView57, "field 'title'");
		view = finder.findRequiredView(source, R.id.gonglue_detail_list, "field 'strategyRefreshList'");
		target.strategyRefreshList = finder.castView(view, R.id.gonglue_detail_list, "field 'strategyRefreshList'");
		view = finder.findRequiredView(source, R.id.strategydetail_scrollview, "field 'scrollView'");
		target.scrollView = finder.castView(view, R.id.strategydetail_scrollview, "field 'scrollView'");
	}

	@Override public void unbind(T target ) {
		target.webView = null;
		target.grayBanner = null;
		target.title = null;
		target.strategyRefreshList = null;
		target.scrollView = null;
	}
}
