/*
 * Sends top-bar commands from a page and reads the TopBar the web fragment holds. changeTitle's
 * position picks the text view. Without a position the text goes to the centre title. With left it
 * goes to the back text and the centre is emptied. With right it goes to the second right-hand
 * text, which becomes visible. changeNavColor sets the bar background and the title and item text
 * colours from hex strings. setBackImageVisible takes "0" and "1", and setMoreButton shows or
 * hides the first right-hand text. Each test gets a new BridgeTestBed, so changes do not carry
 * between tests.
 */
package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.teams.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page changes its top bar: title text and place, colours, back image. */
@RunWith(RobolectricTestRunner.class)
public class NavigationCommandsTest {

    private BridgeTestBed bed;
    private TopBar topBar;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        // The top bar is looked up once, and every later check goes through its views.
        topBar = bed.activity.getFragment().getTopBar();
    }

    @After
    public void tearDown() {
        bed.close();
    }

    /**
     * Searches only inside the top bar, so the id is matched among the bar's own views.
     */
    private TextView text(int id) {
        return topBar.findViewById(id);
    }

    @Test
    public void changeTitlePutsTheTextWhereThePageAsks() throws Exception {
        assertEquals(0, bed.call("changeTitle", new JSONObject().put("title", "Orders")).getInt("errCode"));
        assertEquals("Orders", text(R.id.top_bar_tv_title).getText().toString());

        // The three changeTitle calls run in order on one bar, so this left case also shows the
        // earlier "Orders" being cleared from the centre.
        bed.call("changeTitle", new JSONObject().put("title", "Back to list").put("position", "left"));
        assertEquals("Back to list", text(R.id.top_bar_tv_back).getText().toString());
        assertEquals("", text(R.id.top_bar_tv_title).getText().toString());
        // The back image stays: it is hidden only when the back layout itself was hidden.
        assertEquals(View.VISIBLE, topBar.findViewById(R.id.top_bar_iv_back).getVisibility());

        bed.call("changeTitle", new JSONObject().put("title", "Done").put("position", "right"));
        assertEquals("Done", text(R.id.top_bar_tv_right_text2).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.top_bar_tv_right_text2).getVisibility());
    }

    @Test
    public void changeNavColorColoursBarTitleAndItems() throws Exception {
        assertEquals(0, bed.call("changeNavColor", new JSONObject().put("barColor", "#112233")
                .put("titleColor", "#445566").put("itemColor", "#778899")).getInt("errCode"));
        // The bar's background is expected to be a ColorDrawable; if the bar draws anything else,
        // the cast fails the test.
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) topBar.getBackground()).getColor());
        assertEquals(Color.parseColor("#445566"), text(R.id.top_bar_tv_title).getCurrentTextColor());
        // itemColor is checked on the first right-hand text.
        assertEquals(Color.parseColor("#778899"), text(R.id.top_bar_tv_right_text1).getCurrentTextColor());
    }

    @Test
    public void setBackImageVisibleHidesAndShowsTheBackImage() throws Exception {
        bed.call("setBackImageVisible", new JSONObject().put("visible", "0"));
        assertEquals(View.GONE, topBar.findViewById(R.id.top_bar_iv_back).getVisibility());
        bed.call("setBackImageVisible", new JSONObject().put("visible", "1"));
        assertEquals(View.VISIBLE, topBar.findViewById(R.id.top_bar_iv_back).getVisibility());
    }

    @Test
    public void setMoreButtonHidesTheCustomText() throws Exception {
        // setMoreButton answers nothing, so send is used. It returns after the main looper has
        // idled, so the visibility is already set when the assert runs.
        bed.send("setMoreButton", new JSONObject().put("isShow", true).put("name", "Share"));
        assertEquals(View.VISIBLE, text(R.id.top_bar_tv_right_text1).getVisibility());
        bed.send("setMoreButton", new JSONObject().put("isShow", false));
        assertEquals(View.GONE, text(R.id.top_bar_tv_right_text1).getVisibility());
    }
}
