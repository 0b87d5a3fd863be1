/*
 * Runs search, suggestion and geocoding requests through AMapSearchClient and TxSearchClient, both
 * used through IMapSearchClient, against the fixture places each library gets in setUp. Every
 * request returns an Rx stream. The caller subscribes with test(), and single idles the main
 * looper, asserts completion and returns the first value, so each test reads the result as a plain
 * object. Failures are read as IMapSearchClient.SearchException with a numeric code.
 */
package com.zalmevel.maplocation.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.services.poisearch.PoiSearch;
import com.tencent.lbssearch.TencentSearch;
import com.zalmevel.maplocation.MapTestSupport;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.search.param.Address2GeoParam;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.Address2GeoResult;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

/**
 * Place search and suggestions through the AMap and Tencent search clients, answered from the place
 * lists the SDK stand-ins are given.
 */
@RunWith(RobolectricTestRunner.class)
public class AMapTxSearchClientTest {

    @Before
    public void setUp() {
        PoiSearch.setPlaces(MapTestSupport.amapPlaces());
        TencentSearch.setPlaces(MapTestSupport.tencentPlaces());
    }

    private static <T> T single(TestObserver<T> observer) {
        MapTestSupport.idle();
        // Asserting completion first means an errored stream shows up as a clear failure rather
        // than an empty-list index error.
        observer.assertComplete();
        return observer.values().get(0);
    }

    @Test
    public void amapNearbySearchSortsMatchesByDistance() {
        IMapSearchClient client = new AMapSearchClient(MapTestSupport.app());
        // Within 1000 m of 31.2400, 121.4900 only the two 外滩 rows match: the viewpoint is about 48
        // m away and the gallery about 350 m, so the viewpoint comes first.
        PoiSearchResult result = single(client.search(PoiSearchParam.nearBy("外滩", new LatLng(31.2400, 121.4900), 1000)).test());
        assertEquals("外滩", result.keyword);
        assertEquals(2, result.dataList.size());
        assertEquals("外滩观景台", result.dataList.get(0).name);
        assertEquals("外滩美术馆", result.dataList.get(1).name);
        assertTrue(result.dataList.get(0).distance < result.dataList.get(1).distance);
    }

    @Test
    public void amapSuggestionAndGeocoding() {
        IMapSearchClient client = new AMapSearchClient(MapTestSupport.app());
        // 东方 matches only 东方明珠, which is returned with its GCJ-02 latitude 31.2397 unchanged.
        SuggestionResult tips = single(client.suggestion(new SuggestionParam("东方", "上海")).test());
        assertEquals(1, tips.dataList.size());
        assertEquals("东方明珠", tips.dataList.get(0).name);
        assertEquals(31.2397, tips.dataList.get(0).latLng.latitude, 1e-9);

        // This point is about 10 m from the viewpoint row, well within the 500 m radius, so its
        // address is returned with the place name appended.
        Geo2AddressResult address = single(client.geo2address(new Geo2AddressParam(new LatLng(31.2401, 121.4903), 500)).test());
        assertEquals("上海市黄浦区中山东一路1号外滩观景台", address.address);
        // Geocoding the address finds the 人民广场 row and returns its stored longitude, 121.4752.
        Address2GeoResult point = single(client.address2geo(new Address2GeoParam("上海市人民大道120号", "上海")).test());
        assertEquals(121.4752, point.latLng.longitude, 1e-9);
    }

    @Test
    public void amapFailingCodesBecomeClientErrors() {
        // Reverse geocoding where no place lies within the radius fails with the SDK's no-data code,
        // which the client reports as error 3.
        TestObserver<Geo2AddressResult> observer = new AMapSearchClient(MapTestSupport.app())
                .geo2address(new Geo2AddressParam(new LatLng(30.0, 120.0), 500)).test();
        MapTestSupport.idle();
        // The predicate casts the error, so any error other than a SearchException fails the test
        // with a ClassCastException.
        observer.assertError(e -> ((IMapSearchClient.SearchException) e).code == 3);
    }

    @Test
    public void tencentRegionSearchAndSuggestion() {
        IMapSearchClient client = new TxSearchClient(MapTestSupport.app());
        // A region search in 上海 for 广场 matches only 人民广场.
        PoiSearchResult result = single(client.search(PoiSearchParam.region("广场", "上海")).test());
        assertEquals(1, result.dataList.size());
        assertEquals("人民广场", result.dataList.get(0).name);

        SuggestionResult tips = single(client.suggestion(new SuggestionParam("外滩", "上海")).test());
        // Both Bund rows match, and the first one keeps its street address from the fixture.
        assertEquals(2, tips.dataList.size());
        assertEquals("中山东一路1号", tips.dataList.get(0).address);
    }

    @Test
    public void tencentSearchWithoutKeywordUsesTheCategoryResource() {
        // An empty keyword is replaced by the category list resource, written back into the param.
        PoiSearchParam param = PoiSearchParam.nearBy("", new LatLng(31.2400, 121.4900), 2000);
        PoiSearchResult result = single(new TxSearchClient(MapTestSupport.app()).search(param).test());
        // The category resource is written into the param object itself, and the result's keyword
        // echoes that replacement rather than the empty string.
        assertEquals(MapTestSupport.app().getString(com.zalmevel.maplocation.R.string.map_location_tx_search), param.getKeyword());
        assertEquals(result.keyword, param.getKeyword());
    }
}
