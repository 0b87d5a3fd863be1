/*
 * Collects dialog settings into a Bundle through chained setters, and AppDialogFragment reads them
 * back in onCreateDialog under the same keys. The bundle starts with the confirm button shown.
 * Every other key stays absent until its setter runs, and AppDialogFragment then falls back to the
 * dialog's defaults.
 */
package com.zalmevel.app.util.dialog;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Settings of an AppDialogFragment's dialog, carried in a Bundle (getBundle()). */
public class DialogParam {

    /**
     * These keys are package-private, so the writer here and the reader in AppDialogFragment
     * always share the same values.
     */
    static final String TYPE = "dialog_type";
    static final String TITLE = "title";
    static final String CONTENT = "content";
    static final String REASON = "reason";
    static final String CONFIRM_TEXT = "confirm_text";
    static final String CANCEL_TEXT = "cancel_text";
    static final String SHOW_CONFIRM = "show_confirm";
    static final String SHOW_CANCEL = "show_cancel";
    static final String LIST = "list";
    static final String LIST_SIZE = "list_size";
    static final String LIST_GRAVITY = "list_gravity";
    static final String TITLE_CONTENT_GRAVITY = "title_content_gravity";
    static final String BUTTON_GRAVITY = "button_gravity";

    private final Bundle bundle = new Bundle();

    public DialogParam() {
        // Matches the default AppDialogFragment uses for a missing key, so every bundle states
        // explicitly whether confirm is shown.
        bundle.putBoolean(SHOW_CONFIRM, true);
    }

    public DialogParam setDialogType(int type) {
        bundle.putInt(TYPE, type);
        return this;
    }

    public DialogParam setTitleText(String text) {
        bundle.putString(TITLE, text);
        return this;
    }

    public DialogParam setContentText(String text) {
        bundle.putString(CONTENT, text);
        return this;
    }

    /** A failure reason shown under the content. */
    public DialogParam setReasonText(String text) {
        bundle.putString(REASON, text);
        return this;
    }

    public DialogParam setConfirmText(String text) {
        bundle.putString(CONFIRM_TEXT, text);
        return this;
    }

    public DialogParam setCancelText(String text) {
        bundle.putString(CANCEL_TEXT, text);
        return this;
    }

    public DialogParam showConfirmButton(boolean show) {
        bundle.putBoolean(SHOW_CONFIRM, show);
        return this;
    }

    public DialogParam showCancelButton(boolean show) {
        bundle.putBoolean(SHOW_CANCEL, show);
        return this;
    }

    public DialogParam setListData(List<String> list) {
        // A copy is stored as an ArrayList, the type Bundle requires, so later changes to the
        // caller's list do not reach the dialog. A null list stores null, which AppDialogFragment
        // treats as no list.
        bundle.putStringArrayList(LIST, list == null ? null : new ArrayList<>(list));
        return this;
    }

    public DialogParam setListItemSize(float sp) {
        bundle.putFloat(LIST_SIZE, sp);
        return this;
    }

    public DialogParam setListItemGravity(int gravity) {
        bundle.putInt(LIST_GRAVITY, gravity);
        return this;
    }

    /** Gravity of the title and content text. */
    public DialogParam setTitleContentGravity(int gravity) {
        bundle.putInt(TITLE_CONTENT_GRAVITY, gravity);
        return this;
    }

    /** Gravity of the button row. */
    public DialogParam setButtonGravity(int gravity) {
        bundle.putInt(BUTTON_GRAVITY, gravity);
        return this;
    }

    public Bundle getBundle() {
        // Returns the live bundle, so setters called after this still change what the fragment
        // receives.
        return bundle;
    }
}
