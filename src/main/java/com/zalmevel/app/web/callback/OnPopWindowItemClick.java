package com.zalmevel.app.web.callback;

import com.zalmevel.app.web.model.ItemVo;

/** Tap on an item of the web page's pop-up menu. */
public interface OnPopWindowItemClick {
    void onClickItem(ItemVo itemVo);
}
