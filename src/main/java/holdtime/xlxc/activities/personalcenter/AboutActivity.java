/*
 * Shows the about-us screen, setting the action-bar title and up navigation before inflating a
 * layout, with no further behaviour.
 */
package holdtime.xlxc.activities.personalcenter;

import android.os.Bundle;

import holdtime.xlxc.R;
import holdtime.xlxc.tools.ActionBarUtil;

// 关于我们页面
public class AboutActivity extends ActionBarUtil {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarTitle("关于我们");
        setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
