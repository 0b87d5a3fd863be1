/*
 * Prompts for the sign password and compares it with the stored sign password from PrefsUtil.
 * onStart replaces the confirm button's click handling. A wrong entry clears the field, shows a
 * toast and leaves the dialog open. A match dismisses the dialog and then calls onConfirm. The
 * cancel button calls onCancel, while back or a touch outside closes the dialog without calling
 * either method.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import prefs.PrefsUtil;
import util.ToastUtils2;

/**
 * Asks for the sign password before a sign session is bound. A wrong password keeps the dialog
 * open; the right one closes it with onConfirm, the cancel button with onCancel.
 */
public class ConfirmPasswordDialog extends DialogFragment {

    public abstract static class Listener {
        public abstract void onConfirm();

        public abstract void onCancel();
    }

    public Listener listener;
    public EditText input;

    public ConfirmPasswordDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        input = PasswordDialogs.passwordInput(requireContext(), "请输入签署密码");
        return new AlertDialog.Builder(requireContext())
                .setTitle("确认签署密码")
                .setView(PasswordDialogs.column(requireContext(), input))
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", (d, w) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        // The positive button was built with a null listener. Setting the click listener here,
        // once the dialog is shown, takes the place of AlertDialog's automatic dismiss, so a wrong
        // password keeps the dialog open.
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setOnClickListener(v -> {
            if (PrefsUtil.matches(input.getText().toString(), PrefsUtil.getPassword(requireContext()))) {
                // Allowing state loss means the close does not throw if the host's state has
                // already been saved.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm();
                }
            } else {
                input.setText("");
                ToastUtils2.show(requireContext(), "密码错误");
            }
        });
    }
}
