/*
 * Checks that the cert-password switch only flips after the saved password is typed into its
 * confirm dialog. The saved password "123456" is put into PrefsUtil first. Each attempt goes
 * through the helper, which clicks the switch, fills the dialog and confirms. The test then reads
 * both the switch and the stored switch preference.
 */
package com.jaltenia.sdk.mobilecert.ui;

import static com.jaltenia.sdk.mobilecert.CertTestSupport.app;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.editTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dialog.ConfirmDialog;
import prefs.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class CertPwdSettingTest {

    /**
     * Clicking the switch opens a ConfirmDialog, looked up by its fragment tag. The first EditText
     * in the dialog's view tree receives the password, and the positive button submits it.
     */
    private void toggleAndAnswer(QMobileCertPwdSettingActivity activity, String password) {
        activity.switchButton.performClick();
        // Runs the pending main-looper tasks so the dialog fragment's transaction commits; without
        // this, findFragmentByTag returns null and the cast fails.
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirm = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        AlertDialog dialog = (AlertDialog) confirm.getDialog();
        editTexts(dialog.getWindow().getDecorView()).get(0).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the positive button run before the caller reads the switch and
        // the preference.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchChangesOnlyWithTheRightPassword() {
        PrefsUtil.saveCertPwd(app(), "123456");
        QMobileCertPwdSettingActivity activity = Robolectric.buildActivity(QMobileCertPwdSettingActivity.class)
                .setup().get();

        // A wrong answer must leave both the switch and the stored flag off.
        toggleAndAnswer(activity, "111111");
        assertFalse(activity.switchButton.isChecked());
        assertFalse(PrefsUtil.getSwitch(app()));

        // The same dialog path with the saved password turns both on.
        toggleAndAnswer(activity, "123456");
        assertTrue(activity.switchButton.isChecked());
        assertTrue(PrefsUtil.getSwitch(app()));
    }
}
