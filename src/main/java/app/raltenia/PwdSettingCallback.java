/*
 * Reacts to the confirmation step on the password settings screen. Only onSuccess reports a
 * positive auth result, and it then saves the switch's checked state. onFailed also unchecks the
 * switch, while onError and onCancel only report failure.
 */
package app.raltenia;

import com.jaltenia.sdk.mobilecert.ui.QMobileCertPwdSettingActivity;

import dialog.ConfirmDialog;
import prefs.PrefsUtil;

public class PwdSettingCallback implements ConfirmDialog.ConfirmListener{

    public final QMobileCertPwdSettingActivity activity;

    public PwdSettingCallback(QMobileCertPwdSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {

        QMobileCertPwdSettingActivity.setAuthResult(activity, true);

        // The switch state is read at save time, after the auth result has been set.
        PrefsUtil.saveSwitch(activity.context, activity.switchButton.isChecked());
    }

    @Override
    public void onError(int requestCode, String content) {
        QMobileCertPwdSettingActivity.setAuthResult(activity, false);
    }

    @Override
    public void onFailed() {

        QMobileCertPwdSettingActivity.setAuthResult(activity, false);
        QMobileCertPwdSettingActivity.setSwitchChecked(activity, false);
    }

    @Override
    public void onCancel() {
        QMobileCertPwdSettingActivity.setAuthResult(activity, false);
    }
}
