// Stand-in for the AMap search SDK's GeocodeResult.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Keeps the query but has no getGeocodeQuery(), unlike the SDK.
 */
public class GeocodeResult {
    private final GeocodeQuery query;
    private final List<GeocodeAddress> addresses;

    GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.query = query;
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
