/*
 * Attaches ActivityFilterHelper to a minimal BaseUIActivity under a landscape tablet screen
 * configuration. It then checks the slide-menu width that the helper stores in AppCacheUtils under
 * KEY_SLID_WIDTH.
 */
package com.zalmevel.app.businesskit.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.util.cache.AppCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sliding filter menu a screen attaches, and the width it takes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFilterHelperTest {

    /**
     * Host activity whose only content is a bare TextView, which is enough for the helper to work
     * from the screen size.
     */
    public static class Host extends BaseUIActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void onAPadInLandscapeTheMenuTakesNinetyPercentOfAThird() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Constructing the helper is enough to compute and cache the width, so the instance is not
        // kept. At mdpi 1280dp is 1280 px, and in integer arithmetic 1280 / 3 = 426, 426 * 9 =
        // 3834 and 3834 / 10 = 383.
        new ActivityFilterHelper(host);

        // 1280 / 3 * 9 / 10
        assertEquals(383, (int) AppCacheUtils.get("KEY_SLID_WIDTH", 0));
    }
}
