package com.zalmevel.app.selecttextlibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.widget.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Text selection on a message's TextView: {@link #init} selects the pressed text (highlighted in
 * the selected colour), asks the listener to fill the menu (onSelectAllWindowPop, which calls
 * {@link #clear()} and {@link #addItem}) and shows the menu above the text. A menu item click
 * reports its index and ends the selection; {@link #destroy()} ends it too.
 */
public class SelectableTextHelper {
    private static final int COLLAPSED_ITEMS = 5;

    /** A menu item click, with the item's index in the order items were added. */
    public interface OnMenuItemClick {
        void onClick(int index);
    }

    private final Handler handler;
    private final int cursorHandleColor;
    private final float cursorHandleSizeInDp;
    private final int selectedColor;
    private final boolean scrollShow;
    private final boolean magnifierShow;

    private final List<MenuItem> items = new ArrayList<>();
    private final List<OnMenuItemClick> itemClicks = new ArrayList<>();
    private TextView textView;
    private CharSequence originalText;
    private BackgroundColorSpan selectionSpan;
    private PopupWindow menuWindow;
    private OnSelectListener selectListener;
    private PopMenuEmojiViewClickListener emojiListener;
    private boolean loginSenderMessage;
    private boolean expanded;

    private SelectableTextHelper(Builder builder) {
        handler = builder.handler;
        cursorHandleColor = builder.cursorHandleColor;
        cursorHandleSizeInDp = builder.cursorHandleSizeInDp;
        selectedColor = builder.selectedColor;
        scrollShow = builder.scrollShow;
        magnifierShow = builder.magnifierShow;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setPopMenuEmojiView(PopMenuEmojiViewClickListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    /** Whether the pressed message is the login user's own (its menu sits on the other side). */
    public void setIsLoginSenderMessage(boolean loginSenderMessage) {
        this.loginSenderMessage = loginSenderMessage;
    }

    public void init(TextView textView, CharSequence rawContent) {
        init(textView, rawContent, false);
    }

    /**
     * Starts a selection on textView. rawContent, when given, is the text reported as selected
     * (for text whose view shows images in place of parts). inList marks a text inside a list of
     * records; its menu shows below the text instead of above.
     */
    public void init(TextView textView, CharSequence rawContent, boolean inList) {
        destroy();
        this.textView = textView;
        this.originalText = rawContent;
        selectAll(inList);
    }

    public void selectAll() {
        selectAll(false);
    }

    private void selectAll(boolean below) {
        if (textView == null) return;
        CharSequence shown = textView.getText();
        if (TextUtils.isEmpty(shown)) return;
        Spannable spannable = shown instanceof Spannable ? (Spannable) shown : new SpannableString(shown);
        if (selectionSpan != null) spannable.removeSpan(selectionSpan);
        selectionSpan = new BackgroundColorSpan(TextLayoutUtil.getColorWithAlpha(0.3f, selectedColor));
        spannable.setSpan(selectionSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!(shown instanceof Spannable)) textView.setText(spannable, TextView.BufferType.SPANNABLE);
        if (selectListener != null) {
            selectListener.onTextSelected(originalText != null ? originalText : shown);
            selectListener.onSelectAllWindowPop();
        }
        showMenu(below);
    }

    public void clear() {
        items.clear();
        itemClicks.clear();
    }

    public void addItem(MenuItem item, OnMenuItemClick click) {
        items.add(item);
        itemClicks.add(click);
    }

    /** Shows all menu items (true) or only the first ones (false). */
    public void adjustExpand(boolean expand) {
        expanded = expand;
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.setContentView(buildMenu(textView.getContext()));
        }
    }

    /** Whether the selection menu is showing. */
    public boolean getIshowSelectMenu() {
        return menuWindow != null && menuWindow.isShowing();
    }

    /** Ends the selection: removes the highlight and closes the menu. */
    public void destroy() {
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
        if (textView != null && selectionSpan != null && textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(selectionSpan);
        }
        selectionSpan = null;
        expanded = false;
    }

    private View buildMenu(Context context) {
        // items wider than the screen go on to a next line instead of off its edge
        FlowLayout menu = new FlowLayout(context);
        menu.setBackgroundColor(0xEE333333);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        int count = expanded || emojiListener == null ? items.size() : Math.min(items.size(), COLLAPSED_ITEMS);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tv = new TextView(context);
            Object name = items.get(i).getName();
            tv.setText(name == null ? "" : String.valueOf(name));
            tv.setTextColor(Color.WHITE);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(v -> {
                OnMenuItemClick click = itemClicks.get(index);
                destroy();
                if (click != null) click.onClick(index);
            });
            menu.addView(tv);
        }
        if (emojiListener != null && items.size() > COLLAPSED_ITEMS) {
            TextView more = new TextView(context);
            more.setText(expanded ? "<" : "...");
            more.setTextColor(Color.WHITE);
            more.setPadding(pad, pad, pad, pad);
            more.setOnClickListener(v -> emojiListener.onExpandClick(!expanded));
            menu.addView(more);
        }
        return menu;
    }

    private void showMenu(boolean below) {
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
        if (textView == null || textView.getWindowToken() == null) return;
        menuWindow = new PopupWindow(buildMenu(textView.getContext()),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        menuWindow.setOutsideTouchable(true);
        int[] loc = new int[2];
        textView.getLocationOnScreen(loc);
        int y = selectListener != null && !below ? Math.min(loc[1], Math.max(0, selectListener.initPos())) : loc[1];
        int gravity = Gravity.TOP | (loginSenderMessage ? Gravity.END : Gravity.START);
        menuWindow.showAtLocation(textView, gravity, 0, below ? loc[1] + textView.getHeight() : Math.max(0, y - 48));
    }

    public static class Builder {
        private final Handler handler;
        private int cursorHandleColor = 0xFF2C7CF6;
        private float cursorHandleSizeInDp = 24;
        private int selectedColor = 0xFFAFE1F4;
        private boolean scrollShow = true;
        private boolean magnifierShow;

        public Builder(Handler handler) {
            this.handler = handler;
        }

        public Builder setCursorHandleColor(int color) {
            this.cursorHandleColor = color;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float size) {
            this.cursorHandleSizeInDp = size;
            return this;
        }

        public Builder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        public Builder setScrollShow(boolean scrollShow) {
            this.scrollShow = scrollShow;
            return this;
        }

        public Builder setmMagnifierShow(boolean magnifierShow) {
            this.magnifierShow = magnifierShow;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
