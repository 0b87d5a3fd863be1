/*
 * Takes a color from the color picker dialog and applies it in one of two modes, chosen by which
 * constructor was used. With an SPHandwritingViews, the color becomes the pen color, the toolbar
 * swatch and the drawing view's color. With a dialog set, annotation and page index, the color
 * recolors that annotation, redraws its page and is stored in the "SPGraphicAnnotView"
 * preferences.
 */
package com.almetix.iapppdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.sydanor.pdf.core.SPAnnotation;

public class ColorChangeListener implements SPColorPickerDialog.OnColorChangedListener {
    private final SPHandwritingViews views;
    public final AnnotationPropertyDialogs dialogs;
    public final SPAnnotation annot;
    public final int pageIndex;
    public ColorChangeListener(SPHandwritingViews hwViews){
        views = hwViews;
        this.dialogs = null;
        this.annot = null;
        this.pageIndex = -1;
    }

    public ColorChangeListener(AnnotationPropertyDialogs dialogs, SPAnnotation annot, int pageIndex) {
        this.views = null;
        this.dialogs = dialogs;
        this.annot = annot;
        this.pageIndex = pageIndex;
    }

    @Override
    public void colorChanged(int color) {
        // views is non-null only after the first constructor, so this branch is the pen mode. The
        // annotation path below relies on dialogs and annot from the second constructor.
        if (views != null) {
        SPHandwritingViews.setPenColor(views,color);
        SPHandwritingViews.applyPenViewColor(views,color);
        SPHandwritingViews.getHandwritingView(views).setPenColor(SPHandwritingViews.getPenColor(views));
            return;
        }
        // Android channels 0–255 become the 0–1 floats that setColor takes, and alpha is dropped.
        // For example, 0xFFFF8000 gives 1.0, about 0.502 and 0.
        float rgb[] = new float[3];
        rgb[0] = (float) Color.red(color) / 255;
        rgb[1] = (float) Color.green(color) / 255;
        rgb[2] = (float) Color.blue(color) / 255;
        annot.setColor(rgb);
        annot.updateAppearance();
        dialogs.readerViews.pdfDoc.refreshPage(pageIndex, false);
        dialogs.readerViews.pdfView.refresh(pageIndex);
        SharedPreferences mPrefs = dialogs.readerViews.getContext().getSharedPreferences("SPGraphicAnnotView", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("Color", color);
        editor.commit();
    }
}
