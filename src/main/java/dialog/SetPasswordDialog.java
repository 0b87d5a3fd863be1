/*
 * Collects a new sign password twice and stores its salted hash through PrefsUtil.savePassword.
 * onStart takes over the confirm button. A too-short entry or two entries that differ only show a
 * toast and leave the dialog open. Only a valid pair is saved, and the dialog is dismissed after
 * saving. The cancel button closes the dialog without saving, and the onDismiss runnable runs for
 * either kind of close.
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
 * Sets the sign password (at least six characters, typed twice). onDismiss runs when the dialog
 * closes, whether a password was set or not.
 */
public class SetPasswordDialog extends DialogFragment {
    /**
     * Runs on every close, so by itself it does not show whether a password was saved.
     */
    public Runnable onDismiss;
    public EditText first;
    public EditText second;

    public SetPasswordDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        first = PasswordDialogs.passwordInput(requireContext(), "请设置签署密码");
        second = PasswordDialogs.passwordInput(requireContext(), "请再次输入");
        return new AlertDialog.Builder(requireContext())
                .setTitle("设置签署密码")
                .setView(PasswordDialogs.column(requireContext(), first, second))
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setOnClickListener(v -> {
            String password = first.getText().toString();
            // Length is checked before the two entries are compared, so two matching
            // five-character entries are still refused as too short.
            if (password.length() < PasswordDialogs.MIN_LENGTH) {
                ToastUtils2.show(requireContext(), "密码至少6位");
            } else if (!password.equals(second.getText().toString())) {
                ToastUtils2.show(requireContext(), "两次输入的密码不一致");
            } else {
                // Saved before dismissing, so the onDismiss runnable already sees the new stored
                // hash.
                PrefsUtil.savePassword(requireContext(), password);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismiss != null) {
            onDismiss.run();
        }
    }
}
