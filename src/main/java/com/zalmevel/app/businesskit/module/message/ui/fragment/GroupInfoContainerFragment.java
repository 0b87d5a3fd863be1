package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.EtFileUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.fragment.GroupInfoFragment;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Shows GroupInfoFragment (a group chat's information and settings) inside fl_root; the Uri says which chat.
 * Acts as its GroupInfoBehaviorListener: the pages the group info leaves to (members, chat history, QR code,
 * member cards, member picker), the avatar preview and change, the launcher shortcut and the top bar title.
 */
public class GroupInfoContainerFragment extends PBaseFragment implements GroupInfoBehaviorListener {

    private static final String EXTRA_URI = "EXTRA_URI";

    private GroupInfoFragment childFragment;
    private int groupType;

    public static GroupInfoContainerFragment newInstance(Uri uri) {
        GroupInfoContainerFragment fragment = new GroupInfoContainerFragment();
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
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childFragment = new GroupInfoFragment();
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            groupType = NumberUtil.parseInt(uri.getQueryParameter("type"), 0);
            childFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(LanguageUtil.getTextFromId("107730", "群组设置"));
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, childFragment).commit();
        // Set before the transaction attaches the child, so the child also reports its onViewCreated.
        childFragment.registerBehaviorListener(this);
    }

    @Override
    public void onViewCreated(View view) {
        // The page needs no decoration from the host.
    }

    /**
     * Topic groups get the topic title.
     */
    @Override
    public void onSetGroupInfoTopBarTitle(boolean show) {
        if (show) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("101777", "话题群聊"));
        }
    }

    @Override
    public void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int requestCode) {
        AppLandModeManager.getInstance().startEditGroupNumber(activity, groupInfo, requestCode);
    }

    /**
     * Shows the avatar large.
     */
    @Override
    public void onGroupAvatarClick(View view, Uri avatar, GroupInfo groupInfo) {
        ImageInfo info = new ImageInfo();
        info.setOriginUrl(avatar.toString());
        info.setThumbnailUrl(avatar.toString());
        ImagePreview.getInstance()
                .setContext(requireActivity())
                .setIndex(0)
                .setErrorPlaceHolder(R.drawable.et_ic_default_group_avatar)
                .setEnableDragClose(true)
                .setImageInfoList(Collections.singletonList(info))
                .start();
    }

    /**
     * Changes the avatar: one picture is picked and handed to the page, which uploads it. Only those who may edit
     * the group avatar get the picker; for the others the long click is not handled.
     */
    @Override
    public boolean onGroupAvatarLongClick(View view, Uri avatar, GroupInfo groupInfo) {
        if (!GroupMemberRoleHelper.canEditGroupAvatar(groupInfo)) {
            return false;
        }
        PictureSelector.create(requireActivity())
                .openGallery(1).isCamera(true)
                .selectionMode(1)
                .enableCrop(true)
                .compress(true)
                .compressSavePath(EtFileUtils.getPictureCompressPath())
                .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
                .forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
                    @Override
                    public void onSuccess(@Nullable List<LocalMedia> result) {
                        if (result != null && !result.isEmpty()) {
                            LocalMedia localMedia = result.get(0);
                            childFragment.modifyGroupAvatar(TextUtils.isEmpty(localMedia.getAndroidQToPath())
                                    ? localMedia.getPath() : localMedia.getAndroidQToPath());
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
        return true;
    }

    /**
     * The page renames the group itself.
     */
    @Override
    public boolean onGroupNameClick(View view, long groupId) {
        return false;
    }

    @Override
    public void onGroupQrcodeClick(View view, Uri avatar, GroupInfo groupInfo) {
        AppLandModeManager.getInstance().startQRcode(getActivity(), avatar, groupInfo);
    }

    @Override
    public void onGroupMembersClick(View view, long groupId, int mask, String title, boolean isSelect) {
        AppLandModeManager.getInstance().startGroupMemberList(getActivity(), groupId, groupType, mask, title, isSelect);
    }

    @Override
    public void onChatHistoryClick(View view, long groupId) {
        AppLandModeManager.getInstance().startSearchMessageMain(getActivity(), ChatTarget.getGroupMsgTarget(groupType, groupId));
    }

    /**
     * The caller has left the group: the page closes.
     */
    @Override
    public void onExitGroup() {
        finish();
    }

    @Override
    public void onAddToLauncher(GroupInfo groupInfo) {
        SingleChatInfoContainerFragment.addChatToLauncher(requireActivity(),
                ChatTarget.getGroupMsgTarget(groupType, groupInfo.groupId), groupInfo.groupName);
    }

    /**
     * Opens the user picker with the members checked and fixed (those of the caller's company as users, the others
     * as external users); the picks go back to the page, which invites the new ones.
     */
    @Override
    public void onAddGroupMemberClick(View view, GroupInfo groupInfo, List<GroupMember> members,
                                      boolean enableOuterJoin, Provider<List<? extends User>> provider) {
        ArrayList<String> uids = new ArrayList<>();
        ArrayList<String> eUids = new ArrayList<>();
        for (GroupMember member : members) {
            if (TextUtils.equals(member.getCid(), LoginClient.getLoginCid())) {
                uids.add(member.getUid());
            } else {
                eUids.add(member.getUid());
            }
        }
        SelectUserHelper.selectUser(SelectUserHelper.SELECT_TYPE.SELECT_FROM_GROUP_ADD_MEMBER, groupInfo.maxNum,
                requireActivity(), uids, eUids, new ArrayList<>(uids), null, new ArrayList<>(eUids), null, null,
                enableOuterJoin,
                new SelectUserHelper.SelectUserCallback() {
                    @Override
                    public void onSelectCallback(HashSet<User> users) {
                        // null: the picker page returned without a pick.
                        if (users != null) {
                            provider.onReturn(new ArrayList<>(users));
                        }
                    }
                });
    }

    @Override
    public void onGroupMemberClick(View view, GroupMember member) {
        OfflineAppHelper.openCard(member.getCid(), member.getUid(), getActivity());
    }
}
