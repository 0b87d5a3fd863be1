/*
 * Shows burn-after-reading messages one per page in a ViewPager and serves as the listener for the
 * page fragments. onViewCreated reads the message and URI from the arguments, initUri turns the
 * URI query into a ChatTarget and a search flag, and initViews builds the page list and opens the
 * tapped message. Page fragments call back to mark a message read, which goes to WeaverIMClient
 * with the target. They also report clicks, which go to MessageClickHandler or close the screen,
 * and many callbacks do nothing. With null arguments nothing is set up, and the null checks on
 * messageClickHandler skip forwarding.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.adapter.BurnMessagePagerAdapter;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.view.BurnPreViewPager;
import com.zalmevel.app.imkit.auth.BurnMessageManager;
import com.zalmevel.app.imkit.fragment.UriFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BurnMessagePreviewFragment extends UriFragment implements BurnMsgItemFragment.onBurnMessageListener {

    public UIMessage uiMessage;
    private Uri uri;
    private BurnPreViewPager viewpager;
    private BurnMessagePagerAdapter adapter;
    /**
     * Stays null when the URI is missing, unparsable or of another conversation type, and read
     * marking is then skipped.
     */
    private ChatTarget target = null;
    private boolean isSearch;
    private MessageClickHandler messageClickHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.burn_msg_preview_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewpager = view.findViewById(R.id.pager);
        Bundle bundle = getArguments();
        if (bundle != null) {
            uiMessage = bundle.getParcelable("EXTRA_MSG");
            uri = bundle.getParcelable("EXTRA_URI");
            // Must run before initViews, because the adapter takes target and the page list
            // depends on isSearch.
            initUri();
            initViews();
            messageClickHandler = new MessageClickHandler(getActivity());
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return false;
    }

    @Override
    protected void initFragment(Uri uri) {
    }

    private void initUri() {
        if (uri != null) {
            String conversationTypeStr = uri.getQueryParameter("type");
            String conversationTargetId;
            // A missing or non-numeric type makes parseInt throw. The catch then leaves target
            // null and isSearch false, because the search flag is read inside the try.
            try {
                ConversationType type = ConversationType.fromValue(Integer.parseInt(conversationTypeStr));
                if (type == ConversationType.GROUP) {
                    conversationTargetId = uri.getQueryParameter("group");
                    target = ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(conversationTargetId));
                } else if (type == ConversationType.PRIVATE || type == ConversationType.HELPER
                        || type == ConversationType.SECRET_PRIVATE) {
                    String cid = uri.getQueryParameter("cid");
                    String uid = uri.getQueryParameter("uid");
                    if (type == ConversationType.PRIVATE) {
                        target = ChatTarget.getSingleMsgTarget(cid, uid);
                    } else if (type == ConversationType.SECRET_PRIVATE) {
                        target = ChatTarget.getSingleSecretMsgTarget(cid, uid);
                    } else {
                        // The helper target is built without cid or uid.
                        target = ChatTarget.getHelperMsgTarget();
                    }
                }
                isSearch = uri.getBooleanQueryParameter("isSearch", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        if (uiMessage != null) {
            List<UIMessage> list;
            // In search mode the pager shows only the opened message, which is added below.
            if (isSearch) {
                list = new ArrayList<>();
            } else {
                list = BurnMessageManager.getShowMessageList();
                // The manager's list is reversed before paging, so [A, B, C] becomes [C, B, A].
                Collections.reverse(list);
            }
            // An empty list gets the opened message, so the pager always has at least one page.
            if (list.isEmpty()) {
                list.add(uiMessage);
            }
            adapter = new BurnMessagePagerAdapter(getChildFragmentManager(), list, this, target);
            // Keeps one page on each side of the current page alive.
            viewpager.setOffscreenPageLimit(1);
            viewpager.setAdapter(adapter);
            // Opens the page whose id matches the opened message, without animation; opening B in
            // [C, B, A] shows page 1. With no match the pager stays on page 0.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(uiMessage.id)) {
                    viewpager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    private void markCurrentMsgRead(String messageId, Callback callback) {
        // With no target or an empty id nothing is sent, and the callback is not called.
        if (target != null && !TextUtils.isEmpty(messageId)) {
            WeaverIMClient.getInstance().markMessageReadByIds(target, Collections.singletonList(messageId), callback, true);
        }
    }

    public void onLeftClick() {
        int currenttem = viewpager.getCurrentItem();
        // Moves stop at the first page here and at the last page in onRightClick; with three
        // pages, a right move on page 2 does nothing.
        if (currenttem > 0) {
            viewpager.setCurrentItem(currenttem - 1);
        }
    }

    public void onRightClick() {
        int currenttem = viewpager.getCurrentItem();
        if (currenttem < viewpager.getAdapter().getCount() - 1) {
            viewpager.setCurrentItem(currenttem + 1);
        }
    }

    @Override
    public void onMarkReadInBurnMessage(String messageId, Callback callback) {
        markCurrentMsgRead(messageId, callback);
    }

    @Override
    public boolean onAvatarLongClick(View view, UIMessage uiMessage) {
        return false;
    }

    @Override
    public boolean isInSearchPreViewMode() {
        // Tells page fragments whether the URI asked for search mode.
        return isSearch;
    }

    @Override
    public void onTxtImgItemClick(View view, UITxtImgMessage uiMessage) {

    }

    @Override
    public int getRoleType() {
        return 0;
    }

    @Override
    public void onReadStatusClick(View view, UIMessage uiMessage) {

    }

    @Override
    public void onFileUploadPause(UIMessage uiMessage) {

    }

    @Override
    public void onRenderRevoke(TextView contentTv) {

    }

    @Override
    public void onFileUploadAgain(UIMessage uiMessage) {

    }

    @Override
    public void onAvatarClick(View view, UIMessage uiMessage) {

    }

    @Override
    public void onMessageClick(View view, UIMessage uiMessage) {
        // && binds tighter than ||, so the screen closes for messageType 1 or 26, or for any
        // message that is neither a burn video nor a burn image. Burn images and videos of other
        // types go to the handler.
        if (uiMessage.messageType == 1 || uiMessage.messageType == 26 || !IMUtils.isBurnVideoMsg(uiMessage) && !IMUtils.isBurnImageMsg(uiMessage)) {
            finish();
        } else {
            if (messageClickHandler != null) {
                messageClickHandler.onMessageClick(view, uiMessage, target);
            }
        }

    }

    @Override
    public void onRuleGrayMessageClick(View view, UIMessage uiMessage) {

    }

    @Override
    public void onReplyContentClick(View view, UIMessage uiMessage) {

    }

    @Override
    public void onUnSupportMsgClick(View view, UIMessage uiMessage) {

    }

    @Override
    public void onHandleBtsClick(View view, UIMessage uiMessage) {

    }

    @Override
    public void onImageClick(View view, UIMessage uiMessage) {
        if (messageClickHandler != null) {
            messageClickHandler.onMessageClick(view, uiMessage, target, false, true);
        }
    }

    @Override
    public void onNoticeImageClick(View view, UIMessage uiMessage) {
        if (messageClickHandler != null) {
            // A one-item list with index 0 opens just this message's image.
            List<UIMessage> data = new ArrayList<>();
            data.add(uiMessage);
            messageClickHandler.onImageClick(data, 0, uiMessage.fileId);
        }
    }

    @Override
    public void onExpressionClick(View view, UIMessage uiMessage) {
        if (messageClickHandler != null) {
            messageClickHandler.onExpressionClick(null, view, uiMessage);
        }
    }

    @Override
    public void onVideoClick(View view, UIMessage uiMessage) {
        if (messageClickHandler != null) {
            messageClickHandler.onVideoClick(view, uiMessage, target);
        }
    }

    @Override
    public void onMessageFaq(View view, UIMessage uiMessage) {

    }

    @Override
    public void onSummaryAddOne(View view, UIMessage uiMessage) {

    }

    @Override
    public void onMessageAddOne(View view, UIMessage uiMessage) {

    }

    @Override
    public void onTopicIconClick(View view, UIMessage uiMessage) {

    }

    @Override
    public void onFilePreviewClick(View view, UIMessage uiMessage) {
        if (messageClickHandler != null) {
            messageClickHandler.onFilePreviewClick(view, uiMessage);
        }
    }

    @Override
    public void onMessageResend(View view, UIMessage uiMessage) {

    }

    @Override
    public void onRevokeChatHistory(View view, UIMessage uiMessage, boolean fromMsgGrid) {

    }

    @Override
    public void onRevokeMsgReEdit(View view, UIMessage uiMessage) {

    }

    @Override
    public void onPopEmojiClick(UIMessage emoji, String action) {

    }

    public void onDingClick(View view, UIMessage uiMessage) {
        if (messageClickHandler != null) {
            messageClickHandler.onDingClick(view, uiMessage);
        }
    }

    public boolean isSupportToCooperateDoc(UIMessage uiMessage) {
        return false;
    }

    public void toCooperateDoc(UIMessage uiMessage, boolean fetchAll) {

    }
}
