package com.zalmevel.app.imkit.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.widget.AppendViewTextView;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imkit.widget.CommonTagView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 群聊信息页面
 */
public class GroupInfoFragment extends UriFragment implements View.OnClickListener,
        CommonFieldView.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener, View.OnLongClickListener {
    private IAppLandModeService load;
    private final GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();
    private View mClearBottomTempView;
    private View mDismissTopTempView;
    private View groupMember;
    private CommonFieldView groupManagement;
    private CommonFieldView et_group_share;
    private CommonFieldView et_group_dynamics;
    private CommonFieldView et_describe;
    private CommonFieldView et_related_matters;//关联专题
    private CommonFieldView et_attention_members;//特别关注的成员
    private CommonFieldView et_attention_content;//特别关注的内容
    private CommonTagView et_group_tag;
    private CommonFieldView groupRemark;
    private LinearLayout ll_group_name;
    private CommonFieldView addToLauncher;
    /**
     * Starts as an empty GroupInfo rather than null, so handlers that run before group data
     * arrives, like the robot click, read default values.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private IAppLandModeService mIAppLandModeService;
    private GroupInfoBehaviorListener behaviorListener;
    private CommonFieldView etImBg;


    ArrayList<String> reminderStatusStrs = new ArrayList<>();
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset on every view creation, so state from an earlier view does not carry over.
        click_tag = false;
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        mIAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        mClearBottomTempView = view.findViewById(R.id.clear_bottom_temp_view);
        mDismissTopTempView = view.findViewById(R.id.dismiss_top_temp_view);
        avatar = view.findViewById(R.id.et_avatar);//群头像
        et_avatar_edit = view.findViewById(R.id.et_avatar_edit);//群头像右上角小笔
        groupTagView = view.findViewById(R.id.append_text);
        // Removes any existing tag views so new tags do not stack on old ones.
        groupTagView.clearAllViews();
        tvGroupId = view.findViewById(R.id.et_group_id);
        copyGroupId = view.findViewById(R.id.et_copy_group_id);
        groupPlacard = view.findViewById(R.id.et_group_placard);//群公告
        groupName = view.findViewById(R.id.et_group_name);//群名称
        et_describe = view.findViewById(R.id.et_describe);//描述
        et_related_matters = view.findViewById(R.id.et_related_matters);//关联专题
        etReminderStatus = view.findViewById(R.id.et_reminder_status);//提醒类型
        groupRemark = view.findViewById(R.id.et_group_remark);//群备注
        ll_group_name = view.findViewById(R.id.ll_group_name);//群名称层
        groupQRcode = view.findViewById(R.id.et_group_qrcode);//二维码卡片
        groupMemberCount = view.findViewById(R.id.et_group_member_count);//群成员数量
        chatHistory = view.findViewById(R.id.et_chat_history);//聊天记录
        groupMember = view.findViewById(R.id.et_group_member);//群成员
        et_iv_secret = view.findViewById(R.id.et_iv_secret);//秘密
        etImBg = view.findViewById(R.id.et_im_bg);//聊天背景
        RecyclerView genuineTogetherPlayerView = view.findViewById(R.id.et_member_list_view);
        // The member grid does not scroll on its own, so scrolling is left to the enclosing page.
        ViewCompat.setNestedScrollingEnabled(genuineTogetherPlayerView, false);
        // Order matters: index 0 is the subscribed label and index 1 the not-subscribed one.
        // Entries are appended on each view creation and not cleared here.
        reminderStatusStrs.add(LanguageUtil.getTextFromId("254029", "订阅提醒"));
        reminderStatusStrs.add(LanguageUtil.getTextFromId("253338", "未订阅提醒"));
        et_attention_members = view.findViewById(R.id.et_attention_members);//特别关注的成员
        et_attention_content = view.findViewById(R.id.et_attention_content);//特别关注的内容
        switchTop = view.findViewById(R.id.et_switch_top);//聊天置顶
        switchMemberName = view.findViewById(R.id.et_switch_show_name);
        switchDisturb = view.findViewById(R.id.et_switch_disturb);
        clearChatHistory = view.findViewById(R.id.et_clear_chat_history);//清空聊天记录
        ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
        // If the service can't be loaded, all three views keep their layout visibility. Otherwise
        // the bottom spacer is always shown and the top one hidden, and only the clear-history
        // entry depends on isChatInfoDelMsg.
        if (imLibService != null) {
            if (imLibService.isChatInfoDelMsg()) {
                clearChatHistory.setVisibility(View.VISIBLE);
                mDismissTopTempView.setVisibility(View.GONE);
                mClearBottomTempView.setVisibility(View.VISIBLE);
            } else {
                mClearBottomTempView.setVisibility(View.VISIBLE);
                mDismissTopTempView.setVisibility(View.GONE);
                clearChatHistory.setVisibility(View.GONE);
            }
        }
        // The clear-history entry is always drawn in the warning color, whether it is shown or
        // not.
        clearChatHistory.setTextColor(getResources().getColor(R.color.color_FF4D4F));
        mComplaintView = view.findViewById(R.id.et_complaint);
        // Shown when the business service allows the entrance or for test accounts. Otherwise the
        // view keeps its layout visibility.
        if (((mService != null && mService.isShowComplainEntrance(2)) || Utils.isTestAccount())) {
            mComplaintView.setArrowVisible(true);
            mComplaintView.setVisibility(View.VISIBLE);
            mComplaintView.setShowBottomLine(false);
        }
        btnLayout = view.findViewById(R.id.et_btn_layout);
        btnExit = view.findViewById(R.id.et_btn_exit);//退出群聊
        btnDismiss = view.findViewById(R.id.et_btn_dismiss);//解散群聊
        tv_group_id = view.findViewById(R.id.tv_group_id);//群id:
        tv_group_member = view.findViewById(R.id.tv_group_member);//群成员
        groupManagement = view.findViewById(R.id.et_group_management);//群管理
        et_group_tag = view.findViewById(R.id.et_group_tag);//群标签
        et_group_share = view.findViewById(R.id.et_group_share);//群分享
        et_group_dynamics = view.findViewById(R.id.et_group_dynamics);//群动态
        addToLauncher = view.findViewById(R.id.et_add_to_launcher);
        relTopicGroups = view.findViewById(R.id.et_rel_topic_group);//关联话题群
        topicStatus = view.findViewById(R.id.et_status);//话题状态
        mHistoryImageLayout = view.findViewById(R.id.history_image);
        mHistoryEntityLayout = view.findViewById(R.id.history_entity);
        mHistoryVideoLayout = view.findViewById(R.id.history_video);
        mHistoryFileLayout = view.findViewById(R.id.history_file);
        mHistoryVoiceLayout = view.findViewById(R.id.history_voice);
        mHistoryMeLayout = view.findViewById(R.id.history_me);
        mHistoryImageTv = view.findViewById(R.id.history_image_tv);
        mHistoryEntityTv = view.findViewById(R.id.history_entity_tv);
        mHistoryVideoTv = view.findViewById(R.id.history_video_tv);
        mHistoryFileTv = view.findViewById(R.id.history_file_tv);
        mHistoryVoiceTv = view.findViewById(R.id.history_voice_tv);
        mHistoryMeTv = view.findViewById(R.id.history_me_tv);
        etGroupRobots = view.findViewById(R.id.et_group_robots);//群机器人
        etGroupRobots.setTitle(LanguageUtil.getTextFromId("249346", "群机器人"));
        RxBindingUtils.setViewClicks(etGroupRobots, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mIAppLandModeService != null) {
                    // editor is "0" only when robot setting is limited to admins and managers and
                    // this user is neither host nor admin; admin is "1" for host or admin. E.g.
                    // restricted and plain member gives editor=0&admin=0, host gives
                    // editor=1&admin=1, unrestricted gives editor=1 to everyone.
                    String isEdit = mGroupInfo.isAdminOrManagerSetRobot && !GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType) ? "0" : "1";
                    String isAdmin = GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType) ? "1" : "0";
                    // groupId is appended directly after robotListUrl, so that constant must end
                    // with the parameter name the id belongs to.
                    String url = Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.robotListUrl + groupId + "&editor=" + isEdit + "&admin=" + isAdmin;
                    // Plain topic groups and the out-and-topic and entity-and-topic variants all
                    // get isTopic=1.
                    if (mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic() || mGroupInfo.isEntityAndTopic())) {
                        url += "&isTopic=1";
                    }
                    mIAppLandModeService.startWebView(mActivity, url);
                }
            }
        });
        mHistoryImageTv.setText(LanguageUtil.getTextFromId("41835", "图片"));
        mHistoryEntityTv.setText(LanguageUtil.getTextFromId("52996", "事项"));
        mHistoryVideoTv.setText(LanguageUtil.getTextFromId("57259", "视频"));
        mHistoryFileTv.setText(LanguageUtil.getTextFromId("41839", "文件"));
        mHistoryVoiceTv.setText(LanguageUtil.getTextFromId("57258", "语音"));
        mHistoryMeTv.setText(LanguageUtil.getTextFromId("71283", "@我"));

        // With no business service the related-topic row keeps its layout visibility.
        if (mService != null) {
            relTopicGroups.setVisibility(mService.isRelateEnable() ? View.VISIBLE : View.GONE);
        }
        topicStatus.setTitle(LanguageUtil.getTextFromId(getActivity(), "124942", "话题状态"));
        et_attention_members.setTitle(LanguageUtil.getTextFromId("149511", "特别关注的群成员"));
        et_attention_content.setTitle(LanguageUtil.getTextFromId("149512", "特别关注的内容"));
        relTopicGroups.setTitle(LanguageUtil.getTextFromId("70329", "关联"));
        et_group_tag.setTitle(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
        btnExit.setText(LanguageUtil.getTextFromId(mContext, "41564", "退出群聊"));
        btnDismiss.setText(LanguageUtil.getTextFromId(mContext, "41565", "解散群聊"));
        tv_group_id.setText(LanguageUtil.getTextFromId(mContext, "41557", "群id:"));
        tv_group_member.setText(LanguageUtil.getTextFromId(mContext, "41558", "群成员"));
        groupName.setTitle(LanguageUtil.getTextFromId(mContext, "41559", "群名称"));
        etReminderStatus.setTitle(LanguageUtil.getTextFromId(mContext, "255396", "提醒类型"));
        groupRemark.setTitle(LanguageUtil.getTextFromId(mContext, "102463", "备注"));
        groupQRcode.setTitle(LanguageUtil.getTextFromId(mContext, "91973", "群二维码"));
        mComplaintView.setTitle(LanguageUtil.getTextFromId(mContext, "40716", "投诉"));
        groupPlacard.setTitle(LanguageUtil.getTextFromId(mContext, "41560", "群公告"));
        groupManagement.setTitle(LanguageUtil.getTextFromId(mContext, "41561", "群管理"));
        et_group_share.setTitle(LanguageUtil.getTextFromId(mContext, "57051", "分享"));
        et_group_dynamics.setTitle(LanguageUtil.getTextFromId(mContext, "41562", "群动态"));
        switchTop.setTitle(LanguageUtil.getTextFromId(mContext, "41575", "置顶聊天"));
        switchDisturb.setTitle(LanguageUtil.getTextFromId(mContext, "40711", "消息免打扰"));
        switchMemberName.setTitle(LanguageUtil.getTextFromId(mContext, "41563", "显示群成员名称"));
        chatHistory.setTitle(LanguageUtil.getTextFromId(mContext, "65828", "查看消息记录"));
        clearChatHistory.setText(LanguageUtil.getTextFromId(mContext, "70007", "清空消息记录"));
        addToLauncher.setTitle(LanguageUtil.getTextFromId(mContext, "40712", "添加到桌面"));
        etImBg.setTitle(LanguageUtil.getTextFromId(mContext, "138760", "设置聊天背景"));
        ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);
        // When a conversation-window watermark or background is configured, the background setting
        // is hidden. With no ImKitService the row keeps its layout visibility.
        if (imKitService != null) {
            if (imKitService.hasWatermarkAndBg("WATERMARK_TYPE_CONVERSATION_WINDOW")) {
                etImBg.setVisibility(View.GONE);
            } else {
                etImBg.setVisibility(View.VISIBLE);
            }
        }
        // Below Android 8.0 (API 26) the add-to-launcher row is hidden and gets no click listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            hideAddToLauncher();
        } else {
            addToLauncher.setShowBottomLine(false);
            addToLauncher.setOnClickListener(this);
        }
        topicStatus.setOnClickListener(this);
        relTopicGroups.setOnClickListener(this);
        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);
        groupName.setOnClickListener(this);
        etReminderStatus.setOnClickListener(this);
        groupRemark.setOnClickListener(this);
        ll_group_name.setOnClickListener(this);
        groupQRcode.setOnClickListener(this);
        groupPlacard.setOnClickListener(this);
        groupManagement.setOnClickListener(this);
        et_group_tag.setOnClickListener(this);
        et_group_share.setOnClickListener(this);
        groupMember.setOnClickListener(this);
        copyGroupId.setOnClickListener(this);
        // Group id text and tag text use the double-tap listener instead of this fragment's
        // single-click handler.
        tvGroupId.setOnClickListener(doubleTapListener);
        groupTagView.setTvOnClickListener(doubleTapListener);
        et_attention_content.setOnClickListener(this);
        et_attention_members.setOnClickListener(this);
        et_describe.setOnClickListener(this);
        mHistoryImageLayout.setOnClickListener(this);
        mHistoryVoiceLayout.setOnClickListener(this);
        mHistoryFileLayout.setOnClickListener(this);
        mHistoryEntityLayout.setOnClickListener(this);
        mHistoryVideoLayout.setOnClickListener(this);
        mHistoryMeLayout.setOnClickListener(this);
        chatHistory.setOnClickListener(this);
        switchMemberName.setOnCheckedChangeListener(this);
        switchDisturb.setOnCheckedChangeListener(this);
        switchTop.setOnCheckedChangeListener(this);
        clearChatHistory.setOnClickListener(this);
        mComplaintView.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnDismiss.setOnClickListener(this);
        etImBg.setOnClickListener(this);
        // Members are laid out seven per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        genuineTogetherPlayerView.setLayoutManager(gridLayoutManager);
        groupMemberAdapter.setOnItemChildClickListener(this);
        genuineTogetherPlayerView.setAdapter(groupMemberAdapter);
        // Runs only after every view field is bound and every listener attached. The behavior
        // listener and the session load come after it.
        super.onViewCreated(view, savedInstanceState);
        if (behaviorListener != null) {
            behaviorListener.onViewCreated(view);
        }
        // Result is delivered on the main thread and bound to the fragment lifecycle through
        // autoBindLifecycle. On error the stack trace is only printed, so the top and disturb
        // switches keep their layout state.
        WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<ConversationItem>() {
                    @Override
                    public void accept(ConversationItem conversationItem) throws Exception {
                        // Keeps the loaded conversation for later use outside this callback.
                        cacheItem = conversationItem;
                        // top: 2 hides the switch, 0 means not pinned
                        if (conversationItem.top != 2) {
                            switchTop.setVisibility(View.VISIBLE);
                            switchTop.setChecked(conversationItem.top != 0);
                        } else {
                            switchTop.setVisibility(View.GONE);
                        }
                        // The switch shows the inverse of the conversation's disturb flag.
                        switchDisturb.setChecked(!conversationItem.disturb);
                    }
                }, Throwable::printStackTrace);
        initListener();
        registerBroadcast();
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        load = EmobileServiceLoader.load(IAppLandModeService.class);
        // On pad, group tags are reloaded whenever a fragment whose simple class name is
        // "WebViewFragment" is destroyed, so renaming that class stops the reload. The true flag
        // also reports fragments nested inside other fragments.
        if (mActivity != null && mService.isPad()) {
            fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                    if ("WebViewFragment".equals(f.getClass().getSimpleName())) {
                        getGroupTags();
                    }
                }
            };
            mActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
        }
    }

    private CommonFieldView etGroupRobots;
    private View copyGroupId;
    private ImageView et_avatar_edit;
    private CommonFieldView relTopicGroups;
    private long groupId;
    private ChatTarget chatTarget;
    private CommonFieldView groupQRcode;
    private TextView groupMemberCount;
    private CommonFieldView chatHistory;
    private ImageView et_iv_secret;
    private TextView clearChatHistory;
    private TextView tv_group_id;
    private TextView tv_group_member;
    private CommonFieldView topicStatus;
    private CommonFieldView etReminderStatus;//提醒状态
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks;
    private ImageView avatar;
    private TextView btnDismiss;
    private TextView btnExit;
    private View btnLayout;
    private ConversationItem cacheItem;
    private boolean click_tag;
    private CommonFieldView groupName;
    private CommonFieldView groupPlacard;
    private AppendViewTextView groupTagView;
    private CommonFieldView mComplaintView;
    private LinearLayout mHistoryEntityLayout;
    private TextView mHistoryEntityTv;
    private LinearLayout mHistoryFileLayout;
    private TextView mHistoryFileTv;
    private LinearLayout mHistoryImageLayout;
    private TextView mHistoryImageTv;
    private LinearLayout mHistoryMeLayout;
    private TextView mHistoryMeTv;
    private LinearLayout mHistoryVideoLayout;
    private TextView mHistoryVideoTv;
    private LinearLayout mHistoryVoiceLayout;
    private TextView mHistoryVoiceTv;
    private IGetBusinessKitService mService;
    private CommonFieldView switchDisturb;
    private CommonFieldView switchMemberName;
    private CommonFieldView switchTop;
    private TextView tvGroupId;
}
