package com.zalmevel.app.imlib.constant;

/**
 * Which IM server environment the client logs in to.
 */
public enum ImServerType {
    test, product
}
