// Stand-in for the SSL VPN SDK's input box (asks the user for a phone number, e-mail or code).
package com.secure.comm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A dialog with one text field; OK hands the text over with true, cancel with false.
 */
public class SPPopupInputBox {

    public interface SPInputBoxCallback {
        void OnInputBoxText(String text, boolean ok);
    }

    public static void inputBox(Context context, String title, String text, SPInputBoxCallback callback) {
        EditText input = new EditText(context);
        input.setText(text);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.OnInputBoxText(input.getText().toString(), true))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.OnInputBoxText(input.getText().toString(), false))
                .show();
    }
}
