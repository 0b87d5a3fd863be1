package prefs;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.ByteUtils;

/**
 * Settings of the certificate SDK, in the "qys" preferences: the manager password and sign
 * password (kept as SHA-256 hex), when each was last entered, the password switch, the current
 * certificate and the apply configuration.
 */
public class PrefsUtil {
    public static final String NAME = "qys";

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String hash(String password) {
        try {
            return ByteUtils.toHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getApplyConfig(Context context) {
        return prefs(context).getString("APPLY_CONFIG", "");
    }

    public static String getCertPwd(Context context) {
        return prefs(context).getString("CERT_PWD", "");
    }

    public static void saveCertPwd(Context context, String password) {
        prefs(context).edit().putString("CERT_PWD", hash(password)).apply();
    }

    public static void saveCertPwdInputTime(Context context, long time) {
        prefs(context).edit().putLong("CERT_PWD_INPUT_TIME", time).apply();
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("SIGN_PASSWORD", "");
    }

    public static void savePassword(Context context, String password) {
        prefs(context).edit().putString("SIGN_PASSWORD", hash(password)).apply();
    }

    public static void saveVerifyTime(Context context, long time) {
        prefs(context).edit().putLong("SIGN_VERIFY_TIME", time).apply();
    }

    public static boolean getSwitch(Context context) {
        return prefs(context).getBoolean("PWD_SWITCH", false);
    }

    public static void saveSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("PWD_SWITCH", on).apply();
    }

    public static String getCurrentPubDigest(Context context) {
        return prefs(context).getString("CURRENT_PUB_DIGEST", "");
    }

    public static String getToken(Context context) {
        return prefs(context).getString("TOKEN", "");
    }

    public static String getEnvUrl(Context context) {
        return prefs(context).getString("PRIV_MOBILE_CERT_ENV_URL", "");
    }

    public static void saveEnvUrl(Context context, String url) {
        prefs(context).edit().putString("PRIV_MOBILE_CERT_ENV_URL", url).apply();
    }
}
