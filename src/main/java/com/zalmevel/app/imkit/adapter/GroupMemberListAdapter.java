/*
 * Binds group members into swipeable rows with a role tag, online-status icon, subscription icon,
 * avatar and outer-team tag, plus two kinds of action tiles that show only an add or remove icon.
 * Each row's swipe menu offers subscribe, admin toggle, owner transfer and remove items, shown
 * according to myRoleType, the member's role, mask and reminderUsersSet. At most one menu stays
 * open: openSwipeLayout records it, and isClosed tracks whether a menu is showing.
 * switchSelectMode turns on a checkbox mode that disables swiping. In that mode selectItem and
 * selectAll fill selectedMap against the list given to setAllData, and each change reports the map
 * to OnItemSelectChanged.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imkit.widget.swipe.SwipeLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.OnlineStatusOrderHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群成员列表
 */
public class GroupMemberListAdapter extends BaseAdapter<GroupMember, BaseViewHolder> {
    /**
     * 点击
     */
    private OnClickImp mOnClickImp;

    /**
     * Receives selectedMap after every selectItem, selectAll and switchSelectMode call.
     */
    private OnItemSelectChanged mOnItemSelectChanged;

    /**
     * mMap 用来存上一个状态
     */
    private Map<String, UiDeviceInfo> mMap = new HashMap<>();

    /**
     * 群ID
     */
    private long groupId;

    /**
     * 存储选中的
     */
    private HashMap<String, GroupMember> selectedMap = new HashMap<>();

    /**
     * 选择模式 0 普通模式 1 选择未开启提醒的成员 2 选择已开启提醒的成员
     */
    private int selectMode = 0;

    /**
     * 是否全选
     */
    public boolean isAllSelected = false;

    /**
     * 判断菜单是打开状态还是收起状态
     */
    private boolean isClosed = true;

    /**
     * 当前开启的滑动View
     */
    private SwipeLayout openSwipeLayout;

    /**
     * 抽离的所有数据
     */
    private List<GroupMember> mAllData;

    /**
     * Loaded once per adapter and may be null; every use in convert checks for null before calling
     * it.
     */
    private IGetBusinessKitService mService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    /**
     * 群通知掩码
     */
    private int mask;
    /**
     * 开启订阅
     */
    private Set<String> reminderUsersSet;

    /**
     * Store the current user's role before binding, because convert reads myRoleType for every
     * menu item's visibility and this setter does not rebind rows.
     */
    public void setMyRoleType(int myRoleType) {
        this.myRoleType = myRoleType;
    }

    private int myRoleType;

    /**
     * Returns 0 when the member's "cid-uid" key is in reminderUsersSet and 2 otherwise, including
     * when the set or user is null; e.g. cid "c1", uid "u7" gives key "c1-u7", so 0 if the set
     * holds "c1-u7".
     */
    private int getReminder(User user) {
        return reminderUsersSet != null && user != null && reminderUsersSet.contains(getReminderStatusKey(user)) ? 0 : 2;
    }

