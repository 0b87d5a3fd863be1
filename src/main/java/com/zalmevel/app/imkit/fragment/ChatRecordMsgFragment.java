/*
 * Shows the messages of one chat record, either a single message taken from WeaverContext or a
 * paged list fetched with WeaverIMClient.getCombineMsg, and routes taps, long presses and
 * multi-select actions to a registered ChatRecordBehaviorListener. initFragment reads the URI into
 * chatTarget and ori_chatTarget and starts loading. onViewCreated builds the ChatRecordAdapter
 * over the same messageList that getData appends to, and getData uses mAdapter and emptyView
 * without null checks, so it needs the view to exist first. Paging is held back by dataLoading,
 * loadingStartMsgId and hasGetLastPage. Multi-select actions (forward, collect, to-do, topic,
 * custom menus) read the adapter's selected messages and call exitSelectMode when they finish.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uber.autodispose.SingleSubscribeProxy;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.adapter.ChatRecordAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.event.CloseChatRecodeView;
import com.zalmevel.app.imkit.listener.ChatRecordBehaviorListener;
import com.zalmevel.app.imkit.widget.ListStatusView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult;
import com.zalmevel.app.imlib.callback.result.PagedResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.ChatRecordLongMenuOperationBack;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录.
 */
public class ChatRecordMsgFragment extends UriFragment implements
        PopupMenuAdapter, ChatRecordAdapter.ChatRecordAdapterListener,
        BaseQuickAdapter.OnItemChildClickListener, OnMessagePreviewRevokeListener, BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * 消息列表
     */
    private final List<UIMessage> messageList = new ArrayList<>();
    /**
     * 空数据/加载状态视图
     */
    private ListStatusView emptyView;
    /**
     * Built in onViewCreated over messageList itself, so every change to messageList must be
     * followed by a notify call on this adapter before the list shows it.
     */
    private ChatRecordAdapter mAdapter;
    /**
     * 来源参数
     */
    private String source;
    /**
     * Value of the msg_id query parameter; it is the record id passed to getCombineMsg, and when
     * empty or the literal text "null" the fragment switches to single-message mode instead.
     */
    private String messageId;
    /**
     * 聊天记录所属会话，由uri的最后一段判断类型
     */
    private ChatTarget chatTarget;

    /**
     * Conversation the record was opened from, built from the ori_* query parameters; it stays
     * null when ori_style is absent, and then createContextMenu returns no menu items, while
     * collect, to-do, topic and custom-menu actions receive it as is.
     */
    private ChatTarget ori_chatTarget;
    /**
     * 单条消息模式（未传msg_id时）
     */
    private boolean isSingleMessage = false;
    /**
     * 列表是否处于滑动状态
     */
    private boolean hasScrolled = true;
    /**
     * 已拉取到最后一页，再触底则停止请求
     */
    private boolean hasGetLastPage;
    /**
     * list滑动监听
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Tracks whether the list is moving so onUpFetch can ignore fetch triggers that arrive
        // while the list is idle; the field starts as true so the first trigger is not blocked.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // True for dragging and settling, false only once the list comes to rest.
            hasScrolled = (newState != RecyclerView.SCROLL_STATE_IDLE);
        }
    };
    /**
     * 是否正在加载数据
     */
    private boolean dataLoading = false;

    /**
     * 记录历史消息拉取过程中的startMsgId， 防止连续不必要的请求
     */
    private String loadingStartMsgId = null;
    /**
     * from_cid 参数
     */
    private String from_cid;
    /**
     * from_uid 参数
     */
    private String from_uid;
    /**
     * Host callback set through registerBehaviorListener; most click and menu paths return early
     * when it is null, so actions do nothing until a host registers.
     */
    private ChatRecordBehaviorListener mBehaviorListener;
    /**
     * Older fixed bottom bar, shown only when isShareAndOperateUpdate returns false.
     */
    private LinearLayout llMultiOperate;

    /**
     * Business-kit service, loaded lazily by several methods and then reused; it can stay null
     * when the loader finds no implementation, and each user checks for that.
     */
    private IGetBusinessKitService mService;

    /**
     * Newer bottom bar whose buttons are rebuilt by addBottomMenuData each time the service
     * supplies menu data.
     */
    private LinearLayout mMultiOperateNew;

    /**
     * 防止多次快速点击
     */
    private long timedelay = 0;


    /**
     * 多选模式
     */
    public boolean messageSelectMode;

    /**
     * bottom menu
     */
    private View bottomMenu;

    /**
     * et forward menu
     */
    private View forwardMenu;

    /**
     * 多选->关注
     */
    private View etCollectMenu;

    /**
     * 多选->代办
     */
    private View etToDOMenu;

    /**
     * Replaces any earlier listener; only one host receives the callbacks at a time.
     */
    public void registerBehaviorListener(ChatRecordBehaviorListener behaviorListener) {
        this.mBehaviorListener = behaviorListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_chat_record_view;
    }


    /**
     * Parses the launch URI; mAdapter may not exist yet, so each adapter setter is guarded and the
     * same values are read again by onViewCreated's adapter only if passed later.
     */
    @Override
    protected void initFragment(Uri uri) {
        // With a null URI nothing is parsed and getData is not called, so the list stays empty.
        if (uri != null) {
            messageId = uri.getQueryParameter("msg_id");
            source = uri.getQueryParameter("source");
            from_cid = uri.getQueryParameter("from_cid");
            from_uid = uri.getQueryParameter("from_uid");
            //单条消息
            if (TextUtils.isEmpty(messageId) || "null".equals(messageId)) {
                // Single-message mode makes getData show WeaverContext's current message and makes
                // onUpFetch stop paging; the adapter is told only if it already exists.
                isSingleMessage = true;
                if (mAdapter != null) {
                    mAdapter.setSingleMessage(true);
                }
            }

            // Any parse failure inside, such as a missing or non-numeric type, id or group, or an
            // unknown conversation type, is printed and swallowed; getData still runs afterwards
            // with whatever targets were set before the failure.
            try {
                // ori_style is optional; when it is absent or not one of the three handled types,
                // ori_chatTarget stays null.
                String o_tp = uri.getQueryParameter("ori_style");
                if (!TextUtils.isEmpty(o_tp)) {
                    ConversationType o_type = ConversationType.fromValue(Integer.parseInt(o_tp));
                    if (o_type == ConversationType.PRIVATE || o_type == ConversationType.HELPER) {
                        String o_cid = uri.getQueryParameter("ori_cid");
                        String o_uid = uri.getQueryParameter("ori_uid");
                        ori_chatTarget = ChatTarget.getSingleMsgTarget(o_cid, o_uid);
                    } else if (o_type == ConversationType.SECRET_PRIVATE) {
                        String o_cid = uri.getQueryParameter("ori_cid");
                        String o_uid = uri.getQueryParameter("ori_uid");
                        ori_chatTarget = ChatTarget.getSingleSecretMsgTarget(o_cid, o_uid);
                    } else if (o_type == ConversationType.GROUP) {
                        // Integer.parseInt and Long.parseLong throw NumberFormatException on a
                        // missing parameter, which lands in the catch below and leaves
                        // ori_chatTarget null.
                        int o_t = Integer.parseInt(uri.getQueryParameter("ori_type"));
                        long o_g = Long.parseLong(uri.getQueryParameter("ori_group"));
                        ori_chatTarget = ChatTarget.getGroupMsgTarget(o_t, o_g);
                    }
                }
                // The last path segment must be a numeric conversation type; a non-numeric segment
                // throws here, so chatTarget stays null and the adapter setters below are skipped.
                int tp = Integer.parseInt(uri.getLastPathSegment());
                // 当前跳转的会话的聊天对象
                ConversationType type = ConversationType.fromValue(tp);
                if (type == ConversationType.PRIVATE || type == ConversationType.HELPER) {
                    String cid = uri.getQueryParameter("cid");
                    String uid = uri.getQueryParameter("uid");
                    chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
                } else if (type == ConversationType.SECRET_PRIVATE) {
                    String cid = uri.getQueryParameter("cid");
                    String uid = uri.getQueryParameter("uid");
                    chatTarget = ChatTarget.getSingleSecretMsgTarget(cid, uid);
                } else if (type == ConversationType.GROUP) {
                    String _t = uri.getQueryParameter("type");
                    int t = Integer.parseInt(_t);
                    String gid = uri.getQueryParameter("group");
                    long _gid = Long.parseLong(gid);
                    chatTarget = ChatTarget.getGroupMsgTarget(t, _gid);
                } else {
                    //非好友、群组聊天记录
                    throw new IllegalArgumentException("不识别的 uri");
                }
                // Reached only when chatTarget was built; the thrown IllegalArgumentException for
                // other types jumps past this block as well.
                if (mAdapter != null) {
                    mAdapter.setChatTarget(chatTarget);
                    if (ori_chatTarget != null) {
                        mAdapter.setOri_chatTarget(ori_chatTarget);
                    }
                    mAdapter.setSource(source);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called even when parsing failed above, so a request may go out with a null
            // chatTarget.
            getData();
        }
    }

    /**
     * Wires the list, adapter, listeners and bottom-bar buttons; EventBus and the revoke manager
     * are registered here and released in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        bottomMenu = view.findViewById(R.id.et_bottom_menu);
        llMultiOperate = view.findViewById(R.id.ll_multi_operate);
        mMultiOperateNew = view.findViewById(R.id.ll_multi_operate_new);
        forwardMenu = view.findViewById(R.id.et_forward_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        Uri uri = getUri();
        // Passed to the adapter unparsed; a null URI gives a null value.
        String close =
                uri != null ? uri.getQueryParameter("closeRichTxtShowMore") : null;
        // chatTarget may still be null here if initFragment has not run yet; initFragment later
        // pushes it through setChatTarget.
        mAdapter = new ChatRecordAdapter(messageList, close, chatTarget);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setAdapterListener(this);
        // getData switches this view between its loading and no-data states.
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        mAdapter.initSelectHelper();
        // The observer posts a dismissAllPop event on every data change, so open text-selection
        // popups close whenever rows change.
        mAdapter.registerAdapterDataObserver(observer);
        recyclerView.addOnScrollListener(scrollListener);
        // 接受通知
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Lets onPreviewRevoke reload the list when a message in it is revoked elsewhere.
        MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
        // 多选 => 功能菜单
        mAdapter.setPopupMenuAdapter(this);

        // Forward goes through two steps: voice messages are filtered out (with a confirm dialog
        // when any were selected), then the user picks one-by-one or merged forwarding.
        forwardMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. 校验并过滤语音消息
                initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                    @Override
                    public void onSuccess(List<UIMessage> result) {
                        // 2. 转发方式选择弹窗
                        showForwardDialog(result);
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                    }
                });
            }
        });

        // Collect: the selection must hold 1 to 100 messages and a listener must exist; an
        // emoji-only selection returns early and stays in select mode, otherwise emoji data is
        // converted first and select mode ends on success or failure.
        etCollectMenu = view.findViewById(R.id.et_collect_menu);
        etCollectMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<UIMessage> messages = mAdapter.getSelectedMessages();
                if (checkPackForwardMessageSize(messages)) {
                    if (mBehaviorListener != null) {
                        if (EmojiUtils.multiSelectAllEmojiOnly(messages, getActivity())) {
                            return;
                        }
                        // The conversion result is delivered on the main thread and bound to the
                        // activity lifecycle, so neither callback runs after that lifecycle ends.
                        SingleSubscribeProxy<List<UIMessage>> as =
                                EmojiUtils.transMultiEmojiDatas(messages)
                                        .compose(RxThreadUtils.singleToMain())
                                        .as(RxLifecycleUtils.autoBindLifecycle(mActivity));
                        as.subscribe(new Consumer<List<UIMessage>>() {
                            @Override
                            public void accept(List<UIMessage> messageList) throws Exception {
                                // ori_chatTarget may be null here; the listener receives the
                                // converted list, not the raw selection.
                                mBehaviorListener.addMsgWatch(ori_chatTarget, messageList, 0);
                                exitSelectMode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                                exitSelectMode();
                            }
                        });
                    }
                }
            }
        });

        // To-do follows the same checks and conversion as collect, differing only in the listener
        // method and the failure text.
        etToDOMenu = view.findViewById(R.id.et_todo_menu);
        etToDOMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<UIMessage> messages = mAdapter.getSelectedMessages();
                if (checkPackForwardMessageSize(messages)) {
                    if (mBehaviorListener != null) {
                        if (EmojiUtils.multiSelectAllEmojiOnly(messages, getActivity())) {
                            return;
                        }
                        SingleSubscribeProxy<List<UIMessage>> as =
                                EmojiUtils.transMultiEmojiDatas(messages)
                                        .compose(RxThreadUtils.singleToMain())
                                        .as(RxLifecycleUtils.autoBindLifecycle(mActivity));
                        as.subscribe(new Consumer<List<UIMessage>>() {
                            @Override
                            public void accept(List<UIMessage> messageList) throws Exception {
                                // Passes the converted messages and the originating conversation;
                                // select mode ends only after this call or the failure toast.
                                mBehaviorListener.addToDo(ori_chatTarget, messageList);
                                exitSelectMode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                                exitSelectMode();
                            }
                        });
                    }
                }
            }
        });

        // Exactly one of the two bottom bars is visible, chosen by the service flag.
        if (isShareAndOperateUpdate()) {
            llMultiOperate.setVisibility(View.GONE);
            mMultiOperateNew.setVisibility(View.VISIBLE);
        } else {
            llMultiOperate.setVisibility(View.VISIBLE);
            mMultiOperateNew.setVisibility(View.GONE);
        }

        // The base class is called after all wiring, so anything it triggers finds the adapter and
        // views in place.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * False when no business-kit service can be loaded; the loaded service is cached in mService
     * for later calls.
     */
    public boolean isShareAndOperateUpdate() {
        if (mService == null) {
            mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        }
        return mService != null && mService.isShareAndOperateUpdate();
    }

    /**
     * 转发——校验并获取多选消息组，有语音则剔除，并提示；
     *
     * @param callback 走下一步转发方式的选择
     */
    private void initMultiSelectMessageToNext(final ResultCallback<List<UIMessage>> callback) {
        // May be null or empty; both give an empty filtered list below.
        final List<UIMessage> messages = mAdapter.getSelectedMessages();
        //选中的消息中，过滤掉语音后的消息
        final List<UIMessage> uiMessageList = new ArrayList<>();
        boolean alerted = false;
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                // Voice messages are dropped and counted; for a selection of text, voice and
                // image, uiMessageList ends up as text and image and the dialog is shown.
                if (messages.get(i).messageType == UIMessageType.TYPE_VOICE) {// 语音消息不能转发
                    alerted = true;
                } else {
                    uiMessageList.add(messages.get(i));
                }
            }
        }

        // The dialog cannot be dismissed by touching outside or pressing back, and the callback
        // runs only from its confirm button, so cancelling ends the flow with select mode still
        // on.
        if (alerted) {
            new EMobileDialog(getContext())
                    .setContentText(LanguageUtil.getTextFromId(getContext(), "121625", "你选择的消息中，语音不能转发给朋友，是否继续？"))
                    .setConfirmText(LanguageUtil.getTextFromId(getContext(), "52238", "发送"))
                    .setCancelText(LanguageUtil.getTextFromId(getContext(), "40290", "取消"))
                    .setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            if (callback != null) {
                                // When every selected message was voice, this passes an empty
                                // list; the later size check then shows the no-selection message.
                                callback.onSuccess(uiMessageList);
                            }
                        }
                    }).show();
        } else {
            if (callback != null) {
                // Without voice messages the callback runs at once, again possibly with an empty
                // list when nothing was selected.
                callback.onSuccess(uiMessageList);
            }
        }
    }

    /**
     * 点击转发——展示转发方式弹窗
     *
     * @param uiMessageList 待转发的消息
     */
    private void showForwardDialog(final List<UIMessage> uiMessageList) {
        // Item index matters: position 0 is always one-by-one, position 1 exists only when merged
        // forwarding is offered below.
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(LanguageUtil.getTextFromId("56882", "逐条转发"));
        if (mService == null) {
            mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        }
        // Merged forwarding is offered when no service exists or the service allows it.
        if (mService == null || mService.hasMergeForward()) {
            dataList.add(LanguageUtil.getTextFromId("56883", "合并转发"));
        }
        EMobileDialog dialog = new EMobileDialog(mContext, 8);
        // When Config.and_screenshot is "1", FLAG_SECURE keeps this dialog window out of
        // screenshots and screen recording.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(dataList)
                .setListItemSize(16F)
                .setListItemColor(ResourcesUtils.getColor(R.color.et_list_item_title))
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String str) {
                        // Size is checked again at pick time, so an empty or over-100 list shows
                        // its message and keeps select mode on.
                        if (checkPackForwardMessageSize(uiMessageList) && mBehaviorListener != null) {
                            // 转发方式 回调
                            if (position == 0) {// 逐条转发
                                mBehaviorListener.onForwardMessage(uiMessageList);
                            } else if (position == 1) {// 合并转发
                                // Merged forwarding has the service's own limit on top of the 100
                                // check; with a limit of 50 and 60 messages the limit dialog shows
                                // and the method returns before exitSelectMode, leaving the
                                // selection intact to trim.
                                if (mService != null && uiMessageList.size() > mService.getMergeForwardMax()) {
                                    showCombineMessageDialog(mService);
                                    return;
                                }
                                mBehaviorListener.onCombineForwardMessage(uiMessageList);
                            }
                            exitSelectMode();
                        }
                    }
                }).show();
    }

    /**
     * 多选 提示
     *
     * @param service 服务
     */
    private void showCombineMessageDialog(IGetBusinessKitService service) {
        // Informational dialog with only a confirm button; it cannot be dismissed by back or
        // outside touch.
        EMobileDialog dialog = new EMobileDialog(mContext);
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The number is put in by replacing the text "100" in the localized string with the
        // service limit, so a limit of 30 reads as 30; a translation without "100" keeps its own
        // wording.
        dialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                .setContentText(LanguageUtil.getTextFromId("62429", "选中的消息不能超过100条")
                .replace("100", service.getMergeForwardMax() + ""))
                .showConfirmButton(true)
                .showCancelButton(false)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .setEMCanceledOnTouchOutside(false)
                .setEMCancelable(false)
                .show();
    }

    /**
     * Accepts 1 to 100 messages inclusive; 0 shows the no-selection message and 101 shows the
     * limit message, both returning false. The list must not be null.
     */
    private boolean checkPackForwardMessageSize(List<UIMessage> uiMessageList) {
        if (uiMessageList.isEmpty()) {
            showMessage(R.string.et_no_messages_selected);
            return false;
        }
        // The fixed 100 cap applies to every action using this check, independent of the service's
        // merge-forward limit.
        if (uiMessageList.size() > 100) {
            showMessage(R.string.et_messages_selected_limited_100);
            return false;
        }
        return true;
    }

    /**
     * Loads the next page, anchored at the id of the last message currently in the list.
     */
    private void getData() {
        // 单条消息
        if (isSingleMessage) {
            // Single mode adds WeaverContext's current message, which onDestroyView later clears,
            // and never pages.
            messageList.addAll(Collections.singleton(WeaverContext.getCurrentShowMessage()));
            mAdapter.notifyDataSetChanged();
            return;
        }

        // 校验 & 获取参数
        final String startMsgId = messageList.isEmpty() ? "" : messageList.get(messageList.size() - 1).id;
        // A repeat of the last non-empty anchor is dropped; loadingStartMsgId is cleared only on
        // error, so once a page anchored at id m20 was requested, m20 cannot be requested again
        // until the list ends with a different id or a request fails. The first-page anchor "" is
        // never blocked.
        if (!TextUtils.isEmpty(loadingStartMsgId)
                && TextUtils.equals(loadingStartMsgId, startMsgId)) {
            WLog.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: " + startMsgId);
            return;
        }
        // Recorded before the request so triggers arriving while it is in flight are blocked too.
        loadingStartMsgId = startMsgId;
        // Cleared in both result callbacks; onUpFetch refuses to fetch while it is set.
        dataLoading = true;
        emptyView.showLoadingProgress();
        // 请求接口 => 拿数据
        WeaverIMClient.getInstance().
                getCombineMsg(messageId, chatTarget, startMsgId, from_cid, from_uid)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<PagedResult<UIMessage>>() {
                               // Switching to the no-data text before appending means the empty
                               // view shows that text only if the list is still empty afterwards.
                               @Override
                               public void accept(PagedResult<UIMessage> messagePagedResult) throws Exception {
                                   // 赋值 & 刷新
                                   emptyView.showNoDataText();
                                   dataLoading = false;
                                   // Once the last page has arrived, any later response is
                                   // discarded without appending; onPreviewRevoke resets this flag
                                   // when it reloads.
                                   if (hasGetLastPage) {
                                       return;
                                   }
                                   // A page without hasNext marks the end, and onUpFetch stops
                                   // fetching.
                                   hasGetLastPage = !messagePagedResult.hasNext;
                                   // Each page is reversed in place before appending, so the next
                                   // anchor is the last element of the reversed page.
                                   Collections.reverse(messagePagedResult.dataList);
                                   messageList.addAll(messagePagedResult.dataList);
                                   mAdapter.notifyDataSetChanged();
                               }
                           }
                        , throwable -> {
                            // Clearing loadingStartMsgId lets the same anchor be retried;
                            // hasGetLastPage is left unchanged.
                            throwable.printStackTrace();
                            dataLoading = false;
                            loadingStartMsgId = null;
                            emptyView.showNoDataText();
                        });
    }


    @Override
    public void voiceTTsResult(UIMessage msg) {
        if (mBehaviorListener != null) {
            mBehaviorListener.voiceTTs(msg);
        }
    }

    /**
     * 更新语音并语音文字UI
     *
     * @param msg message
     */
    public void setVoiceToTextView(UIMessage msg) {
        // Copies translation state, text and the voice red-dot flag into every list entry with the
        // same id, rebinding each matched row.
        for (int i = 0; i < messageList.size(); i++) {
            UIMessage sourceMsg = messageList.get(i);
            if (TextUtils.equals(sourceMsg.id, msg.id)) {
                sourceMsg.translation_state = msg.translation_state;
                sourceMsg.translation_str = msg.translation_str;
                sourceMsg.voiceRed = msg.voiceRed;// 更新 小红点
                mAdapter.notifyItemChanged(i, null);
            }
        }
    }

    // 上拉刷新
    @Override
    public void onUpFetch() {
        // Called by the adapter when the user reaches the end of loaded data; single mode never
        // pages.
        if (isSingleMessage) {
            return;
        }
        WLog.d(TAG, "onUpFetch... dataLoading: " + dataLoading
                + ", hasScrolled: " + hasScrolled + ", hasGetLastPage: " + hasGetLastPage);
        // Skips while a request is running, while the list is idle (so layout passes do not
        // fetch), and after the last page.
        if (dataLoading || !hasScrolled || hasGetLastPage) {
            return;
        }
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Debounce: clicks within 1000 ms of the last accepted click are ignored; with an accepted
        // click at 5000, a click at 5800 is dropped and one at 6001 is handled. Only accepted
        // clicks move the timestamp.
        long currentTime = System.currentTimeMillis();
        if (currentTime - timedelay <= 1000) {
            return;
        }
        timedelay = currentTime;
        // The adapter's position indexes messageList directly because both share the same list.
        UIMessage uiMessage = messageList.get(position);
        if (mBehaviorListener == null || uiMessage == null) {
            return;
        }
        //内容
        if (view.getId() == R.id.et_content_layout
                || view.getId() == R.id.et_content_detail) {
            // Content taps go to the listener with the real message; the checks below are for
            // other child views.
            mBehaviorListener.onMessageClick(view, uiMessage);
            return;
        }

        //头像
        if (view.getId() == R.id.et_avatar) {
            mBehaviorListener.onAvatarClick(view, uiMessage);
            return;
        }
        // 话题图标
        if (view.getId() == R.id.iv_topic_icon) {
            mBehaviorListener.onTopicIconClick(view, uiMessage);
            return;
        }
        // Notice messages carry related items; the tapped child's tag holds the index into
        // n_related, and a new UIMessage is built from that item rather than passing the notice
        // itself.
        if (uiMessage.messageType == UIMessageType.TYPE_NOTICE) { // 公告类型

            if (view instanceof ImageView) {// 封面图
                // The tag must be an Integer within n_related's range for this to work.
                int index = (Integer) ((ImageView) view).getTag();
                RelatedItem item = uiMessage.n_related.get(index);
                /* 封面图片空容器 */
                UIMessage msg = new UIMessage();
                // The built message takes its file id and length from the related item and source
                // fields from the notice, and goes to onNoticeImageClick.
                msg.messageType = 2;
                msg.fileId = item.getSrc();
                msg.fileLength = Long.parseLong(item.getS());
                msg.sourceStr = uiMessage.sourceStr;
                msg.third = uiMessage.third;

                // The related item's own sysid takes precedence; the notice's weaOaId is the
                // fallback.
                if (!TextUtils.isEmpty(item.getSysid())) {
                    msg.weaOaId = item.getSysid();
                } else {
                    msg.weaOaId = uiMessage.weaOaId;
                }
                mBehaviorListener.onNoticeImageClick(view, msg);
            } else if (view instanceof TextView) {// 文字as link
                int index = (Integer) ((TextView) view).getTag();
                RelatedItem item = uiMessage.n_related.get(index);
                /* link空容器 */
                UIMessage msg = new UIMessage();
                // The text variant carries the notice id, the item's src and name, and is sent
                // through the normal onMessageClick path.
                msg.messageType = 4;
                msg.id = uiMessage.id;
                msg.fileId = item.getSrc();
                msg.entityName = item.getNm();
                msg.sourceStr = uiMessage.sourceStr;
                msg.third = uiMessage.third;

                if (!TextUtils.isEmpty(item.getSysid())) {
                    msg.weaOaId = item.getSysid();
                } else {
                    msg.weaOaId = uiMessage.weaOaId;
                }
                mBehaviorListener.onMessageClick(view, msg);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is destroyed before the observer is unregistered; unregistering EventBus
        // here pairs with the guarded register in onViewCreated.
        mAdapter.destroy();
        EventBus.getDefault().unregister(this);
        // Clearing the shared current message keeps a later single-message screen from showing
        // this one.
        WeaverContext.setCurrentShowMessage(null);
        mAdapter.unregisterAdapterDataObserver(observer);
        try { // 消息预览 & 消息撤回
            MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入指定群聊
     *
     * @param info
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CloseChatRecodeView(CloseChatRecodeView info) {
        // Runs on the main thread; a null event or a groupId of 0 does nothing, any other id opens
        // that group's conversation when the land-mode service can be loaded.
        if (info != null) {
            if (info.groupId != 0) {
                IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                if (service != null) {
                    service.startConversation(getActivity(), ChatTarget.getGroupMsgTarget(info.groupId));
                }
            }

        }
    }

    /**
     * Each data-change kind except restoration-policy changes posts dismissAllPop, so stale popups
     * never point at rows that moved.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        public void onChanged() {
            super.onChanged();
            EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
        }

        // Policy changes do not alter rows, so no event is posted.
        public void onStateRestorationPolicyChanged() {
            super.onStateRestorationPolicyChanged();
        }
    };

    /**
     * 消息预览 撤回刷新数据
     */
    @Override
    public void onPreviewRevoke(String msgId) {
        // Reloads only when the revoked id is present in the loaded list.
        if (TextUtils.isEmpty(msgId) || messageList.isEmpty()) {
            return;
        }
        boolean needChange = false;
        for (UIMessage msgEntity : messageList) {
            if (msgId.equals(msgEntity.id)) {
                needChange = true;
                break;
            }
        }
        // The list is cleared and hasGetLastPage reset, so getData starts again from the first
        // page with anchor "", which its repeat check never blocks.
        if (needChange) {
            messageList.clear();
            hasGetLastPage = false;
            getData();
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        final UIMessage item = messageList.get(position);
        // The adapter builds the menu, calling back into createContextMenu for its items.
        mAdapter.showCustomContextMenu(view, item);
        return true;
    }

    @Override
    public void onRichImageViewClick(Activity activity, UIMessage message, List<ImageInfo> imageInfoList, int position, int scrollY) {
        if (mBehaviorListener != null) {
            mBehaviorListener.onRichImageViewClick(activity, message, imageInfoList, position, scrollY);
        }
    }

    @Override
    public List<MessageOperationMenu> createContextMenu(View view, UIMessage filterMessage) {
        // A record opened without an originating conversation gets an empty menu, hiding
        // long-press actions.
        if (ori_chatTarget == null) {
            //如果进入来源ChatTarget为空，则直接隐藏入口
            return new ArrayList<>();
        }
        // Writes false to the KEY_IS_SHOW_EMOJI_REPLY cache entry before building any menu.
        AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", false);
        final IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (service == null) {
            return new ArrayList<>();
        }

        // Captured for the callbacks below, which may run after this method returns.
        final UIMessage item = filterMessage;
        final List<MessageOperationMenu> menuItemList =
                service.getChatRecodeLongMenus(
                        new ChatRecordLongMenuOperationBack<Boolean>() {
                    // Copies the translation fields that filterMessage holds at callback time into
                    // the first list entry with the same id and rebinds only that row.
                    @Override
                    public void onCallback(Boolean isSuccess) {
                        // 翻译结果 赋值展示
                        for (int i = 0; i < messageList.size(); i++) {
                            UIMessage sourceMsg = messageList.get(i);
                            if (TextUtils.equals(sourceMsg.id, filterMessage.id)) {
                                sourceMsg.translation_state = filterMessage.translation_state;
                                sourceMsg.translation_str = filterMessage.translation_str;
                                mAdapter.notifyItemChanged(i, null);
                                return;
                            }
                        }
                    }

                    @Override
                    public void addBottomMenuData(List bottomDatas, Object object) {
                        try {
                            if (bottomDatas == null || bottomDatas.size() <= 0) {
                                return;
                            }

                            List<MessageOperationMenu> resultMessageList = null;
                            if (bottomDatas.size() > 6) {
                                resultMessageList = bottomDatas.subList(0, 5);
                                MessageOperationMenu moreMenutItem = new MessageOperationMenu();
                                moreMenutItem.setId("000");
                                resultMessageList.add(moreMenutItem);
                            } else {
                                resultMessageList = new ArrayList<MessageOperationMenu>();
                                resultMessageList.addAll(bottomDatas);
                            }
                            // Old buttons are removed so repeated calls replace the bar instead of
                            // appending.
                            mMultiOperateNew.removeAllViews();
                            for (int i = 0; i < resultMessageList.size(); i++) {
                                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.multi_select_item_layout, mMultiOperateNew,false);
                                ImageView multi_select_item_image = inflate.findViewById(R.id.multi_select_item_image);
                                // Reads bottomDatas, not resultMessageList; thanks to the
                                // insertion above, indexes 0 to 5 hold the same entries in both.
                                MessageOperationMenu item = (MessageOperationMenu) bottomDatas.get(i);
                                if (item != null) {
                                    if ("000".equals(item.getId())) {
                                        multi_select_item_image.setImageResource(R.drawable.message_operate_more);
                                    } else {
                                        if (item.getIconUri() != null) {
                                            // The grey tint applies only to icons loaded from a
                                            // URI; the "000" button keeps its drawable untinted.
                                            multi_select_item_image.setColorFilter(getResources().getColor(R.color.color_666666));
                                            Glide
                                                    .with(getActivity())
                                                    .load(item.getIconUri())
                                                    .into(multi_select_item_image);
                                        }
                                    }
                                    inflate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (item != null) {
                                                if("000".equals(item.getId())){
                                                    // subList(6, size) is the tail after the inserted
                                                    // "000" entry, that is every entry not already shown
                                                    // as a button.
                                                    showMoreSelectDialog(bottomDatas.subList(6,bottomDatas.size()));
                                                }else{
                                                    doActionMoreSelect(item);
                                                }
                                            }
                                        }
                                    });
                                    mMultiOperateNew.addView(inflate);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void enterSelectMode(Object objectExt) {
                        bottomMenu.setVisibility(View.VISIBLE);
                        // 进入 多选模式
                        if (!messageSelectMode) {
                            messageSelectMode = true;
                            mAdapter.switchSelectMode(true);
                            if (item != null) {
                                mAdapter.selectMessage(item, true);
                            }
                        }
                    }

                    @Override
                    public void transToCollaborativeDocument(Object objectExt) {
                        // Delegates to the outer method; the extra object must be a UIMessage.
                        ChatRecordMsgFragment.this.transToCollaborativeDocument((UIMessage) objectExt);
                    }
                }, view, item, ori_chatTarget, chatTarget);
        return menuItemList;
    }
    /**
     * 退出多选模式
     */
    public boolean exitSelectMode() {
        // Returns whether select mode was active, so a caller can tell that this call consumed the
        // action.
        if (messageSelectMode) {
            bottomMenu.setVisibility(View.GONE);
            messageSelectMode = false;
            mAdapter.switchSelectMode(false);
            // A full rebind follows the mode switch so every row redraws for normal mode.
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * 点击返回按钮
     */
    @Override
    public boolean finish() {
        // Delegates to the base class; select mode is not exited here.
        return super.finish();
    }
    /**
     ** 更多
     */
    private void showMoreSelectDialog(final List<MessageOperationMenu> menuItemList) {
        // Menu names fill the list; the picked position indexes back into menuItemList.
        ArrayList<String> dataList = new ArrayList<>();
        for (int i = 0; i < menuItemList.size(); i++) {
            dataList.add(menuItemList.get(i).getName());
        }
        new EMobileDialog(requireActivity(), 8)
                .setListData(dataList)
                .setListItemSize(16F)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener((position, str) -> {
                    doActionMoreSelect(menuItemList.get(position));
                })
                .show();
    }
    /**
     ** 多选 自定义菜单点击处理
     */
    private void doActionMoreSelect(MessageOperationMenu item) {
        // Func values -2, -5 and -6 reuse the bar buttons through performClick, so the same checks
        // and listeners run; -17 goes to the topic flow, 1 to the custom menu, and other values
        // are ignored.
        if (item != null) {
            // 转发
            if (item.getFunc() == -2) {
                forwardMenu.performClick();
            } else if (item.getFunc() == -5) {
                etCollectMenu.performClick();
            } else if (item.getFunc() == -6) {
                etToDOMenu.performClick();
            } else if (item.getFunc() == -17) {
                // The topic flow is entered only with at least one selected message.
                List<UIMessage> uiMessageList = mAdapter.getSelectedMessages();
                if (uiMessageList == null || uiMessageList.isEmpty()) {
                    showMessage(LanguageUtil.getTextFromId("62428", "没有选中任何消息"));
                    return;
                }
                multipleSelectTranTopic();
            } else if (item.getFunc() == 1) {
                moreSelectCustomMenuClick(item);
            }
        }
    }
    /**
     * 点击自定义菜单
     */
    private void moreSelectCustomMenuClick(final MessageOperationMenu item) {
        // Splits the selection into ids whose type appears in the menu's attr list and display
        // names of the other types.
        final List<UIMessage> selectedMessages = mAdapter.getSelectedMessages();
        //支持的类型，消息ID
        final ArrayList<String> supportMessageIds = new ArrayList<String>();
        //不支持类型，消息名称
        final ArrayList<String> notSupportMessageName = new ArrayList<String>();

        //如果存在消息选中的时候
        if (selectedMessages != null && selectedMessages.size() > 0 && item != null) {
            //更多选，开通的消息类型
            if (item.getAttr() != null && item.getAttr().length > 0) {
                // attr holds message types as strings, so types are compared as strings below.
                List<String> attrList = new ArrayList<>();
                for (int k = 0; k < item.getAttr().length; k++) {
                    attrList.add(item.getAttr()[k]);
                }
                String sType = "";
                for (int i = 0; i < selectedMessages.size(); i++) {
                    UIMessage uiMessage = selectedMessages.get(i);
                    //自定义菜单开通的消息类型 与当前选中消息类型匹配，记录消息ID
                    if (attrList.contains(uiMessage.messageType + "")) {
                        // Example: with attr "1" and "2" and selected types 1, 3, 3, the supported
                        // ids hold the type-1 id and the names hold type 3's name once.
                        supportMessageIds.add(uiMessage.id);
                    } else {
                        //记录不支持的消息类型
                        if (mService != null && mService.getMsgTypeMap() != null) {
                            // Without a service or type map, unsupported types are skipped without
                            // being named, so a partial match is treated as a full match.
                            sType = (String) mService.getMsgTypeMap().get(uiMessage.messageType + "");
                            if (!notSupportMessageName.contains(sType)) {
                                notSupportMessageName.add(sType);
                            }
                        }
                    }
                }
            }
        }

        //情况1：全部不满足消息类型（弹toast）
        if (supportMessageIds.size() == 0) {
            // No supported message: only a toast is shown and select mode stays on.
            String message = LanguageUtil.getTextFromId("214735", "你选择的消息类型不支持该操作");
            AppToast.toastShort(message);
        }
        //情况2：部分不满足消息类型（对话框）
        else if (supportMessageIds.size() > 0 && notSupportMessageName.size() > 0) {
            // Unsupported type names are joined with "、" and put in place of %s in the localized
            // question.
            String noSupportMessages = TextUtils.join("、", notSupportMessageName);
            String content = String.format(LanguageUtil.getTextFromId("216811", "你选择的消息中，%s不支持该操作，是否继续？"),
                    noSupportMessages);
            EMobileDialog emobileDialog = new EMobileDialog(getActivity());
            emobileDialog
                    .setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(content)
                    .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("53488", "继续"))
                    .showConfirmButton(true)
                    .showCancelButton(true)
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog, boolean fromBtn) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            //继续 处理支持的消息
                            exitSelectMode();
                            // Confirm leaves select mode before opening the menu's link with only
                            // the supported ids.
                            mulClickCustomMenu(supportMessageIds, item);
                        }
                    }).show();
        }
        //情况3：全部满足消息类型（直接处理）
        else if (supportMessageIds.size() > 0 && notSupportMessageName.size() == 0) {
            // All selected types supported: no dialog, the link opens directly.
            exitSelectMode();
            mulClickCustomMenu(supportMessageIds, item);
        }
    }
    /**
     * 自定义菜单，链接处理
     */
    private void mulClickCustomMenu(ArrayList<String> supportMessageIds, MessageOperationMenu commonItem) {
        // Empty ids or a null menu item do nothing.
        if (supportMessageIds != null && supportMessageIds.size() > 0 && commonItem != null) {
            final String sOriUrl = commonItem.getLinkUrl();
            // The menu's link is used as is when it has no instruct id or its func is neither 1
            // nor 2; otherwise an instruct call produces the URL.
            if (TextUtils.isEmpty(sOriUrl) || TextUtils.isEmpty(commonItem.getInstructId())
                    || (commonItem.getFunc() != 2
                    && commonItem.getFunc() != 1)) {
                //直接跳原始url
                clickCommonMenuUrl(commonItem, supportMessageIds, sOriUrl);
            } else {//调指令接口获取跳转URL
                // The progress dialog is dismissed in both result callbacks before anything else
                // runs.
                showDelayProgressDialog();
                IMUtils.tranformMenuRelativeInstructUrl(commonItem, supportMessageIds, ori_chatTarget,
                        null, chatTarget)
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String transUrl) throws Exception {
                                dismissDelayProgressDialog();
                                // A non-empty converted URL opens in the web view; an empty one
                                // falls back to the URL built from the menu link.
                                if (!TextUtils.isEmpty(transUrl)) {
                                    //转化后URL不为空的话，直接打开内置浏览器
                                    if (mService != null) {
                                        mService.openWebView(getActivity(), transUrl, commonItem.getName());
                                    }
                                } else {
                                    //转化后URL为空的话，走消息记录拼接的url
                                    clickCommonMenuUrl(commonItem, supportMessageIds, sOriUrl);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed conversion falls back to the same built URL.
                                dismissDelayProgressDialog();
                                //转化失败的话，走消息记录拼接的url
                                clickCommonMenuUrl(commonItem, supportMessageIds, sOriUrl);
                            }
                        });
            }
        }
    }
    /**
     * 自定义菜单，拼接链接并打开
     */
    private void clickCommonMenuUrl(MessageOperationMenu commonItem, List<String> supportMessageIds, String sOriUrl) {
        // Appends the device, origin, menu code and comma-joined message ids to the menu link.
        String sJoinLinkUrl = "&devType=1&emOperateFrom=opMenu" +
                "&menucode=" + commonItem.getMenuCode() + "&msgids=" + TextUtils.join(",", supportMessageIds);
        // A link that already has a query string gets the leading "&" form; for "/p?x=1" the
        // result starts "/p?x=1&devType=1".
        if (sOriUrl.contains("?")) {
            sJoinLinkUrl = sOriUrl + sJoinLinkUrl;
        } else {
            // Without a query string the leading "&" is dropped and "?" added: "/p" becomes
            // "/p?devType=1&emOperateFrom=opMenu&menucode=…&msgids=a,b".
            sJoinLinkUrl = sOriUrl + "?" + sJoinLinkUrl.substring(1);
        }
        // The originating conversation adds gid for groups, or cid and uid for other types only
        // when both are non-empty.
        if (ori_chatTarget != null) {
            ConversationType sConversationType = ori_chatTarget.getConversationType();
            if (sConversationType == ConversationType.GROUP) {
                sJoinLinkUrl += "&gid=" + ori_chatTarget.getGroupId();
            } else {
                if (!TextUtils.isEmpty(ori_chatTarget.getCid()) && !TextUtils.isEmpty(ori_chatTarget.getUid())) {
                    sJoinLinkUrl += "&cid=" + ori_chatTarget.getCid() + "&uid=" + ori_chatTarget.getUid();
                }
            }
        }

        if (mService != null) {
            // The final URL is logged, then opened only when a service exists.
            AppLog.i("mulClickCustomMenu", sJoinLinkUrl);
            mService.openWebView(getActivity(), sJoinLinkUrl, commonItem.getName());
        }
    }
    /**
     * 多选消息转为话题，多条消息合并为一个
     */
    private void multipleSelectTranTopic() {
        // Turns the selection into a topic: one message converts directly, several are merged.
        List<UIMessage> selectedUIMessages = mAdapter.getSelectedMessages();
        if (selectedUIMessages == null || selectedUIMessages.isEmpty()) {
            return;
        }
        // A single voice message only triggers the voice dialog; its callback ignores the result,
        // so nothing is converted and select mode stays on.
        if (selectedUIMessages.size() == 1) {
            // 单条语音消息：只走语音校验提示
            if (selectedUIMessages.get(0).messageType == UIMessageType.TYPE_VOICE) {
                initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                    @Override
                    public void onSuccess(List<UIMessage> data) {
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                    }
                });
            } else {
                // A single non-voice message skips filtering and limit checks.
                mBehaviorListener.onMessageTranformTopic(selectedUIMessages.get(0));
                exitSelectMode();
            }
        } else {
            // 合并
            initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                @Override
                public void onSuccess(List<UIMessage> data) {
                    // After voice filtering an empty list skips conversion but still leaves select
                    // mode.
                    if (data != null && !data.isEmpty()) {
                        if (mService == null) {
                            mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                        }
                        // The service's merge limit applies; over the limit, the dialog shows and
                        // the method returns with select mode still on.
                        if (mService != null && data.size() > mService.getMergeForwardMax()) {
                            showCombineMessageDialog(mService);
                            return;
                        }
                        // Both the originating and the record's own conversation are passed for
                        // the merged topic.
                        mBehaviorListener.onMultiMessageCombineToTopic(data, ori_chatTarget, chatTarget);
                    }
                    exitSelectMode();
                }

                @Override
                public void onError(ErrorMsg error) {
                    exitSelectMode();
                }
            });
        }
    }

    /**
     * 多选转为协同文档
     */
    private void transToCollaborativeDocument(final UIMessage messageEntity) {
        // Posts the file id plus the originating group id or user id to the coordinate endpoint;
        // on a code of 200 with data, editMsg rewrites the message to point at the new document.
        try {
            showDelayProgressDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileId", messageEntity.fileId);
            // Groups send groupId; any other conversation type sends userId.
            if (ori_chatTarget.getConversationType() == ConversationType.GROUP) {
                jsonObject.put("groupId", ori_chatTarget.getGroupId());
            } else {
                jsonObject.put("userId", ori_chatTarget.getUid());
            }
            EmOkHttp.postJson()
                    .url(NewAPIConst.toCoordinate)
                    .content(jsonObject.toString())
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject response, int id) {
                            dismissDelayProgressDialog();
                            boolean b = true;
                            if (response != null) {
                                try {
                                    // getJSONObject throws when "data" is missing, which is caught
                                    // below and leaves b true, so the generic failure toast shows.
                                    if (response.getInt("code") == 200) {
                                        JSONObject data = response.getJSONObject("data");
                                        if (data != null) {
                                            b = false;
                                            String documentId = data.getString("id");
                                            editMsg(messageEntity, documentId);
                                        }
                                    } else {
                                        // A non-200 code shows the server's msg when it has one;
                                        // otherwise b stays true and the generic toast follows.
                                        String msg = response.getString("msg");
                                        if (!TextUtils.isEmpty(msg)) {
                                            AppToast.toastShort(msg);
                                            b = false;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // b is true whenever no specific outcome was shown, covering a null
                            // response, parse failures and empty messages.
                            if (b) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
                            }
                        }

                        @Override
                        public void onError(NetException exception) {
                            // Network errors dismiss the progress dialog and show the same generic
                            // failure text.
                            dismissDelayProgressDialog();
                            AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 编辑消息
     */
    private void editMsg(final UIMessage messageEntity, String documentId) {
        // The original message JSON is parsed, retyped, given a single document entity, serialized
        // again, and sent as an edit of the original message.
        Msg msgO = GsonUtils.fromJson(messageEntity.message.getMsg(), Msg.class);
        // Type is set to the string "8".
        msgO.setType(String.valueOf(8));
        // The entity carries the new document id and the original entity name; the two URLs built
        // below embed the document id.
        MsgEntity msgEntity = new MsgEntity(documentId, messageEntity.entityName, "document", "214");
        msgEntity.setHu(Utils.formatUrl("/mobile/doc/coordinatemsg/" + documentId + "?type=IM_View"));
        msgEntity.setPu(Utils.formatUrl("/sp/doc/docDetail/" + documentId + "?type=IM_View"));
        msgEntity.setLt("2");
        msgEntity.setHt("1");
        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setEntity(msgEntity);
        ArrayList<MsgDataValue> dts = new ArrayList<>();
        dts.add(msgDataValue);

        // Replaces the whole data list, so any earlier entities in the message are dropped.
        msgO.setDt(dts);
        // Cleared on the parsed copy before it is serialized.
        msgO.setEntityTempUpsParam(null);
        // This same JSON string is written into the local row on success, so local and sent
        // content match.
        String msg = GsonUtils.toJson(msgO);

        /* 生成时间 + 系统user */
        UserInfo sysUserInfo = new UserInfo(SharedPreferencesUtil.getLoginCid(),
                SharedPreferencesUtil.getLoginUid(), SharedPreferencesUtil.getLoginName(), null);
        // The title message is built with the logged-in user's cid, uid and name, and the original
        // entity name.
        String titleJson = GsonUtils.toJson(MessageCreator.getInstance()
                .createEntityTitleMsg(sysUserInfo, messageEntity.entityName));

        // 编辑消息
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .EditMsgRequest(messageEntity, WeaverIMClient.getInstance()
                                .getCurrentUserInfo(), ori_chatTarget,
                        msg, titleJson, 8000, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Searches the adapter's data for the edited message by id; rows
                                // without a message object are skipped and the loop stops at the
                                // first match.
                                for (int index = 0; index < mAdapter.getData().size(); ++index) {
                                    UIMessage data = (UIMessage) mAdapter.getData().get(index);
                                    // The row object is changed in place; message fields are set
                                    // before the result is handed on.
                                    if (data == null || data.message == null) {
                                        continue;
                                    }
                                    if (TextUtils.equals(data.id, messageEntity.id)) {
                                        // notice
                                        try {
                                            NotifyEditMsgRequestResult result = new NotifyEditMsgRequestResult();
                                            // The result's source is the originating conversation
                                            // and its user is the current user.
                                            result.setSource(new EmojiReplyMsgSource(ori_chatTarget));
                                            result.setMsgid(messageEntity.id);
                                            result.setUser(WeaverIMClient.getInstance().getCurrentUserInfo());
                                            data.message.setMsgO(msgO);
                                            data.message.setMsg(msg);
                                            // Groups fill group_data, every other type fills
                                            // single_data, both with the updated row message.
                                            if (ori_chatTarget.getConversationType() == ConversationType.GROUP) {
                                                result.setGroup_data(data.message);
                                            } else {
                                                result.setSingle_data(data.message);

                                            }
                                            // The edit is passed to the notice handler before the
                                            // local row is redrawn.
                                            LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMsgRequest(result);
                                            // 更新UI
                                            data.showTime = messageEntity.showTime;
                                            // The row keeps the original showTime, then only that
                                            // row is rebound.
                                            mAdapter.setData(index, data);
                                            mAdapter.notifyItemChanged(index);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                // A failed edit shows the same conversion-failed text, leaving the
                                // local row unchanged.
                                AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
                            }
                        }, 0));
    }

    /**
     * 点击整条消息——选中该消息
     *
     * @param view
     * @param message
     */
    @Override
    public void onWholeMessageViewClick(View view, UIMessage message) {
        // A tap on the whole row selects it only in select mode, only for messages
        // ConversationFragment accepts as selectable, and only for known message types.
        if (message == null) {
            return;
        }
        // Outside select mode the tap does nothing here.
        if (messageSelectMode
                && ConversationFragment.isMessageSelectable(message, 0)) {
            // 选中该消息
            if (IMUtils.isKownMsgType(message)) {
                // Selection goes through the adapter, which holds the selected set read by
                // getSelectedMessages.
                mAdapter.selectMessage(message, false);
            }
        }
    }

}
