/*
 * Shows a group's member picker as a full-screen, expanded bottom-sheet dialog, whose content view
 * is limited to three quarters of the screen height. The group id is kept in the arguments so the
 * dialog can be recreated, while the listener lives only in a field. Identity check events from
 * the EventBus are relayed to the member view between view creation and destruction. A selection
 * or close coming from the view is reported to the listener, and the dialog is then dismissed.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.event.IdentityAllCheckedEvent;
import com.zalmevel.app.imkit.event.IdentityMemberCheckSureEvent;
import com.zalmevel.app.imkit.event.IdentityUserCheckEvent;
import com.zalmevel.app.imkit.utils.ScreenUtils;
import com.zalmevel.app.imkit.widget.SelectGroupMemberView;
import com.zalmevel.app.imkit.widget.SelectGroupMemberWindow;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.GroupMember;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ATMemeberFragment extends DialogFragment implements SelectGroupMemberView.Listener {
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    /**
     * Null after a system recreation, which is why every use checks it first.
     */
    private SelectGroupMemberWindow.Listener listener;
    private long groupId;
    private SelectGroupMemberView selectGroupMemberView;

    /**
     * For the system when it recreates the dialog: the group id comes back from the arguments,
     * the listener does not (null).
     */
    public ATMemeberFragment() {
    }

    /**
     * Only the group id goes into the arguments, so it is the only value that survives recreation.
     */
    public ATMemeberFragment(long groupId, SelectGroupMemberWindow.Listener listener) {
        this.listener = listener;
        Bundle args = new Bundle();
        args.putLong(EXTRA_GROUP_ID, groupId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_view_select_group_member_window, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = null;
        // If building or expanding the dialog throws, the exception is printed and whatever was
        // assigned is returned.
        try {
            //选择弹出样式
            dialog = new BottomSheetDialog(getContext(), R.style.coop_Transparent_Bottom_Sheet_Style2);
            //直接显示
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The window is set to MATCH_PARENT in both directions, so the sheet can span the whole
        // screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        super.onViewCreated(view, savedInstanceState);

        // The id is read from the arguments, not from a field, so both constructors lead to the
        // same value.
        groupId = requireArguments().getLong(EXTRA_GROUP_ID);
        selectGroupMemberView = view.findViewById(R.id.et_selectGroupMemberView);
        // Registering this fragment lets the view call back into onGroupMemberSelected and
        // onClose.
        this.selectGroupMemberView.registerBehaviorListener(this);
        selectGroupMemberView.setGroupId(groupId);
        selectGroupMemberView.setGroupInfo(AppCache.getCachedGroup(groupId));

        ViewGroup.LayoutParams layoutParam = selectGroupMemberView.getLayoutParams();
        // Uses integer arithmetic: a screen height of 1920 gives 1920 * 3 / 4 = 1440 pixels.
        layoutParam.height = ScreenUtils.getScreenHeight() * 3 / 4;
        selectGroupMemberView.setLayoutParams(layoutParam);
        if(selectGroupMemberView != null){
            selectGroupMemberView.refreshList();
        }
        // Registration happens after the view is wired up, so events can find it; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Each subscriber runs on the main thread and does nothing until selectGroupMemberView has
     * been assigned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyIdentityUserEvent(IdentityUserCheckEvent event){
        if(event != null && selectGroupMemberView != null){
            selectGroupMemberView.onIdentityItemChildClick(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultIdentityMemberClieckSureEvent(IdentityMemberCheckSureEvent event){
        if(event != null && selectGroupMemberView != null){
            selectGroupMemberView.onResultIdentityMemberCheckSureClick(event.hasloginUser);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetIdentityItemAllCheckedEvent(IdentityAllCheckedEvent event){
        if(event != null && selectGroupMemberView != null){
            selectGroupMemberView.onSetIdentityItemAllCheckedEvent(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated, so the bus stops delivering events to
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGroupMemberSelected(GroupMember... groupMembers) {
        if(listener != null){
            listener.onGroupMemberSelected(groupMembers);
            listener.onDismiss();
        }
        dismiss();
    }

    @Override
    public void onClose() {
        if(listener != null){
            listener.onDismiss();
        }
        dismiss();
    }



}