    /**
     * Same "cid-uid" format as getMemberKey, so keys built from this match selectedMap keys for
     * the same member.
     */
    public static String getReminderStatusKey(User user) {
        if (user != null) {
            return user.getCid() + "-" + user.getUid();
        }
        return "";
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    private int contextMenuIndex;


    /**
     * Every row inflates et_list_item_group_member; data is the list the base adapter displays.
     */
    public GroupMemberListAdapter(List<GroupMember> data) {
        super(R.layout.et_list_item_group_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupMember user) {

        SwipeLayout swipeLayout = helper.getView(R.id.group_member_swipe_layout);
        ImageView imgRule = helper.getView(R.id.et_tv_group_rule);
        View spaceSubscribe = helper.getView(R.id.space_subscribe);
        LinearLayout llRole = helper.getView(R.id.et_tv_role_layout);
        TextView tvRole = helper.getView(R.id.et_tv_role);
        TextView tvOutTag = helper.getView(R.id.et_tv_outer_tag);
        ImageView imgDelete = helper.getView(R.id.et_avatar_delete);
        final ImageView imgAvatar = helper.getView(R.id.et_avatar);
        ImageView imgSubscribe = helper.getView(R.id.img_subscribe);
        CustomCheckBox checkBox = helper.getView(R.id.et_checkbox);
        RelativeLayout layoutContent = helper.getView(R.id.layout_member_content);


        TextView tvOpenReminder = helper.getView(R.id.et_menu_reminder);
        TextView rmRole = helper.getView(R.id.et_menu_remove_admin);
        TextView tvTransferOwner = helper.getView(R.id.et_menu_transfer);
        TextView outsideRemove = helper.getView(R.id.et_menu_remove_in_group);

        // Swiping opens the menu from the right edge and is allowed only in normal mode.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setSwipeEnabled(swipeEnable(user));
        swipeLayout.setDrag(SwipeLayout.DragEdge.Right, helper.getView(R.id.group_member_menu_layout));

        IGetBusinessKitService kitService = mService;
        // The subscribe item appears only when the service is present and reports
        // topic-not-notice, the viewer is host or admin, the member is not yet subscribed
        // (getReminder 2), and the member is not the viewer.
        if (kitService != null && kitService.isTopicNotNotice() && GroupMemberRoleHelper.isGroupHostOrAdmin(myRoleType) && getReminder(user) == 2 && !user.isLoginUser()) {
            Log.v("fasaffas", "cid=" + user.getCid() + ";uid=" + user.getUid());
            tvOpenReminder.setText(LanguageUtil.getTextFromId("254037", "添加订阅"));
            tvOpenReminder.setVisibility(View.VISIBLE);
        } else {
            tvOpenReminder.setVisibility(View.GONE);
        }


        // Only the host sees the admin toggle, and never on their own row; the label flips by the
        // member's current role.
        if (GroupMemberRoleHelper.isGroupHost(myRoleType) && !user.isLoginUser()) {
            if (GroupMemberRoleHelper.isGroupAdmin(user.getRoleType())) {
                rmRole.setText(LanguageUtil.getTextFromId("116882", "移除管理员"));
            } else {
                rmRole.setText(LanguageUtil.getTextFromId("116883", "设为管理员"));
            }
            rmRole.setVisibility(View.VISIBLE);
        } else {
            rmRole.setVisibility(View.GONE);
        }

        if (GroupMemberRoleHelper.isGroupHost(myRoleType) && !user.isLoginUser()) {
            tvTransferOwner.setText(LanguageUtil.getTextFromId("84751", "转让群主"));
            tvTransferOwner.setVisibility(View.VISIBLE);
        } else {
            tvTransferOwner.setVisibility(View.GONE);
        }

        // Remove-from-group shows for a member whose roleType is not 3, when myRoleType is 3, or
        // when myRoleType is 2 and the member's roleType is not 2; it also needs the member not to
        // be the viewer and WeaverIMClient.isInclude to report neither 1 nor 2 in mask.
        if (user.getRoleType() != 3) {
            if (myRoleType == 3
                    || (myRoleType == 2 && user.getRoleType() != 2)) {
                if (!user.isLoginUser() && !WeaverIMClient.isInclude(mask, 1)
                        && !WeaverIMClient.isInclude(mask, 2)) {
                    outsideRemove.setText(LanguageUtil.getTextFromId("240614", "移出群聊"));
                    outsideRemove.setVisibility(View.VISIBLE);
                } else {
                    outsideRemove.setVisibility(View.GONE);
                }
            } else {
                outsideRemove.setVisibility(View.GONE);
            }
        } else {
            outsideRemove.setVisibility(View.GONE);
        }


        // View holders are recycled, so the tag marks a SwipeLayout that already has its
        // listeners; without it every rebind would stack another pair of listeners on the same
        // view.
        boolean swipeListenersAdded = swipeLayout.getTag(R.id.group_member_swipe_layout) != null;
        swipeLayout.setTag(R.id.group_member_swipe_layout, Boolean.TRUE);
        if (!swipeListenersAdded) swipeLayout.addOnLayoutListener(new SwipeLayout.OnLayout() {
            @Override
            public void onLayout(SwipeLayout v) {
                // A re-laid-out row starts closed, so a recycled view never shows the menu left
                // open by its previous member.
                v.close(false, false);
                isClosed = true;
            }
        });

        if (!swipeListenersAdded) swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(final SwipeLayout openingLayout) {
                // The new layout is recorded first, and the old one is closed in a posted runnable
                // only if it is still not the open one when the runnable runs, so only one menu
                // stays open.
                final SwipeLayout lastedOpenLayout = openSwipeLayout;
                openSwipeLayout = openingLayout;
                if (lastedOpenLayout != null) {
                    lastedOpenLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (openSwipeLayout != null && lastedOpenLayout != openSwipeLayout) {
                                lastedOpenLayout.close(true, false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                isClosed = false;
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // Forget the open layout only when it is the one closing, so closing an older row
                // cannot clear a newer open row.
                if (openSwipeLayout == layout) {
                    openSwipeLayout = null;
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
                isClosed = true;
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftEdge, int topEdge) {

            }
        });

        // The subscribe icon is shown for members getReminder reports as not subscribed (2);
        // action tiles hide it again below.
        if (kitService != null && kitService.isTopicNotNotice() && getReminder(user) == 2) {
            imgSubscribe.setVisibility(View.VISIBLE);
        } else {
            imgSubscribe.setVisibility(View.GONE);
        }

        checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        // The checkbox only displays state; taps go to the row, and selection changes through
        // selectItem followed by a payload refresh or full rebind.
        checkBox.setClickable(false);
        String key = getMemberKey(user);
        if (canSelect(user)) {
            checkBox.setVisibility(View.VISIBLE);
            if (selectedMap.containsKey(key)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // Role tags are hidden in both selection modes and shown in normal mode.
        llRole.setVisibility(selectMode == 1
                || selectMode == 2 ? View.GONE : View.VISIBLE);
        // Rows whose uid and cid are both "remove_99" or both "add_98", with roleType 0, become
        // icon-only action tiles; all member details are hidden and a whole-row click goes to
        // mOnClickImp.
        if ((user.getUid().equals("remove_99") && user.getCid().equals("remove_99") ||
                user.getUid().equals("add_98") && user.getCid().equals("add_98")) && user.getRoleType() == 0) {
            imgDelete.setVisibility(View.VISIBLE);
            imgAvatar.setVisibility(View.GONE);
            tvOutTag.setVisibility(View.GONE);
            helper.getView(R.id.et_tv_username).setVisibility(View.INVISIBLE);
            if (user.getUid().equals("remove_99") && user.getCid().equals("remove_99")) {
                imgDelete.setImageResource(R.drawable.et_ic_remove_group_member);
            } else {
                imgDelete.setImageResource(R.drawable.et_ic_add_group_member);
            }
            helper.getView(R.id.et_iv_online_status).setVisibility(View.GONE);
            tvRole.setVisibility(View.GONE);
            imgSubscribe.setVisibility(View.GONE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickImp != null) {
                        mOnClickImp.onClick(user);
                    }
                }
            });
            imgRule.setVisibility(View.GONE);
        } else {
            //群规标签
            if (user.getRuleTag() == 1 && !GroupMemberRoleHelper.isGroupHost(user.getRoleType())) {
                imgRule.setVisibility(View.VISIBLE);
            } else {
                imgRule.setVisibility(View.GONE);
            }

            imgDelete.setVisibility(View.GONE);
            imgAvatar.setVisibility(View.VISIBLE);
            // Clears any whole-row listener left by an action tile that used this holder, so
            // member rows respond only through the registered child ids.
            helper.itemView.setOnClickListener(null);
            helper.addOnClickListener(
                    R.id.et_menu_reminder,
                    R.id.et_menu_remove_admin,
                    R.id.et_menu_transfer,
                    R.id.et_menu_remove_in_group,
                    R.id.layout_member_content);

            String showName = user.getName();
            // Falls back to the uid when the name is empty.
            if (StringUtil.isEmpty(showName)) {
                showName = user.getUid();
            }

            helper.getView(R.id.et_tv_username).setVisibility(View.VISIBLE);
            helper.setText(R.id.et_tv_username, showName);

            //从online info中取值
            UiDeviceInfo deviceInfo = user.getOnlineInfo();
            // The first online info seen for a member is cached under cid followed directly by uid
            // (cid "a", uid "b" gives "ab"); later binds reuse the cached value instead of the
            // member's current one.
            if (mMap.get(user.getCid() + user.getUid()) == null) {
                mMap.put(user.getCid() + user.getUid(), deviceInfo);
            } else {
                deviceInfo = mMap.get(user.getCid() + user.getUid());
            }

            int status = OnlineStatusOrderHelper.getOnlineInfoIcon(deviceInfo);
            // The status icon is hidden when the service reports online state turned off, and
            // otherwise shown only for icons other than the two offline drawables.
            if (kitService != null && !kitService.isChatInfoOnlineStateOpen()) {
                helper.getView(R.id.et_iv_online_status).setVisibility(View.GONE);
            } else if (status != com.zalmevel.app.imlib.R.drawable.et_online_status_offline && status != com.zalmevel.app.imlib.R.drawable.et_online_status_offline_dark) {
                helper.getView(R.id.et_iv_online_status).setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.et_iv_online_status, status);
            } else {
                helper.getView(R.id.et_iv_online_status).setVisibility(View.GONE);
            }

            String tag = GroupMemberRoleHelper.getTagByRole(user.getRoleType());
            if (!TextUtils.isEmpty(tag)) {
                tvRole.setText(tag);
                tvRole.setVisibility(View.VISIBLE);
                tvRole.setText(GroupMemberRoleHelper.getTagByRole(user.getRoleType()));
                tvRole.setTextColor(ContextCompat.getColor(mContext, GroupMemberRoleHelper.getTextColorByRole(user.getRoleType())));
                tvRole.setBackground(Utils.getGradientDrawable(3, ContextCompat.getColor(mContext, GroupMemberRoleHelper.getBgColorByRole(user.getRoleType()))));
            } else {
                tvRole.setVisibility(View.GONE);
            }

            // The spacer sits between the role tag and the subscribe icon only when both are
            // visible.
            if (tvRole.getVisibility() == View.VISIBLE && imgSubscribe.getVisibility() == View.VISIBLE) {
                spaceSubscribe.setVisibility(View.VISIBLE);
            } else {
                spaceSubscribe.setVisibility(View.GONE);
            }
            UserInfoRenderTask.with(mContext).render(user.getAvatarInfo(), imgAvatar, false, user.isRobot());
            // The "@team" tag marks members whose cid differs from the service's non-empty cid and
            // who have a team name.
            if (kitService != null && !TextUtils.isEmpty(kitService.getCId()) && !kitService.getCId().equals(user.getCid()) && !TextUtils.isEmpty(user.getTeam())) {
                tvOutTag.setVisibility(View.VISIBLE);
                tvOutTag.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
                tvOutTag.setText("@" + user.getTeam());
            } else {
                tvOutTag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void convertPayloads(final BaseViewHolder helper, GroupMember item, List<Object> payloads) {
        for (Object payload : payloads) {
            if ("PAYLOAD_CHECKBOX".equals(payload)) {
                final CustomCheckBox checkBox = helper.getView(R.id.et_checkbox);
                final LinearLayout llRole = helper.getView(R.id.et_tv_role_layout);
                if (checkBox != null) {
                    if (item != null) {
                        checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
                        checkBox.setClickable(false);
                        String key = getMemberKey(item);
                        if (canSelect(item)) {
                            checkBox.setVisibility(View.VISIBLE);
                            if (selectedMap.containsKey(key)) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                            }
                        } else {
                            checkBox.setVisibility(View.GONE);
                        }

                        llRole.setVisibility(selectMode == 1
                                || selectMode == 2 ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Does nothing in normal mode or for members canSelect rejects; otherwise toggles the member
     * in selectedMap, recomputes isAllSelected from the whole list and reports the map; rows are
     * not refreshed here.
     */
    public void selectItem(GroupMember member) {
        if (selectMode == 0) {
            return;
        }
        if (!canSelect(member)) {
            return;
        }
        String key = getMemberKey(member);
        if (selectedMap.containsKey(key)) {
            selectedMap.remove(key);
        } else {
            selectedMap.put(key, member);
        }
        if (isAllSelected()) {
            isAllSelected = true;
        } else {
            isAllSelected = false;
        }

        if (mOnItemSelectChanged != null) {
            mOnItemSelectChanged.onChanged(selectedMap);
        }
    }

    /**
     * Depends only on selectMode, so every row can swipe in normal mode and none can in either
     * selection mode.
     */
    private boolean swipeEnable(GroupMember member) {
        return selectMode == 0;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears a long-click listener so a recycled holder keeps none from its previous row.
        holder.itemView.setOnLongClickListener(null);
    }

    public void setOnClickImp(OnClickImp onClickImp) {
        this.mOnClickImp = onClickImp;
    }

    /**
     * Keeps the given set as is and rebinds all rows, since the subscribe item, subscribe icon and
     * selectability all read it.
     */
    public void setReminderUsersSet(Set<String> opendReminderUsers) {
        this.reminderUsersSet = opendReminderUsers;
        notifyDataSetChanged();
    }


    public interface OnClickImp {
        void onClick(GroupMember user);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Null members, the viewer, and members whose uid and cid are both "99" with roleType 0 are
     * never selectable. Mode 1 accepts members not subscribed (getReminder 2), mode 2 accepts
     * subscribed ones, and mode 0 accepts none.
     */
    public boolean canSelect(GroupMember member) {
        if (member == null) return false;
        if (member.isLoginUser()) {
            return false;
        }
        if (member.getUid().equals("99") && member.getCid().equals("99") &&
                member.getRoleType() == 0) {
            return false;
        }
        if (selectMode == 1 && getReminder(member) == 2) {
            return true;
        }
        if (selectMode == 2 && getReminder(member) != 2) {
            return true;
        }
        return false;
    }

    private String getMemberKey(GroupMember member) {
        return member.getCid() + "-" + member.getUid();
    }

    /**
     * Any mode change drops the current selection and reports the empty map; isAllSelected is
     * reset only on return to mode 0.
     */
    public void switchSelectMode(int selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
        selectedMap.clear();
        if (this.selectMode == 0) {
            isAllSelected = false;
        }
        if (mOnItemSelectChanged != null) {
            mOnItemSelectChanged.onChanged(selectedMap);
        }
    }

    public int getSelectMode() {
        return selectMode;
    }

    /**
     * Acts as a toggle: when all are selected it clears selectedMap, otherwise it adds every
     * selectable member of mAllData. mAllData is read without a null check, so setAllData must be
     * called first.
     */
    public void selectAll() {
        if (isAllSelected) {
            isAllSelected = false;
            selectedMap.clear();
        } else {
            isAllSelected = true;
            for (int i = 0; i < mAllData.size(); i++) {
                GroupMember member = mAllData.get(i);
                if (member != null) {
                    if (canSelect(member)) {
                        String key = getMemberKey(member);
                        if (!selectedMap.containsKey(key)) {
                            selectedMap.put(key, member);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
        if (mOnItemSelectChanged != null) {
            mOnItemSelectChanged.onChanged(selectedMap);
        }
    }

    /**
     * True only when at least one member of mAllData is selectable and every selectable member is
     * in selectedMap; e.g. three selectable members with two selected gives false, and zero
     * selectable gives false.
     */
    public boolean isAllSelected() {
        if (mAllData == null || mAllData.size() == 0) {
            return false;
        }
        boolean isAll = true;
        boolean emptySelect = true;
        for (GroupMember member : mAllData) {
            if (!canSelect(member)) {
                continue;
            }
            if (!selectedMap.containsKey(getMemberKey(member))) {
                isAll = false;
                emptySelect = false;
                break;
            } else {
                emptySelect = false;
            }
        }
        if (emptySelect) {
            return false;
        }
        return isAll;
    }

    /**
     * The list stored here, not the displayed data, is what selectAll and isAllSelected scan.
     */
    public void setAllData(List<GroupMember> allData) {
        this.mAllData = allData;
    }

    /**
     * Returns a new list whose order follows HashMap iteration, not the order of the list.
     */
    public List<GroupMember> getSelectMember() {
        List<GroupMember> ss = new ArrayList<>();
        for (GroupMember model : selectedMap.values()) {
            ss.add(model);
        }
        return ss;
    }

    public void setOnItemSelectChanged(OnItemSelectChanged onItemSelectChanged) {
        this.mOnItemSelectChanged = onItemSelectChanged;
    }

    public interface OnItemSelectChanged {
        void onChanged(HashMap<String, GroupMember> selectedMap);
    }

    /**
     * mask is read only in convert for the remove-from-group item, and setting it does not rebind
     * rows.
     */
    public void setMask(int mask) {
        this.mask = mask;
    }

    /**
     * Closes the open menu unless navigatorView sits directly inside that row's menu layout, so a
     * tap on a menu button is not consumed; returns true when a menu was closed.
     */
    public boolean closeOpenMenu(View navigatorView) {
        if (openSwipeLayout != null && navigatorView.getParent() != openSwipeLayout.findViewById(R.id.group_member_menu_layout)) {
            openSwipeLayout.close(true, false);
            isClosed = true;
            openSwipeLayout = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes any open menu and forgets it; does nothing when none is open.
     */
    public void close() {
        if (openSwipeLayout != null) {
            openSwipeLayout.close(true, false);
            isClosed = true;
            openSwipeLayout = null;
        }
    }

    public boolean isClosed() {
        return isClosed;
    }
}
