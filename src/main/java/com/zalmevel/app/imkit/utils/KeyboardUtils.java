/*
 * Soft-keyboard helpers that all go through the InputMethodManager of a view's context. Hiding
 * works by window token, so any view of the window will do when nothing has focus.
 */
package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void openSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // A view that isn't focusable ignores requestFocus, and the keyboard is only shown for the
        // focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeSoftKeyboard(EditText editText) {
        hideSoftInput(editText);
    }

    /**
     * Hides the keyboard of the activity's focused view; other contexts are ignored.
     */
    public static void closeSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            hideSoftInput((Activity) context);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token still names this window, so the
            // hide request reaches the right keyboard.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isFullScreen(Activity activity) {
        // Tests the FLAG_FULLSCREEN bit of the window's layout flags; a null activity counts as
        // not full screen.
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
