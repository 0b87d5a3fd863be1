/*
 * Wraps an EMobileDialog in a retained DialogFragment. Callers build a DialogParam bundle, pass it
 * to setDialogParam, attach listeners with the chained setters, then call showDialog.
 * onCreateDialog reads the arguments back into a new EMobileDialog and merges the reason into the
 * content. It also wraps every listener, so confirm and cancel first dismiss the fragment and then
 * forward the click. The listeners live only in fields on this instance, not in the bundle.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;

import java.util.ArrayList;

/**
 * An EMobileDialog hosted in a DialogFragment (so it survives rotation), set up from a DialogParam
 * bundle. showDialog() shows it over the current activity.
 */
public class AppDialogFragment extends DialogFragment {

    private static final String TAG = "AppDialogFragment";

    private EMobileDialog.OnDialogClickListener confirmListener;
    private EMobileDialog.OnDialogCancelListener cancelListener;
    private EMobileDialog.OnClickItemListener itemListener;

    public static AppDialogFragment init() {
        AppDialogFragment fragment = new AppDialogFragment();
        // Kept across a rotation, so the listeners set on it still run when the user answers.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public AppDialogFragment setDialogParam(Bundle param) {
        setArguments(param);
        return this;
    }

    public AppDialogFragment setConfirmClickListener(EMobileDialog.OnDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public AppDialogFragment setCancelClickListener(EMobileDialog.OnDialogCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public AppDialogFragment setOnClickItemListener(EMobileDialog.OnClickItemListener listener) {
        itemListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments set, an empty Bundle makes every read below fall back to its default:
        // normal type, confirm shown, cancel hidden and no list.
        Bundle b = getArguments() != null ? getArguments() : new Bundle();
        EMobileDialog dialog = new EMobileDialog(requireActivity(), b.getInt(DialogParam.TYPE, EMobileDialog.NORMAL_TYPE));
        String content = b.getString(DialogParam.CONTENT);
        String reason = b.getString(DialogParam.REASON);
        if (!TextUtils.isEmpty(reason)) {
            // Example: content "Upload failed" and reason "No network" give "Upload failed\nNo
            // network"; with no content, the reason alone is shown.
            content = TextUtils.isEmpty(content) ? reason : content + "\n" + reason;
        }
        dialog.setTitleText(b.getString(DialogParam.TITLE))
                .setContentText(content)
                .showConfirmButton(b.getBoolean(DialogParam.SHOW_CONFIRM, true))
                .showCancelButton(b.getBoolean(DialogParam.SHOW_CANCEL, false));
        // Button texts are replaced only when the key holds a string; otherwise the dialog keeps
        // its own default texts.
        if (b.getString(DialogParam.CONFIRM_TEXT) != null) {
            dialog.setConfirmText(b.getString(DialogParam.CONFIRM_TEXT));
        }
        if (b.getString(DialogParam.CANCEL_TEXT) != null) {
            dialog.setCancelText(b.getString(DialogParam.CANCEL_TEXT));
        }
        // containsKey is checked because getInt returns 0 for a missing key, and that 0 would
        // otherwise override the dialog's default gravity.
        if (b.containsKey(DialogParam.TITLE_CONTENT_GRAVITY)) {
            dialog.setTitleContentGravity(b.getInt(DialogParam.TITLE_CONTENT_GRAVITY));
        }
        if (b.containsKey(DialogParam.BUTTON_GRAVITY)) {
            dialog.setButtonGravity(b.getInt(DialogParam.BUTTON_GRAVITY));
        }
        ArrayList<String> list = b.getStringArrayList(DialogParam.LIST);
        // When those keys are absent, list rows default to 16 sp and centred text.
        if (list != null) {
            dialog.setListData(list)
                    .setListItemSize(b.getFloat(DialogParam.LIST_SIZE, 16))
                    .setListItemGravity(b.getInt(DialogParam.LIST_GRAVITY, android.view.Gravity.CENTER));
        }
        // EMobileDialog only dismisses itself when no listener is set, so these wrappers are what
        // close the dialog; they dismiss the fragment first, then forward the click.
        dialog.setConfirmClickListener(d -> {
            dismissDialog();
            if (confirmListener != null) {
                confirmListener.onClick(d);
            }
        });
        dialog.setCancelClickListener((d, cancel) -> {
            dismissDialog();
            if (cancelListener != null) {
                cancelListener.onClick(d, cancel);
            }
        });
        // Item clicks get no dismiss here, because EMobileDialog's row handler dismisses the
        // dialog itself after calling this listener.
        dialog.setOnClickItemListener((position, item) -> {
            if (itemListener != null) {
                itemListener.onClick(position, item);
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showDialog() {
        // Shows over whatever activity getCurrentActivity() returns at the moment of the call.
        showDialog(AppActivityManager.getInstance().getCurrentActivity());
    }

    public void showDialog(Activity activity) {
        // Nothing is shown when the activity is finishing or is not a FragmentActivity; a null
        // activity also fails the instanceof test.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        }
    }

    public void dismissDialog() {
        // getFragmentManager() is null once the fragment is detached; dismissAllowingStateLoss
        // lets the dismiss go through even after the activity has saved its state.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
