/*
 * Feeds a ListView with one flat list: a placeholder for the located city, the fixed hot-city
 * entries, then the caller's cities. Section headers are derived, not stored. A row shows its
 * header when its first pinyin letter differs from the row above. getLetterPosition finds the
 * first row for a letter picked on the side bar. The located-city row's text and click action
 * follow the state set through updateLocateState.
 */
package holdtime.xlxc.tools.citylist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import holdtime.xlxc.tools.citylist.model.City;
import holdtime.xlxc.tools.citylist.model.LocateState;
import holdtime.xlxc.tools.citylist.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is the located city ("定位" section), then the hot cities ("热门", pinyin "1"), then all
 * cities grouped by the first letter of their pinyin.
 */
public class CityListAdapter extends BaseAdapter {
    private static final String[] HOT_CITIES = {"包头", "呼和浩特", "北京", "上海", "广州", "深圳"};

    private Context context;
    private List<City> cities = new ArrayList<City>();
    private OnCityClickListener onCityClickListener;
    /**
     * Starts as LOCATING, so row 0 reads 正在定位... until updateLocateState is called.
     */
    private int locateState = LocateState.LOCATING;
    private String locatedCity;

    public CityListAdapter(Context context, List<City> allCities) {
        this.context = context;
        // The placeholder must stay at index 0: getView and the click handler treat position 0
        // specially and never show this entry's name.
        cities.add(new City("定位", "0"));
        for (String name : HOT_CITIES) {
            cities.add(new City(name, "1"));
        }
        // A null list leaves only the placeholder and the hot entries.
        if (allCities != null) {
            cities.addAll(allCities);
        }
    }

    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        onCityClickListener = listener;
    }

    /**
     * city is shown and clickable only when state is SUCCESS; notifyDataSetChanged redraws row 0
     * with the new state.
     */
    public void updateLocateState(int state, String city) {
        locateState = state;
        locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * Linear scan returning the first match, or -1 when no row has that letter; letter must be
     * non-null because equals is called on it.
     */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < cities.size(); i++) {
            if (letter.equals(letterAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private String letterAt(int position) {
        return PinyinUtils.getFirstLetter(cities.get(position).getPinyin());
    }

    @Override
    public int getCount() {
        return cities.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(newText(14, Color.parseColor("#666666"), Color.parseColor("#EEEEEE"), 4));
            row.addView(newText(16, Color.parseColor("#333333"), Color.WHITE, 12));
        }
        TextView header = (TextView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        String letter = letterAt(position);
        // A header shows on the first row of each run of equal letters, and row 0 always gets one;
        // e.g. letters B, B, C show headers on the first B and on C.
        boolean first = position == 0 || !letter.equals(letterAt(position - 1));
        // Visibility is set both ways because a recycled row may still carry the previous row's
        // header state.
        header.setVisibility(first ? View.VISIBLE : View.GONE);
        header.setText(letter);
        if (position == 0) {
            name.setText(locateState == LocateState.SUCCESS ? locatedCity
                    : locateState == LocateState.FAILED ? "定位失败" : "正在定位...");
        } else {
            name.setText(cities.get(position).getName());
        }
        // A new listener is set on each bind so the captured position matches the row currently
        // shown.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener == null) {
                    return;
                }
                // Other rows report their city name; row 0 retries location after a failure, picks
                // the located city after success, and does nothing while locating.
                if (position > 0) {
                    onCityClickListener.onCityClick(cities.get(position).getName());
                } else if (locateState == LocateState.FAILED) {
                    onCityClickListener.onLocateClick();
                } else if (locateState == LocateState.SUCCESS) {
                    onCityClickListener.onCityClick(locatedCity);
                }
            }
        });
        return row;
    }

    private TextView newText(int sp, int textColor, int background, int paddingDp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(textColor);
        text.setBackgroundColor(background);
        // Horizontal padding is fixed at 16 dp; dp values become pixels by multiplying with screen
        // density, e.g. 12 dp at density 2.0 gives 24 px.
        int h = (int) (16 * context.getResources().getDisplayMetrics().density);
        int v = (int) (paddingDp * context.getResources().getDisplayMetrics().density);
        text.setPadding(h, v, h, v);
        return text;
    }
}
