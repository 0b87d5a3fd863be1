/*
 * Supplies a preview image Uri for a latitude and longitude.
 */
package com.zalmevel.app.imlib.provider;

public interface ILocationThumbnailProvider {
    android.net.Uri getLocationPreview(double lat, double lon, String convert);
}
