/*
 * Applies a border width picked on a seek bar to one annotation when the dialog's confirm button
 * is pressed, then redraws that page and saves the width for later. The bar is read only at click
 * time, not when the listener is built.
 */
package com.almetix.iapppdf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.sydanor.pdf.core.SPAnnotation;

public class BorderWidthConfirmListener implements DialogInterface.OnClickListener {
    public final AnnotationPropertyDialogs dialogs;
    public final SPAnnotation annot;
    public final SeekBar seekBar;
    public final int pageIndex;

    public BorderWidthConfirmListener(AnnotationPropertyDialogs dialogs, SPAnnotation annot, SeekBar seekBar, int pageIndex) {
        this.dialogs = dialogs;
        this.annot = annot;
        this.seekBar = seekBar;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The seek bar's progress is used directly as the width, so a bar at 3 gives a border
        // width of 3. The appearance is rebuilt before the page refresh so that the new width is
        // drawn.
        annot.setBorderWidth(seekBar.getProgress());
        annot.updateAppearance();
        dialogs.readerViews.pdfDoc.refreshPage(pageIndex, false);
        dialogs.readerViews.pdfView.refresh(pageIndex);
        // The same progress value is stored under the "Pen" key in the "SPGraphicAnnotView"
        // preferences, and commit writes it synchronously.
        SharedPreferences mPrefs = dialogs.readerViews.getContext().getSharedPreferences("SPGraphicAnnotView", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("Pen", seekBar.getProgress());
        editor.commit();
    }
}
