package holdtime.xlxc.activities.learndrivingstrategy;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import holdtime.handmark.pulltorefresh.library.PullToRefreshListView;
import holdtime.xlxc.R;

public class LearnDrivingStrategyListActivity$$ViewBinder<T extends holdtime.xlxc.activities.learndrivingstrategy.LearnDrivingStrategyListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, T target, Object source ) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.banner, "field 'banner'");
		target.banner = (ImageView) finder.castView(view, R.id.banner, "field 'banner'");
		view = (View) finder.findRequiredView(source, R.id.gonglue_refresh_list, "field 'strategyRefreshList'");
		target.strategyRefreshList = (PullToRefreshListView) finder.castView(view, R.id.gonglue_refresh_list, "field 'strategyRefreshList'");
		view = (View) finder.findRequiredView(source, R.id.back, "field 'back'");
		target.back = (ImageView) finder.castView(view, R.id.back, "field 'back'");
	}

	/**
	 * Clears the bound references. The activity must not use them afterwards.
	 */
	@Override public void unbind(T target ) {
		target.banner = null;
		target.strategyRefreshList = null;
		target.back = null;
	}
}
