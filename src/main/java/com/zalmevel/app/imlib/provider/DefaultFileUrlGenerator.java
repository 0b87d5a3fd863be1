/*
 * Builds download URLs for files, images and video covers. Each URL is the no-auth file host from
 * SharedPreferences followed by a formatted "noauth/..." path, passed with the caller's headers
 * through NewAPIConst.addParams. Every method returns an empty string for an empty or null key
 * without reading the host.
 */
package com.zalmevel.app.imlib.provider;

import android.text.TextUtils;

import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.util.HashMap;

public class DefaultFileUrlGenerator extends FileUrlGenerator{
    private static final String API_FILE_DOWNLOAD = "noauth/%s";
    /**
     * The second placeholder is the size variant, e.g. key "abc" with "small" gives
     * "noauth/abc?type=small".
     */
    private static final String API_IMG_DOWNLOAD = "noauth/%s?type=%s";
    /**
     * Original images use the bare key path with no type parameter, the same as plain file
     * downloads.
     */
    private static final String API_IMG_DOWNLOAD_ORIGIN = "noauth/%s";
    /**
     * Video covers always request the big variant with videoType=videocover.
     */
    private static final String API_VIDEO_COVER = "noauth/%s?type=big&videoType=videocover";
    /**
     * The host is read on every call, so a changed host applies to the next URL built. It is
     * concatenated directly, so it must end with a path separator.
     */
    private String getFileHost() {
        return SharedPreferencesUtil.getEteamsNoAuthFileHost();
    }



    @Override
    public String getFileUrl(String fileKey, HashMap<String, String> headers) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        } else {
            return NewAPIConst.addParams(getFileHost() + String.format(API_FILE_DOWNLOAD, fileKey), headers);
        }
    }

    @Override
    public String getImageThumbnailUrl(String fileKey, HashMap<String, String> headers) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        // The thumbnail uses the "small" variant; getImageLargeUrl below uses "big".
        return NewAPIConst.addParams(getFileHost() + String.format(API_IMG_DOWNLOAD, fileKey, "small"), headers);
    }

    @Override
    public String getImageLargeUrl(String fileKey, HashMap<String, String> headers) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        return NewAPIConst.addParams(getFileHost() + String.format(API_IMG_DOWNLOAD, fileKey, "big"), headers);
    }

    @Override
    public String getImageOriginUrl(String fileKey, HashMap<String, String> headers) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        return NewAPIConst.addParams(
                getFileHost() + String.format(API_IMG_DOWNLOAD_ORIGIN, fileKey),
                headers
        );
    }

    @Override
    public String getVideoThumbnail(String fileKey, HashMap<String, String> headers) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        return NewAPIConst.addParams(getFileHost() + String.format(API_VIDEO_COVER, fileKey), headers);
    }

}
