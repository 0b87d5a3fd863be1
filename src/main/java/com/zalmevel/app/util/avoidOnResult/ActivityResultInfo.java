/*
 * Immutable holder for one activity result, built by AvoidOnResult's Observable path and emitted
 * once before the subject completes; data may be null when the started activity returned no
 * Intent.
 */
package com.zalmevel.app.util.avoidOnResult;

import android.content.Intent;

/** Result of an activity started with AvoidOnResult. */
public class ActivityResultInfo {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultInfo(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
