package com.zalmevel.maplocation.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The coordinate conversions and distances the widget, the message click handler and the business
 * service rely on.
 */
public class LatLngUtilsTest {

    @Test
    public void gcj02AndBd09ConvertBothWays() {
        // Baidu's offset in Shanghai is about +0.006 latitude and +0.0065 longitude.
        double[] bd = LatLngUtils.gcj02ToBd09(31.2400, 121.4905);
        assertEquals(31.2400 + 0.0061, bd[0], 0.0005);
        assertEquals(121.4905 + 0.0066, bd[1], 0.0005);
        double[] back = LatLngUtils.bd09ToGcj02(bd[0], bd[1]);
        assertEquals(31.2400, back[0], 1e-5);
        assertEquals(121.4905, back[1], 1e-5);
    }

    @Test
    public void distanceIsInMetres() {
        // One minute of latitude is about 1853 m; the same point is 0 m away.
        assertEquals(1853, LatLngUtils.calculateDistance(31.0, 121.0, 31.0 + 1.0 / 60, 121.0), 3);
        assertEquals(0, LatLngUtils.calculateDistance(31.24, 121.49, 31.24, 121.49), 1e-9);
    }
}
