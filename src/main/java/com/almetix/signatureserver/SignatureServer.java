/*
 * Sends signing, password and seal-status requests to the seal system's servers over HTTP, and
 * checks device connectivity. sign, verifyPassword and checkGBSealStats each build a JSON request
 * and hand it to post, which does one blocking POST and parses the reply. They differ in how
 * failures surface: sign throws IOException, verifyPassword returns false and checkGBSealStats
 * returns code "-1". post is package-visible, so ConnectStampSystemUtil reuses it, and no state is
 * kept between calls.
 */
package com.almetix.signatureserver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.almetix.iapppdf.signature.SignatureUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the seal system's signature server. Each call posts a JSON object to the server and
 * reads the JSON object it answers:
 * <ul>
 * <li>sign: {keySN, signSN, data} to the given URL, answer {signResult, certContext};</li>
 * <li>verifyPassword: {password, keySN, annotation} to SignatureUtil's server URL + "/verifyPassword",
 * answer {result: true|false};</li>
 * <li>checkGBSealStats: {sealData} to the given URL, answer {code, message}.</li>
 * </ul>
 * Binary values travel in Base64.
 */
public class SignatureServer {
    private static final String TAG = "SignatureServer";
    /**
     * Applied to both connect and read, so one call can block for about 30 seconds before failing.
     */
    private static final int TIMEOUT_MS = 15000;

    public static CertificateInfo sign(String keySN, String serverUrl, String signSN, byte[] data) throws IOException {
        JSONObject request = new JSONObject();
        try {
            request.put("keySN", keySN);
            request.put("signSN", signSN);
            request.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            JSONObject reply = post(serverUrl, request);
            // signResult is required and a reply without it fails; certContext falls back to an
            // empty string when missing.
            return new CertificateInfo(reply.getString("signResult"), reply.optString("certContext", ""));
        } catch (JSONException e) {
            // JSON errors, from building the request or reading the reply, are reported as
            // IOException so callers handle one exception type.
            throw new IOException("bad signature server reply", e);
        }
    }

    public static boolean verifyPassword(String password, String keySN, String annotation) {
        String serverUrl = SignatureUtil.getInstance().getServerUrl();
        // With no configured server the password cannot be checked, so it counts as wrong.
        if (serverUrl == null || serverUrl.isEmpty()) {
            return false;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("password", password);
            request.put("keySN", keySN);
            request.put("annotation", annotation);
            // A reply without a boolean result also counts as a failed check.
            return post(serverUrl + "/verifyPassword", request).optBoolean("result", false);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "verifyPassword: " + e);
            return false;
        }
    }

    /**
     * Never throws: the returned map always has code and message, with code "-1" and the exception
     * text when the request or parse fails; reply fields that are missing become empty strings
     * through optString.
     */
    public static Map checkGBSealStats(String serverUrl, String sealDataBase64) {
        Map<String, String> result = new HashMap<>();
        try {
            JSONObject request = new JSONObject();
            request.put("sealData", sealDataBase64);
            JSONObject reply = post(serverUrl, request);
            result.put("code", reply.optString("code"));
            result.put("message", reply.optString("message"));
        } catch (IOException | JSONException e) {
            result.put("code", "-1");
            result.put("message", e.toString());
        }
        return result;
    }

    public static boolean checkNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network or it is not connected yet.
        return info != null && info.isConnected();
    }

    static JSONObject post(String serverUrl, JSONObject request) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is the JSON text in UTF-8, matching the declared charset; closing the
            // stream finishes the upload before the response code is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Any status other than 200, redirects included, is an error, and the body of such a
            // reply is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("signature server answered HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                // Reads until end of stream, where read returns -1, then decodes the whole body as
                // UTF-8 JSON; a body that is not a JSON object throws JSONException.
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Disconnect runs on every path, including the error ones.
            conn.disconnect();
        }
    }
}
