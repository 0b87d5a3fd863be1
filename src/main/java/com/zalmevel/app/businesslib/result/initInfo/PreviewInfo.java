package com.zalmevel.app.businesslib.result.initInfo;

/** File preview setting: isPreview 1 turns preview on for the comma-separated fileTypes. */
public class PreviewInfo {

    private int isPreview;
    private String fileTypes;

    public int getIsPreview() {
        return isPreview;
    }

    public String getFileTypes() {
        return fileTypes;
    }
}
