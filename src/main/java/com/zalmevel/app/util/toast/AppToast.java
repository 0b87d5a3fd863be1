/*
 * Shows toasts from any thread. Every public method funnels into show, which drops empty text,
 * picks a context and runs the toast on the main thread, at once if already there and posted
 * otherwise. The info, success and error methods all show the same short toast.
 */
package com.zalmevel.app.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalmevel.app.util.UtilContext;

/** Toasts from any thread (posted to the main thread); empty text shows nothing. */
public class AppToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void show(final Context context, final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The given context is swapped for its application context; with no context
        // UtilContext.getApp() is used.
        final Context ctx = context != null ? context.getApplicationContext() : UtilContext.getApp();
        Runnable r = () -> Toast.makeText(ctx, text, duration).show();
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static CharSequence text(Object o) {
        // null stays null and shows nothing, a CharSequence is kept, and anything else goes
        // through String.valueOf, so 42 shows "42".
        return o == null ? null : (o instanceof CharSequence ? (CharSequence) o : String.valueOf(o));
    }

    public static void toastShort(Object text) {
        show(null, text(text), Toast.LENGTH_SHORT);
    }

    public static void toastShort(int resId) {
        // The string is resolved through the app context before show is called.
        show(null, UtilContext.getApp().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void toastShort(Object context, Object text) {
        // A context argument that is not a Context is ignored and the app context is used.
        show(context instanceof Context ? (Context) context : null, text(text), Toast.LENGTH_SHORT);
    }

    public static void toastLong(Object text) {
        show(null, text(text), Toast.LENGTH_LONG);
    }

    public static void toastLong(Object context, Object text) {
        show(context instanceof Context ? (Context) context : null, text(text), Toast.LENGTH_LONG);
    }

    public static void info(Object text) {
        toastShort(text);
    }

    public static void info(Context context, Object text) {
        toastShort(context, text);
    }

    public static void success(Object text) {
        toastShort(text);
    }

    public static void error(Object text) {
        toastShort(text);
    }
}
