/*
 * Custom view that draws the index labels evenly down its height and turns a touch's vertical
 * position into one of them. While a finger is down or moving, each change of label calls the
 * listener and shows the label in the optional overlay. Lifting or cancelling hides the overlay
 * and resets the selection. After that reset, touching the same label fires the listener again.
 */
package holdtime.xlxc.tools.citylist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index (定位, 热门, A-Z) beside the city list.
 */
public class SideLetterBar extends View {
    private static final String[] LETTERS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slice of the height; text size is 12 sp, shrunk to 80% of a
        // slice on short views so labels do not overlap.
        float cell = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()), cell * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // Subtracting half of ascent plus descent centres each label vertically in its slice,
            // since ascent is negative.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2,
                    paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slot is y divided by height times 28 labels; e.g. y 500 on a 1400 px bar gives 10,
        // which is "I".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamped because a drag above or below the view gives a negative or too-large index.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Firing only on change keeps a drag within one slot from repeating the callback.
                if (index != choose) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setText(LETTERS[index]);
                        overlay.setVisibility(VISIBLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch on the same label report it again.
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                return true;
        }
        return true;
    }
}
