// Stand-in for the Foxit UI extensions' viewer settings (com.foxitjj.uiextensions.Params).
package com.foxitjj.uiextensions;

import com.foxitjj.uiextensions.annots.freetext.TypeWriterCallback;

/** The settings a UIFragment opens its document with. */
public class Params {
    /**
     * Only filePath, pageNumberEnable and typewriterCallback are ever read back, so the other
     * settings are stored but change nothing in this stub.
     */
    private boolean debug;
    private String sn;
    private String ip;
    private int port;
    private String filePath;
    private boolean nightMode;
    private String id;
    private boolean pageNumberEnable;
    private boolean doubleClickZoomEnable;
    private int annotMenuOrientation;
    private boolean showSaveLoadingDialog;
    private boolean patchLoadEnable;
    private int annotSelectTolerance;
    private TypeWriterCallback typewriterCallback;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageNumberEnable(boolean enable) {
        pageNumberEnable = enable;
    }

    public boolean isPageNumberEnable() {
        return pageNumberEnable;
    }

    public void setDoubleClickZoomEnable(boolean enable) {
        doubleClickZoomEnable = enable;
    }

    public void setAnnotMenuOrientation(int orientation) {
        annotMenuOrientation = orientation;
    }

    public void setShowSaveLoadingDialog(boolean show) {
        showSaveLoadingDialog = show;
    }

    public void setPatchLoadEnable(boolean enable) {
        patchLoadEnable = enable;
    }

    public void setAnnotSelectTolerance(int tolerance) {
        annotSelectTolerance = tolerance;
    }

    public void setTypewriterCallback(TypeWriterCallback callback) {
        typewriterCallback = callback;
    }

    public TypeWriterCallback getTypewriterCallback() {
        return typewriterCallback;
    }
}
