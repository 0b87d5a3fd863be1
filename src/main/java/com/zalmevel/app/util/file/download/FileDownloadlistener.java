/*
 * Download callback: subclasses must handle completed and error; progress defaults to doing
 * nothing.
 */
package com.zalmevel.app.util.file.download;

/** Outcome of a FileDownLoadManager download. */
public abstract class FileDownloadlistener {

    public abstract void completed(String filePath);

    public abstract void error(Throwable e);

    public void progress(long progress, long max) {
    }
}
