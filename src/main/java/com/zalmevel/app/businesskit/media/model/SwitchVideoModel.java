/*
 * Fixed name-and-address pair for one video source; SampleVideo.setUp shows the first item's name
 * and plays its url.
 */
package com.zalmevel.app.businesskit.media.model;

/**
 * 播放源：名称与地址
 */
public class SwitchVideoModel {

    private String name;

    private String url;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
