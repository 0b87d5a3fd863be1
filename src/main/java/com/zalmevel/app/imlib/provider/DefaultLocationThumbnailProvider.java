/*
 * Turns a coordinate into a map preview URI through ApiUtils.getLatLngUrl. The convert tag chooses
 * whether the point is first transformed by CommonUtils.bdDecrypt or used as given.
 */
package com.zalmevel.app.imlib.provider;

import android.net.Uri;

import com.zalmevel.app.imlib.domain.LatLng;
import com.zalmevel.app.imlib.utils.ApiUtils;
import com.zalmevel.app.imlib.utils.CommonUtils;

public class DefaultLocationThumbnailProvider implements ILocationThumbnailProvider{

    @Override
    public Uri getLocationPreview(double lat, double lon, String convert) {
        // Comparing against the literal keeps a null tag from throwing; null simply falls through
        // to the null result.
        if ("bd09ll".equals(convert)) {
            // bd09ll coordinates are converted by CommonUtils.bdDecrypt before the URL is built.
            LatLng bdDecrypt = CommonUtils.bdDecrypt(lat, lon);
            return Uri.parse(ApiUtils.getLatLngUrl(bdDecrypt.latitude, bdDecrypt.longitude));
        } else if ("gcj02ll".equals(convert)) {
            // gcj02ll coordinates are passed through unchanged.
            LatLng latLng = new LatLng(lat, lon);
            return Uri.parse(ApiUtils.getLatLngUrl(latLng.latitude, latLng.longitude));
        }
        // Any other tag yields null, so callers must handle a missing preview.
        return null;
    }
}
