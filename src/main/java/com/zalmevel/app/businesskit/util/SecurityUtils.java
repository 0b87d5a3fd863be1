package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app lock the user set (pattern, fingerprint, face) with its lock interval, and the check the
 * server can force on it (team config wakeupValidate / validateType).
 */
public class SecurityUtils {

    private static final String TAG = "SecurityUtils";
    public static final String KEY_OPEN_FINGER = "KEY_SECURITY_OPEN_FINGER";
    public static final String KEY_OPEN_FACE = "KEY_SECURITY_OPEN_FACE";
    public static final String KEY_LOCK_INTERVAL = "KEY_SECURITY_LOCK_INTERVAL";

    /** validateType values of the team config. */
    private static final int VALIDATE_PATTERN = 1;
    private static final int VALIDATE_FACE = 2;
    private static final int VALIDATE_FINGER = 4;

    /** Set before the main screen restarts for a change (language, font) that needs no new checks. */
    public static boolean ignoreChange = false;

    public enum SecurityMode {
        /** Checks the user before a protected page opens. */
        OPEN_CHECK,
        /** Checks the user before the lock is turned off. */
        CLOSE_CHECK
    }

    public static void setIgnoreChange(boolean ignore) {
        ignoreChange = ignore;
    }

    /** Minutes in the background before the lock asks again. */
    public static int getLockInterval() {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_LOCK_INTERVAL, 0);
    }

    public static boolean isOpenPattern() {
        return PatternLockUtils.hasPattern();
    }

    public static boolean isOpenFinger() {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_OPEN_FINGER, false) && supportFingerprint();
    }

    public static boolean isOpenFace() {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_OPEN_FACE, false);
    }

    /** Sensor present and at least one fingerprint enrolled. */
    public static boolean supportFingerprint() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) BaseApplication.getInstance().getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Asks the user to prove who they are; the result goes to callback. CLOSE_CHECK with a gesture
     * pattern set asks for the pattern; otherwise the fingerprint is asked for, and without an
     * enrolled fingerprint the check fails at once.
     */
    public static void checkSecurityStrategy(SecurityMode mode, final CommonCallback<Object, Throwable> callback) {
        if (mode == SecurityMode.CLOSE_CHECK && isOpenPattern()) {
            checkPattern(mode, callback);
            return;
        }
        if (!supportFingerprint()) {
            callback.onFail(new IllegalStateException("no fingerprint enrolled"));
            return;
        }
        FingerprintManager manager = (FingerprintManager) BaseApplication.getInstance().getSystemService(Context.FINGERPRINT_SERVICE);
        manager.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onSuccess(mode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onFail(new IllegalStateException(String.valueOf(errString)));
            }
        }, null);
    }

    /**
     * The 3x3 dots of the gesture lock on the current screen: the user taps them in the pattern's
     * order and confirms; the drawn dots are checked against the stored pattern.
     */
    private static void checkPattern(final SecurityMode mode, final CommonCallback<Object, Throwable> callback) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            callback.onFail(new IllegalStateException("no screen to draw the pattern on"));
            return;
        }
        final List<Integer> dots = new ArrayList<>();
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        int size = Utils.dip2px(activity, 64);
        for (int i = 0; i < 9; i++) {
            final TextView dot = new TextView(activity);
            final int index = i;
            dot.setTag(index);
            dot.setText("○");
            dot.setTextSize(28);
            dot.setGravity(Gravity.CENTER);
            dot.setOnClickListener(v -> {
                if (!dots.contains(index)) {
                    dots.add(index);
                    dot.setText("●");
                }
            });
            grid.addView(dot, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        }
        new AlertDialog.Builder(activity)
                .setTitle(LanguageUtil.getTextFromId("40291", "提示"))
                .setView(grid)
                .setCancelable(false)
                .setPositiveButton(LanguageUtil.getTextFromId("33703", "确定"), (d, which) -> {
                    if (PatternLockUtils.checkPattern(dots)) {
                        callback.onSuccess(mode);
                    } else {
                        callback.onFail(new IllegalStateException("wrong pattern"));
                    }
                })
                .setNegativeButton(LanguageUtil.getTextFromId("31129", "取消"),
                        (d, which) -> callback.onFail(new IllegalStateException("cancelled")))
                .show();
    }

    /**
     * When the server forces a check on wake-up and the method it names is not set on this
     * device, tells the user to set it.
     *
     * @param fromMain   called by the main screen after a restart for a change
     * @param afterLogin called after the team config came
     */
    public static void checkServerForceSecurity(boolean fromMain, boolean afterLogin) {
        if (!Config.wakeupValidate) {
            return;
        }
        boolean set;
        switch (Config.validateType) {
            case VALIDATE_PATTERN:
                set = isOpenPattern();
                break;
            case VALIDATE_FACE:
                set = isOpenFace();
                break;
            case VALIDATE_FINGER:
                set = isOpenFinger();
                break;
            default:
                set = true;
                break;
        }
        AppLog.i(TAG, "checkServerForceSecurity fromMain=" + fromMain + " afterLogin=" + afterLogin + " set=" + set);
        if (set) {
            return;
        }
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showNomalDialog(activity, LanguageUtil.getTextFromId("40291", "提示"),
                "管理员要求开启安全校验，请在设置中开启", null, null);
    }
}
