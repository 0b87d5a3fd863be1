package com.zalmevel.app.imlib.callback;

public class SelectInfoCallback {
    public void onSelectCallback(java.util.ArrayList<com.zalmevel.app.imlib.model.User> a0, java.util.ArrayList<String> a1, String a2) {
        // TODO-BODY
    }
}
