/*
 * Renders and edits one group chat's settings page. initFragment reads the group id and type from
 * the Uri, paints cached data first and then reloads group info, members, tags, attention settings
 * and the user's own remark through WeaverIMClient. mGroupInfo is the state almost every method
 * reads or writes; myRoleType, taken from the member list, overrides its roleType once the
 * logged-in user is found. onClick, onCheckedChanged and onItemChildClick mostly open editors or
 * web pages and refresh afterwards. A NoticeHandler, a broadcast receiver and EventBus subscribers
 * keep the views in step with server pushes, and onDestroyView undoes each registration.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.widget.AppendViewTextView;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imkit.widget.CommonTagView;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.result.AttentionItem;
import com.zalmevel.app.imlib.callback.result.GroupUserAttentionResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupTag;
import com.zalmevel.app.imlib.sdk.param.GroupUserAttentionParam;
import com.zalmevel.app.imlib.sdk.param.PageData;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.toast.AppToast;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.Objects;
import android.view.MenuItem;
import androidx.core.content.ContextCompat;
import com.zalmevel.app.imkit.event.GroupInfoModifyEvent;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.RelInfoSource;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.log.AppLog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.utils.IMUtils;
import org.json.JSONObject;
import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.sdk.param.ModGroupRelInfoParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.open.AppOpenUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.ui.GroupManageActivity;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.uber.autodispose.CompletableSubscribeProxy;
import com.zalmevel.app.imlib.model.ImSdkException;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import android.os.RemoteException;
import android.webkit.WebView;
import com.zalmevel.app.imkit.event.AttentionEvent;
import com.zalmevel.app.imkit.event.RefreshGroupMemberItemEvent;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.callback.result.SessionReminderResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import io.reactivex.internal.functions.Functions;

/**
 * Fragment showing a group's details and settings.
 */
