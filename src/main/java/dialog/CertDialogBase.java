package dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog of the certificate password flows; onComplete runs once it closes, however it closed.
 */
public class CertDialogBase extends DialogFragment {
    public Runnable onComplete;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onComplete != null) {
            Runnable r = onComplete;
            onComplete = null;
            r.run();
        }
    }
}
