package com.zalmevel.app.web.utils;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.R;

/**
 * Asks how external users picked for a group are added: to this group (0), to this group and
 * always so from now on (1, offered when dialogType is 1), or into a copy of the group (2).
 */
public class AddGroupMemberDialog {

    public interface OnAddGroupMemberDialogCallback {
        void onClick(int which);
    }

    private final FragmentActivity activity;
    private final int dialogType;
    private OnAddGroupMemberDialogCallback callback;

    public AddGroupMemberDialog(FragmentActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    public void setOnAddGroupMemberDialogCallback(OnAddGroupMemberDialogCallback callback) {
        this.callback = callback;
    }

    public void show() {
        final int[] choices = dialogType == 1 ? new int[]{0, 1, 2} : new int[]{0, 2};
        String[] labels = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            labels[i] = activity.getString(choices[i] == 0 ? R.string.add_group_member_to_group
                    : choices[i] == 1 ? R.string.add_group_member_always : R.string.add_group_member_new_group);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.add_group_member_title)
                .setItems(labels, (dialog, index) -> {
                    if (callback != null) callback.onClick(choices[index]);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
