/*
 * Builds an AlertDialog from the public fields, which callers set before the dialog is shown. The
 * fields are read only in onCreateDialog and onStart. The message view joins message, parsed as
 * HTML when messageHtml is set, with subMessage. Each style field is applied only when it holds a
 * non-default value. onStart then sizes and dims the window from config.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Message dialog of the certificate flows with up to three buttons (positive, negative,
 * neutral); each button shown has its text and runs its action, if any, before closing.
 */
public class TipDialog extends DialogFragment {

    public interface ClickAction {
        void onClick();
    }

    public int iconRes;
    public boolean cancelable = true;
    public String title;
    public String message;
    public String subMessage;
    public boolean messageHtml;
    /**
     * A zero value in messageColor, messageSize, messageGravity or iconRes means the platform
     * default is kept. A color of 0 therefore cannot be set.
     */
    public int messageColor;
    public int messageSize;
    public android.graphics.Typeface messageTypeface;
    public int titleColor;
    public int messageGravity;
    public String positiveText;
    public ClickAction positiveAction;
    public String negativeText;
    public ClickAction negativeAction;
    public String neutralText;
    public ClickAction neutralAction;
    public DialogConfig config = DialogConfig.defaultConfig();

    public TipDialog() {
    }

    private static void run(ClickAction action) {
        if (action != null) {
            action.onClick();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment so the back key follows cancelable. The dialog's
        // setCanceledOnTouchOutside below covers touches outside.
        setCancelable(cancelable);
        TextView messageView = new TextView(requireContext());
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, 0);
        // HTML is parsed only when asked for and only when message is not null. Otherwise message
        // is used as it stands, even if it is null.
        CharSequence text = messageHtml && message != null ? Html.fromHtml(message) : message;
        // subMessage goes on its own line after the main text. TextUtils.concat keeps any spans
        // produced by the HTML parse.
        if (!TextUtils.isEmpty(subMessage)) {
            text = TextUtils.concat(text, "\n", subMessage);
        }
        messageView.setText(text);
        if (messageColor != 0) {
            messageView.setTextColor(messageColor);
        }
        if (messageSize > 0) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
        }
        if (messageTypeface != null) {
            messageView.setTypeface(messageTypeface);
        }
        if (messageGravity != 0) {
            messageView.setGravity(messageGravity);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title).setView(messageView);
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        // A null or empty text leaves the button out, so its action can never run. Each added
        // button runs its action through run, which skips a null action, and AlertDialog then
        // dismisses the dialog.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (d, w) -> run(positiveAction));
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (d, w) -> run(negativeAction));
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, (d, w) -> run(neutralAction));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null && config != null) {
            // Width is a share of the screen width, so a widthRatio of 0.8 on a 1080 px wide
            // screen gives 864 px. The height wraps the content.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * config.widthRatio),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setDimAmount(config.dimAmount);
        }
    }
}
