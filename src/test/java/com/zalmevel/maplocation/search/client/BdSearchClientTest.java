/*
 * Checks BdSearchClient against the place list MapTestSupport.baiduPlaces loads into PoiSearch
 * before each test. One test runs a nearby keyword search and a city suggestion; the other runs a
 * keywordless region search and a suggestion that matches nothing. Each test first subscribes
 * through RxJava TestObservers and calls MapTestSupport.idle, and only then reads the results.
 */
package com.zalmevel.maplocation.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.search.poi.PoiSearch;
import com.zalmevel.maplocation.MapTestSupport;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

/**
 * Place search and suggestions through the Baidu search client (BD-09 place list).
 */
@RunWith(RobolectricTestRunner.class)
public class BdSearchClientTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the list MapTestSupport.baiduPlaces
        // returns, whatever order JUnit picks.
        PoiSearch.setPlaces(MapTestSupport.baiduPlaces());
    }

    @Test
    public void nearbySearchAndSuggestion() {
        // Converts the GCJ-02 point (latitude 31.24, longitude 121.49) to BD-09 before searching,
        // and hands both entries to LatLng in the same order.
        double[] centre = LatLngUtils.gcj02ToBd09(31.2400, 121.4900);
        TestObserver<PoiSearchResult> search = new BdSearchClient()
                .search(PoiSearchParam.nearBy("外滩", new LatLng(centre[0], centre[1]), 1000)).test();
        TestObserver<SuggestionResult> suggestion = new BdSearchClient().suggestion(new SuggestionParam("广场", "上海")).test();
        // Both requests are subscribed before idle runs; if the results arrive only then, reading
        // values() earlier would give an empty list and get(0) would throw.
        MapTestSupport.idle();

        PoiSearchResult result = search.values().get(0);
        assertEquals(2, result.dataList.size());
        assertEquals("外滩观景台", result.dataList.get(0).name);
        // Nearest first: the distance of entry 0 must be below that of entry 1.
        assertTrue(result.dataList.get(0).distance < result.dataList.get(1).distance);
        assertEquals("人民广场", suggestion.values().get(0).dataList.get(0).name);
    }

    @Test
    public void notFoundIsAnEmptySearchButAFailedSuggestion() {
        // A POI search with no keyword searches the category list; nothing matching is still a
        // result. A suggestion with no match fails with code 5.
        TestObserver<PoiSearchResult> search = new BdSearchClient().search(PoiSearchParam.region("", "上海")).test();
        TestObserver<SuggestionResult> suggestion = new BdSearchClient().suggestion(new SuggestionParam("机场", "上海")).test();
        MapTestSupport.idle();

        // The empty keyword comes back as a keyword containing '$', and matching nothing still
        // gives a result with an empty list rather than an error.
        assertTrue(search.values().get(0).keyword.contains("$"));
        assertEquals(0, search.values().get(0).dataList.size());
        // The cast means any other error type fails the test with a ClassCastException rather than
        // a false predicate.
        suggestion.assertError(e -> ((IMapSearchClient.SearchException) e).code == 5);
    }
}
