package holdtime.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image settings for a pull-to-refresh loading header or footer, with labels for the
 * pull, release, refreshing and last-updated states.
 */
public interface ILoadingLayout {

	/**
	 * 设置下拉刷新提示信息。
	 *
	 * @param pullLabel
	 *            下拉刷新提示信息
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置刷新中提示信息。
	 *
	 * @param refreshingLabel
	 *            刷新中提示信息
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 设置释放刷新提示信息。
	 *
	 * @param releaseLabel
	 *            释放刷新提示信息
	 */
	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置最近更新提示信息。
	 *
	 * @param label
	 *            更新提示信息
	 */
	void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Set the Drawable to be used for the Loading Image.
	 *
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	void setLoadingDrawable(Drawable imageDrawable);
	
	/**
	 * Set Typeface for all Text in this Layout.
	 *
	 * @param tf
	 *            - New Typeface to use.
	 */
	void setTextTypeface(Typeface tf);
}
