package com.zalmevel.app.imlib.callback.result;

public class SetSessionStatusResult {
    private int read_count;
    public SetSessionStatusResult() {
    }
    public void setRead_count(int a0) {
        this.read_count = a0;
    }
}
