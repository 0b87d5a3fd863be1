/*
 * Plain holder for an image's height, width, length, media id and path, all kept as strings with
 * no parsing or checks.
 */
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
    /**
     * path has a getter but no setter, so inside this class nothing ever fills it.
     */
    public String getPath() {
        return path;
    }
    public String getW() {
        return w;
    }
    public void setH(String h) {
        this.h = h;
    }
    public void setLength(String length) {
        this.length = length;
    }
    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }
    public void setW(String w) {
        this.w = w;
    }
}
