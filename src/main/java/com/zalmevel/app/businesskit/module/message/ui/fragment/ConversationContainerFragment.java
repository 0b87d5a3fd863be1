/*
 * Ties a MessageListAdapter, a FunctionalKeyboard and WeaverIMClient together for one ChatTarget.
 * onViewCreated wires the list, adapter and keyboard and registers a NoticeHandler. initFragment
 * then reads the Uri into chatTarget, the select and history flags, the draft, the title and the
 * group info, and loads the newest page. Messages come in pages of PAGE_SIZE through
 * searchMessage: loadMessages replaces the list with page 1, and loadOlderMessages appends the
 * next page when the oldest row shows. Everything the user sends goes through send, and every
 * result for the opener goes through finishWithResult.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.fragment.ATMemeberFragment;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.fragment.RichTextFragment2;
import com.zalmevel.app.imkit.keyboard.FunctionalKeyboard;
import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.ui.RichTextActivity;
import com.zalmevel.app.imkit.widget.SelectGroupMemberView;
import com.zalmevel.app.imkit.widget.SelectGroupMemberWindow;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.ChatRecordLongMenuOperationBack;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The chat page of one conversation, opened with a conversation Uri
 * ({@code conversation/<type>?cid=&uid=} or {@code ?type=&group=}, optional {@code title},
 * {@code isSelectMessage=1} or {@code IS_ONLY_SELECT_CHAT_HISTORY=true}). In select mode the ticked
 * messages are handed back to the opener as EXTRA_SELECTED_MSG with EXTRA_SELECT_MSG_RESULT_TYPE (0
 * cancelled, 1 chosen); in history-select mode as EXTRA_IS_SELECT_ALL and EXTRA_MESSAGE_ID_LIST. Outside select mode
 * the chat input under the list sends to the conversation; the list reloads after a send and when
 * a message of this conversation arrives.
 */
public class ConversationContainerFragment extends ConversationFragment implements FunctionalKeyboard.FuncListener {

    /**
     * Keys of the result Bundle in select mode. The opener reads them from the Intent extras in
     * activity mode, or from the fragment result otherwise.
     */
    public static final String EXTRA_SELECT_MSG_RESULT_TYPE = "EXTRA_SELECT_MSG_RESULT_TYPE";
    public static final String EXTRA_SELECTED_MSG = "EXTRA_SELECTED_MSG";
    /**
     * Argument key for the fromWhere string that newInstance stores beside the Uri.
     */
    private static final String EXTRA_FROM_WHERE = "EXTRA_FROM_WHERE";
    /**
     * Page size for searchMessage; a page shorter than this marks the end of the history.
     */
    private static final int PAGE_SIZE = 50;

    /** Receives the messages chosen in select mode; statusCode 0 means cancelled. */
    public interface SelectMsgCallback {
        void onSelectMsgCallback(List<UIMessage> messageList, int statusCode);
    }

    private ChatTarget chatTarget;
    private GroupInfo groupInfo;
    /**
     * True while rows can be ticked. It is set from the Uri, or by the message menu's
     * enterSelectMode; onBackClick clears the menu-started kind.
     */
    private boolean selectMode;
    /** Opened to pick chat history (IS_ONLY_SELECT_CHAT_HISTORY) for the web page that asked. */
    private boolean historyMode;
    private TextView emptyView;
    private FunctionalKeyboard keyboard;
    /**
     * One adapter for the fragment's whole life; loadOlderMessages counts its data list to find
     * the next page.
     */
    private final MessageListAdapter adapter = new MessageListAdapter(new ArrayList<UIMessage>());
    private MessageClickHandler messageClickHandler;
    /**
     * Guards loadOlderMessages against a second request while one is still out.
     */
    private boolean loading;
    /**
     * Set when the last page came back short. loadMessages recomputes it, so a reload after new
     * messages can turn paging back on.
     */
    private boolean noMore;
    private final NoticeHandler noticeHandler = new NoticeHandler() {
        @Override
        public void onMessageReceived(UIMessage message, ChatTarget target) {
            // Messages of other chats are ignored; a match reloads the newest page instead of
            // inserting the one message.
            if (chatTarget != null && chatTarget.equals(target)) {
                loadMessages();
            }
        }
    };

