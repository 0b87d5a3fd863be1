package com.zalmevel.app.businesslib.result;

/** Reply of a file preview request: how to show the file and where. */
public class PreviewResult {

    private String previewType;
    private String previewLink;
    private String loadUrl;

    public String getPreviewType() {
        return previewType;
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public String getLoadUrl() {
        return loadUrl;
    }
}
