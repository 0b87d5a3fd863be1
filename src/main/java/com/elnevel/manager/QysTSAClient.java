/*
 * Fetches RFC 3161 timestamp tokens for signature values. getTimeStampToken hashes the given
 * bytes, builds a TimeStampReq with a random nonce, posts its DER encoding and decodes the
 * TimeStampResp. Each instance holds only the server URL and the hash algorithm name, so one
 * client can be reused across signatures. Every failure, from an unknown algorithm to a malformed
 * reply, ends in null, so the caller can sign without a timestamp.
 */
package com.elnevel.manager;

import android.util.Log;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * RFC 3161 timestamp client: posts a timestamp query for the hash of a signature to the timestamp
 * server and returns the token (a CMS ContentInfo), or null when the server cannot be reached or
 * refuses.
 */
public class QysTSAClient {
    private static final String TAG = "QysTSAClient";

    private final String url;
    /**
     * A java.security.MessageDigest algorithm name; it also picks the OID written into the
     * request.
     */
    private final String hashAlgorithm;

    public QysTSAClient(String url, String hashAlgorithm) {
        this.url = url;
        this.hashAlgorithm = hashAlgorithm;
    }

    public ASN1Encodable getTimeStampToken(byte[] signature) {
        try {
            // The message imprint is the hash of the signature bytes themselves, as a signature
            // timestamp attribute expects.
            byte[] imprint = MessageDigest.getInstance(hashAlgorithm).digest(signature);
            // The OID is id-sha256 only for the exact name "SHA-256"; any other name is labelled
            // with the SHA-1 OID.
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(
                    "SHA-256".equals(hashAlgorithm) ? NISTObjectIdentifiers.id_sha256 : OIWObjectIdentifiers.idSHA1,
                    DERNull.INSTANCE);
            // No policy and no extensions are set; the 64-bit random nonce lets a reply be matched
            // to this query, and certReq TRUE asks the server to include its certificate in the
            // token.
            TimeStampReq request = new TimeStampReq(new MessageImprint(algorithm, imprint), null,
                    new org.bouncycastle.asn1.ASN1Integer(new BigInteger(64, new SecureRandom())),
                    org.bouncycastle.asn1.ASN1Boolean.TRUE, null);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Five seconds each for connect and read keep a slow server from holding up signing
            // for long.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/timestamp-query");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getEncoded());
            }
            // A reply other than 200 means no timestamp rather than an error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            TimeStampResp response = TimeStampResp.getInstance(new ASN1InputStream(body.toByteArray()).readObject());
            // Null when the response carries no token, as when the server rejected the query.
            return response.getTimeStampToken();
        } catch (Exception e) {
            Log.w(TAG, "no timestamp: " + e);
            return null;
        }
    }
}
