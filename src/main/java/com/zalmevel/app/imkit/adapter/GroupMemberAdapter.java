/*
 * Binds each AdapterItem to the shared member-item layout, choosing icon and label by item type
 * and, for members, drawing the avatar through getAvatarTask. The caller sets myRoleType through
 * setMyRoleType before rows are bound, and convert reads it to decide whether a member row gets a
 * long-press context menu. When that menu is built, it records the row's adapter position in
 * contextMenuIndex. The host reads that position back through getContextMenuIndex once MENU_KICK
 * is chosen. Taps on any row's root arrive through the base adapter's child-click callback.
 */
package com.zalmevel.app.imkit.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;

/**
 * Avatar row of the group info page: member avatars, then the add and remove entries. A long
 * press on a member offers "remove from group" to those allowed to kick; the pressed position is
 * kept for {@link #getContextMenuIndex()}.
 */
public class GroupMemberAdapter extends BaseAdapter<GroupMemberAdapter.AdapterItem, BaseViewHolder> {

    /** Menu item id of "remove from group". */
    public static final int MENU_KICK = 1;

    /**
     * Stays -1 until setMyRoleType runs, and canKickGroupMember decides what the value permits. It
     * is read only while a row is bound, so rows already on screen keep their menu state until
     * they are bound again, for example after notifyDataSetChanged.
     */
    private int myRoleType = -1;
    /**
     * Set only while a context menu is being built, so it is -1 before the first long press. It is
     * never cleared, so it always holds the most recent pressed position.
     */
    private int contextMenuIndex = -1;

    public GroupMemberAdapter() {
        // Starts with an empty mutable list, and the items are supplied later through the base
        // adapter.
        super(R.layout.et_list_item_group_info_member, new ArrayList<AdapterItem>());
    }

    public void setMyRoleType(int myRoleType) {
        this.myRoleType = myRoleType;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AdapterItem item) {
        ImageView avatar = helper.getView(R.id.et_group_info_member_avatar);
        View root = helper.getView(R.id.et_group_info_member_item);
        // Registered for every item type, so the add, remove and member rows all reach the same
        // child-click callback and must be told apart by AdapterItem.type.
        helper.addOnClickListener(R.id.et_group_info_member_item);
        if (item.type == AdapterItem.TYPE_ADD) {
            avatar.setImageResource(R.drawable.et_ic_add_group_member);
            helper.setText(R.id.et_group_info_member_name, LanguageUtil.getTextFromId("40046", "添加"));
            // Row views are recycled, so every branch sets the context-menu listener; without this
            // reset, a member row's kick menu could follow the view onto the add entry.
            root.setOnCreateContextMenuListener(null);
        } else if (item.type == AdapterItem.TYPE_REMOVE) {
            avatar.setImageResource(R.drawable.et_ic_remove_group_member);
            helper.setText(R.id.et_group_info_member_name, LanguageUtil.getTextFromId("40047", "移除"));
            root.setOnCreateContextMenuListener(null);
        } else {
            GroupMember member = item.member;
            // A member item made with null shows an empty name, and rendering is skipped, so the
            // recycled avatar view keeps the image it last held.
            helper.setText(R.id.et_group_info_member_name, member == null ? "" : member.getName());
            if (member != null) {
                getAvatarTask(mContext).render(new User(member.getCid(), member.getUid()), avatar);
            }
            // Only non-null members who are not the login user get the menu, and only when the
            // role allows kicking.
            if (GroupMemberRoleHelper.canKickGroupMember(myRoleType)
                    && member != null && !member.isLoginUser()) {
                root.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        // The position is read when the menu is built rather than captured at bind
                        // time, so it reflects any rows that moved since binding. It can be -1
                        // (RecyclerView.NO_POSITION) while the row is being removed.
                        contextMenuIndex = helper.getAdapterPosition();
                        menu.add(0, MENU_KICK, 0, LanguageUtil.getTextFromId("40048", "移出群聊"));
                    }
                });
            } else {
                root.setOnCreateContextMenuListener(null);
            }
        }
    }

    /**
     * One entry of the row: a member (type 0), the add entry (type 1) or the remove entry (type 2).
     */
    public static class AdapterItem {
        public static final int TYPE_MEMBER = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_REMOVE = 2;

        public final int type;
        public final GroupMember member;

        /**
         * Private, so items come only from the three factories, which set member to null for the
         * add and remove entries.
         */
        private AdapterItem(int type, GroupMember member) {
            this.type = type;
            this.member = member;
        }

        public static AdapterItem getMemberItem(GroupMember member) {
            return new AdapterItem(TYPE_MEMBER, member);
        }

        public static AdapterItem getAddItem() {
            return new AdapterItem(TYPE_ADD, null);
        }

        public static AdapterItem getRemoveItem() {
            return new AdapterItem(TYPE_REMOVE, null);
        }
    }
}
