/*
 * Builds the masked password fields and the padded vertical column that the password dialogs use
 * as their AlertDialog view.
 */
package dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Password input rows shared by the certificate password dialogs.
 */
public class PasswordDialogs {
    /**
     * Shortest sign password that SetPasswordDialog accepts.
     */
    public static final int MIN_LENGTH = 6;

    public static EditText passwordInput(Context context, String hint) {
        EditText input = new EditText(context);
        input.setHint(hint);
        // The text class combined with the password variation masks the characters as they are
        // typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return input;
    }

    public static LinearLayout column(Context context, EditText... inputs) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, so a display density of 2.0 gives 32 px. The bottom edge gets
        // no padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        for (EditText input : inputs) {
            layout.addView(input);
        }
        return layout;
    }
}
