/*
 * Keeps at most one progress dialog per manager. It is created on first use and reused after
 * dismissal, so showProgressDialog both shows it the first time and later just replaces its text.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.content.Context;

/** One progress dialog per screen: showProgressDialog(text) shows or updates it. */
public class ProgressDialogManager {

    private final Context context;
    private EMobileDialog dialog;

    public ProgressDialogManager(Context context) {
        this.context = context;
    }

    public void showProgressDialog(String text) {
        // Returning early means no dialog is attached to an activity that is already closing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new EMobileDialog(context, EMobileDialog.PROGRESS_TYPE)
                    .showConfirmButton(false)
                    .setEMCanceledOnTouchOutside(false);
        }
        dialog.setContentText(text);
        // Showing only when hidden lets repeated calls update the text without showing the dialog
        // again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
