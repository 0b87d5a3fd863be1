/*
 * Tests for the contact-selection commands. The select page is hosted by a second bridge bed built
 * from the intent the first page started. Robolectric does not carry results between activities,
 * so the select page's result is fed back to the asking activity with receiveResult. The tests
 * then read what reaches the asking page.
 */
package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.SearchRoutes;

/**
 * selectEnterpriseContact opens the select page; its selectCallback hands the choice back to the asking page.
 * sendUserCard with the picker sends the card chosen there.
 */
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
        // The command opens the select page for a result. peek leaves the started intent in the
        // queue, so it can be read again on the next line.
        bed.waitFor(() -> shadowOf(bed.activity).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(bed.activity).peekNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").contains("/mobile/em/selectUser"));

        // A second bridge bed running the select page from the opened intent, beside the asking
        // bed.
        BridgeTestBed selectPage = new BridgeTestBed(bed, opened);
        JSONObject choice = new JSONObject().put("selectedIds", new JSONArray().put("101").put("102"))
                .put("selectedEIds", new JSONArray());
        // selectCallback answers errCode 0 and finishes the select page, which leaves a result
        // intent on that activity.
        assertEquals(0, selectPage.call("selectCallback", choice).getInt("errCode"));
        assertTrue(selectPage.activity.isFinishing());

        // Hands the select page's result to the asking activity, which passes the choice to the
        // page as JavaScript.
        shadowOf(bed.activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(selectPage.activity).getResultIntent());
        bed.waitFor(() -> String.valueOf(shadowOf(bed.webView).getLastEvaluatedJavascript()).contains("101"));
        // The ids arrive inside a JSON string embedded in the script, hence the doubly escaped
        // quotes.
        assertTrue(shadowOf(bed.webView).getLastEvaluatedJavascript().contains("selectedIds\\\":[\\\"101\\\",\\\"102\\\"]"));
    }

    @Test
    public void sendUserCardWithThePickerSendsTheChosenCard() throws Exception {
        // Only this test needs an IM session, so it is started here and always stopped in finally.
        ImlibTestBed im = new ImlibTestBed();
        try {
            im.loginA();
            NewAPIConst.HOST = bed.backend.url();
            LoginClient.saveLoginCid("1");
            bed.backend.area(SearchRoutes.class).addEmployee("1", "c", "Carol King", false);
            // The lambda runs while the sendUserCard call is still pending. It opens the picker,
            // picks "c" and returns the result, and only then does the call produce its answer.
            JSONObject answer = bed.call("sendUserCard", new JSONObject().put("target", new JSONObject().put("toUser", "b"))
                    .put("sendMode", new JSONObject().put("canSelect", 1)), () -> {
                Intent opened = shadowOf(bed.activity).peekNextStartedActivityForResult().intent;
                // The picker for the card is opened with selectType=8 in its URL.
                assertTrue(opened.getStringExtra("url").contains("selectType=8"));
                BridgeTestBed selectPage = new BridgeTestBed(bed, opened);
                try {
                    selectPage.call("selectCallback", new JSONObject().put("selectedIds", new JSONArray().put("c"))
                            .put("selectedEIds", new JSONArray()));
                } catch (Exception e) {
                    // The lambda cannot throw a checked exception, so a failure is rethrown as an
                    // AssertionError.
                    throw new AssertionError(e);
                }
                // Forwards both the select page's result code and its intent, unlike the first
                // test, which passes RESULT_OK itself.
                shadowOf(bed.activity).receiveResult(opened, shadowOf(selectPage.activity).getResultCode(),
                        shadowOf(selectPage.activity).getResultIntent());
            });
            assertEquals(answer.toString(), 0, answer.getInt("errCode"));
            // Reads the single chat between "1" and "b" to find the message the command sent.
            List<UIMessage> sent = WeaverIMClient.getInstance()
                    .searchMessage(ChatTarget.getSingleMsgTarget("1", "b"), null, 10, 1).blockingGet();
            assertEquals(1, sent.size());
            // The card is sent as a share-type message whose content includes the employee name
            // held by the search backend.
            assertEquals(UIMessageType.TYPE_GROUP_SHARE, sent.get(0).messageType);
            assertTrue(sent.get(0).content, sent.get(0).content.contains("Carol King"));
        } finally {
            im.stop();
        }
    }
}
