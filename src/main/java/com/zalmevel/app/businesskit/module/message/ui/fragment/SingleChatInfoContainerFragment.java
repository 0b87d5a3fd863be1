package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.fragment.SingleChatInfoFragment;
import com.zalmevel.app.imkit.listener.SingleChatInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Shows SingleChatInfoFragment (a single chat's information and settings) inside fl_root; the Uri says which chat.
 * Acts as its SingleChatInfoBehaviorListener: the user picker for a new group, opening the group, the person card
 * and the launcher shortcut.
 */
public class SingleChatInfoContainerFragment extends PBaseFragment implements SingleChatInfoBehaviorListener {

    private static final String EXTRA_URI = "EXTRA_URI";

    private SingleChatInfoFragment childFragment;
    private String cid;
    private String uid;

    public static SingleChatInfoContainerFragment newInstance(Uri uri) {
        SingleChatInfoContainerFragment fragment = new SingleChatInfoContainerFragment();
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
        childFragment = new SingleChatInfoFragment();
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            cid = uri.getQueryParameter("cid");
            uid = uri.getQueryParameter("uid");
            childFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, childFragment).commit();
        // Set before the transaction attaches the child, so the child also reports its onViewCreated.
        childFragment.registerBehaviorListener(this);
    }

    @Override
    public void onViewCreated(View view) {
        // The page needs no decoration from the host.
    }

    /**
     * Opens the user picker with the caller and the chat's peer checked and fixed; the picked users, those two
     * included, go back to the page, which creates the group.
     */
    @Override
    public void onAddChatTargetClick(View view, Provider<List<? extends User>> provider) {
        ArrayList<String> selectedIds = new ArrayList<>();
        ArrayList<String> selectedEIds = new ArrayList<>();
        selectedIds.add(LoginClient.getLoginUid());
        // A peer of another company is an external pick.
        if (TextUtils.equals(cid, LoginClient.getLoginCid())) {
            selectedIds.add(uid);
        } else {
            selectedEIds.add(uid);
        }
        SelectUserHelper.selectUser(SelectUserHelper.SELECT_TYPE.SELECT_FROM_PRIVATE_ADD_MEMBER, requireActivity(),
                selectedIds, selectedEIds, new ArrayList<>(selectedIds), null, new ArrayList<>(selectedEIds), null,
                LanguageUtil.getTextFromId("52859", "发起群聊"),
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
    public void onGroupCreateSuccess(GroupInfo groupInfo) {
        AppLandModeManager.getInstance().startConversation(getActivity(), ChatTarget.getGroupMsgTarget(groupInfo.groupId));
    }

    @Override
    public void onAvatarClick(View view) {
        OfflineAppHelper.openCard(cid, uid, getActivity());
    }

    @Override
    public boolean onAvatarLongClick(View view) {
        return false;
    }

    @Override
    public void onAddToLauncher(UserInfo user, ChatTarget chatTarget) {
        addChatToLauncher(requireActivity(), chatTarget, user.getName());
    }

    /**
     * Pins a launcher shortcut that opens the chat through EmptyActivity (type 2, the target as JSON), for the
     * account logged in now.
     */
    static void addChatToLauncher(FragmentActivity activity, ChatTarget chatTarget, String name) {
        Intent intent = new Intent(activity, EmptyActivity.class);
        intent.putExtra("EMPTY_TYPE", 2);
        intent.putExtra("EMPTY_CHAT_TARGET_KEY", GsonUtils.toJson(chatTarget));
        intent.putExtra("EMPTY_CURRENT_CID", LoginClient.getLoginCid());
        intent.putExtra("EMPTY_CURRENT_UID", LoginClient.getLoginUid());
        Utils.addShortCut(activity, name, chatTarget.getId(), intent, R.mipmap.weapp_ic_launcher);
    }
}