public class GroupInfoFragment extends UriFragment
    implements View.OnClickListener, CommonFieldView.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemChildClickListener, View.OnLongClickListener {

  /**
   * Log tag used when printing the member batches sent for online-status lookup.
   */
  public static final String TAG = "GroupInfoFragment";

  /**
   * Built in initFragment from groupType and groupId; it keys the session lookup, every outgoing
   * broadcast, the message-type searches and the clear-history request.
   */
  private ChatTarget chatTarget;
  private View btnLayout;
  private ImageView avatar;
  /**
   * et_iv_secret is the secret-mode badge, shown when the group requires authentication or when
   * the share broadcast reports type 13 with status 1; et_avatar_edit is the pencil badge on the
   * avatar.
   */
  private ImageView et_iv_secret, et_avatar_edit;
  private LinearLayout ll_group_name;
  /**
   * Setting rows built on CommonFieldView; several are renamed for topic groups by
   * setViewShowTitles, and visibility is decided by setGroupTypeView, renderTopicViews,
   * updateManageView and groupShareQRViewPermission.
   */
  private CommonFieldView groupName, topicStatus,
      groupPlacard, groupManagement, et_attention_members, et_attention_content, relTopicGroups,
      etImBg, switchMemberName, groupRemark, groupQRcode,
      switchDisturb, switchTop, et_describe,
      et_related_matters, et_group_share,
      et_group_dynamics,
      addToLauncher, mComplaintView,
      chatHistory;
  private CommonTagView et_group_tag;
  /**
   * Shown only when the business service enables robots and the group has isOpenGroupRobot set, or
   * when a robot-enable notice arrives.
   */
  private CommonFieldView etGroupRobots;
  // 提醒状态
  private CommonFieldView etReminderStatus;
  /**
   * Header row of the member grid; clicking it opens the full member list through the behavior
   * listener.
   */
  private View groupMember;
  /**
   * Spacer views around the action buttons; onViewCreated keeps the top one hidden and the bottom
   * one shown whenever the lib service is available.
   */
  private View mDismissTopTempView, mClearBottomTempView;
  private TextView groupMemberCount;
  private TextView tvGroupId, tv_group_id, tv_group_member;
  /**
   * Shows the group name plus up to two coloured type chips and a topic status icon; a double tap
   * on its text copies the group name.
   */
  private AppendViewTextView groupTagView;
  private View copyGroupId;
  private TextView clearChatHistory;
  private TextView btnDismiss, btnExit;
  /**
   * Parsed from the Uri's group_id parameter and 0 until then; every notice callback and broadcast
   * handler compares against it before acting.
   */
  private long groupId;
  /**
   * Host callbacks for navigation such as avatar viewing, member editing and exiting; most click
   * paths do nothing when it is null.
   */
  private GroupInfoBehaviorListener behaviorListener;

  /*聊天记录类型 开始*/
  private LinearLayout mHistoryImageLayout, mHistoryVideoLayout, mHistoryEntityLayout,
      mHistoryVoiceLayout, mHistoryFileLayout, mHistoryMeLayout;
  private TextView mHistoryImageTv, mHistoryVideoTv, mHistoryEntityTv, mHistoryVoiceTv,
      mHistoryFileTv, mHistoryMeTv;
  /*聊天记录类型 结束*/

  public static List<GroupMember> mFirstPageData;
  /**
   * Set when the tag editor is opened so that onResume reloads the tags once on return and then
   * clears it.
   */
  private boolean click_tag;

  /**
   * The page of members drawn in the grid, filled only with members whose names are not empty; it
   * is cleared and refilled on every member reload.
   */
  private final List<GroupMember> memberList = new ArrayList<>();
  /**
   * The full member list from the last reload (ori_datas); it is replaced by reference on each
   * reload and drives the member count, the member limit check, the role-rule scan and the removal
   * picker.
   */
  private List<GroupMember> all_memberList = new ArrayList<>();
  /**
   * Grid adapter; a trailing item whose member is null is read as the add button by
   * switchAddButtonVisible.
   */
  private final GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();
  /**
   * The last GroupInfo passed to setGroupTypeView; the title row click reads its ext, and group
   * info notices compare their mask against it.
   */
  private GroupInfo titleClickInfo;
  /**
   * Starts as an empty GroupInfo so methods can read flags before the first load; renderGroupInfo
   * later replaces it with the fetched instance.
   */
  private GroupInfo mGroupInfo = new GroupInfo();

  /**
   * Parsed from the Uri's type parameter; if parsing fails it keeps its previous value, 0 on a
   * fresh fragment.
   */
  private int groupType;
  /**
   * -1 means the logged-in user has not been found in a member list yet; once set, it is written
   * over roleType on each GroupInfo this fragment renders or caches.
   */
  private int myRoleType = -1;

  /**
   * 是已经群成员，
   */
  private boolean isGroupMember = false;
  /**
   * Rebuilt in refreshMemberList with every member that took a grid slot, including a statistics
   * assistant that is not drawn.
   */
  private List<GroupMember> mOnlineMemberList = new ArrayList<>();
  /**
   * Mirrors groupOpenAuthentication of the last group passed to setGroupTypeView.
   */
  private boolean isSecretMode;
  /**
   * Counts online-status batches still awaiting a success reply; getGroupMemberList resets it to
   * 1, getOnlineStatus raises it to the batch count, and the merge runs when it reaches 0.
   */
  private int mCount = 1; //翻页的次数
  /**
   * Set after a successful rename so the next renderGroupInfo broadcasts the new name once and
   * then clears it.
   */
  private boolean isSyncGroupName;
  /**
   * Set after a successful remark change so the next renderUserSelfGroupInfo broadcasts the new
   * remark once and then clears it.
   */
  private boolean isSyncGroupRemark;
  /**
   * Loaded in onViewCreated; used for the robot web page and the typed message-history shortcuts,
   * each guarded by a null check.
   */
  private IAppLandModeService mIAppLandModeService;
  /**
   * Replaces any earlier listener. It must be registered before onViewCreated for the listener's
   * own onViewCreated to be called, because that call is only made when the field is already set.
   */
  public void registerBehaviorListener(GroupInfoBehaviorListener listener){
    this.behaviorListener = listener;
  }


  /**
   * Layout whose view ids onViewCreated binds one by one; a missing id would leave a field null
   * and fail at its first use.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.et_fragment_group_info;
  }


  // 提醒状态枚举项
  private int reminder;

  /**
   * Index 0 holds the subscribed-reminder text and index 1 the unsubscribed one; reminder value 0
   * maps to index 0 and value 2 to index 1 everywhere this list is read.
   */
  ArrayList<String> reminderStatusStrs = new ArrayList<>();

  /**
   * Double-tap handler for the group id text and the name text; it does nothing in read-only
   * style, and the toast prefix uses topic wording for topic and outer-topic groups.
   */
  onDoubleTapListener doubleTapListener = new onDoubleTapListener() {
    @Override
    public void onDoubleTapClick(View view) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      // The id is copied only once a non-zero group id has been parsed; a copy failure reported by
      // SystemUtils gives the failure toast instead.
      if (view == tvGroupId) {
        if (groupId != 0L) {
          if (SystemUtils.copyToClipboard(view.getContext(), groupId + "")) {
            if (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic()) {
              showMessage(LanguageUtil.getTextFromId("225739", "话题群id") + LanguageUtil.getTextFromId(mContext, "41754", "复制成功"));
            } else {
              showMessage(LanguageUtil.getTextFromId(mContext, "41557", "群id") + LanguageUtil
                  .getTextFromId(mContext, "41754", "复制成功"));
            }
          } else {
            if (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic()) {
              showMessage(LanguageUtil.getTextFromId("225739", "话题群id") + LanguageUtil
                  .getTextFromId(mContext, "41755", "复制失败"));
            } else {
              showMessage(LanguageUtil.getTextFromId(mContext, "41557", "群id") + LanguageUtil
                  .getTextFromId(mContext, "41755", "复制失败"));
            }
          }
        }
      } else if (view == groupTagView.getTv()) {
        if (mGroupInfo != null) {
          if (SystemUtils.copyToClipboard(view.getContext(), mGroupInfo.groupName)) {
            if (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic()) {
              showMessage(LanguageUtil.getTextFromId("122129", "话题名称") + LanguageUtil
                  .getTextFromId(mContext, "41754", "复制成功"));
            } else {
              showMessage(LanguageUtil.getTextFromId("41559", "群名称") + LanguageUtil
                  .getTextFromId(mContext, "41754", "复制成功"));
            }
          } else {
            if (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic()) {
              showMessage(
                  LanguageUtil.getTextFromId(mContext, "122129", "话题名称") + LanguageUtil
                      .getTextFromId(mContext, "41755", "复制失败"));
            } else {
              showMessage(LanguageUtil.getTextFromId(mContext, "41559", "群名称") + LanguageUtil
                  .getTextFromId(mContext, "41755", "复制失败"));
            }
          }
        }
      }
    }
  };

  /**
   * Receives ACTION_FRESH_GROUP_SHARE for this group only, updates the share and invite flags or
   * the secret badge, then recomputes the share and QR rows.
   */
  BroadcastReceiver groupManagerReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if ("ACTION_FRESH_GROUP_SHARE".equals(intent.getAction())) {
        // The local groupId shadows the field, so the comparison below reaches the field through
        // GroupInfoFragment.this; a missing extra reads as 0.
        long groupId = intent.getLongExtra("EXTRA_GROUP_ID", 0);
        if (GroupInfoFragment.this.groupId == groupId) {
          // Both extras default to -1, so a broadcast missing either one matches no branch and
          // only triggers the permission refresh.
          int status = intent.getIntExtra("EXTRA_GROUP_SHARE_STATUS", -1);
          int type = intent.getIntExtra("EXTRA_GROUP_SHARE_TYEP", -1);
          // With status 1, type 9 turns groupShare off, type 5 turns manageInviteJoin on and type
          // 13 shows the secret badge; status 0 undoes each of these.
          if (1 == status) {
            if (type == 9) {
              mGroupInfo.groupShare = false;
            } else if (type == 5) {
              mGroupInfo.manageInviteJoin = true;
            }else if (type == 13){
              et_iv_secret.setVisibility(View.VISIBLE);
            }
          } else if (status == 0) {
            if (type == 9) {
              mGroupInfo.groupShare = true;
            }else if (type == 5) {
              mGroupInfo.manageInviteJoin = false;
            }else if (type == 13){
              et_iv_secret.setVisibility(View.GONE);
            }
          }
          // Runs for any broadcast about this group, even with an unknown type, so the share and
          // QR rows always reflect the current flags.
          GroupInfoFragment.this.groupShareQRViewPermission();
        }
      }
    }
  };

  /**
   * Cleared at the start of getOnlineStatus and filled by each batch reply; lookups pass a
   * GroupMember, so they hit only when that member equals the stored User key.
   */
  private final ArrayMap<User, List<UiDeviceInfo>> userStatusMap = new ArrayMap<>();

  /**
   * Registered with WeaverIMClient in initListener and unregistered in onDestroyView.
   */
  private NoticeHandler mNoticeHandler;
  private IGetBusinessKitService mService;
  /**
   * Set only on tablets; it is unregistered in onDestroyView.
   */
  private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks;
  /**
   * Conversation loaded in onViewCreated; a top value of 2 makes onCheckedChanged ignore the pin
   * switch.
   */
  private ConversationItem cacheItem;
  /**
   * Set by member-change events of types 3 to 6 so that onResume reloads the member list once.
   */
  private boolean needRefreshGroupMemberListOnResume;
  /**
   * Name saved when the name editor opens; a sensitive-word rejection restores it into mGroupInfo.
   */
  private String previousGroupName;
  /**
   * A second IAppLandModeService handle used to open conversations, web views and the secret-chat
   * authentication page.
   */
  private IAppLandModeService load;

    /**
     * Binds and labels every view and wires its listeners, then calls super, loads the
     * conversation for the pin and disturb switches, and registers the notice handler, the share
     * broadcast, EventBus and, on tablets, a fragment lifecycle hook.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        click_tag = false;
        // Both services may be null; later code checks them before use, apart from the tablet
        // check further down.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        mIAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        mClearBottomTempView = view.findViewById(R.id.clear_bottom_temp_view);
        mDismissTopTempView = view.findViewById(R.id.dismiss_top_temp_view);
        avatar = view.findViewById(R.id.et_avatar);//群头像
        et_avatar_edit = view.findViewById(R.id.et_avatar_edit);//群头像右上角小笔
        groupTagView = view.findViewById(R.id.append_text);
        // Clears any chips left in the name view before setGroupTypeView adds new ones.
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
        // Turns off nested scrolling so the member grid moves with the surrounding page instead of
        // scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(genuineTogetherPlayerView, false);
        // The order of these two adds fixes the index meaning that renderGroupInfo,
        // subscribeRequest and refreshGroupMemberItemEvent rely on.
        reminderStatusStrs.add(LanguageUtil.getTextFromId("254029", "订阅提醒"));
        reminderStatusStrs.add(LanguageUtil.getTextFromId("253338", "未订阅提醒"));
        et_attention_members = view.findViewById(R.id.et_attention_members);//特别关注的成员
        et_attention_content = view.findViewById(R.id.et_attention_content);//特别关注的内容
        switchTop = view.findViewById(R.id.et_switch_top);//聊天置顶
        switchMemberName = view.findViewById(R.id.et_switch_show_name);
        switchDisturb = view.findViewById(R.id.et_switch_disturb);
        clearChatHistory = view.findViewById(R.id.et_clear_chat_history);//清空聊天记录
        ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
        // The clear-history button follows isChatInfoDelMsg, while the spacers end in the same
        // state on both branches; without the service all three keep their layout defaults.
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
        clearChatHistory.setTextColor(getResources().getColor(R.color.color_FF4D4F));
        mComplaintView = view.findViewById(R.id.et_complaint);
        // The complaint row is shown for a complaint entrance of 2 or for test accounts; otherwise
        // it keeps its layout visibility.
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
        // Opens the robot list page. editor is 0 only when robot setting is restricted to admins
        // or managers and the user is neither host nor admin; admin is 1 for host or admin. A
        // restricted group viewed by an ordinary member gives editor=0&admin=0.
        RxBindingUtils.setViewClicks(etGroupRobots, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mIAppLandModeService != null) {
                    String isEdit = mGroupInfo.isAdminOrManagerSetRobot && !GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType) ? "0" : "1";
                    String isAdmin = GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType) ? "1" : "0";
                    // groupId is appended straight after robotListUrl, and topic-like groups,
                    // entity-and-topic included, also get &isTopic=1.
                    String url = Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.robotListUrl + groupId + "&editor=" + isEdit + "&admin=" + isAdmin;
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

        // The relation row follows isRelateEnable; with no business service it keeps its layout
        // visibility.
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
        // The chat-background row is hidden when the conversation window already has a watermark
        // or background; without the service it keeps its layout visibility.
        ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);
        if (imKitService != null) {
            if (imKitService.hasWatermarkAndBg("WATERMARK_TYPE_CONVERSATION_WINDOW")) {
                etImBg.setVisibility(View.GONE);
            } else {
                etImBg.setVisibility(View.VISIBLE);
            }
        }
        // Below Android 8.0 (API 26) the add-to-launcher row is hidden; otherwise it becomes the
        // last row without a divider and gets the click listener.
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
        // The id text and the name text take the double-tap listener rather than this, so one tap
        // on them does not reach onClick.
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
        // Seven columns; refreshMemberList also fills at most seven items, so the grid shows one
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        genuineTogetherPlayerView.setLayoutManager(gridLayoutManager);
        groupMemberAdapter.setOnItemChildClickListener(this);
        genuineTogetherPlayerView.setAdapter(groupMemberAdapter);
        super.onViewCreated(view, savedInstanceState);
        // This is the only place the listener's onViewCreated is invoked, so a listener registered
        // later never receives it.
        if (behaviorListener != null) {
            behaviorListener.onViewCreated(view);
        }
        // Loads the conversation to set the pin and disturb switches; the disturb switch starts as
        // the negation of conversationItem.disturb.
        WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<ConversationItem>() {
                    @Override
                    public void accept(ConversationItem conversationItem) throws Exception {
                        cacheItem = conversationItem;
                        // top: 2 hides the switch, 0 means not pinned
                        if (conversationItem.top != 2) {
                            switchTop.setVisibility(View.VISIBLE);
                            switchTop.setChecked(conversationItem.top != 0);
                        } else {
                            switchTop.setVisibility(View.GONE);
                        }
                        switchDisturb.setChecked(!conversationItem.disturb);
                    }
                }, Throwable::printStackTrace);
        // The notice handler, the share receiver and EventBus are registered here and released in
        // onDestroyView; the isRegistered check stops EventBus from throwing on a second register.
        initListener();
        registerBroadcast();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        load = EmobileServiceLoader.load(IAppLandModeService.class);
        // On tablets, any fragment named WebViewFragment being destroyed in this activity, child
        // fragments included, reloads the tags, in addition to the click_tag reload in onResume.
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

    /**
     * Creates the NoticeHandler whose callbacks filter pushes by this group and update the views
     * and mGroupInfo; it stays registered until onDestroyView.
     */
    private void initListener() {
        mNoticeHandler = new NoticeHandler() {
            @Override
            public void onNotifyRobotViewEnable(boolean isAdd) {
                if (etGroupRobots != null) {
                    if (isAdd) {
                        etGroupRobots.setVisibility(View.VISIBLE);
                    } else {
                        etGroupRobots.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult notifyModGroupRelInfoResult) {
                // 话题群状态与本地不一致时，刷新群类型视图
                if (notifyModGroupRelInfoResult == null) {
                    return;
                }
                if (mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic()) && mGroupInfo.groupId == notifyModGroupRelInfoResult.group_id) {
                    if (notifyModGroupRelInfoResult.emask != 0 && !Objects.equals(mGroupInfo.ext.status, notifyModGroupRelInfoResult.data.groupinfo.ext.status)) {
                        setGroupTypeView(mGroupInfo);
                    }
                }
            }

            @Override
            public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult notifyResult) {
                super.onNotifySetUserSelfGroupInfo(notifyResult);
                // new Handler() binds to the looper of the thread running this callback, so the
                // delayed block runs on that thread.
                new Handler().postDelayed(() -> {
                    if (notifyResult != null && notifyResult.getUser() != null && notifyResult.getInfo() != null) {
                                SimpleUser simpleUser = notifyResult.getUser();
                                IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                                if (getBusinessKitService != null && getBusinessKitService.getCId().equals(simpleUser.getCid()) && getBusinessKitService.getLoginId().equals(simpleUser.getUid())) {
                                    if (groupId == notifyResult.getGroup_id()) {
                                        // 当前用户在本群的群备注已变更，同步显示
                                        String remark = notifyResult.getInfo().getRemark();
                                        if (mGroupInfo != null) {
                                            mGroupInfo.remark = remark;
                                        }
                                        setGroupRemarkContent(remark);
                                        sendRefreshGroupRemarkBroadcast();
                                    }
                                }
                            }
                }, 500);

            }

            /**
             * 群信息变更
             * @param updateGroupInfo         GroupInfo
             * @param updateType         0-群信息，1-群公告
             */
            @Override
            public void onGroupInfoChanged(final GroupInfo updateGroupInfo,  int updateType) {
                // Pushes for other groups or another group type are ignored. Type 0 refreshes the
                // name and, when the mask differs from titleClickInfo's, the type, management and
                // add-button views; type 1 stores the announcement; type 4 reloads members; type 7
                // does a full refresh.
                if (groupType == updateGroupInfo.type && groupId == updateGroupInfo.groupId) {
                    //更新群信息 type = 0， 群昵称改变，刷新群昵称
                    //更新群公告 type == 1
                    //type == 4 时刷新成员列表
                    if (updateType == 0) {
                        setRichGroupName(updateGroupInfo);
                        if (mGroupInfo != null) {
                            mGroupInfo.groupName = updateGroupInfo.groupName;
                        }
                        groupName.setContent(updateGroupInfo.groupName);
                        // titleClickInfo holds the last group drawn by setGroupTypeView, so this
                        // detects a type mask change since the last render.
                        if (titleClickInfo.mask != updateGroupInfo.mask) {
                            setGroupTypeView(updateGroupInfo);
                            mGroupInfo.mask = updateGroupInfo.mask;
                            updateManageView();
                            switchAddButtonVisible(!updateGroupInfo.isDepteGroup() && !updateGroupInfo.isAllGroup());
                            if (titleClickInfo.memberCount != updateGroupInfo.memberCount) {
                                getGroupMemberList();
                            }
                        }
                    } else if (updateType == 4) {
                        UserInfo host = updateGroupInfo.host;
                        getGroupMemberList();
                    } else if (updateType == 1) {
                        mGroupInfo.announce = updateGroupInfo.announce;
                    } else if (updateType == 7) {
                        // Type 7 repeats the type-0 refresh without the mask comparison and always
                        // reloads the member list.
                        setRichGroupName(updateGroupInfo);
                        groupName.setContent(updateGroupInfo.groupName);
                        setGroupTypeView(updateGroupInfo);
                        mGroupInfo.mask = updateGroupInfo.mask;
                        updateManageView();
                        switchAddButtonVisible(!updateGroupInfo.isDepteGroup() && !updateGroupInfo.isAllGroup());
                        getGroupMemberList();
                    }
                }
            }

            @Override
            public void onSetGroupAdmin(SetGroupAdminResult result) {
                // A role change can change who may add or remove members, so the list is reloaded
                // to pick up the new myRoleType.
                super.onSetGroupAdmin(result);
                if (result.getGroup_id() == groupId) {
                    getGroupMemberList();
                }
            }

            @Override
            public void onGroupDestroyed(long groupId, long user_id, User user) {
                if (groupId == GroupInfoFragment.this.groupId) {
                    finish();
                }
            }

            @Override
            public void onGroupOnOff(long groupId, int reason, int seconds) {
                super.onGroupOnOff(groupId, reason, seconds);
                if (groupId == GroupInfoFragment.this.groupId) {
                    getGroupInfo();
                }
            }

            /**
             * 修改群人数上限通知
             *
             * @param groupId   聊天小组UID
             */
            @Override
            public void onSetGroupMaxNum(long groupId, long maxNum) {
                // Both the local and the cached maxNum are updated, because the add-member check
                // in onItemChildClick prefers the cached group when one exists.
                super.onSetGroupMaxNum(groupId, maxNum);
                if (groupId == GroupInfoFragment.this.groupId) {
                    mGroupInfo.maxNum = maxNum;
                    if (AppCache.getCachedGroup(GroupInfoFragment.this.groupId) != null) {
                        AppCache.getCachedGroup(GroupInfoFragment.this.groupId).maxNum = maxNum;
                    }
                }
            }


            @Override
            public void onDisturbConfigChanged(ChatTarget chatTarget, boolean disturbConfig) {
                // The switch takes disturbConfig as given; checkWithoutEvent is not used here, so
                // any listener still attached fires.
                if (chatTarget.getGroupId() == groupId) {
                    switchDisturb.setChecked(disturbConfig);
                }
            }

            @Override
            public void onSessionTopStatusChanged(ChatTarget chatTarget, int status) {
                // Same mapping as the initial load: 2 hides the pin switch, 0 unchecks it and any
                // other value checks it.
                if (chatTarget.getGroupId() == groupId) {
                    if( status != 2 ){
                        switchTop.setVisibility(View.VISIBLE);
                        switchTop.setChecked(status != 0);
                    }else{
                        switchTop.setVisibility(View.GONE);
                    }
                }
            }

            /**
             * 是否有新用户被加入群
             *
             * @param group 新群
             * @param user    用户
             * @param userList 邀请列表
             */
            @Override
            public void onPeopleInvited(Group group, User user, List<User> userList) {
                // The local count grows by the invited list's size and the members reload; if the
                // current user is among them, the add button and member actions become available.
                User me = WeaverIMClient.getInstance().getCurrentUserInfo();
                if (groupId == group.getGroup_id() && userList != null && !userList.isEmpty()) {
                    onPeopleInOut(userList,true);
                    if(userList.contains(me)){
                        switchAddButtonVisible(true);
                    }
                }
            }

            /**
             * 是否有用户被移除群组
             *
             * @param group 群组
             * @param user    用户
             * @param userList  被移除用户列表
             */
            @Override
            public void onPeopleBeKickGroup(Group group, User user, List<User> userList) {
                // Removed users are dropped from the grid list by equality; if the current user
                // was removed, the page closes.
                User me = WeaverIMClient.getInstance().getCurrentUserInfo();
                if (groupId == group.getGroup_id() && userList != null && !userList.isEmpty()) {
                    onPeopleInOut(userList,false);
                    if(userList.contains(me)){
                        switchAddButtonVisible(false);
                        finish();
                    }
                }
            }

            /**
             * 是否有用户离开群组
             *
             * @param group 群组
             * @param user    用户
             */
            @Override
            public void onPeopleExitGroup(Group group, User user) {
                // The leaving user is matched to the logged-in user by uid alone, not by cid.
                if (groupId == group.getGroup_id()) {
                    onPeopleInOut(Collections.singletonList(user),false);
                    if(TextUtils.equals(SharedPreferencesUtil.getLoginUid(),user.getUid())){
                        switchAddButtonVisible(false);
                        finish();
                    }
                }
            }

            /**
             * 群头像修改通知
             *
             * @param groupId
             * @param chatType
             * @param logoKey
             */
            @Override
            public void onGroupAvatarChanged(long groupId,int chatType, String logoKey) {
                // Only acts when the target built from the pushed type and id equals this chat and
                // the logo key is not empty; the avatar reloads only when a current avatar exists
                // and its URL differs from the new one.
                ChatTarget target = ChatTarget.getGroupMsgTarget(chatType,groupId);
                if (chatTarget.equals(target) && !TextUtils.isEmpty(logoKey)) {
                    String newAvatarUrl = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(logoKey, WeaverIMClient.getGroupSysIdParam(mGroupInfo.mask));
                    if(mGroupInfo.avatar != null && !newAvatarUrl.equals(mGroupInfo.avatar.toString())){
                        mGroupInfo.avatar = Uri.parse(newAvatarUrl);
                        GlideApp.with(GroupInfoFragment.this).load(mGroupInfo.avatar).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.et_ic_default_group_avatar)
                            .transform (new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                            .into(avatar);
                    }
                }
            }
        };
        // Until this registration runs, server pushes for this group are not seen by the fragment.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    /**
     * The receiver is registered through WeaverIM.registerPermissionBroadcast for
     * ACTION_FRESH_GROUP_SHARE only.
     */
    private void registerBroadcast(){
        IntentFilter intentFilter = new IntentFilter("ACTION_FRESH_GROUP_SHARE");
        WeaverIM.registerPermissionBroadcast(getActivity(), groupManagerReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        if(groupManagerReceiver != null){
            getActivity().unregisterReceiver(groupManagerReceiver);
        }
    }

    /**
     * Group type 1 hides management, share and QR; other types show management, and all-staff or
     * department groups hide share and QR. groupShareQRViewPermission then re-decides share and
     * QR, so its result is what stays.
     */
    private void updateManageView() {
        if (mGroupInfo.type == 1) {
            groupManagement.setVisibility(View.GONE);
            this.et_group_share.setVisibility(View.GONE);
            this.groupQRcode.setVisibility(View.GONE);
        } else {
            groupManagement.setVisibility(View.VISIBLE);
            if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
                et_group_share.setVisibility(View.GONE);
                this.groupQRcode.setVisibility(View.GONE);
            } else {
                if (isGroupInfoShare()) {
                    et_group_share.setVisibility(View.VISIBLE);
                    this.groupQRcode.setVisibility(View.VISIBLE);
                } else {
                    et_group_share.setVisibility(View.GONE);
                    this.groupQRcode.setVisibility(View.GONE);

                }
            }
        }
        groupShareQRViewPermission();
    }

    /**
     * The member-name switch loses its divider as well, since it becomes the last row once the
     * launcher row is gone.
     */
    private void hideAddToLauncher() {
        addToLauncher.setVisibility(View.GONE);
        switchMemberName.setShowBottomLine(false);
    }

    /**
     * Reads type, group_id and reminder from the Uri, paints cached count and group info at once,
     * then starts every network load. group_id is parsed with Long.parseLong, so a Uri without a
     * numeric group_id throws here.
     */
    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            String type = uri.getQueryParameter("type");
            try {
                groupType = Integer.parseInt(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.groupId = Long.parseLong(uri.getQueryParameter("group_id"));
            // A missing or unreadable reminder gives -1, which renderGroupInfo treats as neither
            // subscribed nor unsubscribed.
            this.reminder = NumberUtil.parseInt(uri.getQueryParameter("reminder"), -1);
            if (groupId != 0) {
                if (tvGroupId != null) {
                    tvGroupId.setText(groupId + "");
                }
            }
            chatTarget = ChatTarget.getGroupMsgTarget(groupType, groupId);
            switchMemberName.setChecked(SharedPreferencesUtil.isGroupMemberNameVisible(groupId));

            // The cached count sits under "cache_group_member_count_" plus the id, so group 1001
            // reads "cache_group_member_count_1001"; -1 means no entry, and 0 is skipped as well.
            int memberCount = AppCacheUtils.getCustom("member_count_cache_name",
                    "cache_group_member_count_" + groupId, -1);
            if (memberCount > 0) {
                setGroupMemberCount(memberCount);
            }
            // Membership decides the action buttons and switches before the full group info
            // arrives.
            isGroupMember();
            // update cache info
            GroupInfo cacheGroup = AppCache.getCachedGroup(groupId);
            // Rendering the cached group first fills the page at once; getGroupInfo later replaces
            // it with fresh data.
            if (cacheGroup != null) {
                renderGroupInfo(cacheGroup);
            }
        }
        // These loads run even with a null Uri, in which case groupId is still 0.
        getGroupInfo();
        getGroupMemberList();
        if (Constants.enable_group_tag) {
            getGroupTags();
        }
        getGroupAttentions();
        renderUserSelfGroupInfo();
    }

    /**
     * A chatTarget group type of 1 or a customer-consult target counts as an assistant group; with
     * no chatTarget the answer is false.
     */
    private boolean isAssistantGroup() {
        return chatTarget != null && (chatTarget.getGroupType() == 1 || chatTarget.isCustomConsult());
    }

    /**
     * Assistant groups hide both attention rows and make no request. Otherwise only the first
     * AttentionItem is read: its fuser become names and its fcontent is joined with commas.
     */
    private void getGroupAttentions() {
        if (isAssistantGroup()) {
            et_attention_content.setVisibility(View.GONE);
            et_attention_members.setVisibility(View.GONE);
            return;
        }
        et_attention_content.setVisibility(View.VISIBLE);
        et_attention_members.setVisibility(View.VISIBLE);
        GroupUserAttentionParam param = new GroupUserAttentionParam();
        param.group_id =groupId+"";
        param.page = new PageData();
        WeaverIMClient.getInstance().getGroupUserAttentions(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle()).subscribe(new Consumer<GroupUserAttentionResult>() {
                    @Override
                    public void accept(GroupUserAttentionResult result) throws Exception {
                        List<AttentionItem> list = result.data;
                        if(list != null && !list.isEmpty() && list.get(0).fuser != null && !list.get(0).fuser.isEmpty()){
                            List <SimpleUser> simpleUserList = list.get(0).fuser;
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i< simpleUserList.size(); i++) {
                                SimpleUser user = simpleUserList.get(i);
                                // Only users already in AppCache become names, so uncached users
                                // are left out; if none are cached, the row shows an empty string
                                // rather than the not-set text.
                                UserInfo userInfo = AppCache.getCachedUserDetail(user.getCid(),user.getUid());
                                if(userInfo != null){
                                    // With A, B and C all cached, the text is "A,B,C". A comma
                                    // is added only between names that were appended.
                                    if(stringBuffer.length() > 0){
                                        stringBuffer.append(",");
                                    }
                                    stringBuffer.append(userInfo.getName());
                                }
                            }
                            et_attention_members.setContent(stringBuffer.toString());
                        }else{
                            et_attention_members.setContent(LanguageUtil.getTextFromId("65940","未设置"));
                        }
                        if(list != null && !list.isEmpty() && list.get(0).fcontent != null && !list.get(0).fcontent.isEmpty()){
                            List <String> fcontentList = list.get(0).fcontent;
                            // Content items are joined with plain commas, so ["a","b"] shows as
                            // "a,b".
                            String fcontent = String.join(",",fcontentList);
                            et_attention_content.setContent(fcontent);
                        }else{
                            et_attention_content.setContent(LanguageUtil.getTextFromId("65940","未设置"));
                        }
                    }
                },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure is shown as a short toast of the throwable's message and leaves both
                // rows as they were.
                AppToast.toastShort(throwable.getMessage());
            }
        });

    }

    /**
     * Fetches the user's own group settings and keeps only the remark; when isSyncGroupRemark is
     * set, the new remark is broadcast once and the flag is cleared.
     */
    private void renderUserSelfGroupInfo() {
        WeaverIMClient.getInstance().getUserSelfGroupInfo(groupId).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle())
                .subscribe(groupExtInfo -> {
                    if (null!=groupExtInfo){
                        if (null!=mGroupInfo){
                            mGroupInfo.remark = groupExtInfo.getRemark();
                            setGroupRemarkContent(mGroupInfo.remark);
                            if (isSyncGroupRemark) {
                                sendRefreshGroupRemarkBroadcast();
                                isSyncGroupRemark = false;
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 获取群标签
     */
    private void getGroupTags() {
        // Tags are loaded off the main thread and drawn on it; any error clears the tag row by
        // passing null.
        compositeDisposable.add(WeaverIMClient.getInstance().getGroupTags(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle()).subscribe(new Consumer<List<GroupTag>>() {
                    @Override
                    public void accept(List<GroupTag> groupTags) throws Exception {
                        if (et_group_tag != null) {
                            et_group_tag.setData(groupTags);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (et_group_tag != null) {
                            et_group_tag.setData(null);
                        }
                    }
                }));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            int position = groupMemberAdapter.getContextMenuIndex();
            GroupMemberAdapter.AdapterItem adapterItem = groupMemberAdapter.getItem(position);
            if (adapterItem != null && adapterItem.member != null) {
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().kickGroupMember(groupId,
                        Collections.singletonList(adapterItem.member), new ResultCallback<GroupMemberOperateResult>() {
                            @Override
                            public void onSuccess(GroupMemberOperateResult result) {
                                showMessage(LanguageUtil.getTextFromId(mContext, "41749", "操作成功"));
                                groupMemberAdapter.remove(position);
                                WeaverIM.refreshGroupMark(groupId);
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                showMessage(msg.getErrorMsg());
                            }
                        }));
            }
        }
        return false;
    }

    /**
     * The membership result feeds switchAddButtonVisible; an error only shows its message and
     * leaves the buttons as they were.
     */
    private void isGroupMember() {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().isGroupMember(groupId, groupType, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                switchAddButtonVisible(result);
            }
            @Override
            public void onError(ErrorMsg msg) {
                showMessage(msg.getErrorMsg());
            }
        }));
    }

    /**
     * Shows the action buttons, enables the switches and records membership, then makes sure an
     * add item is present exactly when isShowAdd allows it; refreshMemberList then rebuilds the
     * whole grid anyway.
     */
    private void switchAddButtonVisible(boolean visible) {
        GroupMember member = null;
        // A last item with a null member is the add button; with [m1, m2] an add item is appended,
        // and with [m1, add] it is removed when adding is not allowed.
        int dataCount = groupMemberAdapter.getItemCount();
        if (dataCount > 0) {
            member = groupMemberAdapter.getItem(dataCount - 1).member;
        }
        btnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Updated before isShowAdd is called, since isShowAdd reads this flag when the group does
        // not limit invites to admins.
        isGroupMember = visible;
        if (isShowAdd()) {
            // 如果完全没有数据或最后一项不是加号按钮，则追加加号按钮
            if (dataCount == 0 || member != null) {
                groupMemberAdapter.addData(GroupMemberAdapter.AdapterItem.getAddItem());
            }
        } else {
            if (dataCount > 0 && member == null) {
                groupMemberAdapter.remove(dataCount - 1);
            }
            // Whenever adding is not allowed, the launcher row is hidden too.
            hideAddToLauncher();

        }
        // The disturb and pin switches can be changed only by members.
        switchDisturb.setEnabled(visible);
        switchTop.setEnabled(visible);

        refreshMemberList();
    }

    /**
     * Adjusts memberCount locally by the list size and reloads members; on removal the users are
     * first dropped from memberList by equality, so the grid is correct even before the reload
     * returns.
     */
    private void onPeopleInOut(List<User> listMembers, boolean isAdd) {
        if (isAdd) {
            getGroupMemberList();
            mGroupInfo.memberCount += listMembers.size();
        }else{
            memberList.removeAll(listMembers);
            mGroupInfo.memberCount -= listMembers.size();
            getGroupMemberList();
        }
    }

    /**
     * Full reload: the result goes through renderGroupInfo rather than only the type view.
     */
    private void getGroupInfo() {
        getGroupInfo(false);
    }

    /**
     * 加载群信息；isJustForTag 为 true 时只刷新群类型标签，否则完整渲染群信息
     */
    private void getGroupInfo(boolean isJustForTag) {
        // With isJustForTag the fetched info only redraws the type view and mGroupInfo is not
        // replaced; otherwise renderGroupInfo takes it over. In both cases the known role is
        // applied and the info is cached.
        compositeDisposable.add(WeaverIMClient.getInstance().getGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo info) throws Exception {
                        if (isJustForTag) {
                            setGroupTypeView(info);
                        } else {
                            renderGroupInfo(info);
                        }
                        if (myRoleType != -1) {
                            info.roleType = myRoleType;
                        }
                        AppCache.cacheGroup(info);
                        // Reads mGroupInfo, so on the tag-only path it acts on the previously held
                        // info, not the one just fetched.
                        setGroupEnableOuterJoin();
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * When multi-tenant mode is off and the held group allows outer join, sends SetGroupOnOff with
     * 1 and 11 and clears the flag locally and in the cache on success; errors leave the flag set.
     */
    private void setGroupEnableOuterJoin() {
        if(load != null && !load.isOpenMultiTenant()) {
            if (mGroupInfo.groupEnableOuterJoin) {
                WeaverIMClient.getInstance().SetGroupOnOff(groupId, 1, 11, new Callback() {
                    @Override
                    public void onSuccess() {
                        mGroupInfo.groupEnableOuterJoin = false;
                        if(AppCache.getCachedGroup(groupId)!=null){
                            AppCache.getCachedGroup(groupId).groupEnableOuterJoin = mGroupInfo.groupEnableOuterJoin;
                        }

                    }

                    @Override
                    public void onError(ErrorMsg msg) {

                    }
                });
            }
        }
    }

    /**
     * Type 11 updates groupEnableOuterJoin and type 20 updates groupRelateEntity; other types and
     * a null event change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transferGroupHost(GroupInfoModifyEvent event) {
        if (event != null && mGroupInfo != null) {
            if (event.getType() == 11) {
                mGroupInfo.groupEnableOuterJoin = event.getValue();
            } else if(event.getType() == 20){
                mGroupInfo.groupRelateEntity = event.getValue();
            }
        }
    }

    private void setRichGroupName(GroupInfo info) {
        groupTagView.setText(info.groupName);
    }

    /**
     * Shows the reminder row only when the service enables topic reminders and the group includes
     * 16: reminder 2 shows the unsubscribed text and hides the disturb switch, 0 shows the
     * subscribed text and shows it, and any other value leaves both as they were.
     */
    private void renderGroupInfo(GroupInfo groupInfo) {
        if (mService != null && mService.isTopicNotNotice() && groupInfo != null && groupInfo.isInclude(16)) {
            etReminderStatus.setVisibility(View.VISIBLE);
            if (reminder == 2) {
                etReminderStatus.setContent(reminderStatusStrs.get(1));
                switchDisturb.setVisibility(View.GONE);
            } else if (reminder == 0) {
                etReminderStatus.setContent(reminderStatusStrs.get(0));
                switchDisturb.setVisibility(View.VISIBLE);
            }
        } else {
            etReminderStatus.setVisibility(View.GONE);
        }
        // Must run before mGroupInfo is replaced, because it copies the remark out of the old
        // instance into the new one.
        mergeUserSelfGroupInfo(groupInfo);
        this.mGroupInfo = groupInfo;
        // The fetched info does not carry this user's role from the member list, so the known role
        // is written back over it.
        if (myRoleType != -1) {
            this.mGroupInfo.roleType = myRoleType;
        }
        setRichGroupName(groupInfo);
        renderGroupTag();

        groupName.setContent(groupInfo.groupName);
        // A null avatar leaves whatever image is already shown.
        if (groupInfo.avatar != null) {
            GlideApp.with(this).load(groupInfo.avatar).
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                placeholder(R.drawable.et_ic_default_group_avatar).
                transform(
                        new CenterCrop(),
                        new RoundedCorners(DensityUtils.dp2px(4.0F)))
                .into(avatar);
        }
        // Role-dependent views are redrawn only after mGroupInfo holds the new info and role.
        refreshEditPermission();
        // Every rendered group info marks the user as a member, which shows the action buttons and
        // may add the add item.
        switchAddButtonVisible(true);
        // The name-change broadcast goes out with the freshly loaded name after a rename, not with
        // the text the user typed.
        if(isSyncGroupName){
            sendGroupNameChangeBroadcast(mGroupInfo.groupName);
            isSyncGroupName=false;
        }
    }

    /**
     * 将当前持有的群信息中的个人备注(remark)合并到新获取的群信息中
     */
    private void mergeUserSelfGroupInfo(GroupInfo groupInfo){
        // Only the remark is carried over; a null groupInfo is skipped.
        if (groupInfo != null) {
            groupInfo.remark = mGroupInfo.remark;
        }
    }

    /**
     * The avatar pencil follows GroupMemberRoleHelper.canEditGroupAnnounce, the name arrow is
     * always shown, and the share and QR rows are recomputed.
     */
    private void refreshEditPermission() {
        if (GroupMemberRoleHelper.canEditGroupAnnounce(mGroupInfo)) {
            et_avatar_edit.setVisibility(View.VISIBLE);
        } else {
            et_avatar_edit.setVisibility(View.GONE);
        }
        groupName.setArrowVisible(true);
        groupShareQRViewPermission();
    }

    /**
     * Decides the share and QR rows together. Both hide for type 1, all-staff and department
     * groups, or when groupShare is off; with manageInviteJoin on they show only for host or
     * admin; otherwise they follow isGroupInfoShare. For example, a sharable group with invite
     * limits viewed by an ordinary member hides both.
     */
    private void groupShareQRViewPermission() {
        //分享群聊和分享二维码都不可见
        if (mGroupInfo != null && mGroupInfo.type == 1) {
            et_group_share.setVisibility(View.GONE);
            groupQRcode.setVisibility(View.GONE);

        } else if(mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {//部门群/公司群
            et_group_share.setVisibility(View.GONE);
            groupQRcode.setVisibility(View.GONE);
        }
        else {
            // 当 mGroupInfo.groupShare=false 时，分享群聊和分享二维码都不可见
            if(mGroupInfo.groupShare) {
                // 只有群组内勾选“群主/管理员邀请”的权限设定及当前登录人是群主或群管理员,才允许分享群
                if (mGroupInfo.manageInviteJoin) {

                    if(GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
                        if (isGroupInfoShare()){
                            et_group_share.setVisibility(View.VISIBLE);
                            groupQRcode.setVisibility(View.VISIBLE);
                        }else{
                            et_group_share.setVisibility(View.GONE);
                            groupQRcode.setVisibility(View.GONE);
                        }

                    }else{
                        et_group_share.setVisibility(View.GONE);
                        groupQRcode.setVisibility(View.GONE);
                        AppLog.d("123","GroupMemberRoleHelper.isGroupHostOrAdmin gone");
                    }

                } else {
                    if (isGroupInfoShare()) {
                        et_group_share.setVisibility(View.VISIBLE);
                        groupQRcode.setVisibility(View.VISIBLE);
                    }else {
                        et_group_share.setVisibility(View.GONE);
                        groupQRcode.setVisibility(View.GONE);
                    }
                }
            }else{
                et_group_share.setVisibility(View.GONE);
                groupQRcode.setVisibility(View.GONE);
                AppLog.d("123","mGroupInfo.groupShare gone");
            }

        }
        // Applied last, so a service that disallows sharing hides both rows whatever the branches
        // above chose.
        setSharePermission();

    }

    /**
     * Can only hide the two rows, never show them; with no service nothing changes.
     */
    private void setSharePermission(){
        if(mService != null && !mService.isGroupInfoShare()){
            groupQRcode.setVisibility(View.GONE);//分享群二维码
            et_group_share.setVisibility(View.GONE);//分享群聊
            AppLog.d("123","setSharePermission gone");
        }
    }

    /**
     * The type view is drawn from mGroupInfo, so it must be called after mGroupInfo has been
     * replaced.
     */
    private void renderGroupTag() {
        GroupInfo info = mGroupInfo;
        setGroupTypeView(info);
    }

    /**
     * 判断当前用户是否属于内环
     */
    private boolean isCurrentUserInnerRules() {
        // Scans all_memberList for the logged-in user with rule tag 1; before any member list has
        // loaded it returns false.
        boolean isHave = false;
        if (all_memberList != null && !all_memberList.isEmpty()) {
            for (GroupMember groupMember : all_memberList) {
                if (groupMember != null && groupMember.isLoginUser() && 1 == groupMember.getRuleTag()) {
                    isHave = true;
                    break;
                }
            }
        }
        return isHave;
    }

    private void setRelatedMattersVisible() {
        et_related_matters.setVisibility(View.VISIBLE);
    }
    /**
     * Shows a formatted "A and B" single-chat label. The row becomes clickable only when the
     * logged-in cid and uid match user or tuser of the source, and the click opens the single chat
     * with the other person.
     */
    private void setSingleName(UserInfo userInfo, UserInfo userInfo1, RelInfoSource relInfoSource) {
        String loginCid = SharedPreferencesUtil.getLoginCid();
        String loginUid = SharedPreferencesUtil.getLoginUid();
        // The localized template from LanguageUtil takes the first name as %1$s and the second as
        // %2$s.
        String transName = "%1$s和%2$s的单聊";
        setRelatedMattersVisible();
        et_related_matters.setContent(String.format(LanguageUtil.getTextFromId("122140", transName), userInfo.getName(), userInfo1.getName()));
        //当前用户参与的关联单聊才可以跳转
        if (relInfoSource.user == null || relInfoSource.tuser == null
                || ((!TextUtils.equals(loginCid, relInfoSource.user.getCid()) || !TextUtils.equals(loginUid, relInfoSource.user.getUid()))
                && (!TextUtils.equals(loginCid, relInfoSource.tuser.getCid()) || !TextUtils.equals(loginUid, relInfoSource.tuser.getUid())))) {
            et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
            et_related_matters.setArrowVisible(false);
        } else {
            et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_click));
            et_related_matters.setArrowVisible(true);
            et_related_matters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatTarget target = null;
                    // If the login user is user, the target is tuser, and the other way round; if
                    // neither matches, no chat is opened.
                    if (TextUtils.equals(loginCid, relInfoSource.user.getCid()) && TextUtils.equals(loginUid, relInfoSource.user.getUid())) {
                        target = ChatTarget.getSingleMsgTarget(relInfoSource.tuser.getCid(), relInfoSource.tuser.getUid());
                    } else if (TextUtils.equals(loginCid, relInfoSource.tuser.getCid()) && TextUtils.equals(loginUid, relInfoSource.tuser.getUid())) {
                        target = ChatTarget.getSingleMsgTarget(relInfoSource.user.getCid(), relInfoSource.user.getUid());
                    }
                    if (target != null && load != null) {
                        load.startConversation(mActivity, target);
                    }
                }
            });
        }
    }

    /**
     * Needs both user and tuser; with both in AppCache the label is drawn at once, otherwise both
     * are fetched and the reply is used only when it has exactly two entries.
     */
    private void getSingleName(RelInfoSource relInfoSource) {
        if (relInfoSource.user == null || relInfoSource.tuser == null) {
            return;
        }
        UserInfo user = AppCache.getCachedUserDetail(relInfoSource.user.getCid(), relInfoSource.user.getUid());
        UserInfo tuser = AppCache.getCachedUserDetail(relInfoSource.tuser.getCid(), relInfoSource.tuser.getUid());
        if (user != null && tuser != null) {
            setSingleName(user, tuser, relInfoSource);
        } else {
            List<User> userList = new ArrayList<>();
            userList.add(new User(relInfoSource.user.getCid(), relInfoSource.user.getUid()));
            userList.add(new User(relInfoSource.tuser.getCid(), relInfoSource.tuser.getUid()));
            WeaverIMClient.getUserInfoProvider().getUserInfo(userList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoBindLifecycle())
                    .subscribe(new Consumer<List<UserInfo>>() {
                        @Override
                        public void accept(List<UserInfo> info) throws Exception {
                            // The first entry is used as user and the second as tuser, in the
                            // order they were requested.
                            if (info != null && info.size() == 2) {
                                setSingleName(info.get(0), info.get(1), relInfoSource);
                            }
                        }
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Draws the related group's name; an empty name together with zero members is shown as a
     * dismissed group without the arrow.
     */
    private void getGroupName(long groupId) {
        WeaverIMClient.getInstance().getGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo info) throws Exception {
                        setRelatedMattersVisible();
                        if (TextUtils.isEmpty(info.groupName) && info.memberCount == 0) {
                            et_related_matters.setContent(LanguageUtil.getTextFromId("129848", "群聊已解散"));
                            et_related_matters.setArrowVisible(false);
                        } else {
                            et_related_matters.setContent(info.groupName);
                            et_related_matters.setArrowVisible(true);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Makes the related-group row clickable only if the user belongs to that group; a click opens
     * the group chat, through the secret-chat authentication page when the group requires
     * authentication. Errors from the membership check leave the row unchanged.
     */
    private void setGroupClick(long group_id) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().isGroupMember(group_id, 0, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    et_related_matters.setArrowVisible(true);
                    et_related_matters.getTvContent().setTextColor(getActivity().getColor(R.color.color_click));
                    et_related_matters.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupInfo groupInfo1 = AppCache.getCachedGroup(group_id);
                            final ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(group_id);
                            final GroupInfo finalCachedGroup = groupInfo1;
                            // The cached group is used when present; otherwise the info is fetched
                            // behind a progress dialog.
                            if (groupInfo1 == null) {
                                showDelayProgressDialog();
                                WeaverIMClient.getInstance().getGroupInfo(group_id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(autoBindLifecycle())
                                        .subscribe(new Consumer<GroupInfo>() {
                                            @Override
                                            public void accept(GroupInfo groupInfo) throws Exception {
                                                dismissDelayProgressDialog();
                                                if (groupInfo.groupOpenAuthentication) {
                                                    groupMsgTarget.setSecretMode(true);
                                                    if (load != null) {
                                                        load.gotoAuthSecretChatToken(mActivity, groupMsgTarget, null);
                                                    }
                                                } else {
                                                    if (load != null) {
                                                        load.startConversation(mActivity, groupMsgTarget);
                                                    }
                                                }

                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                dismissDelayProgressDialog();
                                                // On this branch the cache was empty, so
                                                // finalCachedGroup is null and a failed fetch always
                                                // opens the ordinary conversation.
                                                if (finalCachedGroup != null && finalCachedGroup.groupOpenAuthentication) {
                                                    groupMsgTarget.setSecretMode(true);
                                                    if (load != null) {
                                                        load.gotoAuthSecretChatToken(mActivity, groupMsgTarget, null);
                                                    }
                                                } else {
                                                    if (load != null) {
                                                        load.startConversation(mActivity, groupMsgTarget);
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                if (finalCachedGroup.groupOpenAuthentication) {
                                    groupMsgTarget.setSecretMode(true);
                                    if (load != null) {
                                        load.gotoAuthSecretChatToken(mActivity, groupMsgTarget, null);
                                    }
                                } else {
                                    if (load != null) {
                                        load.startConversation(mActivity, groupMsgTarget);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
                    et_related_matters.setArrowVisible(false);

                }
            }

            @Override
            public void onError(ErrorMsg error) {

            }
        }));
    }



    /**
     * Status 2 shows the ended text; every other value shows the discussing text.
     */
    public void setStatus(int status){
        if (status == 2){
            topicStatus.setContent(LanguageUtil.getTextFromId(getActivity(), "122442", "已结束"));
        }else{
            topicStatus.setContent(LanguageUtil.getTextFromId(getActivity(), "122136", "讨论中"));
        }
    }

    /**
     * Topic-like groups show description, source and status rows. A missing ext is created, and a
     * status of 0 is written back into the passed info as 1. The source flag picks the label: 0 or
     * 3 a single chat, 1 a group, 2 an entity; any other flag hides the row.
     */
    private void renderTopicViews(GroupInfo groupInfo) {
        if (groupInfo.isTopicGroup() || groupInfo.isOutAndTopic() || groupInfo.isEntityAndTopic()){
            et_describe.setVisibility(View.VISIBLE);
            et_related_matters.setVisibility(View.VISIBLE);
            topicStatus.setVisibility(View.VISIBLE);
            if (groupInfo.ext == null) groupInfo.ext = new ExtInfo();
            //status未返回时按讨论中处理
            if(groupInfo.ext.status == 0){groupInfo.ext.status = 1;}
            // The status default is written into the groupInfo passed in.
            setStatus(groupInfo.ext.status);
            if (TextUtils.isEmpty(groupInfo.ext.desc)) {
                et_describe.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
            }else{
                et_describe.setContent(groupInfo.ext.desc);
            }
            // Starts in the non-clickable colour; only the source handlers that allow navigation
            // switch it to the clickable colour.
            et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
            if (groupInfo.ext.source != null) {
                et_related_matters.setVisibility(View.VISIBLE);
                if (groupInfo.ext.source.flag == 0 || groupInfo.ext.source.flag == 3) {
                        getSingleName(groupInfo.ext.source);
                } else if (groupInfo.ext.source.flag == 1) {
                    getGroupName(groupInfo.ext.source.group_id);
                    setGroupClick(groupInfo.ext.source.group_id);
                } else if (groupInfo.ext.source.flag == 2) {
                    et_related_matters.setTitle(LanguageUtil.getTextFromId("52218", "关联事项"));
                    final String minfo = groupInfo.ext.source.minfo;
                    if(!TextUtils.isEmpty(minfo)) {
                        try {
                            // minfo is a JSON object whose imType becomes a type name and whose
                            // entityName follows it, giving text like "[type]Plan"; unreadable
                            // JSON hides the row.
                            JSONObject sourcedObj = new JSONObject(minfo);
                            final String imtype = sourcedObj.optString("imType");
                            String entityName = sourcedObj.optString("entityName");
                            final String entityTypeName = IMUtils.getEntityTypeName(imtype);
                            setRelatedMattersVisible();
                            et_related_matters.setContent("[" + entityTypeName + "]" + entityName);
                            setRelatedEntityClick(groupInfo);
                        }catch (Exception e){
                            e.printStackTrace();
                            et_related_matters.setVisibility(View.GONE);
                        }
                    } else  et_related_matters.setVisibility(View.GONE);
                } else {
                    et_related_matters.setVisibility(View.GONE);
                }
            } else {et_related_matters.setVisibility(View.GONE);}
        }else{
            et_describe.setVisibility(View.GONE);
            et_related_matters.setVisibility(View.GONE);
            topicStatus.setVisibility(View.GONE);
        }
    }
    /**
     * Clicking opens the entity page for the whole group info through IMUtils.
     */
    private void setRelatedEntityClick(GroupInfo groupInfo) {
        et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_click));
        et_related_matters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    IMUtils.openEntityDetailPage(getActivity() , groupInfo);
            }
        });
    }
    /**
     * Renames labels for topic and outer-topic groups only; entity-and-topic groups keep the group
     * wording. It must run before renderTopicViews, which overwrites the source placeholder set
     * here.
     */
    private void setViewShowTitles(final GroupInfo groupInfo) {
        if(groupInfo == null || !(groupInfo.isTopicGroup() || groupInfo.isOutAndTopic())) return;
        if(behaviorListener != null)behaviorListener.onSetGroupInfoTopBarTitle(true);
        etGroupRobots.setTitle(LanguageUtil.getTextFromId("253671", "话题群机器人"));
        et_describe.setTitle(LanguageUtil.getTextFromId(getActivity(), "121639", "话题描述"));
        et_related_matters.setTitle(LanguageUtil.getTextFromId(getActivity(), "238295", "话题来源"));
        et_related_matters.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
        groupName.setTitle(LanguageUtil.getTextFromId("122129", "话题名称"));
        tv_group_member.setText(LanguageUtil.getTextFromId("191232", "话题成员"));
        et_group_share.setTitle(LanguageUtil.getTextFromId(mContext, "57051", "分享"));
        groupPlacard.setTitle(LanguageUtil.getTextFromId("191238", "话题群公告"));
        groupManagement.setTitle(LanguageUtil.getTextFromId("191236", "话题群管理"));
        et_group_tag.setTitle(LanguageUtil.getTextFromId("191237", "话题群标签"));
        et_attention_members.setTitle(LanguageUtil.getTextFromId("191241", "特别关注的话题成员"));
        switchMemberName.setTitle(LanguageUtil.getTextFromId("191242", "显示话题成员名称"));
        tv_group_id.setText(LanguageUtil.getTextFromId("225739", "话题群id"));

    }

    //开启E9操作且群设置为只读时返回true
    private boolean isGroupViewsOnlyReadStyle() {
        // The service is looked up on every call; the answer is true only when E9 operations are
        // enabled and the held group is marked read-only.
        IGetBusinessKitService serviceImpl = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (serviceImpl != null && serviceImpl.isChatInfoE9OperationOpen()) {
            if (mGroupInfo != null && mGroupInfo.isGroupSettingOnlyRead) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws everything that depends on group type: robot row, read-only switches, topic titles and
     * rows, tag row, secret badge, exit button and name chips. Plain groups return early with no
     * chips.
     */
    private void setGroupTypeView(final GroupInfo groupInfo) {
        if (mService == null) {
            mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        }
        if (mService != null && mService.isRobotOpen()) {
            if (groupInfo.isOpenGroupRobot) {
                etGroupRobots.setVisibility(View.VISIBLE);
            } else {
                etGroupRobots.setVisibility(View.GONE);
            }
        } else {
            etGroupRobots.setVisibility(View.GONE);
        }

        // In read-only style the switch listeners are detached, so toggling a switch sends no
        // request.
        if (isGroupViewsOnlyReadStyle()) {
            switchMemberName.setOnCheckedChangeListener(null);
            switchDisturb.setOnCheckedChangeListener(null);
            switchTop.setOnCheckedChangeListener(null);
        }
        if (mGroupInfo != null) {
            mGroupInfo.mask = groupInfo.mask;
        }
        // Titles first, then topic rows, so real topic content replaces the placeholders.
        setViewShowTitles(groupInfo);
        renderTopicViews(groupInfo);
        // Saved for the title-row click and for later mask comparisons in onGroupInfoChanged.
        this.titleClickInfo = groupInfo;
        //展示group_tag
        if (Constants.enable_group_tag) et_group_tag.setVisibility(View.VISIBLE);
        if(groupInfo.groupOpenAuthentication){
            et_iv_secret.setVisibility(View.VISIBLE);
            isSecretMode = true;
        }else{
            et_iv_secret.setVisibility(View.GONE);
            isSecretMode = false;
        }
        String tag1 = "";
        int tag1Color = 0;
        // Outer groups get the outer chip and colour and show the exit button, unless the user is
        // a rule member.
        if (groupInfo.isOutGroup()) {
            //展示外部群
            btnExit.setVisibility(View.VISIBLE);
            tag1 = LanguageUtil.getTextFromId(getActivity(), "52997", "外部");
            tag1Color = ContextCompat.getColor(mContext, R.color.et_outer_group);
            et_group_tag.setVisibility(View.GONE);
            if(isCurrentUserInnerRules()){
                btnExit.setVisibility(View.GONE);
            }
        } else if (groupInfo.isEntityAndTopic() || groupInfo.isEntityGroup() || groupInfo.isTopicGroup() || groupInfo.isDepteGroup() || groupInfo.isAllGroup() || groupInfo.isOutAndEntity() || groupInfo.isOutAndTopic()){
            // Entity colour is the default here; only an outer-topic group switches to the outer
            // colour below.
            tag1Color = ContextCompat.getColor(mContext, R.color.et_entity_group);
            //这里需要判断org和topic 展示展示对应的文案和标签颜色
            if (groupInfo.isOutAndTopic() || groupInfo.isOutAndEntity()) {
                et_group_tag.setVisibility(View.GONE);
            } else {
                et_group_tag.setVisibility(View.VISIBLE);
            }
            if(groupInfo.isEntityGroup() || groupInfo.isOutAndEntity()) {
                tag1 = IMUtils.getEntityTypeNameForShow(groupInfo.ext);
            }else if(groupInfo.isDepteGroup()){
                tag1 = LanguageUtil.getTextFromId(getActivity(), "69393", "部门");
            } else if(groupInfo.isAllGroup()){
                tag1 = LanguageUtil.getTextFromId("69392", "全员");
            }else if(groupInfo.isTopicGroup() || groupInfo.isOutAndTopic() || groupInfo.isEntityAndTopic()) {
                if(groupInfo.isTopicGroup()){
                    tag1 = LanguageUtil.getTextFromId(getActivity(), "57260", "话题");
                }else if(groupInfo.isOutAndTopic()) {
                    tag1 = LanguageUtil.getTextFromId(getActivity(), "52997", "外部");
                    tag1Color = ContextCompat.getColor(mContext, R.color.et_outer_group);
                }else if(groupInfo.isEntityAndTopic()){
                    tag1 = IMUtils.getEntityTypeNameForShow(groupInfo.ext);
                }
            }

            // Only entity, topic and outer-topic groups keep the exit button in this branch;
            // department, all-staff, outer-entity and entity-and-topic groups hide it.
            if(groupInfo.isEntityGroup() || groupInfo.isTopicGroup() || groupInfo.isOutAndTopic()) {
                btnExit.setVisibility(View.VISIBLE);
            }else{
                btnExit.setVisibility(View.GONE);
            }
            if(isCurrentUserInnerRules()){
                btnExit.setVisibility(View.GONE);
            }
        } else {
            btnExit.setVisibility(View.VISIBLE);
            et_group_tag.setVisibility(View.VISIBLE);
            if(isCurrentUserInnerRules()){
                btnExit.setVisibility(View.GONE);
            }
            // Plain groups set no chips, so any chip drawn earlier stays in the name view.
            return;
        }
        // Combined types get a second chip: entity-and-topic and outer-topic add a topic chip, and
        // outer-entity adds an outer chip; for example an outer-topic group shows "outer" then
        // "topic".
        if(groupInfo.isOutAndEntity() || groupInfo.isOutAndTopic() || groupInfo.isEntityAndTopic()) {     //展示标签1和标签2的内容
            groupTagView.setTag1View(tag1,tag1Color);
            if(groupInfo.isEntityAndTopic() || groupInfo.isOutAndTopic()){
                groupTagView.setTag2View(LanguageUtil.getTextFromId(getActivity(), "57260", "话题"), getContext().getColor(R.color.et_entity_group));
            }else {
                groupTagView.setTag2View(LanguageUtil.getTextFromId(getActivity(), "52997", "外部"), getContext().getColor(R.color.et_outer_group));
            }
        }else {     //展示tag1
            groupTagView.setTag1View(tag1,tag1Color);
        }
        //话题群加图标
        if((groupInfo.isTopicGroup() || groupInfo.isOutAndTopic() || groupInfo.isEntityAndTopic()) && groupInfo.ext != null){
            // Status 2 shows the ended icon and 1 the talking icon; any other status adds no icon.
            if (groupInfo.ext.status == 2){
                groupTagView.setTopicStatusViews(R.drawable.group_topic_end);
            }else{
                if (groupInfo.ext.status == 1){
                    groupTagView.setTopicStatusViews(R.drawable.group_topic_talking);
                }
            }
        }
    }

    /**
     * 获取群成员数据
     */
    public void getGroupMemberList() {
        // Pad 上需展示更多
        int pageSize = ScreenViewHelper.isPad(getActivity()) ? 120 : 50;
        // Loads the first page, 120 members on tablets and 50 elsewhere, passing 8192 when the
        // group includes 16 and -1 otherwise. Assistants are stripped, the user's role is found,
        // full and displayed lists are refreshed, and an online-status lookup starts.
        compositeDisposable.add(WeaverIMClient.getInstance()
            .getGroupMemberListForGroupInfoView(groupId, 0, pageSize, mGroupInfo.isInclude(16) ? 8192 : -1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PageListResult<GroupMember>>() {
                           @Override
                           public void accept(PageListResult<GroupMember> result) throws Exception {
                               // Runs before anything reads the lists, so statistics assistants
                               // never reach the count, the role scan or the grid.
                               filterStatisticsAssistant(result);
                               // all_memberList is cleared in place and then replaced by the
                               // reply's ori_datas when it has data; an empty reply leaves it
                               // empty.
                               memberList.clear();
                               all_memberList.clear();
                               if (result != null && result.ori_datas != null && !result.ori_datas.isEmpty()) {
                                   all_memberList = result.ori_datas;
                               }
                               if (result != null && result.ori_datas != null && !result.ori_datas.isEmpty()) {
                                   //检测自己的角色类型
                                   for (GroupMember groupMember : result.ori_datas) {
                                       if (groupMember != null && groupMember.isLoginUser()) {
                                           myRoleType = groupMember.getRoleType();
                                           if (mGroupInfo != null) {
                                               mGroupInfo.roleType = myRoleType;
                                           }
                                           refreshEditPermission();
                                           break;
                                       }
                                   }

                                   // The full list is stored on mGroupInfo and cached with the
                                   // role already applied.
                                   mGroupInfo.groupMemberList = result.ori_datas;
                                   AppCache.cacheGroup(mGroupInfo);
                                   updateManageView();
                               }
                               if (result != null && result.dataList != null && !result.dataList.isEmpty()) {
                                   //头像只展示部分成员，人数取全量群数据
                                   if (null != all_memberList && all_memberList.size() > 0) {
                                       // The displayed count is the full list without robots, not
                                       // the size of the page shown in the grid.
                                       setGroupMemberCount(IMUtils.filterRobots(all_memberList).size());
                                   }
                                   // Members with empty names are removed from the page before it
                                   // is copied into memberList.
                                   Iterator<GroupMember> it = result.dataList.iterator();
                                   while (it.hasNext()) {
                                       GroupMember groupMember = it.next();
                                       //过滤名称为空的成员
                                       if (groupMember != null && TextUtils.isEmpty(groupMember.getName())) {
                                           it.remove();
                                       }
                                   }

                                   memberList.addAll(result.dataList);
                                   // mCount is reset to 1 before the lookup so a single batch
                                   // completes in one reply.
                                   try {
                                       //轮询请求在线状态查询的次数
                                       mCount = 1;
                                       getOnlineStatus(memberList);
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           }
                       }
                    , Throwable::printStackTrace));
    }

    //移除统计助手数据
    public static void filterStatisticsAssistant(PageListResult<GroupMember> result) {
        // Static and shared with other screens; it removes at most one statistics assistant from
        // each list, stopping at the first match.
        if (result.ori_datas != null && result.ori_datas.size() > 0) {
            Iterator<GroupMember> it = result.ori_datas.iterator();
            while (it.hasNext()) {
                GroupMember groupMember = it.next();
                if (groupMember != null && groupMember.isStatisticsAssistant()) {
                    it.remove();
                    break;
                }
            }
        }

        if (result.dataList != null && result.dataList.size() > 0) {
            Iterator<GroupMember> it = result.dataList.iterator();
            while (it.hasNext()) {
                GroupMember groupMember = it.next();
                if (groupMember != null && groupMember.isStatisticsAssistant()) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 获取在线群成员
     *
     * @param list 当前群所有成员集合
     */
    private void getOnlineStatus(List<GroupMember> list) {
        // Splits the list into batches of 199. With 450 members, 450/199 = 2 plus 1 gives 3
        // batches, [0,199), [199,398) and [398,450), and mCount becomes 3; lists of 199 or fewer
        // go in one call. Exceptions are only printed.
        try {
            // Cleared before any batch is sent, so statuses from an earlier reload are not reused.
            userStatusMap.clear();

            //一次性查询数量大于199时，需分批查询。
            if (null != list && list.size() > 0) {
                if (list.size() > 199) {
                    int batchCount = list.size() / 199 + 1;
                    mCount = batchCount;
                    for (int i = 0; i < batchCount; i++) {
                        if (i == batchCount - 1) {
                            getMemberOnlineStatus(list.subList(i * 199, list.size()));
                        } else {
                            getMemberOnlineStatus(list.subList(i * 199, (i + 1) * 199));
                        }
                    }
                } else {
                    getMemberOnlineStatus(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过接口获取自己所在群成员的在线状态
     *
     * @param memberList 列表
     */
    private void getMemberOnlineStatus(List<GroupMember> memberList) {
        LogUtils.d(TAG, "getMemberOnlineStatus memberList: \n" + memberList);
        // Each batch reply adds its users' device lists to userStatusMap; only when the last
        // success brings mCount to 0 are statuses merged into the members and the grid redrawn.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserStatus(memberList, new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> data) {

                // Only success decrements; an error leaves mCount above 0.
                --mCount;

                //添加在线用户到集合
                if (null != data && !data.isEmpty()) {
                    for (UiUserStatus uiUserStatus : data) {
                        userStatusMap.put(uiUserStatus.getUser(), uiUserStatus.getDeviceInfoList());
                    }
                }

                // For every non-robot member the device list is sorted by UiDeviceInfo's ordering
                // and its first entry becomes the online info; a member with no entry gets null.
                if (mCount == 0 && !GroupInfoFragment.this.memberList.isEmpty()) {
                    List<GroupMember> all_memberList = IMUtils.filterRobots(GroupInfoFragment.this.memberList);
                    for (GroupMember member : all_memberList) {
                        UiDeviceInfo uiDeviceInfo = null;
                        List<UiDeviceInfo> list1 = userStatusMap.get(member);
                        if (null != list1 && !list1.isEmpty()) {
                            Collections.sort(list1);
                            uiDeviceInfo = list1.get(0);
                        }
                        member.setOnlineInfo(uiDeviceInfo);
                    }
                    // The static first-page list is replaced with the robot-filtered members that
                    // now carry online info.
                    mFirstPageData = all_memberList;
                    refreshMemberList();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // A failed batch still merges whatever statuses have arrived and redraws the grid
                // at once, without waiting for other batches.
                showMessage(errorMsg.getErrorMsg());
                if (!GroupInfoFragment.this.memberList.isEmpty()) {
                    List<GroupMember> list = IMUtils.filterRobots(GroupInfoFragment.this.memberList);
                    for (GroupMember member : list) {

                        UiDeviceInfo uiDeviceInfo = null;
                        List<UiDeviceInfo> list1 = userStatusMap.get(member);
                        if (null != list1 && !list1.isEmpty()) {
                            Collections.sort(list1);
                            uiDeviceInfo = list1.get(0);
                        }
                        member.setOnlineInfo(uiDeviceInfo);
                    }
                    refreshMemberList();
                }
            }
        }));
    }

    /**
     * 刷新群成员数据
     */
    private void refreshMemberList() {
        //填充展示的一些群成员和邀请等按钮
        List<GroupMemberAdapter.AdapterItem> dataList = new ArrayList();
        // Fills at most seven grid items. All-staff and department groups show seven members and
        // no buttons; otherwise the add and remove buttons each take a slot, so with both allowed
        // five members are shown, followed by add and remove.
        int count = 7;
        if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
            count = 7;
        } else {
            if (isShowAdd()) {
                dataList.add(GroupMemberAdapter.AdapterItem.getAddItem());
                count--;
            }

            if (GroupMemberRoleHelper.canKickGroupMember(myRoleType)) {
                dataList.add(GroupMemberAdapter.AdapterItem.getRemoveItem());
                count--;
            }
        }

        List<GroupMemberAdapter.AdapterItem> list = new ArrayList();
        mOnlineMemberList.clear();
        // Robots are removed before slots are counted; a statistics assistant still uses a slot
        // but is not drawn.
        List<GroupMember> filteredMembers = IMUtils.filterRobots(memberList);
        for (GroupMember groupMember : filteredMembers.subList(0, Math.min(filteredMembers.size(), count))) {
            if (!groupMember.isStatisticsAssistant()) {
                list.add(GroupMemberAdapter.AdapterItem.getMemberItem(groupMember));
            }
            mOnlineMemberList.add(groupMember);
        }

        // Members go in front of the buttons, so the add and remove items end the grid.
        dataList.addAll(0, list);
        // The role is set before the new data so the adapter draws items with the current role.
        groupMemberAdapter.setMyRoleType(myRoleType);
        groupMemberAdapter.setNewData(dataList);
    }

    /**
     * Negative counts are shown as 0; the text is the number followed by the localized unit, for
     * example 12 followed by "人".
     */
    private void setGroupMemberCount(int memberCount) {
        if(memberCount < 0) {
            memberCount = 0;
        }
        groupMemberCount.setText(memberCount + LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    /**
     * Returns the live member list, not a copy; it changes on every reload.
     */
    public List<GroupMember> getMemberList() {
        return memberList;
    }

    //发送群名称变更通知
    private void sendGroupNameChangeBroadcast(String newGroupName) {
        // Tells other screens the new name together with this group's id.
        Intent intent = new Intent(IntentActions.ACTION_GROUP_NAME_CHANGE);
        intent.putExtra("EXTRA_NEW_GROUP_NAME", newGroupName);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    /**
     * 是否展示添加群成员按钮
     *
     * @return isShowAdd
     */
    private boolean isShowAdd() {
        // When only hosts and admins may invite, the answer comes from myRoleType, which is -1
        // until the member list loads; otherwise any member may add.
        if (mGroupInfo.manageInviteJoin) {
            //仅组长/群管可邀请加群
            return GroupMemberRoleHelper.isGroupHostOrAdmin(myRoleType);
        } else {
            //组内成员可邀请加群
            return isGroupMember;
        }
    }

    /**
     * A tag edit triggers one tag reload, and a member-change event received while away triggers
     * one member reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (click_tag) {
            click_tag = false;
            if (Constants.enable_group_tag) {
                getGroupTags();
            }
        }
        if (needRefreshGroupMemberListOnResume) {
            needRefreshGroupMemberListOnResume = false;
            getGroupMemberList();
        }
    }

    //调用实体去打开跳转
    private void getEntityGroupInfoAndOpen() {
        // Opens the entity behind an entity group from titleClickInfo.ext. The URL comes from
        // MessageMapper, each ":key:" placeholder is replaced by its ups value and the pairs are
        // appended. For ups {"targetId":"42"} and "/page/:targetId:" the result is
        // "/page/42?&targetId=42". ht "0" opens nothing, "2" opens the system browser and any
        // other value the in-app web view.
        if (titleClickInfo.ext != null) {
            // 解析实体信息
            String entityInfos = IMUtils.getEntityInfos(titleClickInfo.ext);
            if (!TextUtils.isEmpty(entityInfos)) {
                try {
                    JSONObject jsonObject = new JSONObject(entityInfos);
                    String imType = jsonObject.optString("imType");
                    String host = jsonObject.optString("hu");
                    String type = jsonObject.optString("ht");
                    String url = jsonObject.optString("url");
                    String entityId = jsonObject.optString("entityId");
                    String ups = jsonObject.optString("ups");
                    Map<String, String> map = new HashMap<>();
                    JSONObject jsonObject1 = null;
                    if (!TextUtils.isEmpty(ups)) {
                        jsonObject1 = new JSONObject(ups);
                        String targetId = jsonObject1.optString("targetId");
                        map.put("targetId", targetId);
                    }
                    // imType must be numeric; otherwise parseLong throws into the outer catch and
                    // nothing opens.
                    url = new MessageMapper().transformEntityGroupUrl(host, entityId, map, ResourceCache.getSysType(Long.parseLong(imType)), titleClickInfo.groupId + "");
                    // A "?" is added first so the ups pairs below always join with "&".
                    if (!url.contains("?")) {
                        // url 中未包含 "?" 时补上
                        url = url + "?";
                    }
                    if (jsonObject1 != null) {
                        // 处理 ups 数据的情况
                        List<String> upsList = new ArrayList<>();
                        Iterator<String> keys = jsonObject1.keys();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            String value = jsonObject1.optString(next);
                            upsList.add(next + "=" + value);
                            if (url.contains(":" + next + ":")) {
                                url = url.replace(":" + next + ":", value);
                            }
                        }
                        if (upsList.size() > 0) {
                            if (url.contains("?")) {
                                // 补充参数
                                url = url + "&" + TextUtils.join("&", upsList);
                            } else {
                                url = url + "?" + TextUtils.join("&", upsList);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if ("0".equals(type)) {
                        return;
                    }
                    // Any remaining ":targetId:" is filled with entityId, and a relative path gets
                    // a leading slash unless it starts with http in any letter case.
                    url = url.replace(":targetId:", entityId);
                    if (!url.startsWith("/") && !url.toLowerCase(Locale.ROOT).startsWith("http")) {
                        url = "/" + url;
                    }
                    if (type.equals("2")) {
                        AppOpenUtil.launchSystemBrowser(Utils.formatUrl(url));
                    } else {
                        if (null != load) {
                            load.startWebView(getActivity(), Utils.formatUrl(url));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //处理话题描述变更
    private void doEditTopicDesc(String targetResult) {
        // An empty result shows the not-set text but is still stored and saved, which clears the
        // description. ext must exist, which renderTopicViews ensures for topic groups.
        if (TextUtils.isEmpty(targetResult)) {
            et_describe.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
        } else {
            et_describe.setContent(targetResult);
        }
        mGroupInfo.ext.desc = targetResult;
        saveTopicDetail(0);
    }

    /**
     * Saves the group's ext with mask 1 and emask 0x40 behind a non-cancelable progress dialog;
     * sensitive_confirm is sent only when the name, description or result is not empty.
     */
    private void saveTopicDetail(final int sensitive_confirm) {
        ModGroupRelInfoParam modGroupRelInfoParam = new ModGroupRelInfoParam();
        RelInfoData info = new RelInfoData();
        info.group_id = mGroupInfo.groupId;
        info.ext = mGroupInfo.ext;
        modGroupRelInfoParam.info = info;
        modGroupRelInfoParam.mask = 1;
        modGroupRelInfoParam.emask = 0;
        modGroupRelInfoParam.emask |= 0x40; // 扩展掩码
        if (!TextUtils.isEmpty(info.name) || (info.ext != null && (!TextUtils.isEmpty(info.ext.desc) || !TextUtils.isEmpty(info.ext.result)))) {
            modGroupRelInfoParam.sensitive_confirm = sensitive_confirm;
        }

        final EMobileDialog mProgressDialog = new EMobileDialog(getActivity(), 5)
            .showConfirmButton(false)
            .setEMCanceledOnTouchOutside(false);
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        WeaverIMClient.getInstance().updateGroupRelInfo(modGroupRelInfoParam, new Callback() {
            @Override
            public void onSuccess() {
                mProgressDialog.dismiss();
                AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "52815", "保存成功"));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // A sensitive-word rejection with a message asks the user to confirm and then
                // saves again with 1; other errors only close the dialog.
                mProgressDialog.dismiss();
                // 拦截敏感词并提示用户二次确认
                if (SensitiveUtils.isSensitiveErrorWithDialog(errorMsg)) {
                    if (!TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                        SensitiveUtils.weakControlDialog(requireActivity(), errorMsg.getErrorMsg(), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                saveTopicDetail(1);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            }
        });
    }

    //打开描述编辑页
    private void editContent(Bundle bundle) {
        // In activity launch mode the editor runs in ContainerActivity and newlines in the result
        // become spaces; otherwise it runs as a fragment and the text is used as returned. A host
        // that is not a BaseUIActivity opens nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseUIActivity) {
            BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
            if (baseUIActivity.isActivityLaunchMode()) {
                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
                intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", bundle);
                new AvoidOnResult(getActivity()).startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if(data != null && resultCode == Activity.RESULT_OK) {
                            String targetResult = data.getStringExtra("EXTRA_RESULT");
                            String replacedResult = targetResult.replace("\n"," "); // 替换文本中的换行符为空格
                            doEditTopicDesc(replacedResult);
                        }
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), CommonEditFragment.newInstance(bundle), new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle bundle) {
                        if (bundle != null) {
                            String targetResult = bundle.getString("EXTRA_RESULT");
                            doEditTopicDesc(targetResult);
                        }
                    }
                });
            }
        }
    }

    //打开编辑页的入参
    public Bundle getDescribeBundle() {
        // The description editor allows an empty result and up to 200 characters, and edits only
        // for host or admin by mGroupInfo.roleType.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "121639", "话题描述"));
        if (mGroupInfo != null && mGroupInfo.ext != null && !TextUtils.isEmpty(mGroupInfo.ext.desc)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.ext.desc);
        }
        bundle.putBoolean("EXTRA_CAN_EMPTY", true);
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        bundle.putBoolean("EXTRA_CAN_EDIT", GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType));
        return bundle;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view identity. Most branches stop in read-only style, but topic status,
        // relations, the title row, reminder, member list, group management after its check and
        // the history shortcuts do not all share that guard.
        if (v == topicStatus) {
            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
            if (iAppLandModeService != null) {
                iAppLandModeService.startTopicDetailFragment(getActivity(), ChatTarget.getGroupMsgTarget(groupId));
            }
            //群描述
        } else if (v == et_describe) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            editContent(getDescribeBundle());

        } else if (v == et_attention_content) {
            //特别关注内容
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
            if (iAppLandModeService != null) {
                // The attention-content page is the setGroupFavContentUrl path plus "/" and the
                // group id; whatever it returns, the attention rows are reloaded.
                String url = Utils.formatUrl(NewAPIConst.setGroupFavContentUrl + "/" + groupId);
                Bundle bundle = new Bundle();
                bundle.putString("title", LanguageUtil.getTextFromId("149512", "特别关注的内容"));
                bundle.putString("url", url);
                iAppLandModeService.startWebViewForAllResult(getActivity(), bundle, new AppFragmentInterfaceManager.IFragmentInterface() {

                    @Override
                    public void onFragmentResult(Bundle data) {
                        getGroupAttentions();
                    }
                });

            }
        } else if (v == et_attention_members) {
            //特别关注人员
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (behaviorListener != null) {
                // The editor reads the group id and type back from AppCacheUtils, so both are
                // written before it opens.
                AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", groupId);
                AppCacheUtils.putInt("KEY_EDIT_GROUP_MEMBER_TYPE", groupType);
                behaviorListener.startEditGroupNumber(getActivity(), mGroupInfo, 4);
            }

        } else if (v == relTopicGroups) {
            //相关选题/行程
            IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            // Builds a JSON description of this group into the static Constants.relationTopicData
            // for the relation page, cleared in onDestroyView, and opens relationTopic with
            // "?flag=1&gid=" and the id; group 88 gives "?flag=1&gid=88".
            if (iGetBusinessKitService != null) {
                // A failure while filling the JSON is only printed, so a partly filled object is
                // still stored and the page still opens.
                JSONObject g = new JSONObject();
                try {
                    g.put("flag", "1");
                    g.put("gid", "" + groupId);
                    g.put("isEntity", mGroupInfo.isInclude(8));
                    g.put("isSysCross", mGroupInfo.isInclude(64));
                    if (mGroupInfo != null && mGroupInfo.ext != null) {
                        g.put("ext", GsonUtil.toJSONObject(mGroupInfo.ext));
                    }
                    g.put("isOwner", GroupMemberRoleHelper.isGroupHost(myRoleType));
                    g.put("isAdmin", GroupMemberRoleHelper.isGroupAdmin(myRoleType));
                    g.put("imRelationSwitch", mGroupInfo.groupRelateEntity);

                    IGetBusinessKitService iGetBusinessKitServiceOpenSysCross = EmobileServiceLoader.load(IGetBusinessKitService.class);
                    if (iGetBusinessKitServiceOpenSysCross != null) {
                        g.put("openSysCross",iGetBusinessKitServiceOpenSysCross.isSysCross());
                    } else {
                        g.put("openSysCross",false);
                    }

                    g.put("isCus", isAssistantGroup());
                    g.put("mask", mGroupInfo.mask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v("afafsafs", "g=" + g.toString());
                Constants.relationTopicData = g;
                StringBuffer sb = new StringBuffer();
                sb.append("?");
                sb.append("flag=1");
                sb.append("&gid=" + groupId);
                iGetBusinessKitService.openWebView(getActivity(), NewAPIConst.relationTopic + sb.toString());
            }

        } else if (v == ll_group_name) {
            // Only entity and outer-entity groups react to the title row; it opens their entity
            // page.
            if (titleClickInfo != null) {
                //开放群跳转实体群信息
                if (titleClickInfo.isEntityGroup() || titleClickInfo.isOutAndEntity()) {
                    getEntityGroupInfoAndOpen();
                }
            }

        } else if (v == et_group_tag) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //群标签
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                // Marks that the tag editor was opened so onResume reloads the tags.
                click_tag = true;

                String tmpAppId = "87781";
                String name = LanguageUtil.getTextFromId(getActivity(), tmpAppId, "群标签");
                if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic()) {
                    tmpAppId = "191237";
                    name = LanguageUtil.getTextFromId(getActivity(), tmpAppId, "话题群标签");
                }
                // The tag editor is the "/mobile/em/grouptag/" path plus the id, titled with topic
                // wording for topic and outer-topic groups.
                businessKitService.openWebView(getActivity(), Utils.formatUrl("/mobile/em/grouptag/" + groupId), name);
            }

        } else if (v == avatar) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //群头像
            if (GroupMemberRoleHelper.canEditGroupAvatar(mGroupInfo)) {
                // The dialog offers viewing the large image when an avatar exists, as type "0",
                // and changing it, as type "1", when the service allows avatar editing, no service
                // is loaded, or isInclude() is false.
                ArrayList<String> typeList = new ArrayList<>();
                ArrayList<String> itemNames = new ArrayList<>();

                if (mGroupInfo.avatar != null) {
                    typeList.add("0");
                    itemNames.add(LanguageUtil.getTextFromId(getActivity(), "68990", "查看大图"));
                }
                IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                boolean tmpHasPermission = false;
                if (businessKitService != null) {
                    tmpHasPermission = businessKitService.isCanEditGroupAvatar();
                } else {
                    tmpHasPermission = true;
                }
                if (tmpHasPermission || !mGroupInfo.isInclude()) {
                    typeList.add("1");
                    itemNames.add(LanguageUtil.getTextFromId(getActivity(), "68989", "修改群头像"));
                }
                if (itemNames.size() == 0)
                    return;
                EMobileDialog dialog = new EMobileDialog(getActivity(), 8);
                // FLAG_SECURE blocks screenshots of the dialog when the screenshot setting is "1".
                if ("1".equals(Config.and_screenshot)) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                dialog.setListData(itemNames).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String s) {
                        // Without an avatar only the change option can exist, so any tap goes to
                        // the change handler; for example a group with no avatar shows one item
                        // and tapping it calls onGroupAvatarLongClick.
                        if (typeList.size() > 0 && mGroupInfo.avatar != null) {
                            if ("0".equals(typeList.get(position))) {
                                if (behaviorListener != null) {
                                    behaviorListener.onGroupAvatarClick(avatar, mGroupInfo.avatar, mGroupInfo);
                                }
                            } else if ("1".equals(typeList.get(position))) {
                                if (behaviorListener != null) {
                                    behaviorListener.onGroupAvatarLongClick(v, mGroupInfo.avatar, mGroupInfo);
                                }
                            }
                        } else {
                            if (behaviorListener != null) {
                                behaviorListener.onGroupAvatarLongClick(v, mGroupInfo.avatar, mGroupInfo);
                            }
                        }
                    }
                }).show();
            } else {
                // Users who cannot edit may only view the image, and only when an avatar exists.
                if (behaviorListener != null) {
                    if (mGroupInfo != null && mGroupInfo.avatar != null) {
                        behaviorListener.onGroupAvatarClick(avatar, mGroupInfo.avatar, mGroupInfo);
                    }
                }
            }
        } else if (v == groupName) {
            //部门群、全员群不能修改群名称
            if (mGroupInfo.isDepteGroup() || mGroupInfo.isAllGroup()) {
                // Department and all-staff group names cannot be changed, so the click stops
                // before any check or editor.
                return;
            }

            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (GroupMemberRoleHelper.canEditGroupName(mGroupInfo)) {
                // Saved so a rejected rename can restore it; a listener returning true takes over
                // the click completely.
                previousGroupName = mGroupInfo.groupName;
                if (behaviorListener != null && behaviorListener.onGroupNameClick(v, groupId)) {
                    return;
                }

                FragmentActivity activity = getActivity();
                if (!(activity instanceof BaseUIActivity)) {
                    return;
                }

                if (((BaseUIActivity) activity).isActivityLaunchMode()) {
                    new AvoidOnResult(getActivity()).startForResult(getEditNameIntent(), new AvoidOnResult.Callback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                            if (intent == null || resultCode != Activity.RESULT_OK) {
                                return;
                            }
                            // The activity path turns newlines into spaces before the empty check;
                            // an empty result shows the cannot-be-empty toast.
                            String newName = intent.getStringExtra("EXTRA_RESULT").replace("\n", " ");
                            if (!TextUtils.isEmpty(newName)) {
                                modifyGroupName(newName);
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "57809", "群名称不能为空"));
                            }
                        }
                    });
                } else {
                    AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), CommonEditFragment.newInstance(getNameBundle()), new AppFragmentInterfaceManager.IFragmentInterface() {
                        @Override
                        public void onFragmentResult(Bundle result) {
                            if (result != null) {
                                String newName = result.getString("EXTRA_RESULT");
                                if (!TextUtils.isEmpty(newName)) {
                                    modifyGroupName(newName);
                                } else {
                                    AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "57809", "群名称不能为空"));
                                }
                            }
                        }
                    });
                }
            } else {
                if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic())
                    AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "191248", "只有群主或管理员可以修改话题名称"));
                else
                    AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "80092", "只有群主或管理员可以修改群名称"));
            }
        } else if (v == etReminderStatus) {
            EMobileDialog dialog = new EMobileDialog(getActivity(), 8);
            ArrayList<String> values = new ArrayList<>();
            values.add(LanguageUtil.getTextFromId("254037", "添加订阅"));
            values.add(LanguageUtil.getTextFromId("254036", "取消订阅"));
            // Position 0 subscribes and position 1 unsubscribes; subscribeRequest maps each to its
            // request.
            dialog.setListData(values).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener((position, s) -> subscribeRequest(position)).show();
        } else if (v == groupRemark) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            // Remark changes start with compareType 0; the activity path also turns newlines into
            // spaces.
            FragmentActivity activity = requireActivity();
            if (!(activity instanceof BaseUIActivity)) {
                return;
            }
            if (((BaseUIActivity) activity).isActivityLaunchMode()) {
                new AvoidOnResult(requireActivity()).startForResult(getEditRemarkIntent(), new AvoidOnResult.Callback() {

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (data == null || resultCode != Activity.RESULT_OK) {
                            return;
                        }
                        String s = data.getStringExtra("EXTRA_RESULT").replace("\n", " ");
                        modifyGroupRemark(s, 0);
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(requireActivity(), CommonEditFragment.newInstance(getRemarkBundle()), new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle result) {
                        if (result != null) {
                            modifyGroupRemark(result.getString("EXTRA_RESULT"), 0);
                        }
                    }
                });
            }
        } else if (v == copyGroupId) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            // Copying needs a parsed non-zero id; the toast uses topic wording for topic and
            // outer-topic groups.
            if (groupId != 0) {
                if (SystemUtils.copyToClipboard(v.getContext(), groupId + "")) {
                    if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic()) {
                        showMessage(LanguageUtil.getTextFromId("225739", "话题群id") + LanguageUtil.getTextFromId(mContext, "41754", "复制成功"));
                    } else
                        showMessage(LanguageUtil.getTextFromId(mContext, "41557", "群id") + LanguageUtil.getTextFromId(mContext, "41754", "复制成功"));
                } else {
                    if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic()) {
                        showMessage(LanguageUtil.getTextFromId("225739", "话题群id") + LanguageUtil.getTextFromId(mContext, "41755", "复制失败"));
                    } else
                        showMessage(LanguageUtil.getTextFromId(mContext, "41557", "群id") + LanguageUtil.getTextFromId(mContext, "41755", "复制失败"));
                }
            }
        } else if (v == groupQRcode) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (behaviorListener != null) {
                behaviorListener.onGroupQrcodeClick(groupQRcode, mGroupInfo.avatar, mGroupInfo);
            }
        } else if (v == groupPlacard) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (mGroupInfo == null) {
                return;
            }
            //群公告
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                // Admin rights for the announcement page come from myRoleType, so before the
                // member list loads the page opens without them.
                boolean isAdmin = GroupMemberRoleHelper.isGroupHostOrAdmin(myRoleType);
                String tmpAppId = "41560";
                String name = LanguageUtil.getTextFromId(mContext, tmpAppId, "群公告");
                if (mGroupInfo.isTopicGroup()||mGroupInfo.isOutAndTopic()) {
                    tmpAppId = "191238";
                    name = LanguageUtil.getTextFromId(tmpAppId, "话题群公告");
                }
                businessKitService.openWebView(getActivity(), NewAPIConst.getGroupNoticeUrl(groupId, isAdmin), name);
            }

        } else if (v == groupMember) {
            if (mGroupInfo != null) {
                // The full member count and the role are stored in AppCacheUtils for the member
                // list screen, which also gets the mask and the current label.
                AppCacheUtils.putInt("MEMBER_TOTAL_COUNT", mGroupInfo.memberCount);
            }
            AppCacheUtils.putInt("MEMBER_ROLE_TYPE", myRoleType);
            if (behaviorListener != null) {
                behaviorListener.onGroupMembersClick(groupMember, groupId, mGroupInfo.mask, tv_group_member.getText().toString(), false);
            }
        } else if (v == chatHistory) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //聊天记录
            if (behaviorListener != null) {
                behaviorListener.onChatHistoryClick(chatHistory, groupId);
            }
        } else if (v == clearChatHistory) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //清空聊天记录
            new EMobileDialog(requireActivity())
                    .setTitleText(LanguageUtil.getTextFromId("65983", "确定清空消息记录?"))
                    .setContentText(LanguageUtil.getTextFromId("125678", "仅清空自己的消息，不影响他人正常查看"))
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("40289", "确定"))
                    .setConfirmClickListener(dialog -> {
                        // The history is cleared before the dialog closes.
                        clearMsg();
                        dialog.dismissWithAnimation();

                    })
                    .setCancelClickListener((dialog, isDia) -> dialog.dismissWithAnimation())//dismiss dialog
                    .show();
        } else if (v == btnExit) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            //退出群聊
            EMobileDialog eMobileDialog = new EMobileDialog(mContext);
            // The confirm dialog also honours the screenshot-blocking setting.
            if ("1".equals(Config.and_screenshot)) {
                eMobileDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            eMobileDialog.setTitleText(LanguageUtil.getTextFromId(mContext, "56799", "温馨提示"))
                    .setContentText(LanguageUtil.getTextFromId(mContext, "41775", "确定删除并退出该群吗?"))
                    .setTitleContentGravity(Gravity.START)
                    .setButtonGravity(Gravity.END)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            dialog.dismissWithAnimation();
                            WeaverIMClient.getInstance().exitGroup(groupId, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // A successful exit broadcasts the group's removal, hides the
                                    // member actions and lets the listener close the page.
                                    WeaverIM.broadcastDestroyGroup(mContext, chatTarget);
                                    switchAddButtonVisible(false);
                                    if (behaviorListener != null) {
                                        behaviorListener.onExitGroup();
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                    if (error == null) {
                                        return;
                                    }

                                    // Error 1232 has its own toast and returns; other errors go to
                                    // AppExceptionManager with a fallback message when the text is
                                    // empty.
                                    if (error.getErrorCode() == 1232) {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("124943", "规则内成员 无法退出群聊"));
                                        return;
                                    }

                                    AppExceptionManager.getInstance().handleCustom(new CustomException(String.valueOf(error.getErrorCode()), TextUtils.isEmpty(error.getErrorMsg()) ? LanguageUtil.getTextFromId("61516", "网络或者服务器无响应") : error.getErrorMsg()));
                                }
                            });
                        }
                    })
                    .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog dialog, boolean browseHistory) {
                            dialog.dismissWithAnimation();
                        }
                    }).show();
        } else  if (v == btnDismiss) {

        }
        else if (v == addToLauncher) {
            //添加到Launcher
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            if (behaviorListener != null) {
                behaviorListener.onAddToLauncher(mGroupInfo);
            }
        } else if (v == groupManagement) {
            //群管理
            boolean isTopic = false;
            // isTopic is computed before the read-only check and passed to both the activity and
            // the fragment form of the management page.
            if (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic() || mGroupInfo.isEntityAndTopic()) {
                isTopic = true;
            }
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            Intent intent = GroupManageActivity.buildIntent(mContext,
                groupId,
                isTopic
            );

            // The listener is handed to GroupManageActivity's static registration and to the
            // fragment, so either form can reach it.
            GroupManageActivity.registerBehaviorListener(behaviorListener);

            GroupManageFragment fragment = GroupManageFragment.newInstance(groupId, isTopic);
            fragment.registerBehaviorListener(behaviorListener);

            // startPageForResult picks the activity or fragment form; RESULT_OK from the activity,
            // or fragment_result true from the fragment, reloads the members.
            startPageForResult(intent, fragment, new BaseFragment.onStartPageCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        getGroupMemberList();
                    }
                }

                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null && bundle.getBoolean("fragment_result", false)) {
                        getGroupMemberList();
                    }
                }
            });
        } else if (v == et_group_share) {
            //群分享
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            // A share token of type 1 is fetched first; without it no share screen opens and the
            // error message is shown.
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupToken(1, groupId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                    if (businessKitService != null) {
                        // Share type 2 is used only for pure topic groups, while the topic share
                        // label also covers outer-topic groups.
                        int shareGroupType = 0;
                        if (mGroupInfo.isTopicGroup()) {
                            shareGroupType = 2;
                        }
                        String tmpAppId = "57051";
                        String name = LanguageUtil.getTextFromId(tmpAppId, "分享");
                        if (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic()) {
                            tmpAppId = "191234";
                            name = LanguageUtil.getTextFromId(tmpAppId, "话题分享");
                        }
                        businessKitService.startSelectConversationForGroupShare(getActivity(), shareGroupType, groupId + "", groupTagView.getNameTxt(), token, name);
                    }
                }

                @Override
                public void onError(ErrorMsg error) {
                    showMessage(error.getErrorMsg());
                }
            }));

        } else if (v == mComplaintView) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                // Builds "?stype=2&sid=<id>" and adds an encoded name when one exists; group 7
                // named "A B" gives "?stype=2&sid=7&sname=A%20B".
                StringBuffer sb = new StringBuffer();
                sb.append("?");
                sb.append("stype=2");
                sb.append("&sid=" + groupId);
                if (groupTagView != null && !TextUtils.isEmpty(groupTagView.getNameTxt())) {
                    sb.append("&sname=" + Uri.encode(groupTagView.getNameTxt()));
                }
                businessKitService.openWebView(getActivity(), NewAPIConst.complaintChat + sb.toString());
            }
        } else if (v == etImBg) {
            if (isGroupViewsOnlyReadStyle()) {
                return;
            }
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                // The background picker gets the group id as text and "0".
                businessKitService.startSelectImBg(getActivity(), chatTarget.getGroupId() + "", "0");
            }
        } else if (v == mHistoryImageLayout) {
            // Each history shortcut opens the message list of its type for this chat; none of them
            // check read-only style.
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.image);
            }
        } else if (v == mHistoryFileLayout) {
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.file);
            }
        } else if (v == mHistoryVoiceLayout) {
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.voice);
            }
        } else if (v == mHistoryVideoLayout) {
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.video);
            }
        } else if (v == mHistoryEntityLayout) {
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.entity);
            }
        } else if (v == mHistoryMeLayout) {
            //@我和回复我
            if (null != mIAppLandModeService) {
                mIAppLandModeService.startTypedMessage(requireActivity(), chatTarget, SearchMessageType.atOrReplyMe);
            }
        }
    }

    /**
     * Deletes this chat's messages, with an empty message list passed to the parameter builder. On
     * success the key stored under KEY_LAST_MSG_ID is set to true when present, and clear and
     * top-message broadcasts go out; without the lib service nothing happens.
     */
    private void clearMsg() {
        ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
        if (imLibService == null) {
            return;
        }
        CompletableSubscribeProxy at = (CompletableSubscribeProxy) WeaverIMClient.getInstance()
                .batDelMsg(imLibService.buildBatDelMsgParam(new ArrayList<>(), chatTarget))
                .compose(RxThreadUtils.completableToMain())
                .as(autoBindLifecycle());
        at.subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                String key = AppCacheUtils.get("KEY_LAST_MSG_ID", "");
                if (!TextUtils.isEmpty(key)) {
                    AppCacheUtils.putBoolean(key, true);
                }
                sendClearChatHistoryBroadcast();
                sendRefreshTopMsgBroadcast();
                AppToast.toastShort(LanguageUtil.getTextFromId("56704", "清除成功"));
            }

            @Override
            public void onError(Throwable e) {
                AppToast.toastShort(LanguageUtil.getTextFromId("124556", "清除失败"));
            }
        });
    }

    /**
     * Long press on the avatar returns the listener's answer; everything else reports not handled.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == avatar) {
            if (behaviorListener != null) {
                return behaviorListener.onGroupAvatarLongClick(v, mGroupInfo.avatar, mGroupInfo);
            }
        }
        return false;
    }

    /**
     * 修改群组头像
     *
     * @param localPath 头像的本地地址
     */
    public void modifyGroupAvatar(final String localPath) {
        // Uploads the local image; on success the returned key becomes the large image URL on
        // mGroupInfo, other listeners are told, and the local file is shown at once. An empty key
        // keeps the old URL but still notifies and shows the local file.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().modifyGroupAvatar(groupId, groupType, localPath,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String avatar) {
                        if (!TextUtils.isEmpty(avatar)) {
                            mGroupInfo.avatar = Uri.parse(WeaverIMClient.getFileUrlGenerator()
                                    .getImageLargeUrl(avatar, WeaverIMClient.getGroupSysIdParam(mGroupInfo.mask)));
                        }
                        WeaverIMClient.getInstance().getReceiveMessageListener().onGroupAvatarChanged(groupId, avatar);
                        GlideApp.with(GroupInfoFragment.this)
                                .load(localPath)
                                .placeholder(R.drawable.et_ic_default_group_avatar)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .transform(new CenterCrop(),
                                        new RoundedCorners(DensityUtils.dp2px(4.0F)))
                                .into(GroupInfoFragment.this.avatar);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Errors show a generic network toast, and the server message, if any, is
                        // only logged.
                        AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "61516", "网络或者服务器无响应"));
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                            AppLog.i("onError", errorMsg.getErrorMsg());
                        }
                    }
                }));
    }

    /**
     * The clear-history broadcast carries the chat target so other screens can clear their copy.
     */
    private void sendClearChatHistoryBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    private void sendRefreshTopMsgBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_TOP_MSG);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    /**
     * The remark broadcast carries the target always, and the group id and remark only when
     * mGroupInfo exists.
     */
    private void sendRefreshGroupRemarkBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_GROUP_REMARK);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        if (mGroupInfo != null) {
            intent.putExtra("EXTRA_GROUP_ID", mGroupInfo.groupId);
            intent.putExtra("EXTRA_GROUP_REMARK", mGroupInfo.remark);
        }
        WeaverIM.sendPermissionBroadcast(mContext, intent);
    }

    /**
     * 打开群公告编辑页，返回结果后修改群公告
     */
    private void showPlacard() {
        // Opens the announcement editor; the activity path needs data and RESULT_OK, and the
        // result text goes to modifyPlacard unchanged.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseUIActivity) {
            BaseUIActivity baseActivity = (BaseUIActivity) activity;

            if (baseActivity.isActivityLaunchMode()) {
                AvoidOnResult avoidOnResult = new AvoidOnResult(getActivity());
                avoidOnResult.startForResult(getEditIntent(), new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (data != null) {
                            if (resultCode == Activity.RESULT_OK) {
                                String content = data.getStringExtra("EXTRA_RESULT");
                                modifyPlacard(content);
                            }
                        }
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(),
                        CommonEditFragment.newInstance(getBundle()), new AppFragmentInterfaceManager.IFragmentInterface() {
                            @Override
                            public void onFragmentResult(Bundle bundle) {
                                if (bundle != null) {
                                    String content = bundle.getString("EXTRA_RESULT");
                                    modifyPlacard(content);
                                }
                            }
                        });
            }
        }
    }


    /**
     * Skips the request when the name is unchanged. The input is trimmed and a blank result falls
     * back to the group id, so "   " for group 1001 saves "1001".
     */
    private void modifyGroupName(final String input) {
        if (TextUtils.equals(mGroupInfo.groupName, input)) {
            return;
        }
        final String safeInput = input.trim();
        String targetGroupName = TextUtils.isEmpty(safeInput) ? String.valueOf(mGroupInfo.groupId) : safeInput;
        WeaverIMClient.getInstance().modifyGroupName(requireActivity(), groupId, groupType, targetGroupName, 0, new com.zalmevel.app.imlib.callback.Callback() {
            @Override
            public void onSuccess() {
                // On success other listeners are told and the info is reloaded; the reload sees
                // isSyncGroupName and broadcasts the saved name.
                isSyncGroupName = true;
                WeaverIMClient.getInstance().getReceiveMessageListener()
                        .onGroupNameChanged(groupId, groupType, targetGroupName);
                getGroupInfo();
                AppToast.toastShort(LanguageUtil.getTextFromId("40312", "修改成功"));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // A sensitive-word rejection restores previousGroupName into mGroupInfo; every
                // error shows the save-failed toast.
                if (SensitiveUtils.isSensitiveErrorWithDialog(errorMsg) || SensitiveUtils.isSensitiveErrorWithToast(errorMsg)) {
                    if (!TextUtils.isEmpty(previousGroupName)) {
                        mGroupInfo.groupName = previousGroupName;
                    }
                }
                AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "57363", "保存失败"));
            }
        });
    }

    /**
     * Equality is checked on the untrimmed input, and the trimmed text is saved. compareType 0 is
     * the first try; 1 is sent after the user confirms a sensitive-word warning.
     */
    private void modifyGroupRemark(final String input, final int compareType) {
        if (TextUtils.equals(mGroupInfo.remark, input)) {
            return;
        }
        final String safeInput = input.trim();
        ((CompletableSubscribeProxy) WeaverIMClient.getInstance().
                setUserSelfGroupInfo(groupId, safeInput, compareType).compose(RxThreadUtils.completableToMain())
                .as(autoBindLifecycle()))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // The flag makes the re-fetch broadcast the remark once it has been read
                        // back.
                        isSyncGroupRemark = true;
                        renderUserSelfGroupInfo();
                        AppToast.toastShort(LanguageUtil.getTextFromId("40312", "修改成功"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ImSdkException) {
                            ImSdkException imSdkException = (ImSdkException) e;
                            ErrorMsg errorMsg = new ErrorMsg(imSdkException.errorCode, imSdkException.errorMsg);
                            // Only an ImSdkException flagged for a dialog with a non-empty message
                            // asks for confirmation; every other failure shows the save-failed
                            // toast.
                            if (SensitiveUtils.isSensitiveErrorWithDialog(errorMsg) && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                                SensitiveUtils.weakControlDialog(requireActivity(), errorMsg.getErrorMsg(), new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        modifyGroupRemark(safeInput, 1);
                                    }

                                    @Override
                                    public void onCancel() {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                                    }
                                });
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                            }
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                        }
                    }
                });
    }

    /**
     * An empty remark shows the not-set text.
     */
    private void setGroupRemarkContent(String remark) {
        groupRemark.setContent(TextUtils.isEmpty(remark) ? LanguageUtil.getTextFromId("65940", "未设置") : remark);
    }

    /**
     * 获取 EditName Intent
     */
    private Intent getEditNameIntent() {
        // The title extra is set on the intent only for topic wording; the bundle always carries a
        // title.
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        if (mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
            intent.putExtra("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "122129", "话题名称"));
        }
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getNameBundle());
        return intent;
    }

    /**
     * The name editor forbids empty input and allows up to 200 characters, with topic wording for
     * topic and outer-topic groups.
     */
    public Bundle getNameBundle() {
        Bundle bundle = new Bundle();
        if (mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic())) {
            bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "122129", "话题名称"));
        } else {
            bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "41559", "群名称"));
        }
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.groupName)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.groupName);
        }

        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId(mContext, "41753", "请输入群名称"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", false);
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        bundle.putString("EXTRA_CAN_NOT_EMPTY_REMIND", LanguageUtil.getTextFromId(mContext, "57809", "群名称不能为空"));
        return bundle;
    }

    private Intent getEditRemarkIntent() {
        Intent intent = new Intent(requireActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getRemarkBundle());
        return intent;
    }

    /**
     * The remark editor allows empty input and up to 100 characters.
     */
    private Bundle getRemarkBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId("102463", "备注"));
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.remark)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.remark);
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId("142675", "请输入群聊备注，群聊备注仅自己可见"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", true);
        bundle.putInt("EXTRA_MAX_CHARACTER", 100);
        return bundle;
    }

    /**
     * 获取 EditPlacard Intent
     */
    private Intent getEditIntent() {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getBundle());
        return intent;
    }

    /**
     * The announcement editor allows empty input and up to 200 characters; editing follows
     * canEditGroupAnnounce.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "41560", "群公告"));
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.announce)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.announce);
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId(mContext, "56825", "请输入群公告"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", true);
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        bundle.putBoolean("EXTRA_CAN_EDIT", GroupMemberRoleHelper.canEditGroupAnnounce(mGroupInfo));
        bundle.putString("EXTRA_CAN_NOT_EMPTY_REMIND", LanguageUtil.getTextFromId(mContext, "61002", "群公告不能为空"));
        return bundle;
    }

    /**
     * On success the announcement is stored in the cached group, if any, and in mGroupInfo; errors
     * go to AppExceptionManager with a fallback message.
     */
    private void modifyPlacard(final String content) {
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                GroupInfo cache = AppCache.getCachedGroup(groupId);
                if (cache != null) {
                    cache.announce = content;
                }

                mGroupInfo.announce = content;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (errorMsg == null) {
                    return;
                }
                String errorMessage = errorMsg.getErrorMsg();
                AppExceptionManager.getInstance().handleCustom(new CustomException(String.valueOf(errorMsg.getErrorCode()),
                        TextUtils.isEmpty(errorMessage) ? LanguageUtil.getTextFromId("61516", "网络或者服务器无响应") : errorMessage));
            }
        };
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().modifyGroupAnnounce(groupId, content, callback));
    }

  /**
   * The member-name switch only stores a local preference. Disturb and pin are sent to the server,
   * and a failure shows the error and flips the switch back without re-entering this method.
   */
  @Override
  public void onCheckedChanged(CommonFieldView view, boolean checked) {
    if (view == switchMemberName) {
      WeaverIM.getInstance().setGroupMemberNameVisible(groupId, view.isChecked());
    } else if (view == switchDisturb) {
      ((CompletableSubscribeProxy) WeaverIMClient.getInstance()
          .setConversationDisturbCfg(chatTarget, checked)
          .compose(RxThreadUtils.completableToMain())
          .as(autoBindLifecycle()))
          .subscribe(() -> {
            // The broadcast carries the new state only after the server accepts it.
            sendDisturbChangedBroadcast(checked);
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              showError(throwable);
              checkWithoutEvent(switchDisturb, !checked);
            }
          });
    } else if (view == switchTop) {
      // A pin state of 2 cannot be changed here; checked maps to 1 and unchecked to 0.
      if (cacheItem != null && cacheItem.top == 2) {
        return;
      }
      ((CompletableSubscribeProxy) WeaverIM.setConversationTopStatus(chatTarget, checked ? 1 : 0)
          .compose(RxThreadUtils.completableToMain())
          .as(autoBindLifecycle()))
          .subscribe(Functions.EMPTY_ACTION, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              showError(throwable);
              checkWithoutEvent(switchTop, !checked);
            }
          });
    }
  }

  /**
   * The listener is detached around setChecked so reverting the switch does not call
   * onCheckedChanged and send another request.
   */
  private void checkWithoutEvent(CommonFieldView fieldView, boolean checked) {
    fieldView.setOnCheckedChangeListener(null);
    fieldView.setChecked(checked);
    fieldView.setOnCheckedChangeListener(this);
  }

  private void sendDisturbChangedBroadcast(boolean isDisturb) {
    Intent intent = new Intent(IntentActions.ACTION_DISTURB_CHANGED);
    intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
    intent.putExtra("EXTRA_PREVENT_DISTURB", isDisturb);
    WeaverIM.sendPermissionBroadcast(mContext, intent);
  }

  /**
   * Item type 1 adds members, type 2 removes them and type 0 opens a member; nothing happens
   * without a behavior listener.
   */
  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (behaviorListener == null) {
      return;
    }
    GroupMemberAdapter.AdapterItem groupInfoAdapterItem = (GroupMemberAdapter.AdapterItem) adapter
        .getItem(position);
    if (groupInfoAdapterItem == null) {
      return;
    }
    if (groupInfoAdapterItem.type == 1) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      // The member limit comes from the cached group when one exists, otherwise from mGroupInfo.
      final GroupInfo cacheGroupInfo = AppCache.getCachedGroup(groupId) == null ? mGroupInfo
          : AppCache.getCachedGroup(groupId);
      // Checked before the picker opens and again after selection; with maxNum 200 and 198
      // members, a selection counted as 201 is rejected.
      if (all_memberList.size() >= cacheGroupInfo.maxNum) {
        AppToast.toastShort(LanguageUtil.getTextFromId("90631", "该群组已达到人数上限，无法添加新成员"));
        return;
      }

      // Outer users may be picked only when the group does not include 4 and allows outer join.
      behaviorListener
          .onAddGroupMemberClick(view, mGroupInfo, all_memberList,
              mGroupInfo != null && !mGroupInfo.isInclude(4)
                  && mGroupInfo.groupEnableOuterJoin,
              new Provider<List<? extends User>>() {
                @Override
                public void onReturn(List<? extends User> selectedUsers) {
                  if (selectedUsers == null || selectedUsers.isEmpty()) {
                    return;
                  }
                  if (IMUtils
                      .getRenderAddTotalUserCount(all_memberList, selectedUsers) > cacheGroupInfo.maxNum) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                    return;
                  }
                  // 计算出add进群组的好友列表
                  final List<User> addList = IMUtils.getRealSelectedUsers(all_memberList,
                      selectedUsers);
                  // Users who are already members are dropped, and an empty remainder sends no
                  // invite.
                  if (addList == null || addList.isEmpty()) {
                    return;
                  }
                  compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                      .inviteToGroup(groupId, groupType, addList, new Callback() {
                        @Override
                        public void onSuccess() {
                          WeaverIM.refreshGroupMark(groupId);
                          // Only the type view is reloaded, and the local count grows by the
                          // invited number.
                          getGroupInfo(true);
                          onPeopleInOut(IMUtils.parseUserArrayList(addList), true);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                          if (!TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                            showMessage(errorMsg.getErrorMsg());
                          } else {
                            showMessage(LanguageUtil.getTextFromId("92123", "邀请失败"));
                          }
                        }
                      }));
                }

                @Override
                public void onCancel() {

                }
              });

    } else if (groupInfoAdapterItem.type == 2) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }

      // The removal screen reads the group id and type back from AppCacheUtils.
      AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", groupId);
      AppCacheUtils.putInt("KEY_EDIT_GROUP_MEMBER_TYPE", groupType);
      if (((BaseUIActivity) getActivity()).isActivityLaunchMode()) {
        // The activity path passes members through static ContainerActivity fields and reads the
        // choice back from mReturnBackList; onDestroyView clears these fields.
        ContainerActivity.mMemberList = new ArrayList<>();
        ContainerActivity.mMemberList.addAll(IMUtils.filterRobots(all_memberList));
        ContainerActivity.mMyRoleType = myRoleType;
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_DELETE_MEMBER");
        new AvoidOnResult(getActivity()).startForResult(intent, new AvoidOnResult.Callback() {
          @Override
          public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (null != data && resultCode == Activity.RESULT_OK) {
              if (null != data) {
                ArrayList<GroupMember> mLists = (ArrayList<GroupMember>) ContainerActivity.mReturnBackList;
                if (mLists != null && mLists.size() > 0) {
                  kickOutGroupMember(mLists);
                }
              }
            }
          }
        });
      } else {
        // The fragment path offers the page list rather than the full list and returns the choice
        // as GROUP_LIST.
        AppFragmentInterfaceManager.getInstance()
            .startFragmentForResult(getActivity(),
                EditGroupNumberFragment.newInstance(
                    (ArrayList<GroupMember>) IMUtils.filterRobots(memberList), myRoleType),
                new AppFragmentInterfaceManager.IFragmentInterface() {
                  @Override
                  public void onFragmentResult(Bundle bundle) {
                    if (null != bundle) {
                      ArrayList<GroupMember> mLists = bundle.getParcelableArrayList("GROUP_LIST");
                      if (mLists != null && mLists.size() > 0) {
                        kickOutGroupMember(mLists);
                      }
                    }
                  }
                });
      }

    } else if (groupInfoAdapterItem.type == 0) {
      behaviorListener.onGroupMemberClick(view, groupInfoAdapterItem.member);
    }
  }

  /**
   * Clears the static relation data, member lists and first-page data, destroys the adapter, and
   * releases the lifecycle hook, notice handler, receiver and EventBus registration.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Constants.relationTopicData = null;
    if (null != mActivity && null != fragmentLifecycleCallbacks) {
      mActivity.getSupportFragmentManager()
          .unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
    }
    // 释放
    ContainerActivity.mReturnBackList = null;
    ContainerActivity.mMemberList = null;
    ContainerActivity.mMyRoleType = 0;
    groupMemberAdapter.destroy();
    mFirstPageData = null;
    if (mNoticeHandler != null) {
      WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
    }
    unregisterBroadcast();
    // unregister is wrapped because EventBus may throw if this fragment is not registered.
    try {
      EventBus.getDefault().unregister(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the chosen members on the server; on success they are dropped from both lists by
   * equality, the count and grid are redrawn, and the type view and group mark are refreshed.
   */
  private void kickOutGroupMember(ArrayList<GroupMember> list) {
    compositeCallbackWrapper.add(WeaverIMClient.getInstance()
        .kickGroupMember(groupId, list, new ResultCallback<GroupMemberOperateResult>() {
          @Override
          public void onSuccess(GroupMemberOperateResult data) {
            Iterator<GroupMember> groupInfoIterator = memberList.iterator();
            while (groupInfoIterator.hasNext()) {
              GroupMember member = groupInfoIterator.next();
              if (list.contains(member)) {
                groupInfoIterator.remove();
              }
            }
            Iterator<GroupMember> allMemberIterator = all_memberList.iterator();
            while (allMemberIterator.hasNext()) {
              GroupMember member = allMemberIterator.next();
              if (list.contains(member)) {
                allMemberIterator.remove();
              }
            }
            // 群人数更新
            if (all_memberList != null && all_memberList.size() > 0) {
              // The count is redrawn only while members remain, so removing the last one leaves
              // the old count shown.
              setGroupMemberCount(IMUtils.filterRobots(all_memberList).size());
            }
            refreshMemberList();
            getGroupInfo(true);
            showMessage(LanguageUtil.getTextFromId(mContext, "41749", "操作成功"));
            WeaverIM.refreshGroupMark(groupId);
          }

          @Override
          public void onError(ErrorMsg errorMsg) {
            if (errorMsg == null) {
              return;
            }
            AppExceptionManager.getInstance()
                .handleCustom(new CustomException(String.valueOf(errorMsg.getErrorCode()),
                    TextUtils.isEmpty(errorMsg.getErrorMsg()) ? LanguageUtil
                        .getTextFromId("61516", "网络或者服务器无响应") : errorMsg.getErrorMsg()
                ));
          }
        }));
  }

  @Override
  protected boolean isHasTopWatermark() {
    return true;
  }

  /**
   * Returns a watermark web view from the kit service, or null without it.
   */
  @Override
  protected View inflateWatermark() {
    ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);
    if (imKitService != null) {
      WebView watermarkView = imKitService.obtainWatermarkWebView(mContext);
      imKitService.showWatermark(this, watermarkView);
      return watermarkView;
    }
    return null;
  }

  /**
   * False when the business service is missing.
   */
  private boolean isGroupInfoShare() {
    return mService != null && mService.isGroupInfoShare();
  }

  /**
   * Any attention change event reloads both attention rows.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAttentionChangeEvent(AttentionEvent event) {
    getGroupAttentions();
  }

  /**
   * Only events for this group count. Types 1, 7 and 9 can switch the user to subscribed (0);
   * types 3 to 6 schedule a member reload on resume; types 2 and 8 can switch to unsubscribed (2).
   * For example, with reminder 2 a type 7 event listing the login user sets reminder 0.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshGroupMemberItemEvent(RefreshGroupMemberItemEvent event) {
    if (event == null || event.getGroupId() != groupId) {
      return;
    }
    // The first switch handles the subscribe side and returns early when it changes the state, so
    // the second switch runs only if it did not.
    boolean isAdmin = false;
    switch (event.getType()) {
      case 1:
        isAdmin = reminder != 0 && event.getUser().isLoginUser();
        break;
      case 3:
      case 4:
      case 5:
      case 6:
        needRefreshGroupMemberListOnResume = true;
        break;
      case 7:
        if (reminder != 0 && event.getUsers() != null) {
          for (User user : event.getUsers()) {
            if (user.isLoginUser()) {
              isAdmin = true;
              break;
            }
          }
        }
        break;
      case 9:
        isAdmin = reminder != 0;
        break;
    }
    if (isAdmin) {
      reminder = 0;
      etReminderStatus.setContent(reminderStatusStrs.get(0));
      return;
    }
    boolean isStickers = false;
    switch (event.getType()) {
      case 2:
        isStickers = reminder != 2 && event.getUser().isLoginUser();
        break;
      case 8:
        if (reminder != 2 && event.getUsers() != null) {
          for (User user : event.getUsers()) {
            if (user.isLoginUser()) {
              isStickers = true;
              break;
            }
          }
        }
        break;
    }
    if (isStickers) {
      reminder = 2;
      etReminderStatus.setContent(reminderStatusStrs.get(1));
    }
  }

  /**
   * Position 0 sends operation 8 and, on success, sets reminder 0; position 1 sends 9 and sets
   * reminder 2. The new state is passed to the notice handler as a session reminder, and a
   * RemoteException is rethrown unchecked.
   */
  private void subscribeRequest(int p) {
    // The local groupId, taken from chatTarget, shadows the field for the request and the result.
    final long groupId = chatTarget.getGroupId();
    WeaverIMClient.getInstance()
        .setGroupAdmin(groupId, p == 0 ? 8 : 9, null, new Callback() {
          @Override
          public void onSuccess() {
            reminder = p == 0 ? 0 : 2;
            etReminderStatus.setContent(reminderStatusStrs.get(p));
            SessionReminderResult result = new SessionReminderResult();
            try {
              result.setSession_type(2);
              result.setDelta_flag(reminder);
              result.setGroup_id(groupId + "");
              LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMyReminder(result);
            } catch (RemoteException e) {
              throw new RuntimeException(e);
            }
          }

          @Override
          public void onError(ErrorMsg errorMsg) {
            // Error 1210 shows the no-permission toast; every other error shows the generic
            // failure toast.
            if (errorMsg != null && errorMsg.getErrorCode() == 1210) {
              AppToast.toastShort(LanguageUtil.getTextFromId("207367", "没有权限"));
            } else {
              AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
            }
          }
        });
  }
}
