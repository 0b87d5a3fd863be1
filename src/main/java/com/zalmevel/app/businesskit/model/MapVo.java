package com.zalmevel.app.businesskit.model;

/** One map the server allows: its type (gaode, baidu, tencent, google) and keys. */
public class MapVo {

    private String mapType;
    private String mapAndroidKey;
    private String mapServiceKey;

    public String getMapType() {
        return mapType;
    }

    public String getMapAndroidKey() {
        return mapAndroidKey;
    }

    public String getMapServiceKey() {
        return mapServiceKey;
    }
}
