package holdtime.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import holdtime.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/** Pull-to-refresh wrapper around a ListView; the XML attributes also style the inner list. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// id, visibility and padding belong to the outer view only
		lv.setId(View.NO_ID);
		lv.setVisibility(View.VISIBLE);
		lv.setPadding(0, 0, 0, 0);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	static class InternalListView extends ListView implements EmptyViewMethodAccessor {
		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
