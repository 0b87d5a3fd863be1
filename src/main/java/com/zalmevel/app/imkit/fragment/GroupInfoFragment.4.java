package com.zalmevel.app.imkit.fragment;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.event.GroupInfoModifyEvent;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.widget.AppendViewTextView;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.RelInfoSource;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInfoFragment extends UriFragment implements
        View.OnClickListener, CommonFieldView.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener,
        View.OnLongClickListener {

    //switchDisturb:群聊免打扰
    //switchTop:群聊置顶
    private CommonFieldView switchDisturb, switchTop;
    private CommonFieldView groupName, groupQRcode;

    private CommonFieldView et_group_share, et_related_matters;
    private CommonFieldView etReminderStatus;
    private AppendViewTextView groupTagView;

    private long groupId;
    private ImageView avatar, et_avatar_edit;

    private int groupType;
    private View btnLayout;
    private boolean isSyncGroupName;

    private IGetBusinessKitService mService;

    private IAppLandModeService load;

    private int reminder;

    private final List<GroupMember> memberList = new ArrayList<>();
    private List<GroupMember> all_memberList = new ArrayList<>();
    private final GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();
    private GroupInfo mGroupInfo = new GroupInfo();
    private int myRoleType = -1;  //-1:未获取到角色类型
    private boolean isGroupMember = false; //是否是群成员
    ArrayList<String> reminderStatusStrs = new ArrayList<>();

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            int position = groupMemberAdapter.getContextMenuIndex();
            GroupMemberAdapter.AdapterItem adapterItem = groupMemberAdapter.getItem(position);
            if (adapterItem != null && adapterItem.member != null) {
                // The position is read once, before the request, and reused in onSuccess to remove
                // the row, so the adapter order must not change while the kick is pending.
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
        // Returns false even when a kick was started, so the menu event is not reported as
        // consumed.
        return false;
    }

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
     * The add button is the adapter item whose member is null and it sits last. This keeps at most
     * one such item at the end, whether visible is true or false.
     */
    private void switchAddButtonVisible(boolean visible) {
        GroupMember member = null;
        int dataCount = groupMemberAdapter.getItemCount();
        if (dataCount > 0) {
            // Read before any add or remove, so the checks below see the list as it was on entry.
            member = groupMemberAdapter.getItem(dataCount - 1).member;
        }
        btnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        isGroupMember = visible;
        if (isShowAdd()) {
            // 如果完全没有数据或最后一项不是加号按钮，则追加加号按钮
            if (dataCount == 0 || member != null) {
                // Appended only when the list is empty or the last item is a real member, so
                // repeated calls never add a second add button.
                groupMemberAdapter.addData(GroupMemberAdapter.AdapterItem.getAddItem());
            }
        } else {
            // A null member in the last slot marks the add button. Only that item is removed,
            // never a member.
            if (dataCount > 0 && member == null) {
                groupMemberAdapter.remove(dataCount - 1);
            }
            hideAddToLauncher();

        }
        switchDisturb.setEnabled(visible);
        switchTop.setEnabled(visible);

        refreshMemberList();
    }

    /**
     * memberCount is shifted by the size of the passed list, not re-read from the server.
     */
    private void onPeopleInOut(List<User> listMembers, boolean isAdd) {
        if (isAdd) {
            getGroupMemberList();
            mGroupInfo.memberCount += listMembers.size();
        }else{
            // Local rows are dropped first so the list is already trimmed while the refetch is in
            // flight.
            memberList.removeAll(listMembers);
            mGroupInfo.memberCount -= listMembers.size();
            getGroupMemberList();
        }
    }

    private void getGroupInfo() {
        getGroupInfo(false);
    }

    /**
     * 加载群信息；isJustForTag 为 true 时只刷新群类型标签，否则完整渲染群信息
     */
    private void getGroupInfo(boolean isJustForTag) {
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
                        // -1 means the role is not known yet. A known role overrides the fetched
                        // one so the cached copy keeps it.
                        if (myRoleType != -1) {
                            info.roleType = myRoleType;
                        }
                        AppCache.cacheGroup(info);
                        // With isJustForTag true, mGroupInfo is not replaced, so this checks the
                        // group info held before the fetch.
                        setGroupEnableOuterJoin();
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * Acts only when multi-tenant mode is off and outer join is on. Type 11 matches the
     * GroupInfoModifyEvent type that carries groupEnableOuterJoin.
     */
    private void setGroupEnableOuterJoin() {
        if(load != null && !load.isOpenMultiTenant()) {
            if (mGroupInfo.groupEnableOuterJoin) {
                WeaverIMClient.getInstance().SetGroupOnOff(groupId, 1, 11, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The local copy and the cached group are both cleared so later reads
                        // agree. On error both stay unchanged.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transferGroupHost(GroupInfoModifyEvent event) {
        if (event != null && mGroupInfo != null) {
            // Type 11 updates outer join and type 20 the related entity. Any other type is
            // ignored.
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

    private void renderGroupInfo(GroupInfo groupInfo) {
        // The reminder row shows only when the service reports topic-not-notice and the group
        // includes 16. reminderStatusStrs needs at least two entries here.
        if (mService != null && mService.isTopicNotNotice() && groupInfo != null && groupInfo.isInclude(16)) {
            etReminderStatus.setVisibility(View.VISIBLE);
            // Reminder 2 hides the do-not-disturb switch and 0 shows it. Any other value leaves
            // the row content and the switch as they were.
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
        // Must run before mGroupInfo is replaced, because the remark is copied from the old
        // instance.
        mergeUserSelfGroupInfo(groupInfo);
        this.mGroupInfo = groupInfo;
        if (myRoleType != -1) {
            this.mGroupInfo.roleType = myRoleType;
        }
        setRichGroupName(groupInfo);
        renderGroupTag();

        groupName.setContent(groupInfo.groupName);
        if (groupInfo.avatar != null) {
            GlideApp.with(this).load(groupInfo.avatar).
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                placeholder(R.drawable.et_ic_default_group_avatar).
                transform(
                        new CenterCrop(),
                        new RoundedCorners(DensityUtils.dp2px(4.0F)))
                .into(avatar);
        }
        refreshEditPermission();
        // Called with true after every full render, which shows the action buttons and enables
        // both switches.
        switchAddButtonVisible(true);
        // One-shot flag: the name is broadcast once, then cleared.
        if(isSyncGroupName){
            sendGroupNameChangeBroadcast(mGroupInfo.groupName);
            isSyncGroupName=false;
        }
    }

    /**
     * 将当前持有的群信息中的个人备注(remark)合并到新获取的群信息中
     */
    private void mergeUserSelfGroupInfo(GroupInfo groupInfo){
        if (groupInfo != null) {
            // The fetched info does not keep the user's own remark, so the held value wins even
            // when it is null.
            groupInfo.remark = mGroupInfo.remark;
        }
    }

    private void refreshEditPermission() {
        if (GroupMemberRoleHelper.canEditGroupAnnounce(mGroupInfo)) {
            et_avatar_edit.setVisibility(View.VISIBLE);
        } else {
            et_avatar_edit.setVisibility(View.GONE);
        }
        groupName.setArrowVisible(true);
        groupShareQRViewPermission();
    }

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

                    // With manageInviteJoin set, only a host or admin may share, and only if
                    // isGroupInfoShare also allows it.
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
        // Runs last and can only hide both views, so the service setting overrides every branch
        // above.
        setSharePermission();

    }

    private void setSharePermission(){
        if(mService != null && !mService.isGroupInfoShare()){
            groupQRcode.setVisibility(View.GONE);//分享群二维码
            et_group_share.setVisibility(View.GONE);//分享群聊
            AppLog.d("123","setSharePermission gone");
        }
    }

    private void renderGroupTag() {
        GroupInfo info = mGroupInfo;
        setGroupTypeView(info);
    }

    /**
     * 判断当前用户是否属于内环
     */
    private boolean isCurrentUserInnerRules() {
        boolean isHave = false;
        if (all_memberList != null && !all_memberList.isEmpty()) {
            for (GroupMember groupMember : all_memberList) {
                // The login user counts as inner only with rule tag 1. An empty or null member
                // list gives false.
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
    private void setSingleName(UserInfo userInfo, UserInfo userInfo1, RelInfoSource relInfoSource) {
        String loginCid = SharedPreferencesUtil.getLoginCid();
        String loginUid = SharedPreferencesUtil.getLoginUid();
        String transName = "%1$s和%2$s的单聊";
        setRelatedMattersVisible();
        // %1$s is the first user's name and %2$s the second's, in the order passed in.
        et_related_matters.setContent(String.format(LanguageUtil.getTextFromId("122140", transName), userInfo.getName(), userInfo1.getName()));
        //当前用户参与的关联单聊才可以跳转
        if (relInfoSource.user == null || relInfoSource.tuser == null
                || ((!TextUtils.equals(loginCid, relInfoSource.user.getCid()) || !TextUtils.equals(loginUid, relInfoSource.user.getUid()))
                && (!TextUtils.equals(loginCid, relInfoSource.tuser.getCid()) || !TextUtils.equals(loginUid, relInfoSource.tuser.getUid())))) {
            // The item is clickable only when the login cid and uid both match user or tuser.
            // Otherwise it is greyed and shows no arrow.
            et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
            et_related_matters.setArrowVisible(false);
        } else {
            et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_click));
            et_related_matters.setArrowVisible(true);
            et_related_matters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatTarget target = null;
                    // user is checked first, so when both sides match the login user the chat
                    // opens with tuser.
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

    private void getSingleName(RelInfoSource relInfoSource) {
        // Without both participants, nothing is shown and the related item keeps its current
        // state.
        if (relInfoSource.user == null || relInfoSource.tuser == null) {
            return;
        }
        UserInfo user = AppCache.getCachedUserDetail(relInfoSource.user.getCid(), relInfoSource.user.getUid());
        UserInfo tuser = AppCache.getCachedUserDetail(relInfoSource.tuser.getCid(), relInfoSource.tuser.getUid());
        // The cache is used only when both details are present. If either is missing, both are
        // fetched again.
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
                            // Results are applied only when exactly two come back, taken as user
                            // then tuser.
                            if (info != null && info.size() == 2) {
                                setSingleName(info.get(0), info.get(1), relInfoSource);
                            }
                        }
                    });
        }
    }

    /**
     * groupId here is the related group, and it hides the field of the same name.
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
                        // An empty name together with zero members is shown as a dissolved group,
                        // with no arrow.
                        if (TextUtils.isEmpty(info.groupName) && info.memberCount == 0) {
                            et_related_matters.setContent(LanguageUtil.getTextFromId("129848", "群聊已解散"));
                            et_related_matters.setArrowVisible(false);
                        } else {
                            et_related_matters.setContent(info.groupName);
                            et_related_matters.setArrowVisible(true);
                        }
                    }
                });
    }
}
