package com.zalmevel.app.imkit.preview;

/**
 * Events of a {@link TextCrawler} run.
 */
public interface LinkPreviewCallback {

    void onPre();

    /**
     * @param isNull true when nothing usable was found.
     */
    void onPos(SourceContent sourceContent, boolean isNull);
}
