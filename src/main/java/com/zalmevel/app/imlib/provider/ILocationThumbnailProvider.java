package com.zalmevel.app.imlib.provider;

public interface ILocationThumbnailProvider {
    android.net.Uri getLocationPreview(double a0, double a1, String a2);
}
