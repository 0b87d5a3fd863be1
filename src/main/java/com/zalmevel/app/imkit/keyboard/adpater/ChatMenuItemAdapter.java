/*
 * Binds MoreMenuItem entries to the et_chat_menu_item layout, showing each name and loading the
 * icon Uri, as a string, through UserInfoRenderTask. The click handler set in the constructor
 * flips the entry's checked field before calling its listener, so the listener receives the new
 * state.
 */
package com.zalmevel.app.imkit.keyboard.adpater;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;

import java.util.List;

/**
 * The chat keyboard's "more" panel: icon and name of each entry; a click toggles the entry's
 * checked state and hands it to the entry's listener.
 */
public class ChatMenuItemAdapter extends BaseQuickAdapter<MoreMenuItem, BaseViewHolder> {

    public ChatMenuItemAdapter(List<MoreMenuItem> data) {
        super(R.layout.et_chat_menu_item, data);
        setOnItemClickListener((adapter, view, position) -> {
            MoreMenuItem item = getItem(position);
            if (item == null) {
                return;
            }
            item.checked = !item.checked;
            if (item.listener != null) {
                item.listener.onMoreMenuClick(ChatMenuItemAdapter.this, view, position, item.checked);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreMenuItem item) {
        helper.setText(R.id.et_chat_menu_name, item.name);
        ImageView icon = helper.getView(R.id.et_chat_menu_icon);
        if (item.icon != null) {
            UserInfoRenderTask.with(mContext).render(item.icon.toString(), icon);
        } else {
            // The icon is cleared when there is none; otherwise a recycled row would still show
            // the icon of the entry it held before.
            icon.setImageDrawable(null);
        }
    }
}
