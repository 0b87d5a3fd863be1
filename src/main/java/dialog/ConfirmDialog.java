/*
 * Shows one password field and reports the outcome to listener through at most one of its four
 * callbacks. Tapping confirm runs verify, which sets answered and compares the entry with the
 * stored certificate password. onDismiss runs for every close and calls onCancel only when no
 * answer was given.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import prefs.PrefsUtil;

/**
 * Asks for the certificate manager password before a setting changes: the right password gives
 * onSuccess, a wrong one onFailed, no stored password onError, closing it onCancel.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ConfirmListener {
        void onSuccess();

        void onError(int requestCode, String content);

        void onFailed();

        void onCancel();
    }

    public ConfirmListener listener;
    /**
     * Set when the confirm button is handled, so the dismiss that follows the tap does not also
     * report a cancel.
     */
    private boolean answered;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = PasswordDialogs.passwordInput(requireContext(), "请输入证书密码");
        return new AlertDialog.Builder(requireContext())
                .setTitle("验证密码")
                .setView(PasswordDialogs.column(requireContext(), input))
                .setPositiveButton("确定", (d, w) -> verify(input.getText().toString()))
                .setNegativeButton("取消", null)
                .create();
    }

    private void verify(String password) {
        answered = true;
        if (listener == null) {
            return;
        }
        String stored = PrefsUtil.getCertPwd(requireContext());
        // An empty stored value is reported as error code 1 and not as a wrong password, so the
        // caller can tell a missing password from a bad entry.
        if (TextUtils.isEmpty(stored)) {
            listener.onError(1, "未设置证书密码");
        } else if (PrefsUtil.matches(password, stored)) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Back, a touch outside and the cancel button all arrive here with answered still false,
        // so each of them reports onCancel.
        if (!answered && listener != null) {
            listener.onCancel();
        }
    }
}
