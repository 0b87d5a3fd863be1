package com.almetix.iapppdf;

import android.app.AlertDialog;
import android.widget.SeekBar;

import com.sydanor.pdf.core.SPAnnotation;
import com.almetix.iapppdf.util.SPStringConstant;

/**
 * The property dialogs of a graphic annotation on the reader: its colour and its border width.
 * The chosen value is applied to the annotation, the page is refreshed and the value is kept as
 * the next default (ColorChangeListener, BorderWidthConfirmListener).
 */
public class AnnotationPropertyDialogs {
    public final SPReaderViews readerViews;

    public AnnotationPropertyDialogs(SPReaderViews readerViews) {
        this.readerViews = readerViews;
    }

    public void showColorDialog(SPAnnotation annot, int pageIndex, int currentColor) {
        new SPColorPickerDialog(readerViews.getContext(), currentColor,
                new ColorChangeListener(this, annot, pageIndex)).show();
    }

    public void showBorderWidthDialog(SPAnnotation annot, int pageIndex, int currentWidth) {
        SeekBar seekBar = new SeekBar(readerViews.getContext());
        seekBar.setMax(20);
        seekBar.setProgress(currentWidth);
        new AlertDialog.Builder(readerViews.getContext())
                .setView(seekBar)
                .setPositiveButton(SPStringConstant.OKAY, new BorderWidthConfirmListener(this, annot, seekBar, pageIndex))
                .setNegativeButton(SPStringConstant.CANCEL, new CancelClickListener(this))
                .show();
    }
}
