/*
 * Drives the settings screen of a one-to-one chat. It reads the peer's cid, uid and chat type from
 * the fragment Uri and resolves the peer's user info from the cache or the server. It then fills
 * in the avatar, name, robot details, online state and the mute and pin switches. Switch changes
 * go through onCheckedChanged to the IM client, with the switch reverted on failure. Taps go
 * through onClick to history search, topic linking, complaints, background choice, clearing
 * messages and starting a group chat. Until mUserInfo is resolved both handlers return at once,
 * and optional rows depend on services that EmobileServiceLoader may fail to supply.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.listener.SingleChatInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ActionMsg;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.RobotInfoDatas;
import com.zalmevel.app.imlib.model.RobotInfoResult;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.OnlineStatusOrderHelper;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.bean.UidMsgStatus;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.SwitchButton;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 单聊会话设置页面
 */

public class SingleChatInfoFragment extends UriFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Entry rows that open the message search filtered to one message type; each one maps to a
     * SearchMessageType in onClick.
     */
    private LinearLayout mHistoryImageLayout;
    private LinearLayout mHistoryEntityLayout;
    private LinearLayout mHistoryVideoLayout;
    private LinearLayout mHistoryFileLayout;
    private LinearLayout mHistoryVoiceLayout;
    /**
     * Labels of those entry rows, filled with localized text in onViewCreated.
     */
    private TextView mHistoryImageTv;
    private TextView mHistoryEntityTv;
    private TextView mHistoryVideoTv;
    private TextView mHistoryFileTv;
    private TextView mHistoryVoiceTv;

    private ImageView avatar;
    private TextView tvUsername;
    private SwitchButton switchDisturb; // 消息免打扰开关按钮
    private SwitchButton mPlaceTopSwitch; // 置顶开关按钮
    private SwitchButton tv_show_name_switch; // 显示名称开关按钮
    private View startGroupChat; // 创建群组按钮
    private ImageView iv_et_start_group_chat; // 创建群组按钮
    /**
     * Peer profile, null until initFragment finds it in the cache or the server returns it;
     * onClick and onCheckedChanged do nothing while it is null.
     */
    private UserInfo mUserInfo;
    private View chatHistory; // 查看聊天记录按钮
    private TextView clearChatHistory; // 清空消息记录按钮
    private View mComplaintLayout; // 投诉按钮
    private View mComplaintTopLine; // 投诉按钮上面的线
    private TextView mPlaceTopTv;
    private TextView tvSetImBg; // 设置聊天背景

    private View rob_info_line, et_im_bg;
    private RelativeLayout et_rel_topic_group, rl_show_name, robot_name_layout, robot_info_layout; // 关联topic ，隐私模式显示名称
    private TextView tv_robot_name, tv_robot_info;
    private View layoutMessageDoNotDisturb;

    /**
     * Optional host hooks for avatar taps, adding people, adding to the launcher and group
     * creation; register it before onViewCreated runs, or its onViewCreated callback is missed.
     */
    SingleChatInfoBehaviorListener behaviorListener;
    /**
     * Conversation this screen configures, built in initFragment; refreshImStatus and initViews
     * read it without a null check.
     */
    private ChatTarget chatTarget;
    private UserInfoRenderTask userInfoRenderTask;
    /**
     * Business-kit service used for feature flags and web pages; it stays null when the loader
     * finds no implementation, and each use checks for that.
     */
    private IGetBusinessKitService mService;
    private View addToLauncher; // 添加到桌面
    private ImageView ivClient;// 单聊登录设备
    /**
     * Land-mode service that opens the typed message searches; a null value makes those rows do
     * nothing.
     */
    private IAppLandModeService mIAppLandModeService;

    public void registerBehaviorListener(SingleChatInfoBehaviorListener listener) {
        behaviorListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Services are loaded first because the visibility decisions below read them.
        mIAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        avatar = view.findViewById(R.id.et_avatar);
        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);
        userInfoRenderTask = UserInfoRenderTask.with(mContext);
        mPlaceTopSwitch = view.findViewById(R.id.place_to_top_switch);
        mPlaceTopTv = view.findViewById(R.id.place_to_top);
        tv_show_name_switch = view.findViewById(R.id.tv_show_name_switch);
        rob_info_line = view.findViewById(R.id.rob_info_line);
        tvUsername = view.findViewById(R.id.et_tv_username);
        startGroupChat = view.findViewById(R.id.et_start_group_chat);
        iv_et_start_group_chat = view.findViewById(R.id.iv_et_start_group_chat);
        chatHistory = view.findViewById(R.id.et_chat_history);
        clearChatHistory = view.findViewById(R.id.et_clear_chat_history);
        ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
        // When the IM library service is absent, the clear-history row keeps whatever visibility
        // the layout gives it.
        if (imLibService != null) {
            if (imLibService.isChatInfoDelMsg()) {
                clearChatHistory.setVisibility(View.VISIBLE);
            } else {
                clearChatHistory.setVisibility(View.GONE);
            }
        }
        mComplaintLayout = view.findViewById(R.id.complaint_layout);
        mComplaintTopLine = view.findViewById(R.id.complaint_top_line);
        // The complaint row starts hidden and gets its click listener only here, so a tap on it
        // can reach onClick only when the entrance flag or the test-account check allows it.
        if ((mService != null && mService.isShowComplainEntrance(1)) || Utils.isTestAccount()) {
            mComplaintLayout.setVisibility(View.VISIBLE);
            mComplaintLayout.setOnClickListener(this);
        }
        switchDisturb = view.findViewById(R.id.et_switch_disturb);
        addToLauncher = view.findViewById(R.id.et_add_to_launcher);
        ivClient = view.findViewById(R.id.user_status);
        if (Utils.isMeetAddShortCut()) {
            addToLauncher.setVisibility(View.VISIBLE);
        } else {
            addToLauncher.setVisibility(View.GONE);
        }
        layoutMessageDoNotDisturb = view.findViewById(R.id.layout_message_do_not_disturb);
        TextView tvMessageDoNotDisturb = view.findViewById(R.id.tv_message_do_not_disturb);
        TextView tvAddToDesktop = view.findViewById(R.id.tv_add_to_desktop);
        TextView tvViewChatHistory = view.findViewById(R.id.tv_view_chat_history);
        TextView tvComplaint = view.findViewById(R.id.tv_complaint);
        et_rel_topic_group = view.findViewById(R.id.et_rel_topic_group);
        // With no business service the topic row keeps its layout visibility, but it still gets a
        // click listener below.
        if (mService != null) {
            et_rel_topic_group.setVisibility(mService.isRelateEnable() ? View.VISIBLE : View.GONE);
        }
        et_rel_topic_group.setOnClickListener(this);
        TextView tvRelTopic = view.findViewById(R.id.tv_rel_topic);
        // Each label is looked up by a text id, and the Chinese string is the fallback when no
        // translation is found.
        tvRelTopic.setText(LanguageUtil.getTextFromId("70329", "关联"));

        et_im_bg = view.findViewById(R.id.et_im_bg);
        et_im_bg.setOnClickListener(this);
        tvSetImBg = view.findViewById(R.id.tv_set_im_bg);

        robot_name_layout = view.findViewById(R.id.robot_name_layout);
        TextView tvRobotTip = view.findViewById(R.id.tv_robot_tip);
        tv_robot_name = view.findViewById(R.id.tv_robot_name);
        robot_info_layout = view.findViewById(R.id.robot_info_layout);
        TextView tvRobotInfoTip = view.findViewById(R.id.tv_robot_info_tip);
        tv_robot_info = view.findViewById(R.id.tv_robot_info);
        tvRobotTip.setText(LanguageUtil.getTextFromId("86638", "名称"));
        tvRobotInfoTip.setText(LanguageUtil.getTextFromId("102460", "描述"));

        tvMessageDoNotDisturb.setText(LanguageUtil.getTextFromId(getActivity(), "40711", "消息免打扰"));
        tvAddToDesktop.setText(LanguageUtil.getTextFromId(getActivity(), "40712", "添加到桌面"));
        tvViewChatHistory.setText(LanguageUtil.getTextFromId(getActivity(), "65828", "查看消息记录"));
        clearChatHistory.setText(LanguageUtil.getTextFromId(mContext, "70007", "清空消息记录"));
        tvComplaint.setText(LanguageUtil.getTextFromId(getActivity(), "40716", "投诉"));
        mPlaceTopTv.setText(LanguageUtil.getTextFromId(getActivity(), "41575", "置顶聊天"));
        tvSetImBg.setText(LanguageUtil.getTextFromId(getActivity(), "138760", "设置聊天背景"));

        ImKitService serviceLoader = EmobileServiceLoader.load(ImKitService.class);
        if (serviceLoader != null) {
            // The chat-background row is hidden when a conversation-window watermark/background is
            // configured, so the two cannot be set at the same time.
            if (serviceLoader.hasWatermarkAndBg("WATERMARK_TYPE_CONVERSATION_WINDOW")) {
                et_im_bg.setVisibility(View.GONE);
            } else {
                et_im_bg.setVisibility(View.VISIBLE);
            }
        }

        // Launcher shortcuts are offered only from Android O on; on older versions the row is
        // hidden and gets no listener, whatever isMeetAddShortCut decided above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            addToLauncher.setVisibility(View.GONE);
        } else {
            addToLauncher.setOnClickListener(this);
        }
        iv_et_start_group_chat.setOnClickListener(this);
        // Both switches stay disabled until initViews has read the stored conversation state, so
        // the user cannot toggle them before their real value is shown.
        switchDisturb.setEnabled(false);
        chatHistory.setOnClickListener(this);
        clearChatHistory.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
        // The host callback runs after the base class has handled the view, so it can rely on that
        // setup.
        if (behaviorListener != null) {
            behaviorListener.onViewCreated(view);
        }
        mPlaceTopSwitch.setEnabled(false);
        rl_show_name = view.findViewById(R.id.rl_show_name);
        // refreshImStatus reads chatTarget without a null check, so chatTarget must already be set
        // when this line runs.
        refreshImStatus();

        mHistoryImageLayout = view.findViewById(R.id.history_image);
        mHistoryEntityLayout = view.findViewById(R.id.history_entity);
        mHistoryVideoLayout = view.findViewById(R.id.history_video);
        mHistoryFileLayout = view.findViewById(R.id.history_file);
        mHistoryVoiceLayout = view.findViewById(R.id.history_voice);
        mHistoryImageTv = view.findViewById(R.id.history_image_tv);
        mHistoryEntityTv = view.findViewById(R.id.history_entity_tv);
        mHistoryVideoTv = view.findViewById(R.id.history_video_tv);
        mHistoryFileTv = view.findViewById(R.id.history_file_tv);
        mHistoryVoiceTv = view.findViewById(R.id.history_voice_tv);
        TextView tvShowNameTv = view.findViewById(R.id.tv_show_name);
        // The show-name row appears only for a real private or secret-private chat, and only when
        // the business service returns a non-empty show-name setting.
        if (chatTarget != null && chatTarget.isRealPrivate() &&
                (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
            // mService is loaded again here in case the first load returned null.
            if (mService == null) {
                mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            }
            if (mService != null && !TextUtils.isEmpty(mService.getChatShowName())) {
                rl_show_name.setVisibility(View.VISIBLE);
            }
        }
        tvShowNameTv.setText(LanguageUtil.getTextFromId("65827", "显示成员名称"));
        mHistoryImageTv.setText(LanguageUtil.getTextFromId("41835", "图片"));
        mHistoryEntityTv.setText(LanguageUtil.getTextFromId("52996", "事项"));
        mHistoryVideoTv.setText(LanguageUtil.getTextFromId("57259", "视频"));
        mHistoryFileTv.setText(LanguageUtil.getTextFromId("41839", "文件"));
        mHistoryVoiceTv.setText(LanguageUtil.getTextFromId("57258", "语音"));
        mHistoryImageLayout.setOnClickListener(this);
        mHistoryVoiceLayout.setOnClickListener(this);
        mHistoryFileLayout.setOnClickListener(this);
        mHistoryEntityLayout.setOnClickListener(this);
        mHistoryVideoLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_single_chat_info;
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            String cid = uri.getQueryParameter("cid");
            String uid = uri.getQueryParameter("uid");

            // Type "9" marks a secret single chat and any other value, including a missing one,
            // builds an ordinary single-chat target.
            if ("9".equals(uri.getQueryParameter("type"))) {
                chatTarget = ChatTarget.getSingleSecretMsgTarget(cid, uid);
            } else {
                chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
            }

            mUserInfo = WeaverIMClient.getInstance().getCachedUserInfo(cid, uid);
            // On a cache miss the profile is fetched, and initViews runs only in the success
            // callback; on error the screen stays unfilled and the click handlers stay gated.
            if (mUserInfo == null) {
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(new User(cid, uid), new ResultCallback<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail userDetail) {
                        mUserInfo = UserInfo.fromUserDetail(userDetail);
                        initViews();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                    }
                }));
            } else {
                initViews();
            }
            // The stored flag "1" turns the show-name switch on, and any other stored value turns
            // it off. checkWithoutEvent keeps this restore from writing the setting back.
            if ("1".equals(SharedPreferencesUtil.isSingleChatMemberNameVisible(chatTarget))) {
                checkWithoutEvent(tv_show_name_switch, true);
            } else {
                checkWithoutEvent(tv_show_name_switch, false);
            }
        }
    }

    /**
     * Needs both mUserInfo and chatTarget to be set; it is called only after the profile has been
     * resolved.
     */
    private void initViews() {
        userInfoRenderTask.render(mUserInfo, avatar);
        tvUsername.setText(mUserInfo.getName());
        // The file assistant gets a reduced screen with no group chat, topic link, launcher
        // shortcut or mute row. A robot gets its name and description rows and loses the
        // add-people button and topic link.
        if (chatTarget.isEteamsFileAssistant()) {
            startGroupChat.setVisibility(View.GONE);
            et_rel_topic_group.setVisibility(View.GONE);
            addToLauncher.setVisibility(View.GONE);
            layoutMessageDoNotDisturb.setVisibility(View.GONE);
        } else if (chatTarget.isRobot()) {
            robot_name_layout.setVisibility(View.VISIBLE);
            robot_info_layout.setVisibility(View.VISIBLE);
            iv_et_start_group_chat.setVisibility(View.GONE);
            et_rel_topic_group.setVisibility(View.GONE);
            rob_info_line.setVisibility(View.GONE);
        } else {
            // For ordinary peers the topic link is kept only for real private chats.
            if (!chatTarget.isRealPrivate()) {
                et_rel_topic_group.setVisibility(View.GONE);
            }
        }
        // Loads the stored conversation on a background thread and delivers it on the main thread.
        // autoBindLifecycle ties the subscription to this fragment's lifecycle.
        WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget)
                .compose(RxThreadUtils.<ConversationItem>singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<ConversationItem>() {
                    @Override
                    public void accept(ConversationItem conversationItem) throws Exception {
                        // The mute switch is checked when the stored disturb flag is false; the
                        // pin switch is checked only when top equals 1, so a stored 0 shows it
                        // unpinned.
                        checkWithoutEvent(switchDisturb, !conversationItem.disturb);
                        checkWithoutEvent(mPlaceTopSwitch, conversationItem.top == 1);
                        switchDisturb.setEnabled(true);
                        mPlaceTopSwitch.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // No stored conversation: both switches show off, and insertSingleSession
                        // creates the local record so that later toggles have a session to update.
                        checkWithoutEvent(switchDisturb, false);
                        checkWithoutEvent(mPlaceTopSwitch, false);
                        switchDisturb.setEnabled(true);
                        mPlaceTopSwitch.setEnabled(true);
                        insertSingleSession();
                    }
                });

        // Robot details are requested after the session load has been started, and they overwrite
        // the name shown above.
        if (chatTarget.isRobot()) {
            reqRobotInfos();
        }
    }

    /**
     * Shows the robot's name and description from the first entry of the server result. A failed
     * request, a non-zero action code, an empty list or a null first entry hides both robot rows.
     */
    private void reqRobotInfos() {
        WeaverIMClient.getInstance().getRobotInfoById(chatTarget.getCid(), chatTarget.getUid())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<RobotInfoResult>() {
                    @Override
                    public void accept(RobotInfoResult robotInfoResult) throws Exception {
                        if (robotInfoResult != null && robotInfoResult.data != null && robotInfoResult.data.actionMsg != null) {
                            ActionMsg actionMsg = robotInfoResult.data.actionMsg;
                            if (actionMsg.code == 0) {
                                if (robotInfoResult.data != null && robotInfoResult.data.data != null) {
                                    List<RobotInfoDatas> datas = robotInfoResult.data.data.datas;
                                    if (datas != null && datas.size() > 0) {
                                        RobotInfoDatas data = datas.get(0);
                                        if (data != null) {
                                            String name = data.name;
                                            String nameId18n = data.name_id18n;
                                            // A text id of "-1" means the raw text is used; any
                                            // other id is looked up, with the raw text as the
                                            // fallback.
                                            if ("-1".equals(nameId18n)) {
                                                name = data.name;
                                            } else {
                                                name = LanguageUtil.getTextFromId(nameId18n, data.name);
                                            }
                                            tv_robot_name.setText(name);
                                            String infoId18n = data.info_id18n;
                                            // An empty description shows a grey localized "not
                                            // set" placeholder instead of a blank row.
                                            if (TextUtils.isEmpty(data.info)) {
                                                tv_robot_info.setTextColor(getContext().getColor(R.color.color_999999));
                                                tv_robot_info.setText(LanguageUtil.getTextFromId("65940", "未设置"));
                                            } else {
                                                tv_robot_info.setTextColor(getContext().getColor(R.color.et_list_item_sub_title));
                                                if ("-1".equals(infoId18n)) {
                                                    tv_robot_info.setText(data.info);
                                                } else {
                                                    tv_robot_info.setText(LanguageUtil.getTextFromId(infoId18n, data.info));
                                                }
                                            }
                                            // Marks the cached profile as a robot and shows the
                                            // robot name as the title, replacing the user name set
                                            // by initViews.
                                            if (mUserInfo != null) {
                                                mUserInfo.setRobot(true);
                                            }
                                            tvUsername.setText(name);
                                        } else {
                                            setRobotViewVisible(false);
                                        }
                                    } else {
                                        setRobotViewVisible(false);
                                    }
                                }
                            } else {
                                // A non-zero action code shows the server message as a toast when
                                // there is one, and the robot rows are hidden either way.
                                if (!TextUtils.isEmpty(actionMsg.message)) {
                                    AppToast.toastShort(actionMsg.message);
                                }
                                setRobotViewVisible(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setRobotViewVisible(false);
                    }
                });
    }

    /**
     * Toggles both robot rows together, so the name and description are always shown or hidden as
     * a pair.
     */
    private void setRobotViewVisible(boolean visible) {
        if (visible) {
            robot_name_layout.setVisibility(View.VISIBLE);
            robot_info_layout.setVisibility(View.VISIBLE);
        } else {
            robot_name_layout.setVisibility(View.GONE);
            robot_info_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Writes a local session row for this peer with the current profile. The result is ignored and
     * no error handler is attached.
     */
    private void insertSingleSession() {
        WeaverIMClient.getInstance().insertSingleChatSessionData(chatTarget, mUserInfo)
                .compose(RxThreadUtils.<Boolean>singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                });
    }

    /**
     * Detaches this fragment as the listener while the state is set, so a change made by code does
     * not reach onCheckedChanged. Without this, restoring a stored state would send it back to the
     * server, and reverting after a failure would start a new request.
     */
    private void checkWithoutEvent(CompoundButton switchButton, boolean checked) {
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(checked);
        switchButton.setOnCheckedChangeListener(this);
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Replaces the profile and redraws avatar and name; the argument must not be null, because its
     * name is read without a check.
     */
    public void modifyUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        userInfoRenderTask.render(userInfo, avatar);
        tvUsername.setText(mUserInfo.getName());
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Before the profile is loaded a toggle changes only the switch on screen, and nothing is
        // sent.
        if (mUserInfo == null) {
            return;
        }

        if (buttonView == switchDisturb) {
            // On success the mute change is broadcast to other listeners; on failure the error is
            // shown and the switch goes back to its previous state without firing again.
            WeaverIMClient.getInstance().setConversationDisturbCfg(chatTarget, isChecked)
                    .compose(RxThreadUtils.completableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(() -> sendDisturbChangedBroadcast(isChecked), t -> {
                        showError(t);
                        checkWithoutEvent(switchDisturb, !isChecked);
                    });
        } else if (buttonView == mPlaceTopSwitch) {
            // The pin state is sent as 1 for pinned and 0 for unpinned; success needs no action,
            // and on failure the switch is reverted the same way as the mute switch.
            WeaverIM.setConversationTopStatus(chatTarget, isChecked ? 1 : 0)
                    .compose(RxThreadUtils.completableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(Functions.EMPTY_ACTION, t -> {
                        showError(t);
                        checkWithoutEvent(mPlaceTopSwitch, !isChecked);
                    });
        } else if (buttonView == tv_show_name_switch) {
            // The show-name setting is stored directly with no async result, and the switch is set
            // to the same value again without firing.
            WeaverIM.getInstance().setSingleChatShowName(chatTarget, isChecked);
            checkWithoutEvent(tv_show_name_switch, isChecked);
        }
    }

    /**
     * Tells other components that this conversation's mute state changed, carrying the target and
     * the new switch value as extras.
     */
    private void sendDisturbChangedBroadcast(boolean isChecked) {
        Intent intent = new Intent(IntentActions.ACTION_DISTURB_CHANGED);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_PREVENT_DISTURB", isChecked);
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored until the peer profile has been resolved.
        if (mUserInfo == null) {
            return;
        }
        if (v == et_rel_topic_group) {
            IGetBusinessKitService mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (mService != null) {
                JSONObject s = new JSONObject();
                try {
                    // The JSON gets flag "3" for secret chats and "0" otherwise, with cid, uid and
                    // the secret token. It is kept in the static Constants.relationTopicData,
                    // which onDestroyView clears.
                    s.put("flag", chatTarget.isSecretMode() ? "3" : "0");
                    s.put("cid", chatTarget.getCid());
                    s.put("uid", chatTarget.getUid());
                    s.put("secretToken", chatTarget.getSecretToken());
                    // The chat crosses systems unless both system ids are empty or they are equal.
                    // For example, peer "a" with local "a" gives false, and peer empty with local
                    // "x" gives true.
                    if ((TextUtils.isEmpty(mUserInfo.getSysId()) && TextUtils.isEmpty(Constants.sysId)) ||
                            TextUtils.equals(mUserInfo.getSysId(), Constants.sysId)) {
                        s.put("isSysCross", false);
                    } else {
                        s.put("isSysCross", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The JSON is stored even if a put call failed partway, so it may lack later keys.
                Constants.relationTopicData = s;
                StringBuffer stringBuffer = new StringBuffer();
                String flags = "flag=" + (chatTarget.isSecretMode() ? 3 : 0);
                String cids = "cid=" + chatTarget.getCid();
                String uids = "uid=" + chatTarget.getUid();
                // Only flag, cid and uid go into the URL, for example "?flag=0&cid=c1&uid=u1"; the
                // secret token and the cross-system flag travel only in the static JSON.
                stringBuffer.append("?").append(flags).append("&" + cids).append("&" + uids);
                mService.openWebView(getActivity(), NewAPIConst.relationTopic + stringBuffer.toString());
            }
        } else if (v == chatHistory) {
            IAppLandModeService serviceLoader = EmobileServiceLoader.load(IAppLandModeService.class);
            if (serviceLoader != null) {
                serviceLoader.startSearchMessageMain(requireActivity(), chatTarget);
            }

        } else if (v == clearChatHistory) {
            // Clearing needs an explicit confirmation; the dialog text says only the user's own
            // copy is removed.
            new EMobileDialog(requireActivity())
                    .setTitleText(LanguageUtil.getTextFromId("65983", "确定清空消息记录?"))
                    .setContentText(LanguageUtil.getTextFromId("125678", "仅清空自己的消息，不影响他人正常查看"))
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("40289", "确定"))
                    .setConfirmClickListener(dialog -> {
                        clearMsg();
                        dialog.dismissWithAnimation();
                    })
                    .setCancelClickListener((sDialog, isConfirm) -> sDialog.dismissWithAnimation())
                    .show();
        } else if (v == iv_et_start_group_chat) {
            if (behaviorListener != null) {
                // The host picks the people to add and hands them back through the Provider;
                // cancelling does nothing.
                behaviorListener.onAddChatTargetClick(v, new Provider<List<? extends User>>() {
                    @Override
                    public void onReturn(List<? extends User> users) {
                        createChatGroup(users);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else if (v == avatar) {
            if (behaviorListener != null) {
                behaviorListener.onAvatarClick(v);
            }
        } else if (v == addToLauncher) {
            if (behaviorListener != null) {
                behaviorListener.onAddToLauncher(mUserInfo, chatTarget);
            }
        } else if (v == mComplaintLayout) {
            IGetBusinessKitService mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (mService != null) {
                StringBuffer stringBuffer = new StringBuffer();
                // Builds the complaint query from stype 9 for secret chats or 1 otherwise, then
                // sid as the peer uid, then sname as the URL-encoded name when it is not empty,
                // then tcid. For example: "?stype=1&sid=u1&sname=Li%20Lei&tcid=c1".
                stringBuffer.append("?");
                if (chatTarget.isSecretMode()) {
                    stringBuffer.append("stype=9");
                } else {
                    stringBuffer.append("stype=1");
                }
                stringBuffer.append("&").append("sid=" + chatTarget.getUid());
                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getName())) {
                    stringBuffer.append("&").append("sname=" + Uri.encode(mUserInfo.getName()));
                }
                stringBuffer.append("&").append("tcid=" + chatTarget.getCid());
                mService.openWebView(getActivity(), NewAPIConst.complaintChat + stringBuffer.toString());
            }
        } else if (v == et_im_bg) {
            IGetBusinessKitService mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (mService != null) {
                // Opens the background picker for this peer's uid; the fixed second argument "0"
                // is passed as given.
                mService.startSelectImBg(getActivity(), chatTarget.getUid(), "0");
            }
        } else if (v == mHistoryImageLayout) {
            if (mIAppLandModeService != null) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.image);
            }
        } else if (v == mHistoryFileLayout) {
            if (mIAppLandModeService != null) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.file);
            }
        } else if (v == mHistoryVoiceLayout) {
            if (mIAppLandModeService != null) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.voice);
            }
        } else if (v == mHistoryVideoLayout) {
            if (mIAppLandModeService != null) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.video);
            }
        } else if (v == mHistoryEntityLayout) {
            if (mIAppLandModeService != null) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.entity);
            }
        }
    }

    /**
     * Deletes this conversation's messages through a batch-delete request built from an empty id
     * list and the target. Nothing happens when the IM library service is missing.
     */
    private void clearMsg() {
        ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
        if (imLibService != null) {
            WeaverIMClient.getInstance().batDelMsg(imLibService.buildBatDelMsgParam(new ArrayList<>(), chatTarget))
                    .compose(RxThreadUtils.completableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // After success, a non-empty cached last-message id is flagged true
                            // under its own key; then other components are notified and a success
                            // toast is shown.
                            String lastMsgId = AppCacheUtils.get("KEY_LAST_MSG_ID", "");
                            if (!TextUtils.isEmpty(lastMsgId)) {
                                AppCacheUtils.putBoolean(lastMsgId, true);
                            }
                            sendClearChatHistoryBroadcast();
                            AppToast.toastShort(LanguageUtil.getTextFromId("56704", "清除成功"));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("124556", "清除失败"));
                        }
                    });
        }
    }

    /**
     * Lets other components, such as an open chat view, react to the cleared history of this
     * target.
     */
    private void sendClearChatHistoryBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    /**
     * Needs at least one selected user. If exactly one is selected and both its uid and its cid
     * differ from the logged-in user's, the activity is closed and no group is created.
     */
    private void createChatGroup(final List<? extends User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        if (users.size() == 1) {
            User mentionedUser = users.get(0);
            if (!TextUtils.equals(mentionedUser.getUid(), SharedPreferencesUtil.getLoginUid()) &&
                    !TextUtils.equals(mentionedUser.getCid(), SharedPreferencesUtil.getLoginCid())) {
                if (ActivityUtils.isActivityAlive(mActivity)) {
                    mActivity.finish();
                }
                return;
            }
        }
        compositeCallbackWrapper.add(
                WeaverIMClient.getInstance().getUserInfo(users, new ResultCallback<List<UserDetail>>() {
                    @Override
                    public void onSuccess(List<UserDetail> list) {
                        // The group name is built by appending each fetched name followed by "、"
                        // and dropping the final separator. For example, "A" and "B" give "A、B、",
                        // which becomes "A、B".
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        StringBuilder nickBuilder = new StringBuilder();
                        for (UserDetail userDetail : list) {
                            nickBuilder.append(userDetail.getName()).append("、");
                        }
                        String groupChatName = nickBuilder.substring(0, nickBuilder.length() - 1);
                        createChatGroupWithName(users, groupChatName);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                })
        );
    }

    /**
     * Null entries are removed only from the list given to the group-match check; createGroup
     * receives the users list as passed in.
     */
    private void createChatGroupWithName(final List<? extends User> users, final String name) {
        if (users == null) {
            return;
        }
        List<User> filteredUsers = new ArrayList<>();
        for (User user : users) {
            if (user != null) {
                filteredUsers.add(user);
            }
        }
        ImKitService service = EmobileServiceLoader.load(ImKitService.class);
        if (service != null) {
            // The group is created only inside the callback of the match check, so the service
            // decides whether creation goes ahead.
            service.createGroupWithGroupMatch(filteredUsers, () -> {
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().createGroup(mActivity, name, 0,
                        users, true, new ResultCallback<GroupInfo>() {
                            @Override
                            public void onSuccess(GroupInfo groupInfo) {
                                // On success the host is notified and the conversation list is
                                // told to refresh so that the new group appears.
                                if (behaviorListener != null) {
                                    behaviorListener.onGroupCreateSuccess(groupInfo);
                                }
                                WeaverIM.broadcastRefreshConversationList(mContext);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                showMessage(errorMsg.getErrorMsg());
                            }
                        }));
            });
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // With no listener the long press returns false, so it is not consumed.
        return behaviorListener != null && behaviorListener.onAvatarLongClick(view);
    }

    /**
     * The first argument is stored as the login status and the second as the device type; the icon
     * is then chosen from both values by OnlineStatusOrderHelper.
     */
    public void setChatUserStatus(int type, int status) {
        ivClient.setVisibility(View.VISIBLE);
        UiDeviceInfo uiDeviceInfo = new UiDeviceInfo();
        uiDeviceInfo.setDeviceType(status);
        uiDeviceInfo.setLoginStatus(type);
        int deviceIconId = OnlineStatusOrderHelper.getOnlineInfoIcon(uiDeviceInfo);
        ivClient.setImageResource(deviceIconId);
    }

    private void refreshImStatus() {
        // 机器人不刷新im在线状态
        if (chatTarget.isRobot() || chatTarget.isEteamsHelper() || chatTarget.isEteamsFileAssistant()) {
            // Robots, the helper and the file assistant have no online state and no add-people
            // button.
            ivClient.setVisibility(View.GONE);
            iv_et_start_group_chat.setVisibility(View.GONE);
        } else {
            // A missing business service counts as having the online-state feature turned on.
            if (mService == null || mService.isChatInfoOnlineStateOpen()) {
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserStatus(new User(chatTarget.getCid(), chatTarget.getUid()), new ResultCallback<UiUserStatus>() {
                    @Override
                    public void onSuccess(UiUserStatus userStatus) {
                        if (userStatus != null) {
                            List<UiDeviceInfo> mStatusList = userStatus.getDeviceInfoList();
                            if (mStatusList != null && !mStatusList.isEmpty()) {
                                // The device list is sorted with UiDeviceInfo's own ordering, and
                                // the first device decides the icon. A null status or an empty
                                // list shows the icon for login status 0 and device type 0.
                                Collections.sort(mStatusList);
                                UiDeviceInfo mDeviceInfo = mStatusList.get(0);
                                setChatUserStatus(mDeviceInfo.getLoginStatus(), mDeviceInfo.getDeviceType());
                            } else {
                                setChatUserStatus(0, 0);
                            }
                        } else {
                            setChatUserStatus(0, 0);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
            } else {
                // The early return also skips the add-people permission checks below, so the
                // button keeps its current visibility.
                ivClient.setVisibility(View.GONE);
                return;
            }
        }
        // 根据是否内外部联系人拉人能力判断
        if (mService != null) {
            // The add-people button is hidden unless both group creation and the group-info
            // feature are enabled.
            if (!mService.isGroupInfoCreate() || !mService.isGroupInfoEnable()) {
                iv_et_start_group_chat.setVisibility(View.GONE);
            }
        }
        handleJoinPeopleVisible();
        handleFriendRelationJoinVisible(); // 根据朋友关系判断拉人
    }

    /**
     * 根据朋友关系判断是否拉人
     */
    private void handleFriendRelationJoinVisible() {
        // Runs only when the friend feature is on and the peer uid is not empty. A status of 2 for
        // this uid hides the add-people button, and the loop stops at the first match.
        if (Utils.getFriendOpen() && chatTarget != null && !TextUtils.isEmpty(chatTarget.getUid())) {
            WeaverIMClient.getInstance().checkMsgStatus(Collections.singletonList(chatTarget.getUid()))
                    .compose(RxThreadUtils.singleToMain())
                    .as(autoBindLifecycle())
                    .subscribe(list -> {
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        for (UidMsgStatus msgStatus : list) {
                            if (msgStatus != null) {
                                if (chatTarget.getUid().equals(msgStatus.getId()) && msgStatus.getMsgStatus() == 2) {
                                    iv_et_start_group_chat.setVisibility(View.GONE);
                                    break;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 根据是否允许拉人判断是否隐藏
     */
    private void handleJoinPeopleVisible() {
        // Uses only the cached detail; with no cache entry the button is left as it is.
        if (chatTarget == null) {
            return;
        }
        UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
        if (userInfo != null && !userInfo.hasSendPermission()) {
            iv_et_start_group_chat.setVisibility(View.GONE);
        }
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    @Override
    protected View inflateWatermark() {
        // Creates the watermark web view, lets the service draw into it, and returns it to the
        // base class; without the service there is no watermark view.
        ImKitService serviceLoader = EmobileServiceLoader.load(ImKitService.class);
        if (serviceLoader != null) {
            WebView watermarkView = serviceLoader.obtainWatermarkWebView(mContext);
            serviceLoader.showWatermark(this, watermarkView);
            return watermarkView;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static topic-link JSON that onClick stored, so it does not outlive this
        // screen.
        Constants.relationTopicData = null;
    }

    @Override
    protected boolean isHasTopWatermark() {
        // Reports to the base class that this screen shows a watermark at the top.
        return true;
    }

}