    public static ConversationContainerFragment newInstance(String fromWhere, Uri uri) {
        ConversationContainerFragment fragment = new ConversationContainerFragment();
        fragment.setUri(uri);
        // Stored in the arguments under EXTRA_FROM_WHERE; a null fromWhere, as ImPageActivity
        // passes, is stored as null.
        fragment.getArguments().putString(EXTRA_FROM_WHERE, fromWhere);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_conversation;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.et_list_recycler);
        // The adapter keeps the newest message at position 0; the reversed layout draws it at the bottom.
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With the reversed layout, position size-1 is the oldest loaded message, at the
                // top, and reaching it asks for older ones. With an empty list size-1 is -1, but
                // loadOlderMessages returns at once on empty data.
                if (manager.findLastVisibleItemPosition() >= adapter.getData().size() - 1) {
                    listener.onUpFetch();
                }
            }
        });
        emptyView = view.findViewById(R.id.et_list_empty);
        emptyView.setText(LanguageUtil.getTextFromId("51598", "暂无数据"));
        adapter.setMessageViewListener(listener);
        adapter.setPopupMenuAdapter(this::createContextMenu);
        // Tells the adapter the screen y of the keyboard's top. The lambda reads keyboard only
        // when called, which is after it is assigned below.
        adapter.setPosListenering(() -> {
            int[] location = new int[2];
            keyboard.getLocationOnScreen(location);
            return location[1];
        });
        keyboard = view.findViewById(R.id.et_functional_keyboard);
        keyboard.setFuncListener(this);
        keyboard.setRecordListener(recordListener);
        // This fragment's recorder listener becomes the current one; onDestroyView clears it only
        // if it is still this one.
        WeaverContext.setCurrentRecordListener(recordListener);
        // Registered here and unregistered in onDestroyView, so the handler lives exactly as long
        // as the view.
        WeaverIMClient.registerNoticeHandler(noticeHandler);
        // Called last so that keyboard, emptyView and the adapter already exist when the base
        // class goes on; initFragment uses all three.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        WeaverIMClient.unregisterNoticeHandler(noticeHandler);
        // Another chat page may have set its own listener since then; that one is left in place.
        if (WeaverContext.getCurrentRecordListener() == recordListener) {
            WeaverContext.setCurrentRecordListener(null);
        }
        if (chatTarget != null) {
            WeaverContext.removeChatTarget(chatTarget);
        }
        super.onDestroyView();
    }

    @Override
    protected void initFragment(Uri uri) {
        // With no Uri nothing is set up: chatTarget stays null, so the notice handler never
        // matches, and no messages load.
        if (uri == null) {
            return;
        }
        chatTarget = ChatTarget.fromUri(uri);
        WeaverContext.setCurrentChatTarget(chatTarget);
        messageClickHandler = new MessageClickHandler(requireActivity(), chatTarget);
        adapter.setChatTarget(chatTarget);
        // Only the exact text true turns history mode on, and history mode implies select mode;
        // isSelectMessage must be exactly 1.
        historyMode = "true".equals(uri.getQueryParameter("IS_ONLY_SELECT_CHAT_HISTORY"));
        selectMode = "1".equals(uri.getQueryParameter("isSelectMessage")) || historyMode;
        if (selectMode) {
            // The adapter gets select type 1 for history mode and 2 for isSelectMessage; the
            // message menu uses 0.
            adapter.setSelectMsgType(historyMode ? 1 : 2);
            adapter.switchSelectMode(true);
        }
        // The input is hidden while picking, so nothing can be sent from a select page.
        keyboard.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // An empty or missing draft leaves the input as it is.
        String draft = uri.getQueryParameter("draft");
        if (!TextUtils.isEmpty(draft)) {
            keyboard.getMessageInput().setText(draft);
        }
        String title = uri.getQueryParameter("title");
        if (getTopBar() != null) {
            // A missing title shows as empty text rather than null.
            getTopBar().setTitle(TextUtils.isEmpty(title) ? "" : title);
            if (selectMode) {
                getTopBar().setRightText1(LanguageUtil.getTextFromId("16815", "确定"));
                // Confirm: history mode returns the ticked ids, and isSelectMessage mode returns
                // the ticked messages with result type 1.
                getTopBar().getRightText1().setOnClickListener(v -> {
                    if (historyMode) {
                        setHistoryResult(false);
                    } else {
                        setSelectMsgResult(new ArrayList<>(adapter.getSelectedMessages()), 1);
                    }
                });
                if (historyMode) {
                    getTopBar().setRightText2(LanguageUtil.getTextFromId("57202", "全选"));
                    // Select all returns no ids and EXTRA_IS_SELECT_ALL true, whatever is ticked.
                    getTopBar().findViewById(R.id.top_bar_tv_right_text2).setOnClickListener(v -> setHistoryResult(true));
                }
            }
        }
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            // The cached group fills groupInfo at once, so a role type is available before the
            // server answers. The fetched info then replaces it, and a failed fetch only prints
            // its trace and leaves the cached value.
            groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
            compositeDisposable.add(WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> groupInfo = info, Throwable::printStackTrace));
            // Only group chats react to @ with the member picker.
            keyboard.getMessageInput().setOnAtSomeoneListener(this::showAtMemberPicker);
        }
        loadMessages();
    }

    /** A typed "@" in a group chat: the members picked replace it in the input as mentions. */
    private void showAtMemberPicker() {
        new ATMemeberFragment(chatTarget.getGroupId(), new SelectGroupMemberWindow.Listener() {
            @Override
            public void onGroupMemberSelected(GroupMember... members) {
                // The picker hands back null when confirmed before its member list has loaded.
                if (members == null) {
                    return;
                }
                List<AtTarget> targets = new ArrayList<>();
                for (GroupMember member : members) {
                    // The picker's ALL entry becomes an @all target; every other member becomes an
                    // @user target built from its cid, uid and name.
                    targets.add(member == SelectGroupMemberView.ALL ? AtTarget.getAtAllTarget()
                            : AtTarget.getAtUserTarget(member.getCid(), member.getUid(), member.getName()));
                }
                keyboard.getMessageInput().insertAtTarget(targets, false);
            }

            @Override
            public void onDismiss() {
            }
        }).show(getChildFragmentManager(), "at");
    }

    /** The newest page of the conversation; older pages follow as the list is scrolled up. */
    private void loadMessages() {
        // Page 1 of searchMessage replaces the adapter's data, dropping any older pages loaded
        // before, so paging restarts from the newest. A failed load keeps the old rows and only
        // toasts the error.
        compositeDisposable.add(WeaverIMClient.getInstance().searchMessage(chatTarget, null, PAGE_SIZE, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    // Example: 30 messages back sets noMore true and hides the empty view; 0
                    // messages back shows the empty view.
                    noMore = messages.size() < PAGE_SIZE;
                    adapter.setNewData(messages);
                    emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> AppToast.toastShort(throwable.getMessage())));
    }

    private void loadOlderMessages() {
        // No paging while a request is out, after a short page, or before the first page has
        // filled the list.
        if (loading || noMore || adapter.getData().isEmpty()) {
            return;
        }
        loading = true;
        // The next page follows from the rows already held: 50 rows asks for page 2, and 100 rows
        // asks for page 3.
        int page = adapter.getData().size() / PAGE_SIZE + 1;
        compositeDisposable.add(WeaverIMClient.getInstance().searchMessage(chatTarget, null, PAGE_SIZE, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    loading = false;
                    noMore = messages.size() < PAGE_SIZE;
                    adapter.addData(messages);
                }, throwable -> {
                    // loading is cleared on failure too, so a later scroll can retry the same
                    // page.
                    loading = false;
                    AppToast.toastShort(throwable.getMessage());
                }));
    }

    /**
     * The long-press menu of a message: the business kit's message menu, and withdraw for the
     * user's own sent messages.
     */
    private List<MessageOperationMenu> createContextMenu(View view, UIMessage message) {
        // The business kit service builds the base menu; menuCallback receives whatever its items
        // ask of this chat.
        List<MessageOperationMenu> menus = EmobileServiceLoader.load(IGetBusinessKitService.class)
                .getChatRecodeLongMenus(menuCallback, view, message, chatTarget);
        // Withdraw appears only for messages the logged-in user sent whose status is success;
        // messages still sending or failed get no entry.
        if (message.sender != null && message.sender.isLoginUser() && message.status != null && message.status.isSuccess()) {
            // Its order number is one past the count of menus already listed.
            menus.add(new MessageOperationMenu(LanguageUtil.getTextFromId("40722", "撤销"), R.drawable.et_ic_options_hide, -3, menus.size() + 1) {
                @Override
                public void onSelected(UIMessage m) {
                    WeaverIMClient.getInstance().withdrawMessage(chatTarget, m, new Callback() {
                        @Override
                        public void onSuccess() {
                            // After a withdraw the newest page reloads, so the withdrawn message
                            // is redrawn.
                            loadMessages();
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            AppToast.toastShort(errorMsg == null ? "" : errorMsg.getErrorMsg());
                        }
                    });
                }
            });
        }
        return menus;
    }

    /** What the message menu asks of the chat: redraw, or select messages starting with one. */
    private final ChatRecordLongMenuOperationBack<Boolean> menuCallback = new ChatRecordLongMenuOperationBack<Boolean>() {
        @Override
        public void onCallback(Boolean result) {
            // Any menu action that reports back just redraws every row.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void addBottomMenuData(List bottomDatas, Object message) {
        }

        @Override
        public void enterSelectMode(Object message) {
            // Menu-started select mode uses type 0 and ticks the long-pressed message. Unlike the
            // Uri kinds, onBackClick can leave it.
            selectMode = true;
            adapter.setSelectMsgType(0);
            adapter.switchSelectMode(true);
            adapter.selectMessage((UIMessage) message, true);
            keyboard.setVisibility(View.GONE);
            if (getTopBar() != null) {
                // The confirm button turns into forward, which opens the forward choice only when
                // at least one message is ticked.
                getTopBar().setRightText1(LanguageUtil.getTextFromId("52806", "转发"));
                getTopBar().getRightText1().setOnClickListener(v -> {
                    ArrayList<UIMessage> messages = new ArrayList<>(adapter.getSelectedMessages());
                    if (!messages.isEmpty()) {
                        showForwardDialog(messages);
                    }
                });
            }
        }

        @Override
        public void transToCollaborativeDocument(Object message) {
        }
    };

    /** 逐条转发, or where the server allows it 合并转发 (one chat record of at most getMergeForwardMax() messages). */
    private void showForwardDialog(ArrayList<UIMessage> messages) {
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(LanguageUtil.getTextFromId("56882", "逐条转发"));
        // Without merge forward only one item is listed, so position 1 can only mean merge.
        if (service.hasMergeForward()) {
            dataList.add(LanguageUtil.getTextFromId("56883", "合并转发"));
        }
        new EMobileDialog(requireActivity(), EMobileDialog.LIST_TYPE).setListData(dataList).showConfirmButton(false)
                .setOnClickItemListener((position, str) -> {
                    // Merge is refused above the limit that getMergeForwardMax returns. The 100 in
                    // the toast text is replaced by that limit, for example 200 when the method
                    // returns 200.
                    if (position == 1 && messages.size() > service.getMergeForwardMax()) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("62429", "选中的消息不能超过100条")
                                .replace("100", service.getMergeForwardMax() + ""));
                        return;
                    }
                    // The picker forwards type 1 one by one and type 0 merged into one chat record.
                    AppLandModeManager.getInstance().startSelectConversation(requireActivity(),
                            new ForwardMsgParam(position == 0 ? 1 : 0, messages, chatTarget));
                }).show();
    }

    /** Taps on the message rows: to the app's message handler, or the selection in select mode. */
    private final MessageListAdapter.MessageAdapterListener listener = new MessageListAdapter.MessageAdapterListener() {
        @Override
        public void onMessageClick(View msgView, UIMessage message) {
            // Text, image and video taps all go to MessageClickHandler.onMessageClick with the
            // same two false flags.
            messageClickHandler.onMessageClick(msgView, message, chatTarget, false, false);
        }

        @Override
        public void onImageClick(View msgView, UIMessage message) {
            messageClickHandler.onMessageClick(msgView, message, chatTarget, false, false);
        }

        @Override
        public void onFilePreviewClick(View msgView, UIMessage message) {
            messageClickHandler.onFilePreviewClick(msgView, message);
        }

        @Override
        public void onVideoClick(View msgView, UIMessage message) {
            messageClickHandler.onMessageClick(msgView, message, chatTarget, false, false);
        }

        @Override
        public void onReadStatusClick(View msgView, UIMessage message) {
        }

        @Override
        public void onTxtImgItemClick(View itemView, UITxtImgMessage message) {
        }

        @Override
        public void onNoticeImageClick(View itemView, UIMessage message) {
            // Notice images use the shorter onMessageClick form.
            messageClickHandler.onMessageClick(itemView, message, chatTarget);
        }

        @Override
        public void onExpressionClick(View itemView, UIMessage message) {
            messageClickHandler.onExpressionClick(null, itemView, message);
        }

        @Override
        public void onFileUploadPause(UIMessage message) {
        }

        @Override
        public void onFileUploadAgain(UIMessage message) {
        }

        @Override
        public void onMessageAddOne(View itemView, UIMessage message) {
        }

        @Override
        public void onMessageFaq(View itemView, UIMessage message) {
        }

        @Override
        public void onSummaryAddOne(View msgView, UIMessage message) {
        }

        @Override
        public void onReplyContentClick(View msgView, UIMessage message) {
            // Only a message that quotes another has a reply target; the handler gets the quoted
            // message's id.
            if (message.replyMessage != null) {
                messageClickHandler.onReplyMessageClick(msgView, message.replyMessage.id, chatTarget);
            }
        }

        @Override
        public void onUnSupportMsgClick(View msgView, UIMessage message) {
        }

        @Override
        public void onMessageResend(View msgView, UIMessage message) {
        }

        @Override
        public void onRevokeMsgReEdit(View msgView, UIMessage message) {
        }

        @Override
        public void onRevokeChatHistory(View msgView, UIMessage message, boolean isGroup) {
        }

        @Override
        public void onHandleBtsClick(View msgView, UIMessage message) {
        }

        @Override
        public void onTopicIconClick(View msgView, UIMessage message) {
        }

        @Override
        public void onAvatarClick(View msgView, UIMessage message) {
        }

        @Override
        public boolean onAvatarLongClick(View msgView, UIMessage message) {
            return false;
        }

        @Override
        public void onRenderRevoke(TextView tvSender) {
        }

        @Override
        public int getRoleType() {
            // Read from groupInfo when asked, so the fetched group info is used once it has
            // arrived.
            return getGroupInfoRoleType();
        }

        @Override
        public void onPopEmojiClick(UIMessage message, String emoji) {
        }

        @Override
        public void onRuleGrayMessageClick(View msgView, UIMessage message) {
        }

        @Override
        public void onDownFetch() {
        }

        @Override
        public void onUpFetch() {
            // Reached from the scroll listener when the oldest row shows.
            loadOlderMessages();
        }

        /** A row of another user's unread message was shown: the server marks it read. */
        @Override
        public void onMessageMarkRead(int position, UIMessage message) {
            // The message is marked read locally before the server call, without waiting for the
            // call's answer.
            message.read = true;
            WeaverIMClient.getInstance().markMessageReadByIds(chatTarget, Collections.singletonList(message.id), null, false);
        }

        @Override
        public UIMessage getNewUIMessage(UIMessage msg) {
            return msg;
        }

        @Override
        public void onWholeMessageViewClick(View view, UIMessage message) {
            // Outside select mode, a tap on the whole row does nothing here.
            if (selectMode) {
                adapter.selectMessage(message, false);
            }
        }

        @Override
        public void voiceTTsResult(UIMessage uiMessage) {
        }
    };

    /** Sends to this conversation; the list reloads once the message is sent. */
    private void send(MsgObject msgObject) {
        WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject, new SendMessageCallback() {
            @Override
            public void onMessageAction(UIMessage message) {
                // Only a message whose status is success triggers a reload; other updates are
                // ignored, and errors are toasted.
                if (message != null && message.status != null && message.status.isSuccess()) {
                    loadMessages();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                AppToast.toastShort(errorMsg == null ? "" : errorMsg.getErrorMsg());
            }
        });
    }

    /** The keyboard's voice button: a finished recording is sent to this conversation as a voice message. */
    private final RecordListener recordListener = new RecordListener() {
        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordFinish(String path, int duration) {
            // The recorder's file path and duration become one voice message.
            send(MsgObject.getVoiceObject(new File(path), duration));
        }

        @Override
        public void onRecordCancel() {
        }
    };

    @Override
    public void onSendClick() {
        String text = keyboard.getMessageInputText();
        // Blank or spaces-only input sends nothing. Otherwise the text goes untrimmed, together
        // with the input's @ targets.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        send(MsgObject.getTextObject(text, keyboard.getMessageInput().getAtTargetList()));
        // The input is cleared right after the send call starts, not when the send succeeds.
        keyboard.clearMessageInputText();
    }

    @Override
    public void onSendExpressionClick(ExpressionDatas.ExpressionItem expressionItem) {
        send(MsgObject.getExpressionObject(expressionItem.itemId, expressionItem.width, expressionItem.height,
                expressionItem.size, expressionItem.fileId));
    }

    @Override
    public void onMediaSend(List<String> list, boolean fromRecommendPhoto) {
        // Each path becomes its own image message, sent in list order.
        for (String path : list) {
            send(MsgObject.getImgObject(new File(path)));
        }
        // Clears the quick photo picks once every image has been handed to send.
        keyboard.clearQuickPhotoSelect();
    }

    @Override
    public void onTextInputChanged(Editable editable) {
    }

    /** The album: the pictures picked there are sent like the ticked ones. */
    @Override
    public void onGalleryClick(List<String> list) {
        // The album opens for multiple images; a failure only prints its stack trace.
        EmobileServiceLoader.load(IPictureSelectorService.class).cretae(requireActivity())
                .openGallery(IPictureSelectorService.TYPE_IMAGE)
                .selectionMode(IPictureSelectorService.MULTIPLE)
                .forResult(new CommonCallback<List<String>, Throwable>() {
                    @Override
                    public void onSuccess(List<String> paths) {
                        onMediaSend(paths, false);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /** Shows the tapped photo of the photo panel large. */
    @Override
    public void onMediaClick(String path, View view) {
        ImageInfo info = new ImageInfo();
        // The local path serves as both the original and the thumbnail of a one-item preview that
        // starts at index 0.
        info.setOriginUrl(path);
        info.setThumbnailUrl(path);
        ImagePreview.getInstance()
                .setContext(requireActivity())
                .setIndex(0)
                .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                .setEnableDragClose(true)
                .setImageInfoList(Collections.singletonList(info))
                .start();
    }

    @Override
    public void onReplyTargetClear() {
    }

    /** Opens the full-text input with the text typed so far; the text it hands back replaces the input's. */
    @Override
    public void onShowLongTextViewClick() {
        Bundle bundle = new Bundle();
        // The rich text page gets the chat target and the text typed so far inside one bundle,
        // under fullTextBundle.
        bundle.putParcelable("chatTarget", chatTarget);
        bundle.putCharSequence(RichTextFragment2.EXTRA_FULL_DATA, keyboard.getMessageInputText());
        Intent intent = new Intent(requireActivity(), RichTextActivity.class).putExtra("fullTextBundle", bundle);
        new AvoidOnResult(requireActivity()).startForResult(intent, (requestCode, resultCode, data) -> {
            // Only an OK result with data replaces the input; the cursor then moves to the end of
            // the new text.
            if (resultCode == Activity.RESULT_OK && data != null) {
                keyboard.getMessageInput().setText(data.getStringExtra(RichTextFragment2.EXTRA_FULL_DATA));
                keyboard.getMessageInput().setSelection(keyboard.getMessageInput().length());
            }
        });
    }

    @Override
    public void onApplyTopicStatus() {
    }

    @Override
    public void onFriendApply() {
    }

    /** The current user's role in this group chat, or -1 when it is no group or not loaded yet. */
    public int getGroupInfoRoleType() {
        return groupInfo == null ? -1 : groupInfo.roleType;
    }

    /** Leaving select mode with back cancels the selection. */
    @Override
    public boolean onBackClick() {
        // History mode leaves the back press to the host; no result is set, so the opener gets
        // none from this fragment.
        if (historyMode) {
            return false;
        }
        // A select page opened with isSelectMessage=1 answers back with result type 0 and an empty
        // list.
        if (selectMode && getUri() != null && "1".equals(getUri().getQueryParameter("isSelectMessage"))) {
            setSelectMsgResult(null, 0);
            return true;
        }
        // A menu-started selection just ends: the adapter leaves select mode, the input shows
        // again and the confirm text is cleared. The back press is consumed.
        if (selectMode) {
            selectMode = false;
            adapter.switchSelectMode(false);
            keyboard.setVisibility(View.VISIBLE);
            if (getTopBar() != null) {
                getTopBar().setRightText1("");
            }
            return true;
        }
        return false;
    }

    private void setSelectMsgResult(ArrayList<UIMessage> messages, int resultType) {
        Bundle result = new Bundle();
        result.putInt(EXTRA_SELECT_MSG_RESULT_TYPE, resultType);
        // A null list, as on cancel, is sent as an empty list; otherwise a copy is sent.
        result.putParcelableArrayList(EXTRA_SELECTED_MSG, messages == null ? new ArrayList<UIMessage>() : new ArrayList<>(messages));
        finishWithResult(result);
    }

    /** History-select mode: the whole history (all) or the ids of the ticked messages go back to the opener. */
    private void setHistoryResult(boolean all) {
        ArrayList<String> ids = new ArrayList<>();
        // Select all sends an empty id list with the flag set, so the opener must look at the flag
        // first.
        if (!all) {
            for (UIMessage message : adapter.getSelectedMessages()) {
                ids.add(message.id);
            }
        }
        Bundle result = new Bundle();
        result.putBoolean("EXTRA_IS_SELECT_ALL", all);
        result.putStringArrayList("EXTRA_MESSAGE_ID_LIST", ids);
        finishWithResult(result);
    }

    private void finishWithResult(Bundle result) {
        // In activity mode the result is always RESULT_OK, even for a cancel, so the opener tells
        // the cases apart by the extras. With no activity, nothing is set or finished.
        if (mIsActivityMode) {
            if (mActivity != null) {
                mActivity.setResult(Activity.RESULT_OK, new Intent().putExtras(result));
                mActivity.finish();
            }
        } else {
            // Outside activity mode the result Bundle goes through AppFragmentInterfaceManager's
            // setFragmentResultWithFinish.
            com.zalmevel.app.basekit.util.AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, result);
        }
    }
}
