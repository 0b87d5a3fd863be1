/*
 * Screen shown when the device has no certificate: it builds its views in code and shows an apply
 * button only when a server address is stored.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;

import prefs.PrefsUtil;

/**
 * Shown when the device holds no certificate yet: explains how to get one and, when a
 * certificate server is set, offers to apply.
 */
public class BralaNixHelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = CertScreen.column(this);
        root.addView(CertScreen.header(this, "移动签章"));
        TextView text = new TextView(this);
        // Padding is given in raw pixels, not dp.
        text.setPadding(32, 32, 32, 32);
        text.setText("当前设备暂无移动签章证书。请扫描管理员提供的激活二维码，或前往申请。");
        root.addView(text);
        Button apply = new Button(this);
        apply.setText("前往申请");
        // An empty or missing address hides the button, so the screen then offers only the
        // explanatory text.
        String url = getSharedPreferences(PrefsUtil.NAME, Context.MODE_PRIVATE).getString("PRIV_MOBILE_CERT_ENV_URL", "");
        apply.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        // NONE leaves the holder kind open; this refers to the activity, which is passed as the
        // context.
        apply.setOnClickListener(v -> QYSQrCodeHelp.jumpToApplyMobileCertByH5(this, CertApplyType.NONE));
        root.addView(apply);
        setContentView(root);
    }
}
