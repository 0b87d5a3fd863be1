/*
 * Base URL generator whose every method returns an empty string, serving as a no-op default.
 * DefaultFileUrlGenerator overrides all five methods with real URL building.
 */
package com.zalmevel.app.imlib.provider;

import java.util.HashMap;

public class FileUrlGenerator {
    
    public String getFileUrl(String path, HashMap<String, String> headers) {
        return "";
    }

    public String getImageThumbnailUrl(String path, HashMap<String, String> headers) {
        return "";
    }

    public String getImageLargeUrl(String path, HashMap<String, String> headers) {
        return "";
    }

    public String getImageOriginUrl(String path, HashMap<String, String> headers) {
        return "";
    }

    public String getVideoThumbnail(String path, HashMap<String, String> headers) {
        return "";
    }

}
