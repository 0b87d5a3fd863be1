package com.almetix.iapppdf.listener;

/**
 * Asked, while a KG seal is inserted, to have the document's new hash signed: it receives the new
 * and the old hash and returns the server's answer (a JSON text holding certData and signData).
 */
public interface OnKGSealGetNewHashListener {
    String onGetNewHash(String newHash, String oldHash);
}
