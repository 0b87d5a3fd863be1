package com.zalmevel.app.imkit.widget;

import android.view.View;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MessageOperationMenu;

import java.util.List;

/**
 * Gives the long-press menu entries of a message.
 */
public interface PopupMenuAdapter {

    List<MessageOperationMenu> createContextMenu(View view, UIMessage message);
}
