package holdtime.xlxc.activities.learndrivingstrategy;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;

/**
 * Binds the detail activity's view fields from its layout. findRequiredView throws if an ID is
 * missing, and the message names the field.
 */
public class LearnDrivingStrategyDetailActivity$$ViewBinder<T extends holdtime.xlxc.activities.learndrivingstrategy.LearnDrivingStrategyDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, T target, Object source ) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.gonglue_detail_webview, "field 'webView'");
		target.webView = (WebView) finder.castView(view, R.id.gonglue_detail_webview, "field 'webView'");
		view = (View) finder.findRequiredView(source, R.id.gray_banner, "field 'grayBanner'");
		target.grayBanner = (ImageView) finder.castView(view, R.id.gray_banner, "field 'grayBanner'");
		view = (View) finder.findRequiredView(source, R.id.textView57, "field 'title'");
		target.title = (TextView) finder.castView(view, R.id.textView57, "field 'title'");
		view = (View) finder.findRequiredView(source, R.id.gonglue_detail_list, "field 'strategyRefreshList'");
		target.strategyRefreshList = (PullToRefreshListView) finder.castView(view, R.id.gonglue_detail_list, "field 'strategyRefreshList'");
		view = (View) finder.findRequiredView(source, R.id.strategydetail_scrollview, "field 'scrollView'");
		target.scrollView = (ScrollView) finder.castView(view, R.id.strategydetail_scrollview, "field 'scrollView'");
	}

	/**
	 * Clears every bound view reference. Fields must not be used after this call.
	 */
	@Override public void unbind(T target ) {
		target.webView = null;
		target.grayBanner = null;
		target.title = null;
		target.strategyRefreshList = null;
		target.scrollView = null;
	}
}
