/*
 * A Dialog whose views are built in code the first time show() runs. Before that, every setter
 * only stores a field, and buildContent reads those fields once. Only title and content also
 * update the live views after the first show; button texts, colours, visibility, gravity and list
 * data must be set before it. PROGRESS_TYPE adds a spinner above the content, while every other
 * type shares the same layout. Buttons call their listener if one is set and dismiss otherwise,
 * but a list row always dismisses after its listener.
 */
package com.zalmevel.app.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialog. Type NORMAL_TYPE shows title, content and confirm/cancel buttons;
 * PROGRESS_TYPE a spinner with an optional text; LIST_TYPE a list of choices
 * (OnClickItemListener). Setters return the dialog so calls can be chained; the views are built
 * on show().
 */
public class EMobileDialog extends Dialog {

    /**
     * Only PROGRESS_TYPE changes the layout; the other values are stored and handed back by
     * getDialogType.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;
    public static final int LIST_TYPE = 8;

    public interface OnDialogClickListener {
        void onClick(EMobileDialog dialog);
    }

    public interface OnDialogCancelListener {
        void onClick(EMobileDialog dialog, boolean isCancel);
    }

    public interface OnClickItemListener {
        void onClick(int position, String item);
    }

    private final int type;
    private CharSequence titleText;
    private CharSequence contentText;
    /**
     * Default button texts used when no text is set; DialogUtils replaces them in its normal
     * dialogs.
     */
    private String confirmText = "确定";
    private String cancelText = "取消";
    private boolean showConfirm = true;
    private boolean showCancel = false;
    private int cancelTextColor = 0xFF666666;
    private int confirmTextColor = 0xFF2F7FF0;
    private int listItemGravity = Gravity.CENTER;
    private float listItemSize = 16;
    private int listItemColor = 0xFF333333;
    private int titleContentGravity = Gravity.CENTER;
    /**
     * The dialog's own list: setListData copies into it, and getListDatas returns it live so
     * callers can append items before calling notifyDialogItem.
     */
    private final List<String> listDatas = new ArrayList<>();
    private OnDialogClickListener confirmListener;
    private OnDialogCancelListener cancelListener;
    private OnClickItemListener itemListener;
    /**
     * These stay null until the first show(); setTitleText, setContentText and notifyDialogItem
     * check for null before touching them.
     */
    private LinearLayout listContainer;
    private TextView titleView;
    private TextView contentView;

