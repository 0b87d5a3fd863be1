package com.zalmevel.app.network.callback;

import java.io.File;

/**
 * One item of an upload stream (RequestCall.toProgress): either progress (bytesWritten of byteCount)
 * or, when complete, the parsed reply in data.
 */
public class ProgressResult<T> {

    public File file;
    private T data;
    private long bytesWritten;
    private long byteCount;
    private boolean complete;

    public ProgressResult(T data) {
        this.data = data;
        this.complete = true;
    }

    public ProgressResult(long bytesWritten, long byteCount) {
        this.bytesWritten = bytesWritten;
        this.byteCount = byteCount;
        this.complete = false;
    }

    public T getData() {
        return data;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public long getByteCount() {
        return byteCount;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
