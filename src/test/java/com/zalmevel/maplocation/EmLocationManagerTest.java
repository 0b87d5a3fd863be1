/*
 * Drives EmLocationManager end to end and checks which provider answered by the mapType on the
 * JSON the listener receives: 1 when AMap answers, 3 for Tencent, 4 for the Google path. Each test
 * sets keys in shared static state (the AMap and Tencent key setters,
 * Constants.mTencentLocationKey, the cached KEY_MAP_TYPE), calls startLocation and then idles the
 * main looper, so posted callbacks fill success or failure before the assertions run. setUp and
 * tearDown reset that static state, so a key left over from one test can't reorder the providers
 * in the next.
 */
package com.zalmevel.maplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.location.AMapLocationClient;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.location.JsApiLocationResultListener;
import com.zalmevel.app.util.location.LocationResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location with provider fallback: EmLocationManager tries AMap then Tencent (or Tencent then AMap
 * once a Tencent key was fetched) and tags the result with the map type that answered.
 */
@RunWith(RobolectricTestRunner.class)
public class EmLocationManagerTest {
    /**
     * Last payloads the listener received; a test clears one before a second locate so that a
     * stale result can't pass the next assertion.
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
        // The Tencent helper is a process-wide singleton that would still hold the previous test's
        // application, so it is dropped before the fix is planted.
        MapTestSupport.resetTencentHelper();
        MapTestSupport.giveGpsFix();
        // Both search libraries answer from the fixture places, so reverse geocoding near the fix
        // finds the Bund viewpoint row.
        com.amap.api.services.poisearch.PoiSearch.setPlaces(MapTestSupport.amapPlaces());
        TencentSearch.setPlaces(MapTestSupport.tencentPlaces());
        AppCacheUtils.putString("KEY_MAP_TYPE", MapType.amap.name());
        // An empty Tencent key keeps the AMap-first order; tests that set a key expect Tencent to
        // be tried first.
        Constants.mTencentLocationKey = "";
        AMapLocationClient.setApiKey("amap-key");
        TencentLocationManagerOptions.setKey("tx-key");
    }

    @After
    public void tearDown() {
        // Constants fields are static and outlive the test, so the key is cleared again here.
        Constants.mTencentLocationKey = "";
        MapTestSupport.resetTencentHelper();
    }

    private void locate() {
        // init comes before startLocation because it hands over the application the providers run
        // against.
        new EmLocationManager().init(MapTestSupport.app()).startLocation(listener);
        // Provider results are posted to the main looper; without idling here, success and failure
        // would still be null at the assertions.
        MapTestSupport.idle();
    }

    @Test
    public void amapAnswersFirstWithMapType1() {
        locate();
        assertEquals(1, success.optInt("mapType"));
        assertEquals(0, success.optInt("errCode"));
        // The fix has no address, so GaoDeLocationUtil asks the reverse geocoder for one.
        assertEquals("上海市黄浦区中山东一路1号外滩观景台", success.optString("address"));
        // GCJ-02: about 0.002 south and 0.0045 east of the WGS-84 fix in Shanghai.
        assertEquals(MapTestSupport.FIX_LAT - 0.0020, success.optDouble("latitude"), 0.0005);
        assertEquals(MapTestSupport.FIX_LNG + 0.0045, success.optDouble("longitude"), 0.0005);
    }

    @Test
    public void amapFailureFallsBackToTencent() {
        // A null AMap key makes the AMap attempt fail, so the manager moves on to Tencent, which
        // tags mapType 3 and resolves the same address.
        AMapLocationClient.setApiKey(null);
        locate();
        assertEquals(3, success.optInt("mapType"));
        assertEquals("上海市黄浦区中山东一路1号外滩观景台", success.optString("address"));
    }

    @Test
    public void fetchedTencentKeyPutsTencentFirstAndFallsBackToAMap() {
        // A non-empty fetched key puts Tencent first, so the first run is answered by Tencent even
        // though AMap also has a key.
        Constants.mTencentLocationKey = "tx-key";
        locate();
        assertEquals(3, success.optInt("mapType"));

        // The Tencent SDK refuses without its key; AMap answers next.
        MapTestSupport.resetTencentHelper();
        // With the singleton reset and the Tencent key removed, Tencent refuses and the second run
        // falls back to AMap, mapType 1.
        TencentLocationManagerOptions.setKey(null);
        // Cleared so that the mapType 3 from the first run can't satisfy the second assertion.
        success = null;
        locate();
        assertEquals(1, success.optInt("mapType"));
    }

    @Test
    public void googleMapWithoutKeyFailsWithMapType4() {
        AppCacheUtils.putString("KEY_MAP_TYPE", MapType.googlemap.name());
        // With the googlemap type and an empty Google key, the listener is called with failure
        // during startLocation itself, so no looper idle is needed; that payload uses errorCode,
        // not errCode.
        Constants.GOOGLE_KEY = "";
        new EmLocationManager().init(MapTestSupport.app()).startLocation(new JsApiLocationResultListener() {
            @Override
            public void success(JSONObject data) {
                success = data;
            }

            @Override
            public void faile(JSONObject data) {
                failure = data;
            }
        });
        assertNull(success);
        assertEquals(4, failure.optInt("mapType"));
        assertEquals(-1, failure.optInt("errorCode"));
    }

    @Test
    public void googleMapWithoutGooglePlayServicesFallsBackToAMap() {
        AppCacheUtils.putString("KEY_MAP_TYPE", MapType.googlemap.name());
        // The key is present, but the test expects the Google path to give way without Google Play
        // services, so AMap answers with mapType 1 once the looper is idled.
        Constants.GOOGLE_KEY = "g-key";
        try {
            new EmLocationManager().init(MapTestSupport.app()).startLocation(new JsApiLocationResultListener() {
                @Override
                public void success(JSONObject data) {
                    success = data;
                }

                @Override
                public void faile(JSONObject data) {
                    failure = data;
                }
            });
            MapTestSupport.idle();
            assertEquals(1, success.optInt("mapType"));
        } finally {
            // GOOGLE_KEY is static, so it is restored even when the assertion fails.
            Constants.GOOGLE_KEY = "";
        }
    }

    @Test
    public void whenAmapAndTencentBothFailTheListenerGetsTheFailure() {
        // With both keys null and AMap first, the failure that reaches the listener comes from the
        // last provider tried, Tencent, with mapType 3.
        AMapLocationClient.setApiKey(null);
        TencentLocationManagerOptions.setKey(null);
        locate();
        assertNull(success);
        assertEquals(3, failure.optInt("mapType"));

        // Tencent first, then AMap: the failure comes from AMap.
        Constants.mTencentLocationKey = "tx-key";
        // Cleared so that only the failure from the Tencent-first run is checked.
        failure = null;
        locate();
        assertNull(success);
        assertEquals(1, failure.optInt("mapType"));
    }
}
