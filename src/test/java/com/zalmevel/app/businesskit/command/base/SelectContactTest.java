package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** selectEnterpriseContact opens the select page; its selectCallback hands the choice back to the asking page. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void theSelectPagesChoiceReachesTheAskingPage() throws Exception {
        bed.send("selectEnterpriseContact", new JSONObject().put("maxCount", 5));
        bed.waitFor(() -> shadowOf(bed.activity).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(bed.activity).peekNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").contains("/mobile/em/selectUser"));

        BridgeTestBed selectPage = new BridgeTestBed(bed, opened);
        JSONObject choice = new JSONObject().put("selectedIds", new JSONArray().put("101").put("102"))
                .put("selectedEIds", new JSONArray());
        assertEquals(0, selectPage.call("selectCallback", choice).getInt("errCode"));
        assertTrue(selectPage.activity.isFinishing());

        shadowOf(bed.activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(selectPage.activity).getResultIntent());
        bed.waitFor(() -> String.valueOf(shadowOf(bed.webView).getLastEvaluatedJavascript()).contains("101"));
        assertTrue(shadowOf(bed.webView).getLastEvaluatedJavascript().contains("selectedIds\\\":[\\\"101\\\",\\\"102\\\"]"));
    }
}
