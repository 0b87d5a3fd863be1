/*
 * Calls securitySupport and securityEvaluation through a BridgeTestBed and checks the errCode and
 * flags they answer. Fingerprint support is arranged through Robolectric's
 * ShadowFingerprintManager. The gesture check is arranged by storing a pattern with
 * PatternLockUtils. drawAndConfirm then taps the dots on the dialog the command opens, from inside
 * the call.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;

import androidx.appcompat.app.AlertDialog;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Arrays;

/** A page asks which identity checks the device supports, and asks for one. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCommandsTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void securitySupportReportsFingerprintButNoFaceService() throws Exception {
        FingerprintManager fingerprints = (FingerprintManager) bed.activity.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(fingerprints);
        // With hardware detected and one enrolled fingerprint, biometric support is reported as
        // true.
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        JSONObject biometric = bed.call("securitySupport", new JSONObject().put("type", "biometric"));
        assertEquals(0, biometric.getInt("errCode"));
        assertTrue(biometric.getBoolean("support"));

        JSONObject face = bed.call("securitySupport", new JSONObject().put("type", "faceID"));
        // For faceID, the answer sets both the faceID flag and support to false.
        assertFalse(face.getBoolean("faceID"));
        assertFalse(face.getBoolean("support"));
    }

    @Test
    public void securityEvaluationFailsForChecksTheDeviceCannotDo() throws Exception {
        // no face service in this build
        assertEquals(-1, bed.call("securityEvaluation", new JSONObject().put("type", "faceID")).getInt("errCode"));
        // no gesture pattern set
        assertEquals(-1, bed.call("securityEvaluation", new JSONObject().put("type", "gesCode")).getInt("errCode"));
    }

    @Test
    public void securityEvaluationByGestureChecksThePatternTheUserDraws() throws Exception {
        // the user set the pattern top-left, centre, bottom-right
        PatternLockUtils.setPattern(Arrays.asList(0, 4, 8));
        // Drawing the stored 0-4-8 pattern gives errCode 0. The pattern 0-4-6 differs only in its
        // last dot and gives -1.
        assertEquals(0, drawAndConfirm(0, 4, 8).getInt("errCode"));
        assertEquals(-1, drawAndConfirm(0, 4, 6).getInt("errCode"));
    }

    /** Asks for the gesture check, taps the dots on the dialog it shows and confirms; the page's answer. */
    private JSONObject drawAndConfirm(int... dots) throws Exception {
        // The Runnable given to call is where the test acts on the dialog the command shows,
        // before the answer is read.
        return bed.call("securityEvaluation", new JSONObject().put("type", "gesCode"), () -> {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            for (int dot : dots) {
                // Each dot view is found by its tag, which is the same index used in the stored
                // pattern list.
                dialog.getWindow().getDecorView().findViewWithTag(dot).performClick();
            }
            // The positive button submits the drawn dots for checking.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
    }
}
