// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms), which no registry serves.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/** Receives the codes a RemoteView decodes. */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
