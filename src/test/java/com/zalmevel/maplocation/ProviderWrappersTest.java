/*
 * Exercises each provider wrapper on its own, without EmLocationManager's fallback: the Baidu and
 * GaoDe utilities, the Tencent singleton with its native callback, the plain GPS adapter and its
 * timeout, and MapKit reading the cached map type. Each test starts a provider, idles or advances
 * the main looper so posted callbacks run, and then reads the JSON the shared listener captured.
 * Failures are told apart by errCode: 10005 when Baidu has no address, 10002 for the missing AMap
 * key, 100011 for the GPS timeout.
 */
package com.zalmevel.maplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.selectlocation.TencentLocationUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The provider wrappers: Baidu, GaoDe, Tencent, the plain GPS adapter and the map type install.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderWrappersTest {
    /**
     * Filled by the shared listener; setUp builds a fresh test instance, so both start null.
     */
    private JSONObject success;
    private JSONObject failure;

    private final LocationResultListener listener = new LocationResultListener() {
        @Override
        public void success(JSONObject data) {
            success = data;
        }

        @Override
        public void faile(JSONObject data) {
            failure = data;
        }
    };

    @Before
    public void setUp() {
        // The Tencent singleton is reset before every test, because
        // tencentReportsEveryFixToTheNativeCallbackAndStopsWhenOnce changes its once-mode.
        MapTestSupport.resetTencentHelper();
        MapTestSupport.giveGpsFix();
    }

    @Test
    public void baiduJoinsAddressAndFirstPoiWithoutCountry() {
        // Baidu reverse geocoding answers from the fixture places in BD-09.
        PoiSearch.setPlaces(MapTestSupport.baiduPlaces());
        new BaiduLocationUtil(MapTestSupport.app(), true).startLocation(listener);
        MapTestSupport.idle();
        assertEquals(0, success.optInt("errCode"));
        // addrStr "中国上海市黄浦区中山东一路1号" + nearest POI, without the country prefix.
        assertEquals("上海市黄浦区中山东一路1号外滩观景台", success.optString("address"));
        // Baidu reports BD-09, so the latitude is converted back to GCJ-02 before checking the
        // expected shift of 0.0020 below the fix.
        double[] gcj = LatLngUtils.bd09ToGcj02(success.optDouble("latitude"), success.optDouble("longitude"));
        assertEquals(MapTestSupport.FIX_LAT - 0.0020, gcj[0], 0.0005);
    }

    @Test
    public void baiduFixWithoutAddressFailsWith10005() {
        // With no Baidu places the fix gets no address, and the wrapper reports failure 10005
        // instead of a success without one.
        PoiSearch.setPlaces(null);
        new BaiduLocationUtil(MapTestSupport.app(), true).startLocation(listener);
        MapTestSupport.idle();
        assertEquals(10005, failure.optInt("errCode"));
    }

    @Test
    public void gaodeWithoutKeyFailsWith10002() {
        // The missing AMap key surfaces as errCode 10002, while errMsg carries the SDK's own code
        // text.
        AMapLocationClient.setApiKey(null);
        new GaoDeLocationUtil(MapTestSupport.app(), true).startLocation(listener);
        MapTestSupport.idle();
        assertEquals(10002, failure.optInt("errCode"));
        // The first argument puts the actual errMsg into the failure message.
        assertTrue(failure.optString("errMsg"), failure.optString("errMsg").contains("ErrCode:7"));
    }

    @Test
    public void tencentReportsEveryFixToTheNativeCallbackAndStopsWhenOnce() {
        TencentSearch.setPlaces(MapTestSupport.tencentPlaces());
        TencentLocationManagerOptions.setKey("tx-key");
        final TencentLocation[] got = new TencentLocation[1];
        TencentLocationUtils utils = TencentLocationUtils.getInstance();
        // Once-mode is set before location is called so the helper removes its updates after the
        // first fix.
        utils.setOnceLocation(true);
        // The cast picks the native callback overload, which receives the TencentLocation itself
        // rather than JSON.
        utils.location((TencentLocationUtils.TencentLocationCallBack) location -> got[0] = location);
        MapTestSupport.idle();
        assertEquals("外滩观景台", got[0].getName());
        assertEquals("上海市黄浦区中山东一路1号", got[0].getAddress());

        // Once-mode removed the updates: a new fix reaches nobody.
        got[0] = null;
        // If updates were still registered, this fix at 31.0, 121.0 would overwrite got[0].
        shadowOf(lm()).simulateLocation(fix(31.0, 121.0));
        MapTestSupport.idle();
        assertNull(got[0]);
    }

    @Test
    public void mobileAdapterReportsTheRawGpsFix() {
        new MobileLocationUtils(MapTestSupport.app()).getLocation(listener, 0);
        shadowOf(lm()).simulateLocation(fix(MapTestSupport.FIX_LAT, MapTestSupport.FIX_LNG));
        MapTestSupport.idle();
        // The adapter tags its result mobileOrigin and keeps the raw WGS-84 latitude, which is
        // checked to 1e-9.
        assertEquals("mobileOrigin", success.optString("locationType"));
        assertEquals(MapTestSupport.FIX_LAT, success.optDouble("latitude"), 1e-9);
    }

    @Test
    public void mobileAdapterTimesOutWith100011() {
        new MobileLocationUtils(MapTestSupport.app()).getLocation(listener, 0);
        // Moves the looper clock on by 120 s so the pending timeout fires; no fix was simulated,
        // so only the failure 100011 arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        assertNull(success);
        assertEquals(100011, failure.optInt("errCode"));
    }

    @Test
    public void mapKitInstallsTheCachedMapType() {
        AppCacheUtils.putString("KEY_MAP_TYPE", MapType.txmap.name());
        // install reads KEY_MAP_TYPE from the cache into the static MapKit.mapType; a second call
        // after the cache changes replaces the earlier value.
        MapKit.install(MapTestSupport.app());
        assertEquals(MapType.txmap, MapKit.mapType);
        AppCacheUtils.putString("KEY_MAP_TYPE", MapType.amap.name());
        MapKit.install(MapTestSupport.app());
        assertEquals(MapType.amap, MapKit.mapType);
    }

    private static LocationManager lm() {
        return (LocationManager) MapTestSupport.app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
