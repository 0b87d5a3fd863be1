package com.zalmevel.app.businesskit.module.main.model;

import android.content.ContentResolver;
import android.content.Context;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.offlineApp.OfflineApp;

/**
 * One home-page menu: a bottom tab (the first five) or an entry of the slide-up panel. Built by
 * HomePageManager from the server's menu list.
 */
public class HomePageMenuItem {

    public String id;
    public String name;
    /** Image address of the menu's icon. */
    public String icon;
    /** The web page the menu opens, if any. */
    public OfflineApp offlineApp;
    /** How a link opens: 1 pop-up, 2 web screen, 3 system browser, else in the tab. */
    public int openMode;
    /** Whether the page reloads each time its tab is selected again. */
    public boolean refreshPage;
    /** "left" / "right": the title stands beside the buttons instead of in the middle. */
    public String titlePosition;
    public TopBarInfo topBarInfo;
    /** The tab shown first. */
    public boolean defaultHome;
    public boolean isHideBottomBar;
    public HomePageMenuAction homePageMenuAction;

    /** The panel entry that opens the menu editor. */
    public static HomePageMenuItem newEditInstance(Context context) {
        HomePageMenuItem item = new HomePageMenuItem();
        item.id = "custom_menu";
        item.name = LanguageUtil.getTextFromId(context, "102456", context.getString(R.string.main_menu_edit));
        item.icon = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/"
                + context.getResources().getResourceTypeName(R.drawable.main_ic_menu_edit) + "/"
                + context.getResources().getResourceEntryName(R.drawable.main_ic_menu_edit);
        item.topBarInfo = new TopBarInfo();
        item.homePageMenuAction = HomePageManager.newAction(HomePageMenuType.custom_menu, null);
        return item;
    }
}
