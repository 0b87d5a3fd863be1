/*
 * showUrl stores every option in the fragment arguments, and onCreateDialog, onCreateView and
 * onStart each read them back through requireArguments. The window is made transparent. The view
 * is a frame holding a full-size web view with an optional close button on top, and onStart sizes
 * the window. The dismiss listener is a plain field, called after the fragment's own dismiss
 * handling.
 */
package com.zalmevel.app.businesskit.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

/**
 * A web page shown over the screen in a dialog (the birthday greeting, a modal page of a web app,
 * a menu opened as "pop-up") in the web container's web view, so its page reaches the JS commands:
 * optional close button (showCloseView 1) placed marginTop/marginRight from the top right, and a tap
 * outside closes it when clickDismiss is 1. A modal page of a web app (openModal) gets the two
 * numbers as its width and height instead (0: full size).
 */
public class TodayBirthdayDialog extends DialogFragment {

    /**
     * Keys of the argument Bundle; options kept there, not in fields, are restored by the
     * framework when it recreates the fragment.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_SHOW_CLOSE = "showCloseView";
    private static final String ARG_CLICK_DISMISS = "clickDismiss";
    private static final String ARG_MARGIN_TOP = "marginTop";
    private static final String ARG_MARGIN_RIGHT = "marginRight";
    private static final String ARG_MODAL = "modal";

    private DialogInterface.OnDismissListener onDismissListener;

    public static TodayBirthdayDialog showUrl(FragmentManager manager, String url, int showCloseView, int clickDismiss,
                                              int marginTop, int marginRight) {
        // The short form always opens a non-modal page.
        return showUrl(manager, url, showCloseView, clickDismiss, marginTop, marginRight, false);
    }

    /** Shows the page; isModalPage: opened by a web app (kept full size, no dimming). */
    public static TodayBirthdayDialog showUrl(FragmentManager manager, String url, int showCloseView, int clickDismiss,
                                              int marginTop, int marginRight, boolean isModalPage) {
        TodayBirthdayDialog dialog = new TodayBirthdayDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_SHOW_CLOSE, showCloseView);
        args.putInt(ARG_CLICK_DISMISS, clickDismiss);
        args.putInt(ARG_MARGIN_TOP, marginTop);
        args.putInt(ARG_MARGIN_RIGHT, marginRight);
        args.putBoolean(ARG_MODAL, isModalPage);
        dialog.setArguments(args);
        // show commits a fragment transaction, so the dialog's views are created later, not within
        // this call.
        dialog.show(manager, TodayBirthdayDialog.class.getSimpleName());
        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the value 1 lets a tap outside cancel; 0 or any other value keeps the dialog open.
        dialog.setCanceledOnTouchOutside(requireArguments().getInt(ARG_CLICK_DISMISS) == 1);
        if (dialog.getWindow() != null) {
            // Transparent window background so only the web page and the close button are visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (requireArguments().getBoolean(ARG_MODAL)) {
                dialog.getWindow().setDimAmount(0f);
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        FrameLayout root = new FrameLayout(inflater.getContext());
        CustomWebView webView = new CustomWebView(inflater.getContext());
        // The web view is handed the activity and the root frame it sits in.
        webView.setCommandHost(getActivity(), root);
        webView.setBackgroundColor(Color.TRANSPARENT);
        String url = args.getString(ARG_URL);
        // A null or empty URL loads nothing, leaving a blank transparent page.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(EmOkHttp.resolveUrl(url));
        }
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (args.getInt(ARG_SHOW_CLOSE) == 1) {
            ImageView close = new ImageView(inflater.getContext());
            close.setImageResource(R.drawable.main_ic_close_create);
            float density = getResources().getDisplayMetrics().density;
            // A 32 dp square pinned to the top end corner; added after the web view, it is drawn
            // above the page.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (32 * density), (int) (32 * density),
                    Gravity.TOP | Gravity.END);
            // Margins are the pixel values as passed, with no density scaling; for a modal page
            // the two numbers are the window size, so no margins are set.
            if (!args.getBoolean(ARG_MODAL)) {
                params.topMargin = args.getInt(ARG_MARGIN_TOP);
                params.rightMargin = args.getInt(ARG_MARGIN_RIGHT);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allowing state loss lets a tap after the activity saved its state still
                    // close the dialog instead of throwing.
                    dismissAllowingStateLoss();
                }
            });
            root.addView(close, params);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done after super.onStart has shown the dialog, so the size applies to the live window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Bundle args = requireArguments();
            // A modal page gets a fixed window only when both numbers are positive. Modal with 600
            // and 800 gives a window 600 px wide and 800 px high; modal with a 0, or any non-modal
            // page, gets MATCH_PARENT both ways.
            boolean sized = args.getBoolean(ARG_MODAL) && args.getInt(ARG_MARGIN_TOP) > 0 && args.getInt(ARG_MARGIN_RIGHT) > 0;
            getDialog().getWindow().setLayout(sized ? args.getInt(ARG_MARGIN_TOP) : ViewGroup.LayoutParams.MATCH_PARENT,
                    sized ? args.getInt(ARG_MARGIN_RIGHT) : ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after super, so the fragment's own dismissal has run first; a null field means no
        // listener.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
