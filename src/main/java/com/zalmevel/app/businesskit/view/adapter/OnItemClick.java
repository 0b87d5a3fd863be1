package com.zalmevel.app.businesskit.view.adapter;

import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;

/** Told which top-bar menu item of a list was tapped. */
public interface OnItemClick {
    void onClickItem(TopBarMenuItem item);
}
