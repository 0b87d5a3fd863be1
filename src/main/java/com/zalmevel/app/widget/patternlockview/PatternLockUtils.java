/*
 * Keeps one hex digest in the application's private shared preferences. setPattern overwrites that
 * digest; hasPattern and checkPattern read it back. checkPattern compares digests, not dot lists,
 * so it depends on sha1 turning the same sequence into the same string every time.
 */
package com.zalmevel.app.widget.patternlockview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmevel.app.basekit.base.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Stores the gesture-lock pattern (as a SHA-1 of its dot sequence, never the dots), tells
 * whether one is set and checks a drawn one against it.
 */
public class PatternLockUtils {
    private static final String PREFS = "pattern_lock";
    private static final String KEY_PATTERN_SHA1 = "pattern_sha1";

    /**
     * Each call opens the preferences through BaseApplication, so the application instance must
     * already exist.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasPattern() {
        return !TextUtils.isEmpty(prefs().getString(KEY_PATTERN_SHA1, null));
    }

    public static void setPattern(List<Integer> dots) {
        prefs().edit().putString(KEY_PATTERN_SHA1, sha1(dots)).apply();
    }

    /** Whether dots are the pattern the user set. */
    public static boolean checkPattern(List<Integer> dots) {
        String saved = prefs().getString(KEY_PATTERN_SHA1, null);
        // The guards come before hashing: a null list would throw in sha1's loop, so no saved
        // pattern, a null list or an empty list each return false.
        return !TextUtils.isEmpty(saved) && dots != null && !dots.isEmpty() && saved.equals(sha1(dots));
    }

    private static String sha1(List<Integer> dots) {
        StringBuilder sb = new StringBuilder();
        // Each dot is followed by a comma, so [1, 2, 3] hashes "1,2,3," and [12, 3] hashes
        // "12,3,", which keeps those sequences apart.
        for (Integer d : dots) sb.append(d).append(',');
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so the 20-byte digest is stored as 40
            // characters.
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
