/*
 * Binds the list screen's banner image, pull-to-refresh list and back button to the activity's
 * fields by resource ID, failing with the field name if any is missing. unbind nulls the same
 * three fields so the activity releases them.
 */
package holdtime.xlxc.activities.learndrivingstrategy;

import android.view.View;

import butterknife.ButterKnife;

import holdtime.xlxc.R;

public class LearnDrivingStrategyListActivity$$ViewBinder<T extends holdtime.xlxc.activities.learndrivingstrategy.LearnDrivingStrategyListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, T target, Object source ) {
		View view;
		view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
		target.banner = finder.castView(view, R.id.banner, "field 'banner'");
		view = finder.findRequiredView(source, R.id.gonglue_refresh_list, "field 'strategyRefreshList'");
		target.strategyRefreshList = finder.castView(view, R.id.gonglue_refresh_list, "field 'strategyRefreshList'");
		view = finder.findRequiredView(source, R.id.back, "field 'back'");
		target.back = finder.castView(view, R.id.back, "field 'back'");
	}

	@Override public void unbind(T target ) {
		target.banner = null;
		target.strategyRefreshList = null;
		target.back = null;
	}
}
