/*
 * Result of a top search history query: a status code and a list of TopSearchHistoryData. Both are
 * read-only here, and the list stays null unless something fills it.
 */
package com.zalmevel.app.imlib.module.client.result;

public class TopSearchHistoryResult {
    private int code;
    private java.util.List<com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData> data;
    public int getCode() {
        return code;
    }
    public java.util.List<com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData> getData() {
        return data;
    }
}
