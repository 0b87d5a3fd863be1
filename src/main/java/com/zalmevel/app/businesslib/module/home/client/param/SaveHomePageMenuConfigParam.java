/*
 * Holds the caller's list itself, not a copy, so later changes to that list also show through
 * getMenus.
 */
package com.zalmevel.app.businesslib.module.home.client.param;

import com.zalmevel.app.businesslib.module.home.client.result.HomePageMenuConfigData;

import java.util.List;

/** The bottom menus to save, in their new order. */
public class SaveHomePageMenuConfigParam {

    private List<HomePageMenuConfigData> menus;

    public SaveHomePageMenuConfigParam(List<HomePageMenuConfigData> menus) {
        this.menus = menus;
    }

    public List<HomePageMenuConfigData> getMenus() {
        return menus;
    }
}
