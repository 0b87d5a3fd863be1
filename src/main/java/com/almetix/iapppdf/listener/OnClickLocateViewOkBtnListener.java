package com.almetix.iapppdf.listener;

/**
 * Told which button of the signature locating view was pressed, with the page and the located
 * point in page coordinates, and the located size in page units.
 */
public interface OnClickLocateViewOkBtnListener {
    void clickOkBtn(int pageIndex, float x, float y, float width, float height);

    void clickCancelBtn(int pageIndex, float x, float y, float width, float height);
}
