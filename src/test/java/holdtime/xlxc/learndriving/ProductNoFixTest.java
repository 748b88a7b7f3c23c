/*
 * Starts the product browse screen with no location fix, passing null for both coordinates. It
 * checks that the location failure toast appears and that both ViewPager tabs still load their
 * product lists. It also checks that a tap in the second tab opens the product detail screen with
 * that product's ID and title. The start, list, row, text and click helpers come from
 * ProductBrowseTest.
 */
package holdtime.xlxc.learndriving;

import static holdtime.xlxc.learndriving.ProductBrowseTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import holdtime.xlxc.R;
import holdtime.xlxc.Support;
import holdtime.xlxc.activities.learndriving.ProductListDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Own JVM: AMap reports a failed fix only once per JVM.
@RunWith(RobolectricTestRunner.class)
public class ProductNoFixTest {

    @Test
    public void withoutFixBothTabsLoadWithNullCoordinates() throws Exception {
        Support.backend();
        ViewPager vp = start(null, null);
        assertEquals("获取当前位置失败!", ShadowToast.getTextOfLatestToast());
        assertEquals("阳光驾校", text(row(list(vp.getChildAt(0)), 0), R.id.school_product_title));
        ListView xxhf = list(vp.getChildAt(1));
        assertEquals(2, xxhf.getCount());
        // Index 1 is the second data row of the second tab. The click helper returns the intent
        // the tap started, and its extras carry the row's product ID and title.
        Intent d = click((Activity) vp.getContext(), xxhf, 1);
        assertEquals(ProductListDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals("p21", d.getStringExtra("ID"));
        assertEquals("C2自动挡班", d.getStringExtra("title"));
    }
}
