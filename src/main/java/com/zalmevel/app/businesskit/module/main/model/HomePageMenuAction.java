package com.zalmevel.app.businesskit.module.main.model;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;

/** What a home-page menu does: its kind and, for a page, how to make the page's fragment. */
public class HomePageMenuAction {

    /** Makes a new fragment of the menu's page each time it is asked. */
    public interface FragmentProvider {
        Fragment newFragment();
    }

    public HomePageMenuType menuType;
    public FragmentProvider fragmentProvider;

    public HomePageMenuAction(HomePageMenuType menuType, FragmentProvider fragmentProvider) {
        this.menuType = menuType;
        this.fragmentProvider = fragmentProvider;
    }
}
