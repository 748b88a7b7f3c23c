/*
 * TextView subclass, created from XML through its two-argument constructor, that animates its text
 * from 0 to a target over one second. Each animation frame writes the current integer as text. A
 * negative target counts down from 0 instead.
 */
package holdtime.xlxc.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that counts up to a number; the final text is the plain number. */
public class CountViewUtil extends TextView {

    public CountViewUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNumberWithAnimation(int number) {
        ValueAnimator animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
