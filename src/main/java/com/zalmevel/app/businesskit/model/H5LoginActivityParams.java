package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * How the web login page is opened: whether it logs in by itself (single sign-on) and the scheme
 * data the app was started with.
 */
public class H5LoginActivityParams implements Serializable {

    private boolean autoLogin;
    private String schemeData;

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getSchemeData() {
        return schemeData;
    }

    public void setSchemeData(String schemeData) {
        this.schemeData = schemeData;
    }
}
