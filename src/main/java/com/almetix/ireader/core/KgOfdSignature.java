package com.almetix.ireader.core;

import android.util.Log;

/**
 * Walks a document's signature list through native handles and reads each signature's fields.
 * Navigating with getNext or getPrev makes a new wrapper that shares the document handle, and null
 * marks either end of the list. Every getter passes both handles to the library. valid caches the
 * result of the last sigVerify and can be overwritten with setValid.
 */
public class KgOfdSignature {

    private static String TAG = "KgOfdSignature";
    public native long getSignNext(long docHandle, long sigHandle);

    public native long getSignPrev(long docHandle, long sigHandle);

    public native String getLibversion(long docHandle, long sigHandle);

    public native String getFlag(long docHandle, long sigHandle);

    public native byte[] getCertData(long docHandle, long sigHandle);

    public native String getSigner(long docHandle, long sigHandle);

    public native String getCompany(long docHandle, long sigHandle);

    public native String getStartDate(long docHandle, long sigHandle);

    public native String getEndDate(long docHandle, long sigHandle);

    public native String getType(long docHandle, long sigHandle);

    public native String getSignMethod(long docHandle, long sigHandle);

    public native String getSignedDate(long docHandle, long sigHandle);

    public native String getVersion(long docHandle, long sigHandle);

    public native String getName(long docHandle, long sigHandle);

    public native long verify(long docHandle, long sigHandle, int type);

    private long sigHandle;
    private long docHandle;
    /**
     * False until sigVerify or setValid runs; it is not checked again automatically.
     */
    private boolean valid;

    public KgOfdSignature(long documentHandle, long certificationHandle) {
        sigHandle = certificationHandle;
        docHandle = documentHandle;
    }

    public KgOfdSignature getNext() {
        KgOfdSignature cert = null;
        long handle = getSignNext(docHandle, sigHandle);
        Log.i(TAG,"====KgOfdSignature getNext handle:" + handle);
        if (handle != 0) {
            cert = new KgOfdSignature(docHandle, handle);
        }
        return cert;
    }

    public KgOfdSignature getPrev() {
        KgOfdSignature cert = null;
        long handle = getSignPrev(docHandle, sigHandle);
        if (handle != 0) {
            cert = new KgOfdSignature(docHandle, handle);
        }
        return cert;
    }

    public byte[] getSigCertData() {
        return getCertData(docHandle, sigHandle);
    }

    public String getSigCompany() {
        return getCompany(docHandle, sigHandle);
    }

    public String getSigEndDate() {
        return getEndDate(docHandle, sigHandle);
    }

    public String getSigFlag() {
        return getFlag(docHandle, sigHandle);
    }


    public String getSigLibVersion() {
        return getLibversion(docHandle, sigHandle);
    }

    public String getSigMethod() {
        return getSignMethod(docHandle, sigHandle);
    }

    public String getSigName() {
        return getName(docHandle, sigHandle);
    }

    public String getSigSignedDate() {
        return getSignedDate(docHandle, sigHandle);
    }

    public String getSigSigner() {
        return getSigner(docHandle, sigHandle);
    }

    public String getSigStartDate() {
        return getStartDate(docHandle, sigHandle);
    }

    public String getSigType() {
        return getType(docHandle, sigHandle);
    }

    public String getSigVersion() {
        return getVersion(docHandle, sigHandle);
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The type code is passed through unchanged; a native result of 0 marks the signature as
     * valid, and any other value marks it as not valid.
     */
    public long sigVerify(int type) {
        long result = verify(docHandle, sigHandle, type);
        this.valid = (result == 0);
        return result;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
