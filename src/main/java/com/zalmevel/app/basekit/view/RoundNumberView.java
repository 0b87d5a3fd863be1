package com.zalmevel.app.basekit.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The unread count on the top bar's left side. In round mode it is a white number on a red pill;
 * otherwise it is plain text in brackets. A count of 0 or less hides it; above 99 shows "99+".
 */
public class RoundNumberView extends TextView {
    private boolean roundMode;
    private int number;

    public RoundNumberView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(11);
        setVisibility(View.GONE);
    }

    public void setRoundMode(boolean roundMode) {
        this.roundMode = roundMode;
        render();
    }

    public void setNumber(int number) {
        this.number = number;
        render();
    }

    private void render() {
        String text = number > 99 ? "99+" : String.valueOf(number);
        if (roundMode) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFF5222D);
            bg.setCornerRadius(getResources().getDisplayMetrics().density * 8);
            setBackground(bg);
            setTextColor(0xFFFFFFFF);
            int pad = (int) (getResources().getDisplayMetrics().density * 4);
            setPadding(pad, 0, pad, 0);
            setText(text);
        } else {
            setBackground(null);
            setText("(" + text + ")");
        }
        setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }
}
