/*
 * Immutable holder of one suggestion's name, address and point in public final fields, with no
 * checks on any of them.
 */
package com.zalmevel.maplocation.search.pojo;

import com.zalmevel.maplocation.map.model.LatLng;

/**
 * 一条输入提示：名称、所在区域或地址、坐标（可能为 null）
 */
public class SuggestionData {
    public final String name;
    public final String address;
    public final LatLng latLng;

    public SuggestionData(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }
}
