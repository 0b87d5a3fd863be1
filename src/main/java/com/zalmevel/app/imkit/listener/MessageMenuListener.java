package com.zalmevel.app.imkit.listener;

import android.view.ContextMenu;
import android.view.View;

import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Builds the long-press menu of a message.
 */
public interface MessageMenuListener {

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo,
                             UIMessage message);
}
