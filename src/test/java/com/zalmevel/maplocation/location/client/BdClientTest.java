/*
 * Checks BdClient's Rx locate stream. With a planted GPS fix and granted permissions, it emits a
 * MapLocation in BD-09 whose address comes from the Baidu places; without permissions, it fails
 * with LocateFailedException. The stream is subscribed first, and then the main looper is idled so
 * the client's posted callbacks can emit.
 */
package com.zalmevel.maplocation.location.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.search.poi.PoiSearch;
import com.zalmevel.maplocation.MapTestSupport;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.location.LocateFailedException;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

/**
 * Locating through BdClient: the Baidu client stand-in gets the fix from the LocationManager shadow
 * and reports it in bd09ll.
 */
@RunWith(RobolectricTestRunner.class)
public class BdClientTest {

    @Test
    public void rxLocateEmitsTheFixInBd09() {
        MapTestSupport.giveGpsFix();
        PoiSearch.setPlaces(MapTestSupport.baiduPlaces());
        // test() subscribes at once, but nothing is emitted until the looper is idled.
        TestObserver<MapLocation> observer = BdClient.create(MapTestSupport.app(), new LocationBuilder()).rxLocate().test();
        MapTestSupport.idle();

        MapLocation location = observer.values().get(0);
        // The fix is WGS-84; bd09ll is its GCJ-02 point shifted by Baidu's offset.
        double[] gcjOfPlace = LatLngUtils.bd09ToGcj02(location.getLatitude(), location.getLongitude());
        assertEquals(MapTestSupport.FIX_LAT - 0.0020, gcjOfPlace[0], 0.0005);
        assertEquals(MapTestSupport.FIX_LNG + 0.0045, gcjOfPlace[1], 0.0005);
        assertTrue(location.getAddress(), location.getAddress().endsWith("上海市黄浦区中山东一路1号"));
        observer.dispose();
    }

    @Test
    public void withoutPermissionTheStreamFails() {
        // giveGpsFix isn't called here, so this test's fresh application has no location
        // permission.
        TestObserver<MapLocation> observer = BdClient.create(MapTestSupport.app(), new LocationBuilder()).rxLocate().test();
        MapTestSupport.idle();
        observer.assertError(LocateFailedException.class);
    }
}
