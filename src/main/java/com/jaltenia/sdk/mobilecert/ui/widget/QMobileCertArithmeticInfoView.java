/*
 * Stacks three text lines that bind fills from MCertDesInfo: the title, the name (shown empty when
 * null) and the operation label chosen by the encrypt flag.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;

/**
 * What an encrypt/decrypt job is about: its title, the signatory asked for and the operation.
 */
public class QMobileCertArithmeticInfoView extends LinearLayout {
    public final TextView titleText;
    public final TextView nameText;
    public final TextView typeText;

    public QMobileCertArithmeticInfoView(Context context) {
        this(context, null);
    }

    public QMobileCertArithmeticInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        nameText = new TextView(context);
        typeText = new TextView(context);
        addView(titleText);
        addView(nameText);
        addView(typeText);
    }

    public void bind(MCertDesInfo info, boolean encrypt) {
        titleText.setText(info.title);
        nameText.setText(info.name == null ? "" : info.name);
        // The labels read "digital encryption" and "digital decryption".
        typeText.setText(encrypt ? "数字加密" : "数字解密");
    }
}
