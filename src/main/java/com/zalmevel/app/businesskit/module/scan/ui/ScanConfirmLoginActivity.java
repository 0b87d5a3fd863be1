/*
 * Builds the confirm screen in code as a vertical column: a message, a Confirm button and a Cancel
 * button. confirm() posts confirm=1 to the address given in the Intent and disables Confirm while
 * the request runs. On a reply whose status is true it finishes with RESULT_OK; any other reply or
 * a network error enables Confirm again and shows why in the message view.
 */
package com.zalmevel.app.businesskit.module.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;

import org.json.JSONObject;

/**
 * Confirms a login on another device that showed a login QR code (EXTRA_URL, the scanned
 * "qrlogin/applogin" address): "Confirm" posts to that address with this app's session, and the
 * screen closes with RESULT_OK once the server accepted it; "Cancel" closes with RESULT_CANCELED.
 */
public class ScanConfirmLoginActivity extends BaseActivity {

    public static final String EXTRA_URL = "EXTRA_URL";

    /**
     * Shared by onCreate and confirm() so a failed attempt can replace the prompt with the
     * server's message.
     */
    private TextView messageView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24dp to pixels, for example 48 px at density 2.0; the cast drops any fraction.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.scan_login_confirm_message);
        root.addView(messageView);
        confirmButton = new Button(this);
        confirmButton.setText(R.string.scan_login_confirm);
        confirmButton.setOnClickListener(v -> confirm());
        root.addView(confirmButton);
        Button cancel = new Button(this);
        cancel.setText(R.string.scan_login_cancel);
        cancel.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        root.addView(cancel);
        setContentView(root);
    }

    private void confirm() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Disabled so a second tap cannot send another confirmation while one is pending; each
        // failure path enables it again.
        confirmButton.setEnabled(false);
        EmOkHttp.post().url(url).addParams("confirm", "1").build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // optBoolean is false when "status" is missing or not a boolean, so such replies
                // count as failures.
                if (response != null && response.optBoolean("status")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    confirmButton.setEnabled(true);
                    // A "msg" from the server is shown as is; without one the generic failure text
                    // is used.
                    messageView.setText(response != null && response.has("msg")
                            ? response.optString("msg") : getString(R.string.scan_login_failed));
                }
            }

            @Override
            public void onError(NetException e) {
                // A network error leaves the activity open so the user can retry or cancel.
                confirmButton.setEnabled(true);
                messageView.setText(R.string.scan_login_failed);
            }
        });
    }
}
