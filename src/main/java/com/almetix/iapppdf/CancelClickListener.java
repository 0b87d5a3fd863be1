/*
 * Dialog button handler whose onClick does nothing, and the dialogs reference it holds is never
 * read here.
 */
package com.almetix.iapppdf;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final AnnotationPropertyDialogs dialogs;

    public CancelClickListener(AnnotationPropertyDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
