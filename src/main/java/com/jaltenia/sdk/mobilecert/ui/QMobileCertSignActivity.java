/*
 * Lets the user choose one seal for a signing session named by signSid. onCreate asks SealSelector
 * for that session's seals, fills the seal strip, and shows the sign button only when at least one
 * seal came back. sign() sends the chosen seal's id with the session id to the shared
 * CertSignImpl, then shows either a waiting note or the server's message.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealImageHorizontalView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cert.seal.CertSignImpl;
import cert.seal.SealSelector;

/**
 * Sign with a certificate (from an "mcert/signature" code): lists the usable seals of the stored
 * certificates, and binds the chosen seal to the sign session; the session then signs each digest
 * the server hands out.
 */
public class QMobileCertSignActivity extends AppCompatActivity {
    public String signSid;
    public MobileCertSealImageHorizontalView sealView;
    public TextView statusText;
    public Button signButton;
    public final List<MCertOrderItemSeals> seals = new ArrayList<>();
    /**
     * Last response from startSign, kept whatever its code.
     */
    public BaseResponse lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signSid = getIntent().getStringExtra("ARGS_SIGNSID");
        LinearLayout root = CertScreen.column(this);
        root.addView(CertScreen.header(this, "移动签章"));
        statusText = new TextView(this);
        root.addView(statusText);
        sealView = new MobileCertSealImageHorizontalView(this);
        root.addView(sealView);
        signButton = new Button(this);
        signButton.setText("确认签署");
        signButton.setVisibility(View.GONE);
        signButton.setOnClickListener(v -> sign());
        root.addView(signButton);
        setContentView(root);

        ArgsBean args = new ArgsBean();
        args.newSignSid = signSid;
        SealSelector.instance.querySeals(args, list -> {
            seals.clear();
            seals.addAll(list);
            // Selection resets to the first seal each time the list arrives.
            sealView.selectedIndex = 0;
            sealView.showSeals(seals, seals.size(), sealView.itemListener);
            signButton.setVisibility(seals.isEmpty() ? View.GONE : View.VISIBLE);
            statusText.setText(seals.isEmpty() ? "暂无可用印章" : "请选择印章");
        }, params -> {
        });
    }

    private void sign() {
        if (seals.isEmpty()) {
            return;
        }
        // Clamps a stale selection into range: with 3 seals, index 5 becomes 2 and -1 becomes 0.
        int index = Math.max(0, Math.min(sealView.selectedIndex, seals.size() - 1));
        ArgsBean args = new ArgsBean();
        args.newSignSid = signSid;
        args.assignSealIds = Collections.singletonList(seals.get(index).id);
        // One CertSignImpl is shared through its static field; it is created here only if none
        // exists yet.
        if (CertSignImpl.instance == null) {
            CertSignImpl.instance = new CertSignImpl();
        }
        CertSignImpl.instance.startSign(this, args, getSupportFragmentManager(), response -> {
            lastResult = response;
            // Code 0 means the seal is bound to the session; any other code shows the server's
            // message.
            statusText.setText(response.code == 0 ? "已绑定签署会话，等待签署" : response.message);
        });
    }
}
