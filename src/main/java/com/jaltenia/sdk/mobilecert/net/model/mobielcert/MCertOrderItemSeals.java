package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

/**
 * A seal of a certificate: its id, name, image (Base64), status ("NORMAL", ...) and the encrypted
 * id of the document it is bound to.
 */
public class MCertOrderItemSeals implements Serializable {
    public String id;
    public String name;
    public String sealImage;
    public String commonOrderSealStatus;
    public String docId;
}
