/*
 * Lists search results by name using the platform's one-line list item layout. changeData swaps in
 * a new list and refreshes the view; a null list shows no rows because getCount returns 0.
 */
package holdtime.xlxc.tools.citylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import holdtime.xlxc.tools.citylist.model.City;

import java.util.List;

public class ResultListAdapter extends BaseAdapter {
    private Context context;
    private List<City> cities;

    public ResultListAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show up on the next
     * refresh.
     */
    public void changeData(List<City> list) {
        cities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1's root is a TextView, which the cast below relies on.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
