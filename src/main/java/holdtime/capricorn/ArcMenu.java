/*
 * Builds a round orange "+" toggle pinned to the bottom-left corner and stacks each added item
 * view, hidden, beneath it at the same spot. Tapping the toggle flips the expanded flag and
 * animates every item out along a quarter circle running from straight up to straight right, or
 * back to the corner. Tapping an item collapses the menu before its own listener runs. The items
 * list and the expanded flag are shared by the click handlers and the animation end actions.
 */
package holdtime.capricorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Round "+" button at the bottom-left corner that fans its items out on a quarter arc (up to right). */
public class ArcMenu extends FrameLayout {
    private final List<View> items = new ArrayList<>();
    private final TextView toggle;
    /**
     * Sizes in pixels, converted in the constructor from 48, 40 and 110 dp by screen density.
     */
    private final int buttonSize, itemSize, radius;
    private boolean expanded;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        buttonSize = (int) (48 * d);
        itemSize = (int) (40 * d);
        radius = (int) (110 * d);
        // The minimum size leaves room for the button plus an item pushed a full radius right or
        // up from the corner.
        setMinimumWidth(radius + buttonSize);
        setMinimumHeight(radius + buttonSize);
        toggle = new TextView(context);
        toggle.setText("+");
        toggle.setTextSize(28);
        toggle.setTextColor(Color.WHITE);
        toggle.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.rgb(255, 120, 40));
        toggle.setBackground(bg);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(toggle, new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.LEFT));
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setVisibility(GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Margin that centres the smaller item inside the button's square, e.g. (48 − 40) / 2 = 4
        // dp on each side at density 1.
        int m = (buttonSize - itemSize) / 2;
        LayoutParams lp = new LayoutParams(itemSize, itemSize, Gravity.BOTTOM | Gravity.LEFT);
        lp.leftMargin = m;
        lp.bottomMargin = m;
        items.add(item);
        // Inserting just before the last child keeps the toggle last, so it is drawn above the
        // items resting under it.
        addView(item, getChildCount() - 1, lp);
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        // A 45° turn makes the plus read as a cross while the menu is open.
        toggle.animate().rotation(expand ? 45 : 0).setDuration(200);
        int n = items.size();
        for (int i = 0; i < n; i++) {
            final View item = items.get(i);
            // Spreads the items evenly from 90° for the first to 0° for the last; three items get
            // 90°, 45° and 0°, and a single item takes 45° so that n − 1 is never a divisor of
            // zero.
            double a = n == 1 ? Math.PI / 4 : Math.PI / 2 * (n - 1 - i) / (n - 1);
            // Cancelling first lets a tap during a running animation reverse it from wherever the
            // item currently is.
            item.animate().cancel();
            if (expand) {
                item.setVisibility(VISIBLE);
                // Positive X moves right and negative Y moves up, so an item at angle a lands
                // radius·cos a to the right of its resting place and radius·sin a above it.
                item.animate().translationX((float) (radius * Math.cos(a)))
                        .translationY((float) (-radius * Math.sin(a))).setDuration(200);
            } else {
                item.animate().translationX(0).translationY(0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // If the menu was reopened before this collapse finished, the item must
                        // stay visible.
                        if (!expanded) {
                            item.setVisibility(GONE);
                        }
                    }
                });
            }
        }
    }
}
