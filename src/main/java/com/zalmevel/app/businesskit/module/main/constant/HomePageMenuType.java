package com.zalmevel.app.businesskit.module.main.constant;

/**
 * The kinds of home-page menu, each with the function code ("func") the server's bottom-menu list
 * gives it. custom_menu is the local "edit menus" entry of the slide-up panel.
 */
public enum HomePageMenuType {
    message(1),
    app_list(2),
    me(3),
    contact_book(4),
    link(5),
    quick_create(6),
    personal_arrange(7),
    personal_memo(8),
    invoice_assist(9),
    custom_menu(-100);

    public final int type;

    HomePageMenuType(int type) {
        this.type = type;
    }

    /** The kind of a server function code; unknown codes are links to a web page. */
    public static HomePageMenuType valueOfType(int type) {
        for (HomePageMenuType menuType : values()) {
            if (menuType.type == type) {
                return menuType;
            }
        }
        return link;
    }
}
