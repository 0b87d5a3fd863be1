package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.util.List;

/**
 * A certificate of an order: algorithm, CA, validity in months, its seals and whether it has been
 * issued already.
 */
public class MCertOrderItem implements Serializable {
    public String id;
    public String alg;
    public String caType;
    public String caTypeName;
    public int validity;
    public boolean complete;
    public List<MCertOrderItemSeals> sealList;
}
