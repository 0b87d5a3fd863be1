/*
 * Immutable wrapper holding one address string in a public final field.
 */
package com.zalmevel.maplocation.search.pojo;

/**
 * 逆地理编码结果：坐标处的地址
 */
public class Geo2AddressResult {
    public final String address;

    public Geo2AddressResult(String address) {
        this.address = address;
    }
}
