package com.almetix.signatureserver;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Client of a national (GB) stamp system: textSign posts {sealCode, digest, algorithm "SM3"} to the
 * system's URL and reads {gbSignature}, the Base64 GB signature structure.
 */
public class ConnectStampSystemUtil {
    private final String serverUrl;
    private final String sealCode;

    public ConnectStampSystemUtil(String serverUrl, String sealCode) {
        this.serverUrl = serverUrl;
        this.sealCode = sealCode;
    }

    /** The stamp system's answer to one sign request. */
    public static class GBSignResult {
        private final String gbSignature;

        GBSignResult(String gbSignature) {
            this.gbSignature = gbSignature;
        }

        public String getGbSignature() {
            return gbSignature;
        }
    }

    public GBSignResult textSign(byte[] digest) throws NoSuchAlgorithmException, UnsupportedEncodingException, JSONException {
        JSONObject request = new JSONObject();
        request.put("sealCode", sealCode);
        request.put("digest", Base64.encodeToString(digest, Base64.NO_WRAP));
        request.put("algorithm", "SM3");
        try {
            return new GBSignResult(SignatureServer.post(serverUrl, request).getString("gbSignature"));
        } catch (IOException e) {
            throw new JSONException("stamp system request failed: " + e);
        }
    }
}
