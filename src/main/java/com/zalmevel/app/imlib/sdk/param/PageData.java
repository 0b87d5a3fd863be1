package com.zalmevel.app.imlib.sdk.param;

/**
 * Page number (from 1) and size of a paged request.
 */
public class PageData {
    public int num = 1;
    public int size = 20;
}
