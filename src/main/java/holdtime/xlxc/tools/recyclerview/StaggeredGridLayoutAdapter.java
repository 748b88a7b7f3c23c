/*
 * Supplies the RecyclerView adapter plumbing for item-only lists. Holder creation is passed to
 * onCreateHolder, and each holder gets a click listener that reports its current adapter position.
 * Binding hands the item at that position to onBindItemView, and the count comes from the shared
 * list.
 */
package holdtime.xlxc.tools.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Staggered-grid adapter: subclasses create and bind item holders; clicks go to the item listener. */
public abstract class StaggeredGridLayoutAdapter<T> extends RecyclerViewAdapter<T> {

    public StaggeredGridLayoutAdapter(List<T> dataList) {
        super(dataList);
    }

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderView(View headerView);

    protected abstract void onBindFooterView(View footerView);

    protected abstract void onBindItemView(RecyclerView.ViewHolder holder, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = onCreateHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because holders
                // are recycled; NO_POSITION, which occurs during removal or before layout, is
                // dropped.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemView(holder, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder is never asked for a position.
        return dataList == null ? 0 : dataList.size();
    }
}
