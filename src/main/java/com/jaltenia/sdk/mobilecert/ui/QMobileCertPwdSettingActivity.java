/*
 * Holds one switch whose start state comes from the stored preference. Each user toggle opens a
 * ConfirmDialog wired to PwdSettingCallback. setAuthResult records the outcome and, on failure,
 * restores the stored value; setSwitchChecked changes the switch without opening another dialog.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.raltenia.PwdSettingCallback;
import dialog.ConfirmDialog;
import prefs.PrefsUtil;

/**
 * Turns the certificate password on or off. Each change asks for the password first; without the
 * right password the switch goes back.
 */
public class QMobileCertPwdSettingActivity extends AppCompatActivity {
    public Context context;
    public SwitchCompat switchButton;
    public boolean authResult;
    /**
     * True only while setSwitchChecked runs, so the listener can tell code changes from user taps.
     */
    private boolean settingSilently;

    /**
     * The switch has already moved when this runs; the dialog's outcome decides whether that move
     * stays.
     */
    private final CompoundButton.OnCheckedChangeListener onChange = (button, checked) -> {
        if (settingSilently) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.listener = new PwdSettingCallback(this);
        dialog.show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LinearLayout root = CertScreen.column(this);
        root.addView(CertScreen.header(this, "密码设置"));
        switchButton = new SwitchCompat(this);
        switchButton.setText("使用证书时验证密码");
        switchButton.setChecked(PrefsUtil.getSwitch(this));
        switchButton.setOnCheckedChangeListener(onChange);
        root.addView(switchButton);
        setContentView(root);
    }

    /**
     * A failed check puts the switch back to the stored setting.
     */
    public static void setAuthResult(QMobileCertPwdSettingActivity activity, boolean success) {
        activity.authResult = success;
        // On success, neither the switch nor the stored value is touched here.
        if (!success) {
            setSwitchChecked(activity, PrefsUtil.getSwitch(activity));
        }
    }

    public static void setSwitchChecked(QMobileCertPwdSettingActivity activity, boolean checked) {
        // Without the flag, the change below would open a second dialog.
        activity.settingSilently = true;
        activity.switchButton.setChecked(checked);
        activity.settingSilently = false;
    }
}
