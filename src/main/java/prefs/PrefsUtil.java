/*
 * Wraps one private SharedPreferences file. Each getter returns "" or false when its key is
 * absent, and each saver writes asynchronously with apply. Passwords are hashed on save and
 * checked later with matches against the stored string, which the dialogs read through getCertPwd
 * and getPassword.
 */
package prefs;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import util.ByteUtils;

/**
 * Settings of the certificate SDK, in the "qys" preferences: the manager password and sign
 * password (kept as "salt:hash", PBKDF2 hex; a value saved before as plain SHA-256 hex is still
 * accepted), when each was last entered, the password switch, the current
 * certificate and the apply configuration.
 */
public class PrefsUtil {
    public static final String NAME = "qys";

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call draws a fresh 16-byte salt, so saving the same password twice stores different
     * strings. The salt's 32-character hex is both the stored prefix and, as UTF-8 text, the salt
     * given to PBKDF2.
     */
    public static String hash(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return ByteUtils.toHex(salt) + ":" + pbkdf2(password, ByteUtils.toHex(salt));
    }

    /**
     * Whether the password is the one kept as stored ("salt:hash", or the SHA-256 hex of before).
     */
    public static boolean matches(String password, String stored) {
        // A value without a colon is compared whole with the SHA-256 hex of the password, because
        // substring(colon + 1) with colon -1 returns the full string. An empty stored value
        // therefore never matches.
        int colon = stored.indexOf(':');
        String computed = colon < 0 ? sha256(password) : pbkdf2(password, stored.substring(0, colon));
        // MessageDigest.isEqual takes the same time whatever the position of the first differing
        // byte.
        return MessageDigest.isEqual(computed.getBytes(StandardCharsets.UTF_8),
                stored.substring(colon + 1).getBytes(StandardCharsets.UTF_8));
    }

    private static String pbkdf2(String password, String saltHex) {
        try {
            // Uses 10000 iterations and a 256-bit key, which gives 64 hex characters. The salt is
            // the hex text as hash stored it, not the decoded bytes, and matches has to pass it
            // the same way to get an equal result.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltHex.getBytes(StandardCharsets.UTF_8), 10000, 256);
            return ByteUtils.toHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String password) {
        try {
            return ByteUtils.toHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getApplyConfig(Context context) {
        return prefs(context).getString("APPLY_CONFIG", "");
    }

    /**
     * Empty until saveCertPwd has run. ConfirmDialog treats an empty value as no password set.
     */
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
