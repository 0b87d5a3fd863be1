/*
 * Runs getLocation and openLocation through the bridge, then checks the JSON each one answers.
 * Before the BridgeTestBed is built, setUp resets the Tencent helper, supplies a GPS position and
 * AMap places, and chooses the amap map type. tearDown resets the Tencent helper again so its
 * state does not carry into the next test.
 */
package com.zalmevel.app.businesskit.command.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.maplocation.MapTestSupport;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.activity.WeaverLocationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getLocation and openLocation called by a page through the web container's bridge. */
@RunWith(RobolectricTestRunner.class)
public class LocationCommandsTest {
    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        MapTestSupport.resetTencentHelper();
        MapTestSupport.giveGpsFix();
        PoiSearch.setPlaces(MapTestSupport.amapPlaces());
        // The amap type is chosen through the app cache; the mapType of 1 asserted below is what
        // this choice produces.
        AppCacheUtils.putString("KEY_MAP_TYPE", MapType.amap.name());
        // The Tencent key is cleared and an AMap key is given, matching the amap type chosen
        // above.
        Constants.mTencentLocationKey = "";
        AMapLocationClient.setApiKey("amap-key");
        bed = new BridgeTestBed();
    }

    @After
    public void tearDown() {
        bed.close();
        MapTestSupport.resetTencentHelper();
    }

    @Test
    public void getLocationAnswersTheDevicesFixWithItsAddress() throws Exception {
        JSONObject answer = bed.call("getLocation", new JSONObject());
        assertEquals(0, answer.getInt("errCode"));
        assertEquals(1, answer.getInt("mapType"));
        assertEquals("上海市黄浦区中山东一路1号外滩观景台", answer.getString("address"));
        // The answered latitude sits about 0.002 below the GPS latitude MapTestSupport supplies,
        // within 0.0005, so the command does not return the raw position unchanged.
        assertEquals(MapTestSupport.FIX_LAT - 0.0020, answer.getDouble("latitude"), 0.0005);
    }

    @Test
    public void openLocationShowsThePlaceOnTheMapScreen() throws Exception {
        JSONObject answer = bed.call("openLocation", new JSONObject().put("latitude", "31.24")
                .put("longitude", "121.49").put("address", "中山东一路1号"));
        assertEquals(0, answer.getInt("errCode"));
        // openLocation answers errCode 0 and starts WeaverLocationActivity. The intent carries the
        // string 31.24 as the double 31.24 and the address unchanged.
        Intent map = shadowOf(bed.activity).getNextStartedActivity();
        assertEquals(WeaverLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(31.24, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("中山东一路1号", map.getStringExtra("address"));
    }
}
