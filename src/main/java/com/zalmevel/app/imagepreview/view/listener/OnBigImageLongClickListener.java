package com.zalmevel.app.imagepreview.view.listener;

import android.app.Activity;

/** Listeners of the long-press menu of a previewed image. */
public interface OnBigImageLongClickListener {

    /** The item chosen in the long-press menu, with its action code, for the image at position. */
    abstract class onDialogItemClick {
        public abstract void onDialogMenuItemClick(Activity activity, int position, int action);
    }
}
