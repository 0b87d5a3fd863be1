/*
 * Hosts the shared group member list in this fragment's container and acts as that list's behavior
 * callback. The uri from newInstance supplies the title and select mode, and is passed on to the
 * child list. Once the child reports the members and chat target through onReturnInfo, updateView
 * loads the group info. It then decides the top-bar right button and whether the add and remove
 * member buttons show. A NoticeHandler is registered when the view is created and removed when it
 * is destroyed; on events for the same group it reruns updateView and refreshes the child list.
 * Adding members fetches the current member data, checks the group limit, opens a user picker and
 * invites only users who are not already members.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.event.GroupNumberRefreshEvent;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.GroupMemberListFragment;
import com.zalmevel.app.imkit.listener.GroupMemberListBehavior;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberListContainerFragment extends PBaseFragment implements
    GroupMemberListBehavior {

    /**
     * Argument key under which newInstance stores the uri and onCreate reads it back.
     */
    private static final String EXTRA_URI = "EXTRA_URI";

    private GroupMemberListFragment groupMemberListFragment;
    private String title;
    /**
     * Set from the "selectMode" query parameter; while true, tapping a member does not open that
     * member's card.
     */
    private boolean isSelectMode = false;

    private ArrayList<GroupMember> mMemberList;
    private ChatTarget mChatTarget;
    /**
     * Starts as an empty GroupInfo so that reads before the first updateView succeeds do not hit
     * null. It is later replaced by each updateView result, and by the cached group in
     * onClickAddGroupMember.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    /**
     * Stays 0 until onReturnInfo runs, so the notice handlers and fetches only match the real
     * group after the child has reported its target.
     */
    private long mGroupId;
    private NoticeHandler mNoticeHandler;

    /**
     * Get instance.
     *
     * @param uri uri params
     * @return group member list container
     */
    public static GroupMemberListContainerFragment newInstance(Uri uri) {
        GroupMemberListContainerFragment fragment = new GroupMemberListContainerFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is created even without arguments; it only receives the uri when arguments are
        // present.
        groupMemberListFragment = new GroupMemberListFragment();
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            title = uri.getQueryParameter("title");
            // Only the exact string "true" turns select mode on; a missing or different value
            // leaves it false.
            isSelectMode = "true".equals(uri.getQueryParameter("selectMode"));
            groupMemberListFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child replaces whatever is in fl_root. The child is then given this fragment as its
        // behavior, so its callbacks (onReturnInfo, clicks, refresh) come back here.
        getChildFragmentManager().beginTransaction()
            .replace(R.id.fl_root, groupMemberListFragment).commit();
        groupMemberListFragment.setGroupMemberListBehavior(this);
        initListener();
    }

    /**
     * True only when the business service is available, reports the E9 operation option as open,
     * and the group info marks the group as read-only.
     */
    private boolean isGroupViewsOnlyReadStyle() {
        // e9运营，群设置禁止说话后
        IGetBusinessKitService iGetBusinessKitService =
            EmobileServiceLoader.load(IGetBusinessKitService.class);
        return iGetBusinessKitService != null && iGetBusinessKitService.isChatInfoE9OperationOpen()
            && mGroupInfo != null && mGroupInfo.isGroupSettingOnlyRead;
    }

    private void initListener() {
        // A missing or empty "title" query parameter falls back to the localized default title.
        if (TextUtils.isEmpty(title)) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "41558", "群成员"));
        } else {
            getTopBar().setTitle(title);
        }
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                // The first right top-bar button toggles batch subscribe in the child. Whether it
                // shows, and with which icon, is decided by setBatchSubscribeTopBar.
                if (type == TopBar.Type.RIGHT_TYPE_1 && groupMemberListFragment != null) {
                    groupMemberListFragment.batchSubscribe();
                }
            }
        });
        mNoticeHandler = new NoticeHandler() {
            @Override
            public void onGroupOnOff(long id, int type, int state) {
                super.onGroupOnOff(id, type, state);
                // Type 5 notices for this group set manageInviteJoin (state 1 means true, any
                // other state false). Because updateView then replaces mGroupInfo with fetched
                // data, this local value only lasts until that fetch succeeds.
                if (mChatTarget != null && id == mChatTarget.getGroupId() && type == 5) {
                    mGroupInfo.manageInviteJoin = state == 1;
                    updateView();
                }
            }

            @Override
            public void onSetGroupAdmin(SetGroupAdminResult result) {
                super.onSetGroupAdmin(result);
                // Admin changes for other groups are ignored; a match reloads the buttons and the
                // member list.
                if (result.getGroup_id() == mGroupId) {
                    updateView();
                    if (groupMemberListFragment != null) {
                        groupMemberListFragment.refreshList();
                    }
                }
            }

            @Override
            public void onGroupInfoChanged(GroupInfo gInfo, int type) {
                // Only type 4 changes to this group trigger a reload; other change types are
                // ignored here.
                if (gInfo.groupId == mGroupId && type == 4) {
                    UserInfo userInfo = gInfo.host;
                    updateView();
                    if (groupMemberListFragment != null) {
                        groupMemberListFragment.refreshList();
                    }
                }
            }

            @Override
            public void onPeopleInvited(
                Group group, User initiator, List<User> invitees) {
                if (group.getGroup_id() == mGroupId) {
                    // A null or empty invitee list for this group causes no reload.
                    if (invitees != null && !invitees.isEmpty()) {
                        updateView();
                        if (groupMemberListFragment != null) {
                            groupMemberListFragment.refreshList();
                        }
                    }
                }
            }

            @Override
            public void onPeopleBeKickGroup(
                Group group, User operator, List<User> beKickMembers) {
                if (group.getGroup_id() == mGroupId) {
                    // A null or empty kicked list causes no reload; only actual removals from this
                    // group refresh the view.
                    if (beKickMembers != null) {
                        if (!beKickMembers.isEmpty()) {
                            updateView();
                            if (groupMemberListFragment != null) {
                                groupMemberListFragment.refreshList();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPeopleExitGroup(Group group, User leaveUser) {
                if (group.getGroup_id() == mGroupId) {
                    updateView();
                    if (groupMemberListFragment != null) {
                        groupMemberListFragment.refreshList();
                    }
                }
            }
        };
        // Registered once each time the view is created; onDestroyView unregisters the same
        // handler, so recreated views do not stack handlers.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    /**
     * Splits the current members by company before opening the picker. Members whose cid equals
     * the login cid go to both disabled lists, and all others go to both checked lists. For
     * example, with 3 members of whom 2 share the login cid, uidsDisable and
     * defaultDisabledAndCheckedUids get those 2 uids, while uids and defaultCheckedUids get the
     * third.
     */
    private void addGroupNumber(List<GroupMemberData> data) {
        ArrayList<String> uids = new ArrayList<>();
        ArrayList<String> defaultCheckedUids = new ArrayList<>();
        ArrayList<String> uidsDisable = new ArrayList<>();
        ArrayList<String> defaultDisabledAndCheckedUids = new ArrayList<>();
        if (data != null) {
            for (GroupMemberData groupMemberData : data) {
                if (groupMemberData.getCid().equals(LoginClient.getLoginCid())) {
                    uidsDisable.add(groupMemberData.getUid());
                    defaultDisabledAndCheckedUids.add(groupMemberData.getUid());
                } else {
                    uids.add(groupMemberData.getUid());
                    defaultCheckedUids.add(groupMemberData.getUid());
                }
            }
        }

        // Outer-contact filtering is enabled only when mask bit 4 is not set and the group allows
        // outer members to join.
        boolean isEnableFilterContactsByOuter = false;
        if (mGroupInfo != null) {
            isEnableFilterContactsByOuter =
                !mGroupInfo.isInclude(4) && mGroupInfo.groupEnableOuterJoin;
        }

        // Opens the picker with the group's maxNum as the selection limit and the lists built
        // above as the initial state.
        SelectUserHelper.selectUser(
            3,
            this.mGroupInfo.maxNum,
            requireActivity(),
            defaultDisabledAndCheckedUids,
            defaultCheckedUids,
            uidsDisable,
            null,
            uids,
            null,
            null,
            isEnableFilterContactsByOuter,
            new SelectUserHelper.SelectUserCallback() {
                @Override
                public void onSelectCallback(HashSet<User> selectResult) {
                    if (selectResult == null || selectResult.isEmpty()) {
                        return;
                    }
                    List<User> users = new ArrayList<>(selectResult);
                    if (users.isEmpty() || mChatTarget == null) {
                        return;
                    }
                    // The total after adding is computed by IMUtils from the existing members and
                    // the picks. For example, with maxNum 200, a computed total of 201 shows the
                    // limit toast and invites no one.
                    int afterAddSize = IMUtils.getRenderAddTotalUserCountForMember(data, users);
                    if (afterAddSize > mGroupInfo.maxNum) {
                        AppToast.toastShort(LanguageUtil
                            .getTextFromId("86316", "超过人数上限"));
                        return;
                    }

                    // Keeps only the picks that IMUtils treats as not yet in the group; if none
                    // remain, it shows the "already joined" toast and sends no invite.
                    List<User> realSelectedUsers = IMUtils
                        .getRealSelectedUsersForMember(data, users);
                    if (realSelectedUsers.isEmpty()) {
                        AppToast.toastShort(LanguageUtil
                            .getTextFromId("87022", "已加入群聊"));
                        return;
                    }

                    // The invite callback is added to the inherited compositeCallbackWrapper
                    // together with the request.
                    compositeCallbackWrapper.add(WeaverIMClient
                        .getInstance()
                        .inviteToGroup(
                            mChatTarget.getGroupId(),
                            mChatTarget.getGroupType(),
                            realSelectedUsers,
                            new Callback() {
                                @Override public void onSuccess() {
                                    // On success it refreshes the group mark and this list, then
                                    // posts a refresh event so other listeners of
                                    // GroupNumberRefreshEvent update too.
                                    WeaverIM.refreshGroupMark(
                                        mChatTarget.getGroupId()
                                    );
                                    groupMemberListFragment.refreshList();
                                    EventBus.getDefault().post(
                                        new GroupNumberRefreshEvent("refresh")
                                    );
                                }

                                @Override public void onError(ErrorMsg error) {
                                    // An empty error text from the server is replaced with the
                                    // localized "invite failed" text before it is shown.
                                    if (TextUtils.isEmpty(error.getErrorMsg())) {
                                        error.setErrorMsg(LanguageUtil.getTextFromId("92123", "邀请失败"));
                                    }
                                    showMessage(error.getErrorMsg());
                                }
                            }
                        )
                    );
                }
            }
        );
    }

    /**
     * Left empty; this host acts on member taps through onClickGroupMember.
     */
    @Override
    public void onItemClick(View view, GroupMember groupMember) {

    }

    @Override
    public void onReturnInfo(List<GroupMember> memberList, ChatTarget chatTarget) {
        // The cast requires the child to pass an ArrayList.
        mMemberList = (ArrayList<GroupMember>) memberList;
        mChatTarget = chatTarget;
        // Sets the group id that the notice handlers filter on and that updateView and
        // onClickAddGroupMember fetch with.
        mGroupId = chatTarget.getGroupId();
        updateView();
    }

    /**
     * Fetches the admin view of the group, delivers it on the main thread, stores it in mGroupInfo
     * and recomputes the top bar and member buttons. The top-bar mode is 2 while the child is
     * selecting. It is 1 when the user is host or admin, the service reports topic-not-notice and
     * mask bit 16 is set. Otherwise it is 0.
     */
    private void updateView() {
        GroupInfoTask
            .getInstance()
            .renderGroupInfoFromAdmin(mGroupId, false)
            .compose(RxThreadUtils.singleToMain())
            .subscribe(
                new BaseSingleObservable<GroupInfo>() {
                    @Override
                    public void onSuccessful(GroupInfo groupInfo) {
                        mGroupInfo = groupInfo;

                        IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                        if (groupMemberListFragment != null && groupMemberListFragment.inSelecting) {
                            setBatchSubscribeTopBar(2);
                        } else if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)
                            && iGetBusinessKitService != null
                            && iGetBusinessKitService.isTopicNotNotice()
                            && WeaverIMClient.isInclude(mGroupInfo.mask, 16)) {
                            setBatchSubscribeTopBar(1);
                        } else {
                            setBatchSubscribeTopBar(0);
                        }

                        // Add shows when target or info is missing, or when none of mask bits 1, 2
                        // or 128 is set and invites are not restricted to managers. For example,
                        // with manageInviteJoin true and an ordinary member, the add button is
                        // hidden.
                        boolean showAddMember = mChatTarget == null || mGroupInfo == null
                            || ((!mGroupInfo.isInclude(1))
                            && (!mGroupInfo.isInclude(2))
                            && (!mGroupInfo.isInclude(128))
                            && !(mGroupInfo.manageInviteJoin && (!GroupMemberRoleHelper
                            .isGroupHostOrAdmin(mGroupInfo.roleType))));

                        // 全员禁言后禁止移人
                        boolean showDeleteMember = GroupMemberRoleHelper.canKickGroupMember(mGroupInfo.roleType)
                            && !(mGroupInfo.isInclude(128))
                            && !(mGroupInfo.isInclude(1))
                            && !(mGroupInfo.isInclude(2));
                        // Remove needs a role that can kick and none of mask bits 128, 1 or 2.
                        groupMemberListFragment
                            .showOperateMemberBtn(showAddMember, showDeleteMember);
                    }

                    // A failed fetch leaves the top bar and member buttons as they were.
                    @Override
                    public void onFail(Throwable e) {

                    }
                }
            );

    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void refreshGroupMember() {
        // Only posts the refresh event; the child list itself is not refreshed here.
        EventBus.getDefault().post(new GroupNumberRefreshEvent("refresh"));
    }

    @Override
    public void onClickGroupMember(GroupMember user) {
        // In select mode taps do nothing here, so the child's selection handling is not
        // interrupted by opening a card.
        if (!isSelectMode) {
            OfflineAppHelper.openCard(user.getCid(), user.getUid(), getActivity());
        }
    }

    @Override
    public void onClickAddGroupMember() {
        // Prefers the cached group so maxNum and the flags used by addGroupNumber reflect the
        // latest cached state.
        if (AppCache.getCachedGroup(mGroupId) != null) {
            mGroupInfo = AppCache.getCachedGroup(mGroupId);
        }
        // Loads member data on the io scheduler and handles it on the main thread, bound to the
        // lifecycle of mContext, which must be a LifecycleOwner.
        WeaverIMClient.getInstance().getGroupMemberData(mGroupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
            .subscribe(new Consumer<List<GroupMemberData>>() {
                @Override
                public void accept(List<GroupMemberData> data) throws Exception {
                    // Null or empty data does nothing. A group already at or over maxNum shows the
                    // limit toast instead of the picker; for example, with maxNum 500, 500 members
                    // block the picker.
                    if (data != null && data.size() > 0) {
                        if (data.size() >= mGroupInfo.maxNum) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                        } else {
                            addGroupNumber(data);
                        }
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed fetch leaves the picker closed.
                }
            });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the handler from calling updateView or the child after the view is gone.
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
    }

    @Override
    public void setBatchSubscribeTopBar(int type) {
        // 0 无按钮 1批量订阅 2取消
        if (type == 1) {
            // Type 1 re-checks that the user is host or admin; otherwise the icon is cleared.
            // Passing 0 as the drawable removes the icon.
            if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
                getTopBar().setRight1Drawable(ThemeUtils.getBatchSubscribeIcon());
            } else {
                getTopBar().setRight1Drawable(0);
            }
        } else if (type == 2) {
            getTopBar().setRight1Drawable(ThemeUtils.getCloseIcon());
        } else {
            getTopBar().setRight1Drawable(0);
        }

    }
}
