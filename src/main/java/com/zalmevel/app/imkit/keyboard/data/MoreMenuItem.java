package com.zalmevel.app.imkit.keyboard.data;

import android.net.Uri;

import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;

/**
 * One entry of the chat keyboard's "more" panel: the menu it came from, its function, id, type,
 * order, name, icon, whether it opens a sub-menu, and what a click does.
 */
public class MoreMenuItem {
    public Object data;
    public int func;
    public String id;
    public String type;
    public int showOrder;
    public String name;
    public Uri icon;
    public boolean hasSubMenu;
    public boolean checked;
    public OnMoreMenuClickListener listener;

    public static MoreMenuItem getMenuItem(Object data, int func, String id, String type, int showOrder,
                                           String name, Uri icon, boolean hasSubMenu,
                                           OnMoreMenuClickListener listener) {
        MoreMenuItem item = new MoreMenuItem();
        item.data = data;
        item.func = func;
        item.id = id;
        item.type = type;
        item.showOrder = showOrder;
        item.name = name;
        item.icon = icon;
        item.hasSubMenu = hasSubMenu;
        item.listener = listener;
        return item;
    }
}
