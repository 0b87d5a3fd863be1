package com.zalmevel.app.imlib.sdk.request;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.sdk.SdkOpCode;

/**
 * Base of the clients that send their requests through the IM engine's connection.
 */
public class BaseClient {

    public BaseClient() {
    }

    /**
     * Sends data as op; callback is a ResultCallback (answered with the reply parsed into its type)
     * or a Callback.
     */
    public boolean nativeRequest(String data, SdkOpCode op, String name, Object callback) {
        return WeaverIMClient.getInstance().nativeRequest(data, op, name, callback);
    }
}
