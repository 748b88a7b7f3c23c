/*
 * Stacks a header, the subclass's scrollable view and a footer vertically, and turns a vertical
 * drag into a height change of the header or footer once the inner view can no longer scroll that
 * way. The touch handlers detect the start of a drag through checkStart and resize through
 * setPull. On release they either start a refresh held at the threshold height or animate back to
 * zero through animateTo. While refreshing, touches are ignored until onRefreshComplete runs, and
 * the fromStart flag tells every step which end is active.
 */
package holdtime.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import holdtime.handmark.pulltorefresh.library.internal.LoadingLayout;

/** Vertical container that shows a loading header/footer when its inner view is pulled past its top/bottom. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingLayout header, footer;
	/**
	 * threshold is 60 dp in pixels, the header or footer height at which releasing starts a
	 * refresh.
	 */
	private final int touchSlop, threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private ValueAnimator anim;
	private boolean dragging, fromStart, refreshing;
	private float downY, startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		// Called from this constructor, so an override runs before its own subclass's fields are
		// initialised and must not depend on them.
		refreshableView = createRefreshableView(context, attrs);
		addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Header and footer start at height 0, and the weight of 1 lets the inner view take all
		// remaining space.
		addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** True while a refresh started by pulling down from the top is running. */
	public boolean isHeaderShown() {
		return refreshing && fromStart;
	}

	public void onRefreshComplete() {
		if (!refreshing) {
			return;
		}
		// Clearing the flag before animating lets the final frame at 0 reset the label.
		refreshing = false;
		animateTo(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting only after checkStart sees a qualifying drag lets taps and normal scrolling
		// reach the inner view.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (action == MotionEvent.ACTION_MOVE && !dragging) {
			checkStart(ev.getY());
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			dragging = false;
			// Claiming the down event is what makes the later move and up events arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkStart(y);
			}
			if (dragging) {
				// The pull is half the finger's travel since startY, floored at 0; e.g. moving 150
				// px down from the start point gives 75 px, which passes a 60 dp threshold on a
				// density-1 screen.
				int pull = (int) Math.max(0, (fromStart ? y - startY : startY - y) / 2);
				setPull(pull);
				LoadingLayout l = fromStart ? header : footer;
				if (pull >= threshold) {
					l.releaseToRefresh();
				} else {
					l.reset();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			// The decision uses the height actually set, so pulling back below the threshold
			// before lifting the finger cancels the refresh.
			if ((fromStart ? header : footer).getLayoutParams().height >= threshold) {
				refreshing = true;
				(fromStart ? header : footer).refreshing();
				// The active end stays open at the threshold height until onRefreshComplete
				// animates it shut.
				animateTo(threshold);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				animateTo(0);
			}
			return true;
		}
		return false;
	}

	private void checkStart(float y) {
		float dy = y - downY;
		// Movements within the system touch slop count as taps, not pulls.
		if (Math.abs(dy) <= touchSlop) {
			return;
		}
		boolean down = dy > 0;
		// Pulling down is allowed only at the top of the inner view and when the mode is not
		// end-only; pulling up only at the bottom and when the mode is not start-only.
		if (down ? mode != Mode.PULL_FROM_END && !refreshableView.canScrollVertically(-1)
				: mode != Mode.PULL_FROM_START && !refreshableView.canScrollVertically(1)) {
			// Stops a running return animation so the finger takes over from the current height.
			if (anim != null) {
				anim.cancel();
			}
			dragging = true;
			fromStart = down;
			// Measuring from here rather than from downY keeps the header from jumping by the slop
			// distance.
			startY = y;
		}
	}

	private void setPull(int px) {
		// Only the active end gets height; the other is forced to 0.
		header.getLayoutParams().height = fromStart ? px : 0;
		footer.getLayoutParams().height = fromStart ? 0 : px;
		requestLayout();
	}

	private void animateTo(int target) {
		if (anim != null) {
			anim.cancel();
		}
		final LoadingLayout l = fromStart ? header : footer;
		anim = ValueAnimator.ofInt(l.getLayoutParams().height, target);
		anim.setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setPull((Integer) a.getAnimatedValue());
				// The label returns to its pull text once the end is fully closed, unless a new
				// refresh began meanwhile.
				if (!refreshing && (Integer) a.getAnimatedValue() == 0) {
					l.reset();
				}
			}
		});
		anim.start();
	}
}
