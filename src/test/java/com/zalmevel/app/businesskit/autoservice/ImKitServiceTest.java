package com.zalmevel.app.businesskit.autoservice;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.SingleChatInfoFragment;
import com.zalmevel.app.imkit.listener.SingleChatInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.ImkitRoutes;

/**
 * The single-chat settings through ImKitService, logged in as Alice on the IM stand-in: starting a
 * group chat (group match, then create) and the conversation-window watermark setting.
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
    public void startGroupChatCreatesTheGroupOfThePickedUsers() throws Exception {
        // The activity stack tracking the app starts after consent (AppApplication.initThird).
        com.zalmevel.app.util.activitymanager.AppActivityManager.getInstance();
        final GroupInfo[] created = new GroupInfo[1];
        SingleChatInfoFragment fragment = new SingleChatInfoFragment();
        fragment.setUri(Uri.parse("weaver://single?cid=1&uid=b"));
        // The host's user picker: Bob and Carol are picked.
        fragment.registerBehaviorListener(new SingleChatInfoBehaviorListener() {
            @Override
            public void onAddChatTargetClick(View view, Provider<List<? extends User>> provider) {
                provider.onReturn(Arrays.asList(new User("1", "b"), new User("1", "c")));
            }

            @Override
            public void onGroupCreateSuccess(GroupInfo groupInfo) {
                created[0] = groupInfo;
            }

            @Override
            public void onAddToLauncher(UserInfo user, ChatTarget chatTarget) {
            }

            @Override
            public void onAvatarClick(View view) {
            }

            @Override
            public boolean onAvatarLongClick(View view) {
                return false;
            }

            @Override
            public void onViewCreated(View view) {
            }
        });
        FragmentActivity host = host(fragment);
        TextView name = host.findViewById(R.id.et_tv_username);
        ImlibTestBed.await(() -> "Bob".contentEquals(name.getText()));

        View startGroupChat = host.findViewById(R.id.iv_et_start_group_chat);
        assertEquals(View.VISIBLE, startGroupChat.getVisibility());
        startGroupChat.performClick();
        ImlibTestBed.await(() -> created[0] != null);
        JSONObject group = bed.im.group(created[0].groupId);
        assertEquals("Bob、Carol", group.getString("name"));
        assertEquals(3, group.getInt("member_count"));

        // The next time a group of them exists: it is offered before another is made.
        created[0] = null;
        startGroupChat.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult[] offer = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        ImlibTestBed.await(() -> (offer[0] = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult()) != null);
        assertEquals(com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupActivity.class.getName(),
                offer[0].intent.getComponent().getClassName());
    }

    @Test
    public void conversationWindowWatermarkHidesTheChatBackgroundSetting() throws Exception {
        BackendServer backend = new BackendServer();
        try {
            // The company draws a watermark on the conversation window, as the app reads it at start.
            backend.addUser("1", "a", "alice", "secret", "Alice");
            NewAPIConst.HOST = backend.url();
            EmOkHttp.removeAllCookie();
            JSONObject login = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
            EmOkHttp.initOkhttpToken(login.getJSONObject("data").getString("loginkey"));
            backend.area(ImkitRoutes.class).setMsgInfo(new JSONObject()
                    .put("watermarkInfo", new JSONObject().put("isWatermark", 1).put("chatWindow", 1)));
            CommonRequestHelper.getHelper().getMsgInfo();
            ImlibTestBed.await(() -> CommonRequestHelper.getHelper().getMsgInfoData().getWatermarkInfo().getChatWindow() == 1);

            SingleChatInfoFragment fragment = new SingleChatInfoFragment();
            fragment.setUri(Uri.parse("weaver://single?cid=1&uid=b"));
            FragmentActivity host = host(fragment);
            assertEquals(View.GONE, host.findViewById(R.id.et_im_bg).getVisibility());
        } finally {
            CommonRequestHelper.getHelper().setGetMsgInfo(new GetMsgInfo());
            backend.stop();
            EmOkHttp.removeAllCookie();
        }
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
