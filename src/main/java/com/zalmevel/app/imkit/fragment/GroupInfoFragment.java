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

/**
 * Fragment showing a group's details and settings.
 */
public class GroupInfoFragment extends UriFragment
    implements View.OnClickListener, CommonFieldView.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemChildClickListener, View.OnLongClickListener {

  public static final String TAG = "GroupInfoFragment";

  private ChatTarget chatTarget;
  private View btnLayout;
  private ImageView avatar;
  private ImageView et_iv_secret, et_avatar_edit;
  private LinearLayout ll_group_name;
  private CommonFieldView groupName, topicStatus,
      groupPlacard, groupManagement, et_attention_members, et_attention_content, relTopicGroups,
      etImBg, switchMemberName, groupRemark, groupQRcode,
      switchDisturb, switchTop, et_describe,
      et_related_matters, et_group_share,
      et_group_dynamics,
      addToLauncher, mComplaintView,
      chatHistory;
  private CommonTagView et_group_tag;
  private CommonFieldView etGroupRobots;
  // 提醒状态
  private CommonFieldView etReminderStatus;
  private View groupMember;
  private View mDismissTopTempView, mClearBottomTempView;
  private TextView groupMemberCount;
  private TextView tvGroupId, tv_group_id, tv_group_member;
  private AppendViewTextView groupTagView;
  private View copyGroupId;
  private TextView clearChatHistory;
  private TextView btnDismiss, btnExit;
  private long groupId;
  private GroupInfoBehaviorListener behaviorListener;

  /*聊天记录类型 开始*/
  private LinearLayout mHistoryImageLayout, mHistoryVideoLayout, mHistoryEntityLayout,
      mHistoryVoiceLayout, mHistoryFileLayout, mHistoryMeLayout;
  private TextView mHistoryImageTv, mHistoryVideoTv, mHistoryEntityTv, mHistoryVoiceTv,
      mHistoryFileTv, mHistoryMeTv;
  /*聊天记录类型 结束*/

  public static List<GroupMember> mFirstPageData;
  private boolean click_tag;

  private final List<GroupMember> memberList = new ArrayList<>();
  private List<GroupMember> all_memberList = new ArrayList<>();
  private final GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();
  private GroupInfo titleClickInfo;
  /**
   * Starts as an empty GroupInfo so the listeners can read it before real data is loaded.
   */
  private GroupInfo mGroupInfo = new GroupInfo();

  private int groupType;
  /**
   * -1 means the current user's role is not known yet.
   */
  private int myRoleType = -1;

  /**
   * 是已经群成员，
   */
  private boolean isGroupMember = false;
  private List<GroupMember> mOnlineMemberList = new ArrayList<>();
  private boolean isSecretMode;
  /**
   * Counts pages already loaded, starting at 1 for the first page.
   */
  private int mCount = 1; //翻页的次数
  private boolean isSyncGroupName;
  private boolean isSyncGroupRemark;
  private IAppLandModeService mIAppLandModeService;
  /**
   * Only one listener is held; a later call replaces the earlier one.
   */
  public void registerBehaviorListener(GroupInfoBehaviorListener listener){
    this.behaviorListener = listener;
  }


  @Override
  protected int getLayoutId() {
    return R.layout.et_fragment_group_info;
  }


  // 提醒状态枚举项
  private int reminder;

  ArrayList<String> reminderStatusStrs = new ArrayList<>();

  /**
   * Double tap copies the group id or the group name to the clipboard and shows a toast saying
   * whether the copy worked.
   */
  onDoubleTapListener doubleTapListener = new onDoubleTapListener() {
    @Override
    public void onDoubleTapClick(View view) {
      // Groups shown in read-only style ignore double taps entirely.
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      if (view == tvGroupId) {
        // A group id of 0 is the unset default, so nothing is copied and no toast is shown.
        if (groupId != 0L) {
          if (SystemUtils.copyToClipboard(view.getContext(), groupId + "")) {
            // Topic groups and out-and-topic groups use the topic wording in the toast; all other
            // groups use the group wording.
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
   * Updates the share state only for broadcasts about the group shown here; broadcasts for other
   * groups are ignored.
   */
  BroadcastReceiver groupManagerReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if ("ACTION_FRESH_GROUP_SHARE".equals(intent.getAction())) {
        // A missing group id reads as 0, which matches only while this fragment's groupId is still
        // 0.
        long groupId = intent.getLongExtra("EXTRA_GROUP_ID", 0);
        if (GroupInfoFragment.this.groupId == groupId) {
          // A missing status or type reads as -1, which matches no branch below, but the share and
          // QR permissions are still refreshed.
          int status = intent.getIntExtra("EXTRA_GROUP_SHARE_STATUS", -1);
          int type = intent.getIntExtra("EXTRA_GROUP_SHARE_TYEP", -1);
          // Status 1 with type 9 clears groupShare, with type 5 sets manageInviteJoin, and with
          // type 13 shows the secret icon; status 0 does the reverse for each type.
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
          // Runs for every broadcast that matches this group, whatever its status and type.
          GroupInfoFragment.this.groupShareQRViewPermission();
        }
      }
    }
  };

  /**
   * ArrayMap keeps each user's device list under that User as the key.
   */
  private final ArrayMap<User, List<UiDeviceInfo>> userStatusMap = new ArrayMap<>();

  private NoticeHandler mNoticeHandler;
  private IGetBusinessKitService mService;
  private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks;
  private ConversationItem cacheItem;
  private boolean needRefreshGroupMemberListOnResume;
  private String previousGroupName;
  private IAppLandModeService load;
}
