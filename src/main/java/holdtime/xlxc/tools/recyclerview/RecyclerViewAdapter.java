/*
 * Holds the item list and the optional click listener shared by the concrete RecyclerView
 * adapters; subclasses read both fields directly.
 */
package holdtime.xlxc.tools.recyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/** Adapter over a shared list; item clicks report the data index. */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    protected final List<T> dataList;
    protected OnItemClickListener onItemClickListener;

    public RecyclerViewAdapter(List<T> dataList) {
        // Stores the caller's list itself, so later changes to that list are what the adapter
        // shows.
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
