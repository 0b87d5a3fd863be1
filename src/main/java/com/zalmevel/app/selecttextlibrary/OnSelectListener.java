package com.zalmevel.app.selecttextlibrary;

/** Events of a text selection. */
public interface OnSelectListener {
    /** The y position the selection popup is placed against. */
    int initPos();

    void onTextSelected(CharSequence content);

    void onSelectPartWindowPop();

    void onSelectAllWindowPop();

    void onScrolling();
}
