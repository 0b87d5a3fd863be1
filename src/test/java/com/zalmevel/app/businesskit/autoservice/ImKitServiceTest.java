/*
 * Checks that the single-chat info screen hides its chat-background entry when the server's
 * message info turns the conversation-window watermark on. setUp builds an IM test bed, names a
 * user, logs in and registers user info, and tearDown stops it. The test then logs in over HTTP
 * against a BackendServer and puts a watermark setting on its message-info route. It fetches that
 * setting through CommonRequestHelper and waits until the shared helper holds it, and only then
 * attaches the fragment. The finally block resets the helper's message info, stops the server and
 * drops cookies, because the helper and the HTTP client outlive a single test.
 */
package com.zalmevel.app.businesskit.autoservice;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.SingleChatInfoFragment;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.backend.BackendServer;
import standin.backend.ImkitRoutes;

/**
 * The single-chat settings through ImKitService, logged in as Alice on the IM stand-in: the
 * conversation-window watermark setting (starting a group chat is in ChatInfoHostsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ImKitServiceTest {
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.im.setUserName("1", "c", "Carol");
        bed.loginA();
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    @Test
    public void conversationWindowWatermarkHidesTheChatBackgroundSetting() throws Exception {
        BackendServer backend = new BackendServer();
        try {
            // The company draws a watermark on the conversation window, as the app reads it at start.
            backend.addUser("1", "a", "alice", "secret", "Alice");
            // Points the app's API host at this server, so the login post and the message-info
            // fetch reach it.
            NewAPIConst.HOST = backend.url();
            EmOkHttp.removeAllCookie();
            JSONObject login = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
            // The login reply's data.loginkey becomes the client token, so the later message-info
            // fetch goes out as the logged-in user.
            EmOkHttp.initOkhttpToken(login.getJSONObject("data").getString("loginkey"));
            backend.area(ImkitRoutes.class).setMsgInfo(new JSONObject()
                    .put("watermarkInfo", new JSONObject().put("isWatermark", 1).put("chatWindow", 1)));
            CommonRequestHelper.getHelper().getMsgInfo();
            // getMsgInfo answers asynchronously, so the test polls the helper's stored data until
            // chatWindow is 1 and only then creates the fragment.
            ImlibTestBed.await(() -> CommonRequestHelper.getHelper().getMsgInfoData().getWatermarkInfo().getChatWindow() == 1);

            SingleChatInfoFragment fragment = new SingleChatInfoFragment();
            fragment.setUri(Uri.parse("weaver://single?cid=1&uid=b"));
            FragmentActivity host = host(fragment);
            assertEquals(View.GONE, host.findViewById(R.id.et_im_bg).getVisibility());
        } finally {
            // Restores an empty GetMsgInfo on the shared helper, so the watermark setting does not
            // carry into later tests.
            CommonRequestHelper.getHelper().setGetMsgInfo(new GetMsgInfo());
            backend.stop();
            EmOkHttp.removeAllCookie();
        }
    }

    /**
     * Builds a bare FragmentActivity through its lifecycle and adds the fragment with commitNow.
     * Its views are therefore in the activity when this returns, and findViewById can reach them.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
