package com.zalmevel.app.businesslib.result.initInfo;

/** Location setting: isforce 1 asks for the location permission with tips at start. */
public class LocationInfoInit {

    private int isforce;
    private String tips;

    public int getIsforce() {
        return isforce;
    }

    public String getTips() {
        return tips;
    }
}
