package com.zalmevel.app.imlib.model;

public class RangeImg {
    private String h;
    private String length;
    private String mediaid;
    private String path;
    private String w;
    public RangeImg() {
    }
    public String getH() {
        return h;
    }
    public String getLength() {
        return length;
    }
    public String getMediaid() {
        return mediaid;
    }
    public String getPath() {
        return path;
    }
    public String getW() {
        return w;
    }
    public void setH(String a0) {
        this.h = a0;
    }
    public void setLength(String a0) {
        this.length = a0;
    }
    public void setMediaid(String a0) {
        this.mediaid = a0;
    }
    public void setW(String a0) {
        this.w = a0;
    }
}
