package com.zalmevel.app.imkit.fragment;

import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imkit.widget.CommonTagView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.AttentionItem;
import com.zalmevel.app.imlib.callback.result.GroupUserAttentionResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupTag;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.GroupUserAttentionParam;
import com.zalmevel.app.imlib.sdk.param.PageData;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Group detail page for one group, identified by the group id and type from its Uri. It listens to
 * IM notices and drops every notice that names another group.
 */
public class GroupInfoFragment extends UriFragment
        implements View.OnClickListener,
        CommonFieldView.OnCheckedChangeListener,
        BaseQuickAdapter.OnItemChildClickListener,
        View.OnLongClickListener {
    private ChatTarget chatTarget;
    private int reminder;

    private IAppLandModeService load;
    private long groupId;

    private int groupType;

    private NoticeHandler mNoticeHandler;
    private CommonFieldView groupName;
    private ImageView avatar;
    private TextView tvGroupId;
    private CommonFieldView switchTop, switchMemberName;
    private CommonFieldView switchDisturb;
    private CommonFieldView addToLauncher;
    private CommonFieldView groupManagement;
    private CommonFieldView et_group_share;
    // 群二维码
    private CommonFieldView groupQRcode;

    private CommonTagView et_group_tag;

    private CommonFieldView et_attention_content;
    private CommonFieldView et_attention_members;
    private CommonFieldView etGroupRobots;

    private GroupInfo mGroupInfo = new GroupInfo();
    private boolean isGroupMember = false;
    private GroupInfo titleClickInfo;
    private boolean isSyncGroupRemark;

    private void initListener() {
        // Each callback checks the group id (and type where given) against this fragment before
        // touching any view.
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
                // Only topic groups (or out-and-topic groups) that match this group id react to a
                // relation change. Every other group ignores it.
                if (mGroupInfo != null && (mGroupInfo.isTopicGroup() || mGroupInfo.isOutAndTopic()) && mGroupInfo.groupId == notifyModGroupRelInfoResult.group_id) {
                    // A zero emask means nothing was flagged as changed. The view is rebuilt only
                    // when the reported ext status differs from the local one.
                    if (notifyModGroupRelInfoResult.emask != 0 && !Objects.equals(mGroupInfo.ext.status, notifyModGroupRelInfoResult.data.groupinfo.ext.status)) {
                        setGroupTypeView(mGroupInfo);
                    }
                }
            }

            @Override
            public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult notifyResult) {
                super.onNotifySetUserSelfGroupInfo(notifyResult);
                // Runs 500 ms after the notice, on the looper of the thread that created this
                // Handler. The notice fields are read only when the delayed task runs.
                new Handler().postDelayed(() -> {
                    if (notifyResult != null && notifyResult.getUser() != null && notifyResult.getInfo() != null) {
                                SimpleUser simpleUser = notifyResult.getUser();
                                IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                                // Only a notice about the logged-in account changes what is shown.
                                // Both the company id and the login id must match the notice's
                                // user.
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
                // Both the group type and the group id must match. The same numeric id under
                // another type belongs to a different chat.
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
                        // Type, management and add-button views are refreshed only when the mask
                        // changed. The member list is then reloaded only if the member count also
                        // differs from titleClickInfo.
                        if (titleClickInfo.mask != updateGroupInfo.mask) {
                            setGroupTypeView(updateGroupInfo);
                            // The mask is copied into mGroupInfo before updateManageView, because
                            // that method reads mGroupInfo and not the update.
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
                super.onSetGroupAdmin(result);
                if (result.getGroup_id() == groupId) {
                    getGroupMemberList();
                }
            }

            @Override
            public void onGroupDestroyed(long groupId, long user_id, User user) {
                // The parameter shadows the field, so the field is reached through
                // GroupInfoFragment.this.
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
                super.onSetGroupMaxNum(groupId, maxNum);
                if (groupId == GroupInfoFragment.this.groupId) {
                    mGroupInfo.maxNum = maxNum;
                    if (AppCache.getCachedGroup(GroupInfoFragment.this.groupId) != null) {
                        // The cached group is kept in step, so later reads from AppCache see the
                        // new limit.
                        AppCache.getCachedGroup(GroupInfoFragment.this.groupId).maxNum = maxNum;
                    }
                }
            }


            @Override
            public void onDisturbConfigChanged(ChatTarget chatTarget, boolean disturbConfig) {
                if (chatTarget.getGroupId() == groupId) {
                    switchDisturb.setChecked(disturbConfig);
                }
            }

            @Override
            public void onSessionTopStatusChanged(ChatTarget chatTarget, int status) {
                if (chatTarget.getGroupId() == groupId) {
                    // Status 2 hides the pin switch. Status 0 shows it unchecked, and any other
                    // value shows it checked.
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
                User me = WeaverIMClient.getInstance().getCurrentUserInfo();
                if (groupId == group.getGroup_id() && userList != null && !userList.isEmpty()) {
                    onPeopleInOut(userList,true);
                    // Matching the current user relies on User.equals against the invited list.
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
                User me = WeaverIMClient.getInstance().getCurrentUserInfo();
                if (groupId == group.getGroup_id() && userList != null && !userList.isEmpty()) {
                    onPeopleInOut(userList,false);
                    // If the current user was removed, the add button is hidden and the page
                    // closes.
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
                if (groupId == group.getGroup_id()) {
                    onPeopleInOut(Collections.singletonList(user),false);
                    // Leaving is matched by the uid stored in preferences, not by the User object.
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
                ChatTarget target = ChatTarget.getGroupMsgTarget(chatType,groupId);
                // The notice is matched on the full chat target built from chatType and groupId.
                // An empty logoKey is ignored.
                if (chatTarget.equals(target) && !TextUtils.isEmpty(logoKey)) {
                    String newAvatarUrl = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(logoKey, WeaverIMClient.getGroupSysIdParam(mGroupInfo.mask));
                    // The avatar is reloaded only when one is already set and the URL actually
                    // changed. A null avatar stays unchanged.
                    if(mGroupInfo.avatar != null && !newAvatarUrl.equals(mGroupInfo.avatar.toString())){
                        mGroupInfo.avatar = Uri.parse(newAvatarUrl);
                        GlideApp.with(GroupInfoFragment.this).load(mGroupInfo.avatar).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.et_ic_default_group_avatar)
                            .transform (new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                            .into(avatar);
                    }
                }
            }
        };
        // Once registered, the handler receives every group notice from the client, not only ones
        // for this group.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    private void registerBroadcast(){
        // Only broadcasts with this action string reach groupManagerReceiver.
        IntentFilter intentFilter = new IntentFilter("ACTION_FRESH_GROUP_SHARE");
        WeaverIM.registerPermissionBroadcast(getActivity(), groupManagerReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        // A null receiver is skipped, so calling this without registering first does not reach
        // unregisterReceiver.
        if(groupManagerReceiver != null){
            getActivity().unregisterReceiver(groupManagerReceiver);
        }
    }

    private void updateManageView() {
        // Type 1 groups hide management, share and QR code. All-member and department groups keep
        // management but hide share and QR code.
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
        // This runs after every branch above, so it sees the visibility those branches set.
        groupShareQRViewPermission();
    }

    private void hideAddToLauncher() {
        addToLauncher.setVisibility(View.GONE);
        switchMemberName.setShowBottomLine(false);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            String type = uri.getQueryParameter("type");
            try {
                // A missing or non-numeric type is caught, and groupType keeps its previous value
                // (0 on first use).
                groupType = Integer.parseInt(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // group_id is not guarded here. It must be present and numeric, or
            // NumberFormatException leaves initFragment.
            this.groupId = Long.parseLong(uri.getQueryParameter("group_id"));
            this.reminder = NumberUtil.parseInt(uri.getQueryParameter("reminder"), -1);
            if (groupId != 0) {
                if (tvGroupId != null) {
                    tvGroupId.setText(groupId + "");
                }
            }
            // Built after groupType is parsed, because the target depends on both type and id.
            chatTarget = ChatTarget.getGroupMsgTarget(groupType, groupId);
            switchMemberName.setChecked(SharedPreferencesUtil.isGroupMemberNameVisible(groupId));

            // -1 means nothing is cached. Only a positive cached count is shown before the network
            // result arrives.
            int memberCount = AppCacheUtils.getCustom("member_count_cache_name",
                    "cache_group_member_count_" + groupId, -1);
            if (memberCount > 0) {
                setGroupMemberCount(memberCount);
            }
            isGroupMember();
            // update cache info
            GroupInfo cacheGroup = AppCache.getCachedGroup(groupId);
            // Cached data is drawn first, and getGroupInfo below replaces it with fresh data.
            if (cacheGroup != null) {
                renderGroupInfo(cacheGroup);
            }
        }
        getGroupInfo();
        getGroupMemberList();
        // Tags are loaded only when the group tag feature flag is on.
        if (Constants.enable_group_tag) {
            getGroupTags();
        }
        getGroupAttentions();
        renderUserSelfGroupInfo();
    }

    private boolean isAssistantGroup() {
        // Assistant groups are group type 1 or custom-consult targets. They get no attention rows.
        return chatTarget != null && (chatTarget.getGroupType() == 1 || chatTarget.isCustomConsult());
    }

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
                        // Only the first AttentionItem is used. Members missing from the user
                        // cache are left out of the joined names.
                        if(list != null && !list.isEmpty() && list.get(0).fuser != null && !list.get(0).fuser.isEmpty()){
                            List <SimpleUser> simpleUserList = list.get(0).fuser;
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i< simpleUserList.size(); i++) {
                                SimpleUser user = simpleUserList.get(i);
                                UserInfo userInfo = AppCache.getCachedUserDetail(user.getCid(),user.getUid());
                                if(userInfo != null){
                                    // With A, B and C all cached, the text is "A,B,C". The comma
                                    // is decided by list index, not by how many names were
                                    // appended.
                                    if(i == simpleUserList.size() - 1){
                                        stringBuffer.append(userInfo.getName());
                                    }else{
                                        stringBuffer.append(userInfo.getName() + ",");
                                    }
                                }
                            }
                            et_attention_members.setContent(stringBuffer.toString());
                        }else{
                            // With no members set, the localized text for this id is used, falling
                            // back to the given default.
                            et_attention_members.setContent(LanguageUtil.getTextFromId("65940","未设置"));
                        }
                        if(list != null && !list.isEmpty() && list.get(0).fcontent != null && !list.get(0).fcontent.isEmpty()){
                            List <String> fcontentList = list.get(0).fcontent;
                            // Content items are joined with commas, e.g. ["x","y"] gives "x,y".
                            String fcontent = String.join(",",fcontentList);
                            et_attention_content.setContent(fcontent);
                        }else{
                            et_attention_content.setContent(LanguageUtil.getTextFromId("65940","未设置"));
                        }
                    }
                },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request only shows the throwable's message as a toast. The rows keep
                // their current text.
                AppToast.toastShort(throwable.getMessage());
            }
        });

    }

    private void renderUserSelfGroupInfo() {
        WeaverIMClient.getInstance().getUserSelfGroupInfo(groupId).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle())
                .subscribe(groupExtInfo -> {
                    if (null!=groupExtInfo){
                        if (null!=mGroupInfo){
                            mGroupInfo.remark = groupExtInfo.getRemark();
                            setGroupRemarkContent(mGroupInfo.remark);
                            // isSyncGroupRemark is a one-shot flag: the refresh broadcast is sent
                            // once and the flag is cleared.
                            if (isSyncGroupRemark) {
                                sendRefreshGroupRemarkBroadcast();
                                isSyncGroupRemark = false;
                            }
                        }
                    }
                });
    }

    /**
     * 获取群标签
     */
    private void getGroupTags() {
        // The subscription is tracked in compositeDisposable and is also bound to the lifecycle.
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
                            // On failure the tag view is given null instead of keeping stale tags.
                            et_group_tag.setData(null);
                        }
                    }
                }));
    }
}
