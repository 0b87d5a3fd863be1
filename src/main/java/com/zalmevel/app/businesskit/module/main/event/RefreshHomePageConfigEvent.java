package com.zalmevel.app.businesskit.module.main.event;

import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;

import java.util.List;

/** Posted when the home-page menus changed (e.g. saved from the menu settings). */
public class RefreshHomePageConfigEvent {

    public List<HomePageMenuItem> itemList;

    public RefreshHomePageConfigEvent(List<HomePageMenuItem> itemList) {
        this.itemList = itemList;
    }
}
