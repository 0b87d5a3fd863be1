package com.zalmevel.app.businesskit.module.main.model;

import java.util.ArrayList;
import java.util.List;

/** The home-page menus in their order, and whether the user may change them. */
public class HomePageMenuConfigInfo {

    public List<HomePageMenuItem> itemList = new ArrayList<>();
    public boolean configurable;

    public HomePageMenuConfigInfo(List<HomePageMenuItem> itemList, boolean configurable) {
        this.itemList = itemList;
        this.configurable = configurable;
    }
}
