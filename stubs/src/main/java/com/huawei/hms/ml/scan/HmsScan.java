// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms), which no registry serves.
package com.huawei.hms.ml.scan;

/** One decoded code. */
public class HmsScan {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
