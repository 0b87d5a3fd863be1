/*
 * Stacks status and hint lines, a labelled title row, a labelled key row and a selectable result
 * line. The title row, key row and result start hidden, and showResult reveals the view, the
 * status and the result. The key row appears only when a non-empty key is passed. Neither the hint
 * lines nor the title row are changed by showResult.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesResult;

/**
 * Progress and result of a digital encrypt/decrypt job: status, hints, the job title and the key
 * used, and the result once the server has it.
 */
public class QMobileCertArithmeticResultView extends LinearLayout {
    public final TextView statusText;
    public final TextView hintText;
    public final TextView subHintText;
    public final LinearLayout titleLayout;
    public final TextView titleText;
    public final LinearLayout keyLayout;
    public final TextView keyText;
    public final TextView resultText;

    public QMobileCertArithmeticResultView(Context context) {
        this(context, null);
    }

    public QMobileCertArithmeticResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        statusText = new TextView(context);
        hintText = new TextView(context);
        subHintText = new TextView(context);
        titleLayout = row(context, "名称：");
        // Index 1 is the empty value TextView, because row adds the label first and the value
        // second.
        titleText = (TextView) titleLayout.getChildAt(1);
        keyLayout = row(context, "密钥：");
        keyText = (TextView) keyLayout.getChildAt(1);
        resultText = new TextView(context);
        // Selectable so the user can copy the result text.
        resultText.setTextIsSelectable(true);
        addView(statusText);
        addView(hintText);
        addView(subHintText);
        addView(titleLayout);
        addView(keyLayout);
        addView(resultText);
        // These rows stay hidden until showResult, or outside code, makes them visible.
        titleLayout.setVisibility(View.GONE);
        keyLayout.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
    }

    /**
     * Builds a row with LinearLayout's default horizontal orientation: the label on the left and
     * an empty value view on the right.
     */
    private static LinearLayout row(Context context, String label) {
        LinearLayout layout = new LinearLayout(context);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        layout.addView(labelView);
        layout.addView(new TextView(context));
        return layout;
    }

    public void showResult(MCertDesResult result, boolean encrypt, String privateKey) {
        // Shows the whole view in case the caller hid it while the job was running.
        setVisibility(View.VISIBLE);
        // The status labels read "digital encryption complete" and "digital decryption complete".
        statusText.setText(encrypt ? "数字加密完成" : "数字解密完成");
        resultText.setText(result.result);
        resultText.setVisibility(View.VISIBLE);
        // With a null or empty key the key row keeps its current visibility, so it stays hidden
        // unless an earlier call showed it.
        if (privateKey != null && !privateKey.isEmpty()) {
            keyLayout.setVisibility(View.VISIBLE);
            keyText.setText(privateKey);
        }
    }
}
