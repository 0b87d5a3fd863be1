package com.zalmevel.app.imkit.keyboard.interfaces;

import android.view.View;

import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;

/**
 * Click on an entry of the chat keyboard's "more" panel.
 */
public interface OnMoreMenuClickListener {

    void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int position, boolean isChecked);
}
