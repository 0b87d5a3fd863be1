/*
 * Builds the handle-later dialog entirely in code. builder() creates the views and the Dialog; the
 * setters then fill in texts, listeners and the initial state, and show() displays it. Every
 * setter works on views made in builder(), so builder() must be called first. Each AutoStatus
 * becomes one radio button with the item as its tag, so the sure button can read the chosen status
 * from whichever button is checked. The sure button reports the switch, the chosen status and the
 * reply text, but leaves the dialog open; the cancel button closes it before calling its listener.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmevel.app.util.bean.AutoStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * "Handle later" dialog: a switch for the automatic reply, its text (editable, or picked from the
 * common words page), and the ask-again choices given as AutoStatus items.
 */
public class AutoReplyDialog {

    public interface onAutoReplyEditClickListener {
        void onReplyEditClick(View v);
    }

    public interface onDialogClickListener {
        void onSureClick(View v, boolean isCheck, AutoStatus autoStatus, String content);
    }

    private final Activity activity;
    private final List<AutoStatus> autoStatuses;
    private Dialog dialog;
    private TextView titleView;
    private TextView contentView;
    private CheckBox replyCheck;
    private EditText replyEdit;
    private RadioGroup statusGroup;
    private TextView editButton;
    private TextView cancelButton;
    private TextView sureButton;

    public AutoReplyDialog(Activity activity, List<AutoStatus> autoStatuses) {
        this.activity = activity;
        // A null list is replaced by an empty one, so builder() creates no radio buttons instead
        // of failing.
        this.autoStatuses = autoStatuses == null ? new ArrayList<>() : autoStatuses;
    }

    public AutoReplyDialog builder() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; for example, at density 2.0 the padding is 32 px and the
        // corner radius 16 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        titleView = new TextView(activity);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        contentView = new TextView(activity);
        contentView.setVisibility(View.GONE);
        root.addView(contentView);
        replyCheck = new CheckBox(activity);
        root.addView(replyCheck);
        replyEdit = new EditText(activity);
        root.addView(replyEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editButton = new TextView(activity);
        editButton.setText("...");
        root.addView(editButton);
        statusGroup = new RadioGroup(activity);
        for (int i = 0; i < autoStatuses.size(); i++) {
            RadioButton rb = new RadioButton(activity);
            // Each radio button needs its own id so the RadioGroup keeps only one checked and
            // getCheckedRadioButtonId can report it.
            rb.setId(View.generateViewId());
            rb.setText(autoStatuses.get(i).auto_name);
            // The tag is how setAutoStatusViews and the sure button map a radio button back to its
            // AutoStatus.
            rb.setTag(autoStatuses.get(i));
            statusGroup.addView(rb);
        }
        root.addView(statusGroup);
        LinearLayout buttons = new LinearLayout(activity);
        cancelButton = new TextView(activity);
        cancelButton.setGravity(Gravity.CENTER);
        sureButton = new TextView(activity);
        sureButton.setGravity(Gravity.CENTER);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sureButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
        return this;
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setDialogContent(String content) {
        contentView.setText(content);
        // Empty or null content hides the line rather than leaving a blank gap.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /** Reply switch on/off, reply text, and the AutoStatus whose auto_type is autoType checked. */
    public void setAutoStatusViews(boolean replyEnable, String replyContent, Object autoType) {
        replyCheck.setChecked(replyEnable);
        replyEdit.setText(replyContent);
        // auto_type and autoType are compared as strings, so an Integer 2 matches a String "2". A
        // null autoType checks no button, and when several buttons match, the last one stays
        // checked.
        for (int i = 0; i < statusGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) statusGroup.getChildAt(i);
            AutoStatus s = (AutoStatus) rb.getTag();
            if (autoType != null && String.valueOf(s.auto_type).equals(String.valueOf(autoType))) {
                rb.setChecked(true);
            }
        }
    }

    public void setAutoReplyContent(String content) {
        // Replaces only the reply text; the switch and the chosen status keep their current state.
        replyEdit.setText(content);
    }

    public void setAutoReplyEdit(final onAutoReplyEditClickListener listener) {
        // Only registers the listener; what happens on the click is left entirely to the caller.
        editButton.setOnClickListener(listener::onReplyEditClick);
    }

    public void setSureButton(String text, final onDialogClickListener listener) {
        sureButton.setText(text);
        sureButton.setOnClickListener(v -> {
            AutoStatus selected = null;
            // getCheckedRadioButtonId returns -1 when nothing is checked; findViewById then
            // returns null, and the listener receives a null AutoStatus.
            View checked = statusGroup.findViewById(statusGroup.getCheckedRadioButtonId());
            if (checked != null) {
                selected = (AutoStatus) checked.getTag();
            }
            if (listener != null) {
                // The dialog stays open here, so the caller decides whether to call dismiss after
                // checking the values.
                listener.onSureClick(v, replyCheck.isChecked(), selected, replyEdit.getText().toString());
            }
        });
    }

    public void setCancelButton(String text, final View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener always sees it
            // closed.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Guarded so that dismissing before builder(), or while the dialog is not showing, does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
