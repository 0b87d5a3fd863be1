/*
 * Describes one POI search of three kinds. The kind is fixed at creation by the static factories
 * region, nearBy and rectangle, and each factory fills only the fields its kind uses, leaving the
 * rest null or 0. Callers read getType to know which getters hold meaningful values. Only the
 * keyword can change afterwards.
 */
package com.zalmevel.maplocation.search.param;

import com.zalmevel.maplocation.map.model.LatLng;

/**
 * POI 检索参数：城市内、周边（圆形）或矩形区域检索
 */
public class PoiSearchParam {

    public enum Type {
        region,
        nearBy,
        rectangle,
    }

    private final Type type;
    private String keyword;
    private String region;
    private LatLng point;
    private int radius;
    private LatLng westSouth;
    private LatLng eastNorth;
    /**
     * Stays 20, since nothing here changes it.
     */
    private int pageCapacity = 20;
    /**
     * Pages start at 0, and this value likewise stays fixed.
     */
    private int pageNum = 0;

    /**
     * Private, so the type always comes from one of the factories and never changes.
     */
    private PoiSearchParam(Type type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    /** 城市内检索 */
    public static PoiSearchParam region(String keyword, String region) {
        PoiSearchParam param = new PoiSearchParam(Type.region, keyword);
        param.region = region;
        return param;
    }

    /** 以 point 为圆心、radius 米为半径检索 */
    public static PoiSearchParam nearBy(String keyword, LatLng point, int radius) {
        // A nearBy search leaves region, westSouth and eastNorth null.
        PoiSearchParam param = new PoiSearchParam(Type.nearBy, keyword);
        param.point = point;
        param.radius = radius;
        return param;
    }

    /** 矩形区域检索 */
    public static PoiSearchParam rectangle(String keyword, LatLng westSouth, LatLng eastNorth) {
        PoiSearchParam param = new PoiSearchParam(Type.rectangle, keyword);
        param.westSouth = westSouth;
        param.eastNorth = eastNorth;
        return param;
    }

    /**
     * Returns this so a new keyword can be chained onto a factory call, while the type and area
     * stay as built.
     */
    public PoiSearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public Type getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getRegion() {
        return region;
    }

    public LatLng getPoint() {
        return point;
    }

    public int getRadius() {
        return radius;
    }

    public LatLng getWestSouth() {
        return westSouth;
    }

    public LatLng getEastNorth() {
        return eastNorth;
    }

    public int getPageCapacity() {
        return pageCapacity;
    }

    public int getPageNum() {
        return pageNum;
    }
}
