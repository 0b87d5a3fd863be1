package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.teams.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page changes its top bar: the back image. */
@RunWith(RobolectricTestRunner.class)
public class NavigationCommandsTest {

    private BridgeTestBed bed;
    private TopBar topBar;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        topBar = bed.activity.getFragment().getTopBar();
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void setBackImageVisibleHidesAndShowsTheBackImage() throws Exception {
        bed.call("setBackImageVisible", new JSONObject().put("visible", "0"));
        assertEquals(View.GONE, topBar.findViewById(R.id.top_bar_iv_back).getVisibility());
        bed.call("setBackImageVisible", new JSONObject().put("visible", "1"));
        assertEquals(View.VISIBLE, topBar.findViewById(R.id.top_bar_iv_back).getVisibility());
    }
}
