/*
 * Answers the "securitySupport" command by reporting whether the requested verification type is
 * available on this device. Face is available when FaceFactory returns a FaceApi, biometric when
 * the fingerprint service has hardware and enrolled fingerprints, and gesCode when a pattern is
 * stored. The reply always starts with errCode 0, an ok errMsg and clientType "Android". For the
 * three known types, "support" and a key named after the type are added, both set to the same
 * boolean.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesslib.api.FaceFactory;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;

import org.json.JSONObject;

public class CommandSecuritySupport implements MainProCommand {
    @Override
    public void execute(JSONObject getFromWebJson, CallBackFunction function) {
        // The reply is sent after the try block, so the page gets a callback even when a step
        // throws, carrying whichever fields were written before the failure.
        JSONObject resulSuccess = new JSONObject();
        try {
            resulSuccess.put("errCode", 0);
            resulSuccess.put("errMsg", "securitySupport:ok");
            resulSuccess.put("clientType", "Android");
            String jsBridgeType = Utils.getDataFromJson(getFromWebJson, "type");
            // An unknown or missing type adds no "support" key, so the page sees only the base
            // fields with errCode 0.
            if ("faceID".equals(jsBridgeType)) {
                if (FaceFactory.getFaceApi() != null) {
                    resulSuccess.put("faceID", true);
                    resulSuccess.put("support", true);
                } else {
                    resulSuccess.put("faceID", false);
                    resulSuccess.put("support", false);
                }
            } else if ("biometric".equals(jsBridgeType)) {
                // FingerprintManager exists from Android 6.0 (API 23, M); older devices report
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) BaseApplication.getInstance().getSystemService(Context.FINGERPRINT_SERVICE);
                    // All three conditions must hold. For example, a device that has a sensor but
                    // no enrolled finger reports biometric false.
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                        resulSuccess.put("biometric", true);
                        resulSuccess.put("support", true);
                    } else {
                        resulSuccess.put("biometric", false);
                        resulSuccess.put("support", false);
                    }
                } else {
                    resulSuccess.put("biometric", false);
                    resulSuccess.put("support", false);
                }
            } else if ("gesCode".equals(jsBridgeType)) {
                // Support is decided only by whether a pattern is stored, not by whether pattern
                // checking is switched on.
                if (PatternLockUtils.hasPattern()) {
                    resulSuccess.put("support", true);
                    resulSuccess.put("gesCode", true);
                } else {
                    resulSuccess.put("gesCode", false);
                    resulSuccess.put("support", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        function.onCallBack(resulSuccess.toString());
    }

    @Override
    public String name() {
        return "securitySupport";
    }
}
