package holdtime.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Gives access to the EmptyView handling of a refreshable view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * <p>
	 * Sets the EmptyView internally.
	 * </p>
	 *
	 * @param emptyView
	 *            - View to be set as EmptyView
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * <p>
	 * Sets the EmptyView of the refreshable view.
	 * </p>
	 *
	 * @param newEmptyView
	 *            - The empty view to add to Refreshable View
	 */
	public void setEmptyView(View newEmptyView);
}
