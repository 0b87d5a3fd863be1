/*
 * Hosts a ChatRecordMsgFragment that shows either a saved chat record or a single message
 * described by a Uri, and serves as its behavior listener. Clicks, forwarding, to-do, watch and
 * voice-to-text requests from the child are routed to MessageClickHandler, MessageManager and
 * other helpers. The Uri stored by newInstance is read in onCreate to pick the mode, parse the
 * chat target and build the click handler. onViewCreated then sets the title, attaches the child
 * and registers this fragment as its listener. Voice-to-text works as a queue: voiceToText
 * downloads the audio into voiceMap keyed by local path, and startVoiceRecognition handles one
 * file at a time, guarded by isRuning, chaining to the next queued path when each one completes.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.MessageOperationUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.fragment.ChatRecordMsgFragment;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.listener.ChatRecordBehaviorListener;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.utils.audio.VoiceToTextUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录容器
 */
public class ChatRecordMsgContainerFragment extends PBaseFragment implements
        ChatRecordBehaviorListener, ExpressionShowFragment.ShowExpressionRightMenuClickListener {

    /**
     * Bundle key under which newInstance stores the Uri and onCreate reads it back.
     */
    private static final String EXTRA_URI = "EXTRA_URI";

    /**
     * Child fragment that renders the messages; created in onCreate and attached in onViewCreated,
     * so it exists before any listener callback arrives.
     */
    private ChatRecordMsgFragment chatRecordMsgFragment;

    /**
     * Source Uri; its msg_id query parameter chooses the mode and chatRecordTitle supplies the
     * title in record mode.
     */
    private Uri uri;
    /**
     * Conversation parsed from the Uri; stays null if parsing throws, and isGroup treats null as
     * not a group.
     */
    private ChatTarget chatTarget;

    /**
     * Performs the click actions; built in onCreate from the host activity and chatTarget.
     */
    private MessageClickHandler mMessageClickHandler;


    /**
     * Keeps the Uri in the fragment arguments, where onCreate reads it.
     */
    public static ChatRecordMsgContainerFragment newInstance(Uri uri) {
        Bundle args = new Bundle();

        ChatRecordMsgContainerFragment fragment = new ChatRecordMsgContainerFragment();

        args.putParcelable(EXTRA_URI, uri);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    /**
     * True when the Uri has no usable msg_id; selects the message-details title and lets type 24
     * clicks skip the group match in onMessageClick.
     */
    private boolean isSingleMessage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the arguments check, so the child is never null even when no arguments
        // were set.
        chatRecordMsgFragment = new ChatRecordMsgFragment();

        // init handler
        if (getArguments() != null) {
            uri = getArguments().getParcelable(EXTRA_URI);

            // Example: "?msg_id=null" or no msg_id at all gives single-message mode; "?msg_id=123"
            // gives record mode.
            String msg_id = uri.getQueryParameter("msg_id");
            if (TextUtils.isEmpty(msg_id) || "null".equals(msg_id)) {
                isSingleMessage = true;
            }
            chatRecordMsgFragment.setUri(uri);

            // A parse failure is only logged, leaving chatTarget null for the rest of the
            // fragment.
            try {
                chatTarget = ChatTarget.fromUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // requireActivity throws when the fragment is not attached; the catch lets
                // onCreate finish with a null handler.
                mMessageClickHandler = new MessageClickHandler(requireActivity(), chatTarget);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = LanguageUtil.getTextFromId("40710", "聊天记录");
        // In single-message mode the title is the localized message-details text; otherwise it
        // comes from chatRecordTitle, which is null when that parameter is absent.
        if (isSingleMessage) {
            title = LanguageUtil.getTextFromId("91467", "消息详情");
        } else {
            title = uri.getQueryParameter("chatRecordTitle");
        }

        getTopBar().setTitle(title);
        // The default back action is turned off so the left button goes through onBackClick, which
        // leaves selection mode first.
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    onBackClick();
                }
            }
        });
        // Puts the child into fl_root of fragment_container_layout.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_root, chatRecordMsgFragment)
                .commit();

        // From here on the child reports clicks, voice requests and forwarding back through the
        // ChatRecordBehaviorListener methods below.
        chatRecordMsgFragment.registerBehaviorListener(this);

    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void voiceTTs(UIMessage message) {
        // Voice conversion requests from the child all go through voiceToText.
        voiceToText(message);
    }

    /**
     * True while a recognition chain is running; set before the first start in the download
     * callback and cleared when the queue empties, so only one chain runs at a time.
     */
    private boolean isRuning = false;
    /**
     * Recognizes one audio file; on completion it applies the result to the queued message, drops
     * that path from voiceMap and recurses with another remaining path until none are left.
     */
    private synchronized void startVoiceRecognition(String audioFilePath) {

        VoiceToTextUtils.getInstance().init(getActivity()).startListening(audioFilePath, new VoiceToTextUtils.VoiceToTextCallBack() {
            @Override
            public void onCompelte(String filePath, String resultText, int resultCode) {

                // Lookup by local path; when the entry is missing, only the queue advances.
                UIMessage voiceUIMessage = voiceMap.get(filePath);
                if (voiceUIMessage != null) {
                    // Codes 1 and 3 both count as success; 3 means the audio had no speech and
                    // shows a localized no-content placeholder instead of text.
                    if (resultCode == 1 || resultCode == 3) {
                        // resultCode==3是说语音文件没有内容识别也成功
                        if (resultCode == 3) {
                            voiceUIMessage.translation_str = LanguageUtil.getTextFromId("230129", "「无内容」");
                        } else {
                            voiceUIMessage.translation_str = resultText;
                        }
                        // State 1 means the text is shown; voiceRed is set locally before the
                        // server read mark confirms it.
                        voiceUIMessage.translation_state = 1;
                        voiceUIMessage.voiceRed = true;
                        chatRecordMsgFragment.setVoiceToTextView(voiceUIMessage);
                        // 只要有识别到文字,就标记已读
                        markVoiceMsgRead(voiceUIMessage);
                        // Only real recognized text (code 1) is written back into the message body
                        // by editing it; the code 3 placeholder is not.
                        if (resultCode == 1) {
                            EditMsgVoiceContent(voiceUIMessage);
                        }
                        // Records the translation keyed by message id, with the group id for
                        // groups or the peer uid otherwise.
                        IMTranslateDao.getInstance(mContext).asyncInsertUsageRecord(voiceUIMessage.id, voiceUIMessage.translation_str, isGroup() ? (chatTarget.getGroupId() + "") : chatTarget.getUid(), true, isGroup());
                    }else if (resultCode==2){
                        //转换失败或者没识别到内容
                        voiceUIMessage.translation_state = 2;
                        // Code 2 marks the conversion failed (state 2), keeps it unread, refreshes
                        // the view and shows a failure toast; any other code leaves the message
                        // untouched.
                        voiceUIMessage.voiceRed = false;
                        chatRecordMsgFragment.setVoiceToTextView(voiceUIMessage);
                        AppToast.toastShort(LanguageUtil.getTextFromId("182663","转换失败或没有识别到内容"));
                    }

                }

                // Removes the finished path and takes the first other key in HashMap iteration
                // order, not arrival order, as the next file. Example: keys a, b, c with b
                // finished leaves a and c, and whichever iterates first runs next.
                String next = null;
                boolean firstDel = true;
                Iterator<String> it = voiceMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (key.equals(filePath)) {
                        it.remove();
                    } else if (firstDel) {
                        firstDel = false;
                        next = key;
                    }
                }
                // With nothing left, the flag is released so the next download starts a new chain.
                if ((voiceMap.size() > 0) && !TextUtils.isEmpty(next)) {
                    startVoiceRecognition(next);
                } else {
                    isRuning = false;
                    voiceMap.clear();
                }
            }

            @Override
            public void onResult(String result) {
            }
        });
    }


    /**
     * False when chatTarget is null or not a group conversation.
     */
    private boolean isGroup() {
        return (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP);
    }

    /**
     * On a cached-pool thread, copies the recognized text into the video field of the first dt
     * entry of the message body, serializes the body to JSON and sends it as an edit request;
     * expects that first entry and its video object to exist.
     */
    private void EditMsgVoiceContent(UIMessage voiceUIMessage) {
        ThreadUtils.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                String audioText = voiceUIMessage.translation_str;//识别到的语音内容
                Msg msgO = voiceUIMessage.message.getMsgO();
                msgO.getDt().get(0).getVideo().setV(audioText);//替换消息体里面需要修改的内容
                String dtString = GsonUtil.toJson(msgO);
                //编辑消息
                WeaverIMClient.getInstance().EditMsgRequest(voiceUIMessage, null, chatTarget, dtString, dtString, 3001, null,2);
            }
        });
    }


    /**
     * 标记已读
     */
    private void markVoiceMsgRead(UIMessage message) {
        // The returned call is kept in compositeCallbackWrapper; on success the message is marked
        // read and redrawn, on error voiceRed is reset to false.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().MarkVoiceRequest(message, chatTarget, new Callback() {
            @Override
            public void onSuccess() {
                message.voiceRed = true;
                // 刷新界面
                chatRecordMsgFragment.setVoiceToTextView(message);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                message.voiceRed = false;

            }
        }));

    }

    /**
     * Pending voice messages keyed by local audio path; filled by the download callback and
     * emptied as recognitions complete. Duplicate paths are not queued twice.
     */
    private Map<String, UIMessage> voiceMap = new HashMap<>();

    /**
     * First moves an untranslated message (state -1) to in-progress (0) and redraws it. If the
     * body already carries text and the state is not 1, that text is used directly; with no text
     * the audio is downloaded and queued; with text and state 1 nothing more happens.
     */
    private void voiceToText(UIMessage message) {
        if (!message.sender.isLoginUser() && message.translation_state == -1) {
            message.translation_state = 0;
            chatRecordMsgFragment.setVoiceToTextView(message);
        } else if (message.translation_state == -1) {
            message.translation_state = 0;
            chatRecordMsgFragment.setVoiceToTextView(message);
        }
        String translation_str = null;
        try {//不知道什么时候报错，保护一下
            // Any failure reading the nested body path is treated as no stored text.
            translation_str = message.message.getMsgO().getDt().get(0).getVideo().getV();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(translation_str) || message.translation_state == 1) {
            if (TextUtils.isEmpty(translation_str)) {
                // 加入队列进行转化,先下载下来
                EmOkHttp.get().url(NewAPIConst.addParams(NewAPIConst.downloadAPI + message.fileId, WeaverIMClient.getParamsFromMsg(message))).build().enqueue(new FileCallBack(AppUtils.getVoiceDirectory(), message.fileId) {
                    @Override
                    public void onResponse(File response, int id) {
                        // The local path from this file Uri becomes both message.file and the
                        // voiceMap key used when recognition completes.
                        Uri uri = Uri.parse("file://" + response.getPath());
                        if (message != null) {
                            message.file = uri.getPath();
                            if (!voiceMap.containsKey(message.file)) {
                                voiceMap.put(message.file, message);
                            }
                            // Starts a chain only if none is running; otherwise the queued file is
                            // picked up when the current recognition finishes.
                            if (voiceMap.size() > 0 && !isRuning) {
                                // 有消息就转化
                                isRuning = true;
                                startVoiceRecognition(message.file);
                            }
                        }
                    }

                    @Override
                    public void onError(NetException error) {
                        // A failed download marks the conversion failed (state 2) and redraws the
                        // message.
                        message.translation_state = 2;
                        chatRecordMsgFragment.setVoiceToTextView(message);
                    }
                });

            }
        } else {
            // Text already in the message body is reused without recognition, then marked read,
            // recorded and shown.
            message.translation_str = translation_str;
            message.translation_state = 1;
            message.voiceRed = true;
            markVoiceMsgRead(message);// 只要有内容就标为已读
            IMTranslateDao.getInstance(mContext).asyncInsertUsageRecord(message.id, translation_str, isGroup() ? (chatTarget.getGroupId() + "") : chatTarget.getUid(), true, isGroup());
            chatRecordMsgFragment.setVoiceToTextView(message);
        }
    }


    @Override
    public void onMessageClick(View view, UIMessage message) {
        // Type 2 messages turn off the show-target-to-chat option of ImagePreview before the
        // handler opens them.
        if (message != null && message.messageType == 2) {
            ImagePreview.getInstance().setShowTargetToChat(false);
        }
        if (message != null && message.messageType == 21) {
            //表情相关逻辑
            mMessageClickHandler.onExpressionClick(this, view, message);
        }
        // Type 5 clicks hand the record's own chatTarget to the handler; every other type gets the
        // current chat target from WeaverContext.
        ChatTarget shareTarget = null;
        if (message.messageType == 5) {
            shareTarget = chatTarget;
        }
        ChatTarget cur = WeaverContext.getCurrentChatTarget();
        if (message.messageType == 24) {
            // In record mode a type 24 click proceeds only when the current chat is a group whose
            // id equals the solitaire target id. Example: current group 100 with targetId "100"
            // proceeds; targetId "200", a missing target or a non-group chat returns.
            if (!isSingleMessage && (cur == null || cur.getConversationType() != ConversationType.GROUP || message.msgGroupSolitaireData == null || TextUtils.isEmpty(message.msgGroupSolitaireData.getTargetId()) || !TextUtils.equals(cur.getGroupId() + "", message.msgGroupSolitaireData.getTargetId()))) {
                return;
            }
        }

        if (message.messageType == 5) {
            mMessageClickHandler.onMessageClick(view, message, shareTarget);
        } else {
            mMessageClickHandler.onMessageClick(view, message, cur);
        }
    }


    @Override
    public void onNoticeImageClick(View view, UIMessage message) {
        // Notice image clicks follow the same path as ordinary message clicks.
        onMessageClick(view, message);
    }

    @Override
    public void onTopicIconClick(View view, UIMessage message) {
        // Messages without an id cannot be linked to topic groups, so they are ignored.
        if (message == null || message.id == null) {
            return;
        }

        AppLandModeManager.getInstance().startAssociatedTopicGroupList(requireActivity(), chatTarget, message);
    }

    @Override
    public void onAvatarClick(View view, UIMessage message) {

        // Avatars of anonymous messages do nothing when clicked.
        if (message.anonymous) {
            //匿名消息不处理头像点击
            return;
        }

        UserInfo user = message.sender;
        // Robot senders open a web view at the robot info URL built from the web host and the
        // sender cid and uid; other senders open the user card.
        if (user.isRobot()) {  // 机器人
            Bundle bundle = new Bundle();
            String url = Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getRobotInfoUrl(user.getCid(), user.getUid());
            bundle.putString("url", url);
            AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
        } else {
            OfflineAppHelper.openCard(user.getCid(), user.getUid(), getActivity());

        }
    }


    @Override
    public void ShowExpressionRightMenuClick(UIMessage message, ExpressionShowFragment.RightMenuClickType rightMenuClickType) {

        // Each menu choice maps to one handler call; any other type is ignored.
        if (rightMenuClickType == ExpressionShowFragment.RightMenuClickType.SAVE_TO_LOCAL) {
            mMessageClickHandler.saveToPhone(message);
        } else if (rightMenuClickType == ExpressionShowFragment.RightMenuClickType.SEND_TO_TARGET) {
            mMessageClickHandler.sendToTarget(message);
        } else if (rightMenuClickType == ExpressionShowFragment.RightMenuClickType.ADD_TO_EXPRESSION) {
            mMessageClickHandler.addToExpression(message);
        }


    }

    @Override
    public boolean onBackClick() {
        // The first back press while selecting only leaves selection mode and returns true; only
        // after that does back reach the base class.
        if (chatRecordMsgFragment.messageSelectMode) {
            chatRecordMsgFragment.exitSelectMode();
            return true;
        } else {
            return super.onBackClick();
        }
    }

    @Override
    public void onRichImageViewClick(Activity activity, UIMessage msg, List<ImageInfo> imageInfoList, int index, int type) {
        // Dispatch by the type code: 0 send, 1 save, 4 share, 2 location, 3 scan lookup, 66 watch,
        // 55 image edit; other values do nothing.
        if (type == 0) {
            mMessageClickHandler.sendToTarget(msg);
        } else if (type == 1) {
            mMessageClickHandler.saveToPhone(msg);
        } else if (type == 4) {
            mMessageClickHandler.shareToOther(msg);
        } else if (type == 2) {
            mMessageClickHandler.jumpLocation(msg);
        } else if (type == 3) {
            // 第一步拿到二维码的信息
            IOpenScanningService openScanningService = EmobileServiceLoader.load(IOpenScanningService.class);
            // Uses the scan result already stored for the image origin URL in
            // Constants.mImagePreviewScanMap; nothing happens without the service, the map or an
            // entry, and a bad index is only logged.
            if (openScanningService != null) {
                try {
                    String imgUrl = imageInfoList.get(index).getOriginUrl();
                    if (Constants.mImagePreviewScanMap != null) {
                        String anObject = Constants.mImagePreviewScanMap.get(imgUrl);
                        if (!TextUtils.isEmpty(anObject)) {
                            ScanUtils.dealScanResult(null, anObject);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 66) {
            // The watch request is sent for a copy of the message whose text is replaced using its
            // translation and whose emoji data is transformed, with superviseSwitch 0.
            UIMessage transformedMessage = EmojiUtils.emojiDataTransformForJsapi(ParcelCopyUtil.tranformMsgTxt(ParcelUtil.copy(msg), msg.translation_str, false, true), true);
            mMessageClickHandler.addMsgWatch(chatTarget, Collections.singletonList(transformedMessage), 0);
        } else if (type == 55) {
            mMessageClickHandler.editImage(msg, activity);
        }

    }

    @Override
    public void onMultiMessageCombineToTopic(List<UIMessage> messageList, ChatTarget fromTarget, ChatTarget sourceTarget) {
        // The dialog is closed on cancel, on a null list, and after forwarding completes or fails.
        showDelayProgressDialog();

        ArrayList<User> userList = new ArrayList<>();
        // Creates a quick topic group whose only listed member is the logged-in user, with extra
        // data built from the first message, so the list must not be empty.
        userList.add(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));

        OpenIntentUtility.createQuickTopicGroup(requireActivity(), userList, MessageManager.buildCreateGroupExt(messageList.get(0), fromTarget), SharedPreferencesUtil.getLoginName(), new CommonCallBack() {
            @Override
            public void onCallBack(String id_s, String name, int style) {

                //0 不创建，直接返回conversation就行了。
                if ("0".equals(id_s) || (ErrorMsg.SENSITIVE_CANCEL.getErrorCode() + "").equals(id_s)) {
                    dismissDelayProgressDialog();
                    return;

                }
                // Forward type 0 is the same combined mode that onCombineForwardMessage uses.
                ForwardMsgParam forwardMsgParam = new ForwardMsgParam(0, (ArrayList<UIMessage>) messageList, sourceTarget);


                if (forwardMsgParam.messageList != null) {
                    ArrayList<ChatTarget> arrayList = new ArrayList<>();
                    // The returned id is parsed as the numeric group id and style selects the
                    // group target variant.
                    ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(id_s), style);
                    groupMsgTarget.setName(name);
                    arrayList.add(groupMsgTarget);
                    // Results arrive on the main thread; any failed result shows its message, and
                    // with type 0 a failure turns the stream into an error. An empty list or all
                    // successes complete it.
                    MessageManager.getInstance().forwardMessage(forwardMsgParam.forwardType, arrayList, forwardMsgParam.sourceTarget, forwardMsgParam.messageList).compose(RxThreadUtils.<List<ForwardMessageResult>>observableToMain()).flatMap(new Function<List<ForwardMessageResult>, ObservableSource<UIMessage>>() {
                        @Override
                        public ObservableSource<UIMessage> apply(List<ForwardMessageResult> forwardMessageResults) throws Exception {
                            //检查是否发送成功
                            if (forwardMessageResults.isEmpty()) {// 基本上不可能
                                return Observable.empty();
                            }
                            for (ForwardMessageResult forwardMessageResult : forwardMessageResults) {
                                if (!forwardMessageResult.isSuccess()) {
                                    AppToast.toastShort(forwardMessageResult.getMessage());
                                    if (forwardMsgParam.forwardType == 0) {
                                        return Observable.error(new RuntimeException("转发失败"));
                                    }
                                }
                            }
                            return Observable.empty();
                        }
                    }).ignoreElements().as(autoBindLifecycle()).subscribe(new Action() {
                        @Override
                        public void run() throws Exception {

                            // false is the default for the cache read: with no cached
                            // sensitive-filter failure, share data is recorded, a sent toast shown
                            // and message and conversation lists refreshed; otherwise the flag is
                            // reset to false for the next time.
                            Boolean sensitiveWords = false;
                            if (!AppCacheUtils.get("SENSITIVE_FILTER_FAIL", sensitiveWords)) {//没有敏感词才走接口
                                WeaverIMClient.getInstance().addEntityShareDatasWithMessages(arrayList, forwardMsgParam.messageList);
                                AppToast.toastShort(LanguageUtil.getTextFromId(requireActivity(), "72979", "已发送"));
                                WeaverIM.broadcastRefreshMessageList(mContext, arrayList);
                                WeaverIM.broadcastRefreshConversationList(requireActivity(), arrayList);
                            } else {
                                AppCacheUtils.putBoolean("SENSITIVE_FILTER_FAIL", sensitiveWords);
                            }

                            // Success and error both close the dialog, go back and open the new
                            // group conversation.
                            dismissDelayProgressDialog();
                            onBackClick();
                            AppLandModeManager.getInstance().startConversation(getActivity(), groupMsgTarget);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showMessage(LanguageUtil.getTextFromId("80122", "转发失败，请稍后重试"));
                            dismissDelayProgressDialog();
                            onBackClick();
                            AppLandModeManager.getInstance().startConversation(getActivity(), groupMsgTarget);
                        }
                    });
                } else {
                    dismissDelayProgressDialog();
                }
            }
        });
    }

    @Override
    public void onMessageTranformTopic(UIMessage message) {
        // Converting a single message to a topic is delegated with this record's chatTarget.
        MessageOperationUtils.messageTranformToTopicForChatRecord(message, chatTarget);
    }

    @Override
    public void onForwardMessage(List<UIMessage> selectMessageList) {
        // Forward type 1 sends the selected messages one by one, while onCombineForwardMessage
        // uses 0 to send them combined; both open the conversation picker.
        AppLandModeManager.getInstance().startSelectConversation(requireActivity(), new ForwardMsgParam(1, (ArrayList<UIMessage>) selectMessageList, chatTarget));
    }

    @Override
    public void onCombineForwardMessage(List<UIMessage> selectMessageList) {
        AppLandModeManager.getInstance().startSelectConversation(requireActivity(), new ForwardMsgParam(0, (ArrayList<UIMessage>) selectMessageList, chatTarget));

    }

    @Override
    public void addToDo(ChatTarget chatTarget, List<UIMessage> selectedMessageList) {
        // An empty selection opens nothing.
        if (selectedMessageList.isEmpty()) {
            return;
        }
        GetMsgInfoVo vo = new GetMsgInfoVo();
        vo.setChatTarget(chatTarget);
        // The chat target is saved through CacheAPI before the to-do web page opens.
        CacheAPI.save(vo);
        Bundle bundle = new Bundle();
        String s = selectedMessageList.get(0).content;
        // The first message content is cut to its first 500 characters.
        if (selectedMessageList.get(0).content.length() > 500) {
            s = selectedMessageList.get(0).content.substring(0, 500);
        }
        String ids = "";
        // Joins the ids with commas, e.g. 11, 12 and 13 give "11,12,13"; the trailing-comma trim
        // below only guards this format.
        for (int i = 0; i < selectedMessageList.size(); i++) {
            if (i == selectedMessageList.size() - 1) {
                ids = ids + selectedMessageList.get(i).id;
            } else {
                ids = ids + selectedMessageList.get(i).id + ",";
            }
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        String encode = URLEncoder.encode(s);
        // The to-do page URL is the addMsgToDo base plus the id list plus "?bt=1".
        String indexUrl = NewAPIConst.addMsgToDo + ids + "?bt=1";
        Log.e("todo", "indexurl: " + indexUrl);
        bundle.putString("url", indexUrl);
        AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
    }

    @Override
    public void addMsgWatch(ChatTarget chatTarget, List<UIMessage> selectedMessageList, int superviseSwitch) {
        // The watch request result is delivered on the main thread and tied to this fragment's
        // lifecycle.
        MessageManager.getInstance().addMsgWatch(chatTarget, selectedMessageList, superviseSwitch).compose(RxThreadUtils.singleToMain()).as(this.autoBindLifecycle()).subscribe(new BaseSingleObservable<AddWatchResult>(mContext, "") {
            @Override
            public void onSuccessful(AddWatchResult addWatchResult) {
                if (addWatchResult.isSuccess()) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("87156", "关注成功"));
                } else if (addWatchResult.getCode() == 1001 && addWatchResult.getData() != null && addWatchResult.getData().getData() != null && !TextUtils.isEmpty(addWatchResult.getData().getData().getSensitiveWords())) {
                    if ("weak".equals(addWatchResult.getData().getSuperviseType())) {
                        SensitiveUtils.weakControlDialog(requireActivity(), addWatchResult.getData().getData().getSensitiveWords(), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // On confirmation the request is sent again with superviseSwitch
                                // 1, and its result is handled by the same logic.
                                addMsgWatch(chatTarget, selectedMessageList, 1);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if ("strong".equals(addWatchResult.getData().getSuperviseType())) {
                        SensitiveUtils.showSensitiveToast(addWatchResult.getData().getData().getSensitiveWords());
                    }
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                }
                Log.d("EmOkHttp", "onResponse ");
            }

            @Override
            public void onFail(Throwable e) {
                // A failed request, as opposed to a returned failure code, also shows the failure
                // toast.
                AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));

            }
        });
    }
}
