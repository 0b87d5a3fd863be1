package com.zalmevel.app.imlib.module.client.result;

/**
 * Told when the search history changed: type 1 common searches, 2 history cleared.
 */
public interface OnRefreshListener {
    void onRefresh(int type);
}
