package com.zalmevel.app.businesskit.module.main.model;

/**
 * One button of a home page's top bar. type: negative values are built-in actions (-1 create chat,
 * -2 scan, -3 side menu, -4 settings, -5 ding list, -6/-7 add external contact, -8 handle later,
 * -9 file transfer), 1 and 2 open url. icon is an image address (String or Uri).
 */
public class TopBarMenuItem {

    public String id;
    public String name;
    public Object icon;
    public int type;
    public String url;

    public TopBarMenuItem() {
    }
}
