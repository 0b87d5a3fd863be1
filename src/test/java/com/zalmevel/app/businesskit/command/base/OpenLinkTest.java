/*
 * Checks where openLink and openUserCard take the user; every command here is sent without waiting
 * for an answer. With openType 1, openLink loads the url in the current web view. Without a type,
 * or with type 2, it starts a new WebViewActivity carrying url, title and isFromWebView true. A
 * missing url loads and starts nothing. A relative path is prefixed with the backend's url in both
 * cases, and a WebViewActivity started with a server path loads it from the same host.
 * openUserCard opens the address-info default path with a uid query.
 */
package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.offlineApp.OfflineAppType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** openLink: a page opens an address in itself or in a new web page; openUserCard: a user's card page. */
@RunWith(RobolectricTestRunner.class)
public class OpenLinkTest {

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
    public void openTypeOneLoadsInThisWebView() throws Exception {
        String url = bed.backend.url() + "/docs/a.html";
        bed.send("openLink", new JSONObject().put("url", url).put("openType", "1"));
        assertEquals(url, shadowOf(bed.webView).getLastLoadedUrl());
        // Loading in place must not start any other screen.
        assertNull(shadowOf(bed.activity).getNextStartedActivity());
    }

    @Test
    public void otherwiseANewWebPageOpensWithTheTitle() throws Exception {
        String url = bed.backend.url() + "/docs/b.html";
        bed.send("openLink", new JSONObject().put("url", url).put("title", "Doc B"));
        Intent started = shadowOf(bed.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        assertEquals("Doc B", started.getStringExtra("title"));
        assertTrue(started.getBooleanExtra("isFromWebView", false));
    }

    @Test
    public void emptyUrlOpensNothing() throws Exception {
        // The url loaded before the call; a call with no url must leave it unchanged.
        String before = shadowOf(bed.webView).getLastLoadedUrl();
        bed.send("openLink", new JSONObject().put("openType", "1"));
        assertEquals(before, shadowOf(bed.webView).getLastLoadedUrl());
        assertNull(shadowOf(bed.activity).getNextStartedActivity());
    }

    @Test
    public void openUserCardOpensTheUsersCardPage() throws Exception {
        bed.send("openUserCard", new JSONObject().put("userId", "100"));
        Intent started = shadowOf(bed.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // For userId 100 the expected url is the address-info default path run through
        // handleUrlPrefix, followed by ?uid=100.
        assertEquals(Utils.handleUrlPrefix(OfflineAppType.addressInfo.defaultPath) + "?uid=100",
                started.getStringExtra("url"));
    }

    @Test
    public void aServerPathOpensOnTheServer() throws Exception {
        // a relative link opens on the page's server, in this page or a new one
        bed.send("openLink", new JSONObject().put("url", "/docs/c.html").put("openType", "1"));
        assertEquals(bed.backend.url() + "/docs/c.html", shadowOf(bed.webView).getLastLoadedUrl());
        bed.send("openLink", new JSONObject().put("url", "/docs/d.html").put("openType", "2"));
        Intent started = shadowOf(bed.activity).getNextStartedActivity();
        assertEquals(bed.backend.url() + "/docs/d.html", started.getStringExtra("url"));
        // a screen opened with a server path (the ding list, as DingManager opens it) loads it from the server
        WebViewActivity dingList = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", NewAPIConst.getDingListAPI)).setup().get();
        // NewAPIConst.HOST already points at the bed's backend, so the screen built from an intent
        // with a bare path is expected to load host plus path.
        assertEquals(bed.backend.url() + NewAPIConst.getDingListAPI,
                shadowOf(dingList.getFragment().getWebView()).getLastLoadedUrl());
    }
}
