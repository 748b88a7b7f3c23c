/*
 * Lays out an optional image, a small progress spinner and a text label in a centred row, and
 * switches among three display states: 0 for pulling, 1 for release-to-refresh and 2 for
 * refreshing. Each state change and each label setter goes through show, which rebuilds the label
 * from the current state plus an optional last-updated line.
 */
package holdtime.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import holdtime.handmark.pulltorefresh.library.ILoadingLayout;

/** Header or footer shown while pulling: an image or spinner beside a state label. */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
	private final ImageView image;
	private final ProgressBar progress;
	private final TextView label;
	private CharSequence pullLabel, releaseLabel, refreshingLabel, lastUpdated;
	/**
	 * Current state code, kept so that label setters can redraw the same state with the new text.
	 */
	private int state;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		image.setVisibility(GONE);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(GONE);
		label = new TextView(context);
		label.setTextColor(Color.DKGRAY);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		label.setPadding(pad, 0, pad, 0);
		addView(image);
		addView(progress);
		addView(label);
		// Header and footer get different pull and release texts but share the refreshing text.
		pullLabel = header ? "下拉刷新" : "上拉加载";
		releaseLabel = header ? "松开刷新" : "松开加载";
		refreshingLabel = "正在加载...";
		reset();
	}

	public void reset() {
		progress.setVisibility(GONE);
		// The image comes back only if a drawable was set.
		image.setVisibility(image.getDrawable() != null ? VISIBLE : GONE);
		show(0);
	}

	public void releaseToRefresh() {
		show(1);
	}

	public void refreshing() {
		image.setVisibility(GONE);
		progress.setVisibility(VISIBLE);
		show(2);
	}

	private void show(int state) {
		this.state = state;
		CharSequence text = state == 0 ? pullLabel : state == 1 ? releaseLabel : refreshingLabel;
		// A non-empty last-updated text goes on a second line, e.g. the release text, a newline,
		// then that text.
		label.setText(lastUpdated == null || lastUpdated.length() == 0 ? text : text + "\n" + lastUpdated);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		show(state);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		show(state);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
		show(state);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
		show(state);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		image.setImageDrawable(imageDrawable);
		// While the spinner shows during a refresh, a new drawable is stored but kept hidden until
		// reset.
		if (progress.getVisibility() != VISIBLE) {
			image.setVisibility(imageDrawable != null ? VISIBLE : GONE);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		label.setTypeface(tf);
	}
}
