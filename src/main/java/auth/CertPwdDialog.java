package auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import dialog.PasswordDialogs;
import prefs.PrefsUtil;
import util.ToastUtils2;

/**
 * Asks for the certificate manager password; the right one closes the dialog and runs
 * onPwdVerified, a wrong one keeps it open.
 */
public class CertPwdDialog extends DialogFragment {
    public Runnable onPwdVerified;
    public EditText input;

    public CertPwdDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        input = PasswordDialogs.passwordInput(requireContext(), "请输入证书密码");
        return new AlertDialog.Builder(requireContext())
                .setTitle("验证证书密码")
                .setView(PasswordDialogs.column(requireContext(), input))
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
            if (PrefsUtil.matches(input.getText().toString(), PrefsUtil.getCertPwd(requireContext()))) {
                dismissAllowingStateLoss();
                if (onPwdVerified != null) {
                    onPwdVerified.run();
                }
            } else {
                input.setText("");
                ToastUtils2.show(requireContext(), "密码错误");
            }
        });
    }
}
