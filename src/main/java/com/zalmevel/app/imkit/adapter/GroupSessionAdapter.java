/*
 * Binds each menu-config row and colours its name by comparing its group id with selectedGroupId.
 * The unread badge shows the count found in unreadCounts under that group id. setSelectItem and
 * setUnreadCountData replace that state and redraw every row.
 */
package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigData;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the side menu's conversation groups: the name (the "-99" row reads "all"), the
 * group's unread count, and the selected row in the theme colour.
 */
public class GroupSessionAdapter extends BaseQuickAdapter<GetSessionMenuConfigData, BaseViewHolder> {

    /**
     * May be null or empty, in which case the all-groups row counts as selected.
     */
    private String selectedGroupId;
    /**
     * A private copy filled from the caller's map, so later edits to that map show only after the
     * next setUnreadCountData.
     */
    private final HashMap<String, Integer> unreadCounts = new HashMap<>();

    public GroupSessionAdapter(List<GetSessionMenuConfigData> data, String selectedGroupId) {
        super(R.layout.et_group_session_item, data);
        this.selectedGroupId = selectedGroupId;
    }

    public void setSelectItem(String groupId) {
        this.selectedGroupId = groupId;
        notifyDataSetChanged();
    }

    public void setUnreadCountData(HashMap<String, Integer> unreadCountMap) {
        // Clearing first means a null argument resets every badge to hidden.
        unreadCounts.clear();
        if (unreadCountMap != null) {
            unreadCounts.putAll(unreadCountMap);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSessionMenuConfigData item) {
        String name = item.isAllGroup() ? LanguageUtil.getTextFromId("52310", "全部") : item.getGroupName();
        helper.setText(R.id.et_group_session_name, name);
        TextView nameView = helper.getView(R.id.et_group_session_name);
        // Example: with selectedGroupId null, the rows whose isAllGroup() is true are highlighted;
        // with "7", the row whose group id equals "7" is highlighted.
        boolean selected = TextUtils.equals(item.getGroupId(), selectedGroupId)
                || (TextUtils.isEmpty(selectedGroupId) && item.isAllGroup());
        nameView.setTextColor(selected ? ImThemeUtils.getPrimaryColor(mContext)
                : mContext.getResources().getColor(R.color.color_333333));
        Integer unread = unreadCounts.get(item.getGroupId());
        int count = unread == null ? 0 : unread;
        // Large counts are capped in the text: 150 shows "99+", while 99 shows "99".
        helper.setText(R.id.et_group_session_unread, count > 99 ? "99+" : String.valueOf(count));
        // setGone shows the view when its flag is true, so a zero, negative or missing count hides
        // the badge.
        helper.setGone(R.id.et_group_session_unread, count > 0);
    }
}
