package com.zalmevel.app.imlib.module.client.result;

public class OnRefreshListener {
    public OnRefreshListener() {
    }
    public void onRefresh(int a0) {
        // TODO-BODY
    }
}
