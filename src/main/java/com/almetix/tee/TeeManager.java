package com.almetix.tee;

import android.util.Log;

import com.almetix.tee.entity.CertResult;
import com.almetix.tee.entity.PhandleResult;

/**
 * Access to the phone's trusted execution environment (TEE) key store. This build carries no TEE
 * driver, so the device has no TEE: no device or container handle is ever opened and every call
 * answers with a failed status, which the callers treat as "no TEE signature".
 */
public class TeeManager {
    private static final String TAG = "TeeManager";
    private static TeeManager instance;

    private TeeManager() {
    }

    public static synchronized TeeManager getInstance() {
        if (instance == null) {
            instance = new TeeManager();
        }
        return instance;
    }

    public CertResult exportPublicKey(long containerHandle, boolean signKey) {
        Log.w(TAG, "exportPublicKey: no TEE on this device");
        return new CertResult(false, null);
    }

    public PhandleResult digestInit(long deviceHandle) {
        Log.w(TAG, "digestInit: no TEE on this device");
        return new PhandleResult(false, 0);
    }

    public CertResult digest(long hashHandle, byte[] data, int blockSize) {
        return new CertResult(false, null);
    }

    public CertResult signData(long containerHandle, byte[] digest, int digestLen, int signLen) {
        return new CertResult(false, null);
    }
}
