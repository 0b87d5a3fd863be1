/*
 * Shows a quick-reply dialog for one chat target over whichever activity is in front, and sends
 * its text through WeaverIMClient. newInstance stores the target and title in the arguments so
 * that they survive re-creation. showDialog picks the host activity, and onCreateDialog builds an
 * AlertDialog whose send button is rewired after it is shown, so a tap sends without closing it.
 * The dialog closes only when the send callback reports a successful status; errors are toasted
 * and the text stays for another try.
 */
package com.zalmevel.app.businesskit.convenientReply.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.toast.AppToast;

/**
 * Quick reply to one conversation over the current screen: a text box whose content is sent as a
 * text message to the target; the dialog closes once the message is sent.
 */
public class ConversationDialogFragment extends DialogFragment {

    /**
     * Also used as the fragment tag in show.
     */
    private static final String TAG = "ConversationDialogFragment";
    private static final String EXTRA_TARGET = "EXTRA_TARGET";
    private static final String EXTRA_NAME = "EXTRA_NAME";

    public static ConversationDialogFragment newInstance(ChatTarget target, CharSequence name) {
        ConversationDialogFragment fragment = new ConversationDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TARGET, target);
        args.putCharSequence(EXTRA_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the dialog over the activity in front; nothing when there is none. */
    public void showDialog() {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // A finishing activity, or one that is not a FragmentActivity, gets no dialog.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The target may be null; the send button then does nothing.
        final ChatTarget target = requireArguments().getParcelable(EXTRA_TARGET);
        final EditText input = new EditText(requireContext());
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getCharSequence(EXTRA_NAME))
                .setView(input)
                .setPositiveButton(R.string.send, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The send button leaves the dialog open until the message is sent.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Blank or whitespace-only input is ignored, but a non-blank text is sent untrimmed.
            if (target == null || TextUtils.isEmpty(text.trim())) {
                return;
            }
            WeaverIMClient.getInstance().sendMessage(target, MsgObject.getTextObject(text), new SendMessageCallback() {
                @Override
                public void onMessageAction(UIMessage message) {
                    // Only a message whose status reports success closes the dialog; any other
                    // report leaves it open.
                    if (message != null && message.status != null && message.status.isSuccess()) {
                        // post runs the dismiss on the view's UI thread. dismissAllowingStateLoss
                        // avoids failing when the host's state has already been saved.
                        input.post(() -> dismissAllowingStateLoss());
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // A null error shows an empty toast.
                    input.post(() -> AppToast.toastShort(errorMsg == null ? "" : errorMsg.getErrorMsg()));
                }
            });
        }));
        return dialog;
    }
}
