package com.zalmevel.app.imkit.widget;

import com.zalmevel.app.imlib.domain.GroupMember;

/**
 * The @-member picker window (shown by ATMemeberFragment as a bottom sheet).
 */
public final class SelectGroupMemberWindow {

    /**
     * Result of the picker: the members picked, then the window closing.
     */
    public interface Listener {
        void onGroupMemberSelected(GroupMember... members);

        void onDismiss();
    }

    private SelectGroupMemberWindow() {
    }
}
