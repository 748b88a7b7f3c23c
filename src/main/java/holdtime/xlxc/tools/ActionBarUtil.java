/*
 * Base activity that restyles the support action bar. onCreate swaps the title for a custom
 * centred TextView layout, applies the nav_white background and removes the elevation. It also
 * optionally shows an up button with a custom indicator. The stored values are read once in
 * onCreate, so changing them afterwards leaves the bar as it is. Pressing the home button finishes
 * the activity.
 */
package holdtime.xlxc.tools;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import holdtime.xlxc.R;

/**
 * Base screen with the white action bar and centred title. The setters are called before
 * super.onCreate, so they only store values that onCreate applies.
 */
public class ActionBarUtil extends AppCompatActivity {

    private String actionBarTitle;
    private boolean homeAsUpEnabled;
    private Drawable indicator;

    public void setActionBarTitle(String title) {
        actionBarTitle = title;
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        homeAsUpEnabled = enabled;
    }

    public void setIndicator(Drawable drawable) {
        indicator = drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Themes without an action bar give null here; the stored title, up flag and indicator are
        // then ignored.
        if (actionBar == null) {
            return;
        }
        actionBar.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_white, null));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // A throwaway LinearLayout is passed as parent only so the root's layout attributes are
        // resolved; attachToRoot false keeps the view free for setCustomView.
        View view = getLayoutInflater().inflate(R.layout.actionbar_layout, new LinearLayout(this), false);
        ((TextView) view.findViewById(R.id.actionbar_textview)).setText(actionBarTitle);
        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        // Hiding the built-in title keeps it from showing next to the centred custom one.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUpEnabled);
        // With no indicator stored, the theme's default up arrow stays.
        if (indicator != null) {
            actionBar.setHomeAsUpIndicator(indicator);
        }
        // Elevation 0 removes the shadow under the bar.
        actionBar.setElevation(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button; finishing the activity returns to whatever is below
        // it in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
