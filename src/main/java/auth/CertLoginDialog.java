package auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import dialog.CertDialogBase;
import dialog.PasswordDialogs;
import prefs.PrefsUtil;
import util.ToastUtils2;

/**
 * First entry to the certificate manager: sets its password (at least six characters, typed
 * twice), then closes.
 */
public class CertLoginDialog extends CertDialogBase {
    public EditText first;
    public EditText second;

    public CertLoginDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        first = PasswordDialogs.passwordInput(requireContext(), "请设置证书密码");
        second = PasswordDialogs.passwordInput(requireContext(), "请再次输入");
        return new AlertDialog.Builder(requireContext())
                .setTitle("设置证书密码")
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
            if (password.length() < PasswordDialogs.MIN_LENGTH) {
                ToastUtils2.show(requireContext(), "密码至少6位");
            } else if (!password.equals(second.getText().toString())) {
                ToastUtils2.show(requireContext(), "两次输入的密码不一致");
            } else {
                PrefsUtil.saveCertPwd(requireContext(), password);
                dismissAllowingStateLoss();
            }
        });
    }
}
