package com.almetix.iapppdf;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.sydanor.pdf.core.SPAnnotation;

public class ColorChangeListener implements SPColorPickerDialog.OnColorChangedListener {
    public final AnnotationPropertyDialogs dialogs;
    public final SPAnnotation annot;
    public final int pageIndex;

    public ColorChangeListener(AnnotationPropertyDialogs dialogs, SPAnnotation annot, int pageIndex) {
        this.dialogs = dialogs;
        this.annot = annot;
        this.pageIndex = pageIndex;
    }

    @Override
    public void colorChanged(int color) {
        float sonyColor[] = new float[3];
        sonyColor[0] = (float) Color.red(color) / 255;
        sonyColor[1] = (float) Color.green(color) / 255;
        sonyColor[2] = (float) Color.blue(color) / 255;
        annot.setColor(sonyColor);
        annot.updateAppearance();
        dialogs.readerViews.pdfDoc.refreshPage(pageIndex, false);
        dialogs.readerViews.pdfView.refresh(pageIndex);
        SharedPreferences mPrefs = dialogs.readerViews.getContext().getSharedPreferences("SPGraphicAnnotView", 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("Color", color);
        editor.commit();
    }
}
