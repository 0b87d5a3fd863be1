/*
 * Builds its alert dialog in code: a TextView with the target chat's name above an EditText for a
 * note. show sets the target and the shared objects on a new dialog's fields and shows it.
 * setTopicShare and setShareConfirmListener are then called on the returned dialog and are read
 * only when the title and buttons are built, which happens after show's transaction runs.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms a share: names the chat it goes to and takes an optional message sent with it. OK
 * gives the message and the shared objects to the listener; cancel tells it so.
 */
public class ShareConfirmDialog extends DialogFragment {

    public interface ShareConfirmListener {
        void doOk(String message, List<AtTarget> atTargetList, MsgObject... obj);

        void doCancel();
    }

    /**
     * These fields are set directly by show and are not put in the fragment's arguments, so a
     * dialog rebuilt by the system starts with them null.
     */
    private ChatTarget chatTarget;
    private MsgObject[] msgObjects;
    private boolean topicShare;
    private ShareConfirmListener listener;
    private EditText messageEdit;

    public static ShareConfirmDialog show(FragmentManager manager, ChatTarget chatTarget, MsgObject... msgObjects) {
        ShareConfirmDialog dialog = new ShareConfirmDialog();
        dialog.chatTarget = chatTarget;
        dialog.msgObjects = msgObjects;
        dialog.show(manager, "ShareConfirmDialog");
        return dialog;
    }

    /** A share into a topic group: the title says so. */
    public void setTopicShare(boolean topicShare) {
        this.topicShare = topicShare;
    }

    public void setShareConfirmListener(ShareConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView target = new TextView(requireContext());
        // A null target shows an empty name line.
        target.setText(chatTarget == null ? "" : chatTarget.getName());
        content.addView(target);
        messageEdit = new EditText(requireContext());
        messageEdit.setHint(LanguageUtil.getTextFromId("52864", "给朋友留言"));
        content.addView(messageEdit);
        // topicShare must be set before onCreateDialog runs for the topic title to appear.
        String title = topicShare ? LanguageUtil.getTextFromId("57260", "话题") : LanguageUtil.getTextFromId("55954", "发送给");
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(content)
                .setPositiveButton(LanguageUtil.getTextFromId("40060", "确定"), (d, which) -> {
                    if (listener != null) {
                        // The note is trimmed, so a note of only spaces sends an empty string. The
                        // @ list is always empty here, and null objects become an empty array, so
                        // doOk never receives null for any argument.
                        listener.doOk(messageEdit.getText().toString().trim(), new ArrayList<>(),
                                msgObjects == null ? new MsgObject[0] : msgObjects);
                    }
                })
                .setNegativeButton(LanguageUtil.getTextFromId("40290", "取消"), (d, which) -> {
                    if (listener != null) {
                        listener.doCancel();
                    }
                })
                .create();
    }
}
