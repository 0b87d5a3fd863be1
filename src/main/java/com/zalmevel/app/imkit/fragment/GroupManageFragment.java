/*
 * Shows and edits a group's management settings. Three rows open separate activities for the
 * member limit, the chat record limit and search settings. Two switches write on/off flags to the
 * server through SetGroupOnOff. render draws every row from groupInfo, which starts empty, is
 * filled from AppCache while still empty, and is then replaced by the server's answer to
 * getGroupInfo. render runs again on resume. The two switches are enabled only when roleType is
 * host or admin. A switch change that the server rejects is flipped back.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.ui.GroupChatRecordLimitActivity;
import com.zalmevel.app.imkit.ui.GroupMemberLimitActivity;
import com.zalmevel.app.imkit.ui.GroupSearchEnableActivity;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.annotation.GroupOnOff;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

/**
 * Group management page: member limit, chat records new members may see, search settings, and
 * the "only host and admins edit group info" and "invite needs confirmation" switches. The
 * switches are for hosts and admins; a failed switch flips back.
 */
public class GroupManageFragment extends BaseFragment implements View.OnClickListener,
        CommonFieldView.OnCheckedChangeListener {

    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_IS_TOPIC = "EXTRA_IS_TOPIC";

    private long groupId;
    private boolean isTopicGroup;
    /**
     * An empty placeholder until the cache or the server fills it; render relies on its groupId
     * being 0 to tell that it is still unfilled.
     */
    private GroupInfo groupInfo = new GroupInfo();
    private GroupInfoBehaviorListener behaviorListener;
    /**
     * Bound in onViewCreated. onResume checks memberLimit for null so that render never runs
     * before these views are bound.
     */
    private CommonFieldView memberLimit, recordLimit, search, manageModify, inviteJoin;

    public static GroupManageFragment newInstance(long groupId, boolean isTopicGroup) {
        GroupManageFragment fragment = new GroupManageFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_GROUP_ID, groupId);
        args.putBoolean(EXTRA_IS_TOPIC, isTopicGroup);
        fragment.setArguments(args);
        return fragment;
    }

    public void registerBehaviorListener(GroupInfoBehaviorListener listener) {
        this.behaviorListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_group_manage;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, groupId stays 0 and the page is treated as a non-topic group.
        if (getArguments() != null) {
            groupId = getArguments().getLong(EXTRA_GROUP_ID);
            isTopicGroup = getArguments().getBoolean(EXTRA_IS_TOPIC);
        }
        getTopBar().setTitle(isTopicGroup ? LanguageUtil.getTextFromId("122148", "话题群管理")
                : LanguageUtil.getTextFromId("41561", "群管理"));
        memberLimit = view.findViewById(R.id.et_manage_member_limit);
        recordLimit = view.findViewById(R.id.et_manage_record_limit);
        search = view.findViewById(R.id.et_manage_search);
        manageModify = view.findViewById(R.id.et_manage_modify);
        inviteJoin = view.findViewById(R.id.et_manage_invite_join);
        memberLimit.setTitle(LanguageUtil.getTextFromId("85776", "群成员人数上限"));
        recordLimit.setTitle(LanguageUtil.getTextFromId("85737", "新成员可查看聊天记录"));
        search.setTitle(LanguageUtil.getTextFromId("85779", "搜索设置"));
        manageModify.setTitle(LanguageUtil.getTextFromId("85782", "仅群主和管理员可修改群信息"));
        inviteJoin.setTitle(LanguageUtil.getTextFromId("85783", "群成员邀请需群主或管理员确认"));
        manageModify.setType(CommonFieldView.FieldType.TYPE_SWITCH);
        inviteJoin.setType(CommonFieldView.FieldType.TYPE_SWITCH);
        inviteJoin.setShowBottomLine(false);
        memberLimit.setOnClickListener(this);
        recordLimit.setOnClickListener(this);
        search.setOnClickListener(this);
        manageModify.setOnCheckedChangeListener(this);
        inviteJoin.setOnCheckedChangeListener(this);
        // The listener gets the view after the rows are set up but before the first render.
        if (behaviorListener != null) {
            behaviorListener.onViewCreated(view);
        }
        // Rendered at once from the cache, then again when the server reply arrives on the main
        // thread. The isAdded check skips replies that land after the fragment has left.
        render();
        WeaverIMClient.getInstance().getGroupInfo(groupId)
                .compose(com.zalmevel.app.util.rx.RxThreadUtils.singleToMain())
                .subscribe(info -> {
                    if (info != null && isAdded()) {
                        groupInfo = info;
                        render();
                    }
                }, Throwable::printStackTrace);
    }

    private void render() {
        GroupInfo cached = AppCache.getCachedGroup(groupId);
        // The cache is only used while groupInfo is still the unfilled placeholder. Once a server
        // reply with a non-zero groupId is in place, the cache no longer overrides it.
        if (cached != null && groupInfo.groupId == 0) {
            groupInfo = cached;
        }
        // A maxNum of 0 or below shows an empty value rather than "0". A negative history is shown
        // as 0.
        memberLimit.setContent(groupInfo.maxNum > 0 ? String.valueOf(groupInfo.maxNum) : "");
        recordLimit.setContent(String.valueOf(Math.max(groupInfo.history, 0)));
        manageModify.setChecked(groupInfo.groupManageModify);
        inviteJoin.setChecked(groupInfo.manageInviteJoin);
        // Both switches follow the same role check; a non-admin sees the current flags but cannot
        // change them.
        boolean canEdit = GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType);
        manageModify.setEnabled(canEdit);
        inviteJoin.setEnabled(canEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (memberLimit != null) {
            render();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == memberLimit) {
            startActivity(GroupMemberLimitActivity.getIntent(requireActivity(), groupId));
        } else if (v == recordLimit) {
            startActivity(GroupChatRecordLimitActivity.getIntent(requireActivity(), groupId));
        } else if (v == search) {
            startActivity(GroupSearchEnableActivity.getIntent(requireActivity(), groupId, isTopicGroup));
        }
    }

    @Override
    public void onCheckedChanged(final CommonFieldView view, final boolean isChecked) {
        // Any view other than manageModify is treated as the invite-join switch, since only these
        // two views have this listener.
        final int type = view == manageModify ? GroupOnOff.GROUP_MANAGE_MODIFY : GroupOnOff.GROUP_MANAGE_INVITE_JOIN;
        // The flag goes to the server as 1 or 0 together with the matching GroupOnOff type.
        WeaverIMClient.getInstance().SetGroupOnOff(groupId, isChecked ? 1 : 0, type, new Callback() {
            @Override
            public void onSuccess() {
                if (type == GroupOnOff.GROUP_MANAGE_MODIFY) {
                    // The local copy is updated only after the server confirms, so render shows
                    // the saved state. setResultOk marks that something changed.
                    groupInfo.groupManageModify = isChecked;
                } else {
                    groupInfo.manageInviteJoin = isChecked;
                }
                setResultOk();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // The switch is reverted to its previous state. The toast shows the server's
                // message, or the default failure text when no ErrorMsg is given.
                view.setChecked(!isChecked);
                AppToast.toastShort(errorMsg == null ? LanguageUtil.getTextFromId("86309", "修改失败")
                        : errorMsg.getErrorMsg());
            }
        });
    }
}