    public EMobileDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public EMobileDialog(Context context, int type) {
        super(context);
        this.type = type;
        if (getWindow() != null) {
            // A transparent window background lets the rounded white drawable from buildContent
            // show its corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public int getDialogType() {
        return type;
    }

    public EMobileDialog setTitleText(CharSequence text) {
        titleText = text;
        // Before the first show, the text is only stored. After it, the view is updated and hidden
        // when the text is empty.
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public CharSequence getTitleText() {
        return titleText;
    }

    public EMobileDialog setContentText(CharSequence text) {
        contentText = text;
        if (contentView != null) {
            contentView.setText(text);
            contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    public EMobileDialog setTitleContentGravity(int gravity) {
        titleContentGravity = gravity;
        return this;
    }

    public EMobileDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public EMobileDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public EMobileDialog setCancelTextColor(int color) {
        cancelTextColor = color;
        return this;
    }

    public EMobileDialog setConfirmTextColor(int color) {
        confirmTextColor = color;
        return this;
    }

    public EMobileDialog setButtonGravity(int gravity) {
        return this;
    }

    public EMobileDialog showConfirmButton(boolean show) {
        showConfirm = show;
        return this;
    }

    public EMobileDialog showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public EMobileDialog setConfirmClickListener(OnDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public EMobileDialog setCancelClickListener(OnDialogCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public EMobileDialog setOnClickItemListener(OnClickItemListener listener) {
        itemListener = listener;
        return this;
    }

    public EMobileDialog setListData(List<String> data) {
        // Replaces rather than appends, and null leaves the list empty; rows that are already
        // built are not changed.
        listDatas.clear();
        if (data != null) {
            listDatas.addAll(data);
        }
        return this;
    }

    public List<String> getListDatas() {
        return listDatas;
    }

    public EMobileDialog setListItemSize(float sp) {
        listItemSize = sp;
        return this;
    }

    public EMobileDialog setListItemGravity(int gravity) {
        listItemGravity = gravity;
        return this;
    }

    public EMobileDialog setListItemColor(int color) {
        listItemColor = color;
        return this;
    }

    /** Shows the list item at position (added to getListDatas() after show). */
    public void notifyDialogItem(int position) {
        // A row is appended only when position is inside listDatas and not below the number of
        // rows already built. For example, with 3 rows built and a fourth item added,
        // notifyDialogItem(3) appends it and notifyDialogItem(1) does nothing. Before the first
        // show, listContainer is null, and buildContent later builds every row anyway.
        if (listContainer != null && position >= 0 && position < listDatas.size()
                && position >= listContainer.getChildCount()) {
            listContainer.addView(makeItem(position));
        }
    }

    public EMobileDialog setEMCancelable(boolean cancelable) {
        // Dialog's setCancelable controls whether the back key may dismiss.
        setCancelable(cancelable);
        return this;
    }

    public EMobileDialog setEMCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismissWithAnimation() {
        // No animation is played; the dialog dismisses at once.
        dismiss();
    }

    @Override
    public void show() {
        // titleView serves as the built flag, so the content is made once and reused on later
        // shows, along with any rows added by then.
        if (titleView == null) {
            setContentView(buildContent());
        }
        super.show();
    }

    private int dp(float v) {
        // Converts dp to pixels, truncating; for example, 16 dp at density 2.75 gives 44 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
    }

    private View buildContent() {
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        root.setPadding(dp(16), dp(16), dp(16), dp(8));
        // At least 270 dp wide, so a short message does not produce a narrow dialog.
        root.setMinimumWidth(dp(270));

        titleView = new TextView(c);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF111111);
        titleView.setGravity(titleContentGravity);
        titleView.setText(titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        root.addView(titleView, matchWrap());

        // The spinner sits between title and content, so the content text serves as the progress
        // message.
        if (type == PROGRESS_TYPE) {
            root.addView(new ProgressBar(c), new LinearLayout.LayoutParams(dp(48), dp(48)));
        }

        contentView = new TextView(c);
        contentView.setTextSize(15);
        contentView.setTextColor(0xFF333333);
        contentView.setGravity(titleContentGravity);
        contentView.setPadding(0, dp(8), 0, dp(8));
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        root.addView(contentView, matchWrap());

        listContainer = new LinearLayout(c);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        // One row per item present at build time; items added later need notifyDialogItem.
        for (int i = 0; i < listDatas.size(); i++) {
            listContainer.addView(makeItem(i));
        }
        root.addView(listContainer, matchWrap());

        // With both buttons hidden there is no button row at all, as in the progress dialog from
        // DialogUtils.
        if (showConfirm || showCancel) {
            LinearLayout buttons = new LinearLayout(c);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (showCancel) {
                TextView cancel = makeButton(cancelText, cancelTextColor);
                cancel.setOnClickListener(v -> {
                    // A cancel listener replaces the default dismiss, so it must close the dialog
                    // itself; from this button isCancel is always true.
                    if (cancelListener != null) {
                        cancelListener.onClick(this, true);
                    } else {
                        dismiss();
                    }
                });
                // Equal weights split the row evenly; with both buttons, cancel sits on the left
                // and confirm on the right.
                buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
            }
            if (showConfirm) {
                TextView confirm = makeButton(confirmText, confirmTextColor);
                confirm.setOnClickListener(v -> {
                    if (confirmListener != null) {
                        confirmListener.onClick(this);
                    } else {
                        dismiss();
                    }
                });
                buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1));
            }
            root.addView(buttons, matchWrap());
        }
        return root;
    }

    private TextView makeButton(String text, int color) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(16);
        b.setGravity(Gravity.CENTER);
        return b;
    }

    private TextView makeItem(final int position) {
        TextView item = new TextView(getContext());
        item.setText(listDatas.get(position));
        item.setTextSize(listItemSize);
        item.setTextColor(listItemColor);
        // Vertical centring is always added to the chosen horizontal gravity.
        item.setGravity(listItemGravity | Gravity.CENTER_VERTICAL);
        item.setMinHeight(dp(48));
        // position is captured when the row is built, and the item text is read again from
        // listDatas at click time.
        item.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onClick(position, listDatas.get(position));
            }
            // Unlike the buttons, a row always closes the dialog after its listener has run.
            dismiss();
        });
        return item;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
