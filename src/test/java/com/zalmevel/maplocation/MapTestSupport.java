/*
 * Shared fixtures for the location tests: helpers grant location permissions and plant a GPS
 * last-known fix through Robolectric's LocationManager shadow, clear static singletons that keep
 * the previous test's application, drain the main looper, and build one place table into the
 * object types each search library uses. All three place builders read the same PLACES rows, so
 * AMap, Tencent and Baidu searches return the same names and addresses. AMap and Tencent get the
 * GCJ-02 points as written, and Baidu gets them converted to BD-09.
 */
package com.zalmevel.maplocation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.baidu.mapapi.search.core.PoiInfo;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.zalmevel.maplocation.location.LatLngUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fixtures: a GPS fix supplied through Robolectric's LocationManager shadow, and the place lists
 * the map SDK stand-ins search (around the Bund, Shanghai).
 */
public final class MapTestSupport {
    /** The device's GPS fix (WGS-84). */
    public static final double FIX_LAT = 31.2420;
    /**
     * Tests expect GCJ-02 results about 0.002 lower in latitude and 0.0045 higher in longitude,
     * which gives 31.2400, 121.4900, next to the first place row.
     */
    public static final double FIX_LNG = 121.4855;

    /** name, address, GCJ-02 lat, lng */
    private static final Object[][] PLACES = {
            {"外滩观景台", "中山东一路1号", 31.2400, 121.4905},
            {"外滩美术馆", "虎丘路20号", 31.2430, 121.4890},
            {"人民广场", "人民大道120号", 31.2317, 121.4752},
            {"东方明珠", "世纪大道1号", 31.2397, 121.4998},
    };

    private MapTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants location permission, enables GPS and gives it the fix as its last known location. */
    public static void giveGpsFix() {
        Application app = app();
        // Without these grants the location clients refuse; BdClientTest's permission test relies
        // on not calling this method.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(FIX_LAT);
        fix.setLongitude(FIX_LNG);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        // Only the last known location is set; tests that need a live update call simulateLocation
        // themselves.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Forgets the process-wide Tencent helper and the application BaseApplication remembered: both
     * would still hold the previous test's application.
     */
    public static void resetTencentHelper() {
        try {
            // mInstance is private and static, so reflection is used to null it and keep
            // getInstance from handing back the previous test's helper.
            java.lang.reflect.Field f = com.zalmevel.maplocation.selectlocation.TencentLocationUtils.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
            // Clears every static field of BaseApplication whose type is an Application, whatever
            // its name.
            for (java.lang.reflect.Field app : com.zalmevel.app.basekit.base.BaseApplication.class.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(app.getModifiers()) && Application.class.isAssignableFrom(app.getType())) {
                    app.setAccessible(true);
                    app.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of leaving a stale instance in
            // place.
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving the clock forward; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<PoiItem> amapPlaces() {
        List<PoiItem> list = new ArrayList<>();
        for (Object[] p : PLACES) {
            // The place name serves as both id and title, and p[1] is the snippet that supplies
            // the street address.
            PoiItem item = new PoiItem((String) p[0], new LatLonPoint((double) p[2], (double) p[3]), (String) p[0], (String) p[1]);
            item.setProvinceName("上海市");
            item.setCityName("上海市");
            // Only 东方明珠 lies in Pudong; the other rows are in Huangpu, which gives the 上海市黄浦区
            // prefix in the expected addresses.
            item.setAdName(p[0].equals("东方明珠") ? "浦东新区" : "黄浦区");
            list.add(item);
        }
        return list;
    }

    /** The same places in BD-09, as the Baidu SDK holds them. */
    public static List<PoiInfo> baiduPlaces() {
        List<PoiInfo> list = new ArrayList<>();
        for (Object[] p : PLACES) {
            // The points are converted to BD-09 here, so tests convert Baidu results back to
            // GCJ-02 before comparing them with the fix.
            double[] bd = LatLngUtils.gcj02ToBd09((double) p[2], (double) p[3]);
            PoiInfo info = new PoiInfo((String) p[0], (String) p[0], (String) p[1], "上海市",
                    new com.baidu.mapapi.model.LatLng(bd[0], bd[1]));
            info.province = "上海市";
            info.area = p[0].equals("东方明珠") ? "浦东新区" : "黄浦区";
            list.add(info);
        }
        return list;
    }

    public static List<SearchResultObject.SearchResultData> tencentPlaces() {
        List<SearchResultObject.SearchResultData> list = new ArrayList<>();
        for (Object[] p : PLACES) {
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData((String) p[0], (String) p[0],
                    (String) p[1], "上海市", new com.tencent.tencentmap.mapsdk.maps.model.LatLng((double) p[2], (double) p[3]));
            data.province = "上海市";
            // Same district rule as the AMap list; Tencent keeps the GCJ-02 point unchanged.
            data.district = p[0].equals("东方明珠") ? "浦东新区" : "黄浦区";
            list.add(data);
        }
        return list;
    }
}
