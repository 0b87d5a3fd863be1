/*
 * Sends two bridge commands through a BridgeTestBed page and reads the result from the
 * PageFloatManage singleton. The floatWindow command is sent with an empty object and stores the
 * sending page's own title and address. The addFloatViewData command stores the pair it is given.
 * The later entry is expected at index 0, so new entries go to the front of the list.
 */
package com.zalmevel.app.businesskit.command.floatview;

import static org.junit.Assert.assertEquals;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.domain.FloatData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A page puts itself, or another page, into the floating window list. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewCommandsTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        // The manager singleton is bound to the bed's activity before any command is sent, since
        // both commands write into it.
        PageFloatManage.getInstance().init(bed.activity);
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void floatWindowAddsThisPageAndAddFloatViewDataAnotherOne() throws Exception {
        // no title or url given: the page's own
        bed.send("floatWindow", new JSONObject());
        bed.send("addFloatViewData", new JSONObject().put("url", "http://127.0.0.1:1/other").put("title", "Other"));

        List<FloatData> list = PageFloatManage.getInstance().getFloatDataList();
        // Two entries, one per send, with neither replacing the other.
        assertEquals(2, list.size());
        assertEquals("Other", list.get(0).getContent());
        assertEquals("http://127.0.0.1:1/other", list.get(0).getUrl());
        // Page title and page.html are what the bed's backend serves as the page, so this entry
        // came from the page itself.
        assertEquals("Page title", list.get(1).getContent());
        assertEquals(bed.backend.url() + "/page.html", list.get(1).getUrl());
    }
}
