/*
 * Callbacks typed by item: loading starts, more is requested, finishing delivers the data.
 */
package holdtime.xlxc.tools.recyclerview;

import java.util.List;

public interface OnLoadMoreListener<T> {
    void onFinish(List<T> data);
    void onStart();
    void onLoadMore();
}
