package com.zalmevel.app.util.autoservice;

/**
 * This receives taps from a pop-up menu's emoji row and its expand toggle.
 */
public interface PopMenuEmojiViewClickListener {
    /**
     * 点击表情
     *
     * @param emoji 点击的表情
     */
    void onEmojiClick(String emoji);

    /**
     * 展开或收起表情
     *
     * @param isExpand true 展开表情，false 收起表情
     */
    void onExpandClick(boolean isExpand);

}
