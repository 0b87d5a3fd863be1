package toast;

import android.content.Context;

/**
 * Short toast of the certificate QR flows.
 */
public class ToastUtils2 {
    public static void show(Context context, String text) {
        util.ToastUtils2.show(context, text);
    }
}
