package com.almetix.iapppdf;

/**
 * This repeats the colour button's own steps through the static accessors.
 */
public class ColorChangeListener implements SPColorPickerDialog.OnColorChangedListener {
    private final SPHandwritingViews views;
    public ColorChangeListener(SPHandwritingViews hwViews){
        views = hwViews;
    }

    @Override
    public void colorChanged(int color) {
        SPHandwritingViews.setPenColor2(views,color);
        SPHandwritingViews.applyPenViewColor(views,color);
        SPHandwritingViews.getHandwritingView(views).setPenColor(SPHandwritingViews.getPenColor(views));
    }
}
