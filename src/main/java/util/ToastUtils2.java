package util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toast of the certificate screens; empty text shows nothing.
 */
public class ToastUtils2 {
    public static void show(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
