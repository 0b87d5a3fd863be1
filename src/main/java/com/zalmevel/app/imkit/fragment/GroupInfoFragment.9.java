package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import androidx.fragment.app.FragmentManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uber.autodispose.CompletableSubscribeProxy;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.event.AttentionEvent;
import com.zalmevel.app.imkit.event.RefreshGroupMemberItemEvent;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.SessionReminderResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInfoFragment extends UriFragment implements View.OnClickListener,
    CommonFieldView.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemChildClickListener,
    View.OnLongClickListener {

  private GroupInfoBehaviorListener behaviorListener;
  private CommonFieldView switchMemberName;
  private CommonFieldView switchDisturb;
  private CommonFieldView switchTop;

  private ConversationItem cacheItem;

  @Override
  public void onCheckedChanged(CommonFieldView view, boolean checked) {
    // Applied locally without a server call, so there is nothing to revert here. It reads
    // view.isChecked() rather than the checked argument.
    if (view == switchMemberName) {
      WeaverIM.getInstance().setGroupMemberNameVisible(groupId, view.isChecked());
    } else if (view == switchDisturb) {
      ((CompletableSubscribeProxy) WeaverIMClient.getInstance()
          .setConversationDisturbCfg(chatTarget, checked)
          .compose(RxThreadUtils.completableToMain())
          .as(autoBindLifecycle()))
          .subscribe(() -> {
            // The broadcast is sent only after the server accepts the change, so receivers never
            // see a value that was rejected.
            sendDisturbChangedBroadcast(checked);
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              showError(throwable);
              // The server call failed, so the switch goes back to its previous state without
              // raising another change event.
              checkWithoutEvent(switchDisturb, !checked);
            }
          });
    } else if (view == switchTop) {
      // When the cached conversation's top value is 2, no request is sent and nothing is reverted,
      // so the switch keeps the state the user just set.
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
              // Same revert as for the disturb switch, so the switch matches the state the server
              // still holds.
              checkWithoutEvent(switchTop, !checked);
            }
          });
    }
  }

  /**
   * Detaches the listener around setChecked so reverting a switch does not call onCheckedChanged
   * again and send a second request for the reverted value.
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

  private int groupType;
  public static List<GroupMember> mFirstPageData;
  private final List<GroupMember> memberList = new ArrayList<>();
  private List<GroupMember> all_memberList = new ArrayList<>();
  private long groupId;
  private final GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();
  private GroupInfo mGroupInfo = new GroupInfo();
  private int myRoleType = -1;
  private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks;
  private ChatTarget chatTarget;

  private NoticeHandler mNoticeHandler;

  private CommonFieldView etReminderStatus;
  private int reminder;
  ArrayList<String> reminderStatusStrs = new ArrayList<>();

  private IGetBusinessKitService mService;

  private boolean needRefreshGroupMemberListOnResume;

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Without a listener, every item click is ignored.
    if (behaviorListener == null) {
      return;
    }
    GroupMemberAdapter.AdapterItem groupInfoAdapterItem = (GroupMemberAdapter.AdapterItem) adapter
        .getItem(position);
    if (groupInfoAdapterItem == null) {
      return;
    }
    // Type 1 is the add entry, 2 the removal entry and 0 a member.
    if (groupInfoAdapterItem.type == 1) {
      if (isGroupViewsOnlyReadStyle()) {
        return;
      }
      final GroupInfo cacheGroupInfo = AppCache.getCachedGroup(groupId) == null ? mGroupInfo
          : AppCache.getCachedGroup(groupId);
      // Checked before opening the picker, against the cached group when one exists and mGroupInfo
      // otherwise.
      if (all_memberList.size() >= cacheGroupInfo.maxNum) {
        AppToast.toastShort(LanguageUtil.getTextFromId("90631", "该群组已达到人数上限，无法添加新成员"));
        return;
      }

      // Outer join is offered only when the group does not include 4 and groupEnableOuterJoin is
      // set.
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
                  // Checked again after picking, because the combined count can exceed maxNum even
                  // when the group was below it.
                  if (IMUtils
                      .getRenderAddTotalUserCount(all_memberList, selectedUsers) > cacheGroupInfo.maxNum) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                    return;
                  }
                  // 计算出add进群组的好友列表
                  final List<User> addList = IMUtils.getRealSelectedUsers(all_memberList,
                      selectedUsers);
                  if (addList == null || addList.isEmpty()) {
                    return;
                  }
                  compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                      .inviteToGroup(groupId, groupType, addList, new Callback() {
                        @Override
                        public void onSuccess() {
                          // After a successful invite, the group mark and group info are reloaded
                          // and the new members are reported as joining.
                          WeaverIM.refreshGroupMark(groupId);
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

      AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", groupId);
      AppCacheUtils.putInt("KEY_EDIT_GROUP_MEMBER_TYPE", groupType);
      // In activity launch mode, data goes both ways through ContainerActivity's static fields,
      // robots excluded. onDestroyView clears these fields.
      if (((BaseUIActivity) getActivity()).isActivityLaunchMode()) {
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
        // This path passes memberList, not all_memberList, with robots excluded.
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

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Constants.relationTopicData = null;
    // Unregistered only when both the activity and the callbacks are set.
    if (null != mActivity && null != fragmentLifecycleCallbacks) {
      mActivity.getSupportFragmentManager()
          .unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
    }
    // 释放
    ContainerActivity.mReturnBackList = null;
    // These statics outlive the fragment, so they are cleared to stop them holding member data
    // after the view is gone.
    ContainerActivity.mMemberList = null;
    ContainerActivity.mMyRoleType = 0;
    groupMemberAdapter.destroy();
    // Static, so it is cleared here together with the view.
    mFirstPageData = null;
    if (mNoticeHandler != null) {
      WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
    }
    unregisterBroadcast();
    // Any exception from unregistering is only printed.
    try {
      EventBus.getDefault().unregister(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void kickOutGroupMember(ArrayList<GroupMember> list) {
    compositeCallbackWrapper.add(WeaverIMClient.getInstance()
        .kickGroupMember(groupId, list, new ResultCallback<GroupMemberOperateResult>() {
          @Override
          public void onSuccess(GroupMemberOperateResult data) {
            // Removes through the iterator to avoid a ConcurrentModificationException. Matching
            // uses GroupMember equality against the kicked list, in both lists.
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
              // The count excludes robots and is updated only when members remain.
              setGroupMemberCount(IMUtils.filterRobots(all_memberList).size());
            }
            // The list is refreshed locally first, then the group info is fetched again from the
            // server.
            refreshMemberList();
            getGroupInfo(true);
            showMessage(LanguageUtil.getTextFromId(mContext, "41749", "操作成功"));
            WeaverIM.refreshGroupMark(groupId);
          }

          @Override
          public void onError(ErrorMsg errorMsg) {
            // A null error is dropped with no message.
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

  private boolean isGroupInfoShare() {
    // False when the business kit service did not load.
    return mService != null && mService.isGroupInfoShare();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAttentionChangeEvent(AttentionEvent event) {
    getGroupAttentions();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshGroupMemberItemEvent(RefreshGroupMemberItemEvent event) {
    // Events for any other group are ignored.
    if (event == null || event.getGroupId() != groupId) {
      return;
    }
    // Two passes over the event type. The first decides whether reminder becomes 0 (types 1, 7 and
    // 9); if so, the second pass is skipped. Types 3 to 6 only mark the member list for reloading
    // on resume.
    boolean isAdmin = false;
    switch (event.getType()) {
      case 1:
        // Counts only when the event is about the logged-in user and reminder is not already 0, so
        // a repeated event does not rewrite the field.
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
      // Index 0 of reminderStatusStrs pairs with reminder 0 and index 1 with reminder 2. The list
      // needs at least two entries.
      etReminderStatus.setContent(reminderStatusStrs.get(0));
      return;
    }
    // Types 2 and 8 move reminder to 2 on the same logged-in-user rule; all other types leave it
    // unchanged.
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
   * p selects the admin operation, the new reminder value and the label. For example, p = 0 sends
   * 8, sets reminder 0 and shows label 0; p = 1 sends 9, sets reminder 2 and shows label 1.
   */
  private void subscribeRequest(int p) {
    // Taken from chatTarget, and it hides the groupId field inside this method.
    final long groupId = chatTarget.getGroupId();
    WeaverIMClient.getInstance()
        .setGroupAdmin(groupId, p == 0 ? 8 : 9, null, new Callback() {
          @Override
          public void onSuccess() {
            reminder = p == 0 ? 0 : 2;
            etReminderStatus.setContent(reminderStatusStrs.get(p));
            SessionReminderResult result = new SessionReminderResult();
            try {
              // Reports the new reminder value to the local notice handler as a group session
              // (type 2), with the group id as a string.
              result.setSession_type(2);
              result.setDelta_flag(reminder);
              result.setGroup_id(groupId + "");
              LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMyReminder(result);
            } catch (RemoteException e) {
              // Rethrown unchecked, so a RemoteException from the handler is not ignored.
              throw new RuntimeException(e);
            }
          }

          @Override
          public void onError(ErrorMsg errorMsg) {
            // Error code 1210 gets its own message; every other error, including a null errorMsg,
            // gets the generic one.
            if (errorMsg != null && errorMsg.getErrorCode() == 1210) {
              AppToast.toastShort(LanguageUtil.getTextFromId("207367", "没有权限"));
            } else {
              AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
            }
          }
        });
  }
}
