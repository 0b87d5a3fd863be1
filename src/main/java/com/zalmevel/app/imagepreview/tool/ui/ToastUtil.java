/*
 * Keeps one shared instance; each toast is shown on the application context.
 */
package com.zalmevel.app.imagepreview.tool.ui;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the image preview. */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void _short(Context context, String text) {
        // A null context shows nothing instead of failing.
        if (context != null) Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
