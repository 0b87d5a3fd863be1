package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.util.List;

/**
 * A certificate order: the company, its kind (0 person, 1 enterprise) and the certificates.
 */
public class MCertOrderDetail {
    public String orderId;
    public String companyName;
    public int companyType;
    public List<MCertOrderItem> certs;

    /**
     * The certificate with this id, or the first one when none matches.
     */
    public MCertOrderItem getTargetCertById(String id) {
        if (certs == null || certs.isEmpty()) {
            return null;
        }
        for (MCertOrderItem item : certs) {
            if (item.id != null && item.id.equals(id)) {
                return item;
            }
        }
        return certs.get(0);
    }
}
