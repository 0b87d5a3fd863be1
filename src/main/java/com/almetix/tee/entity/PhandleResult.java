package com.almetix.tee.entity;

/**
 * The answer of a TEE call that opens a session: a status and the session handle.
 */
public class PhandleResult {
    private final boolean sarOk;
    private final long handle;

    public PhandleResult(boolean sarOk, long handle) {
        this.sarOk = sarOk;
        this.handle = handle;
    }

    public boolean isSAROK() {
        return sarOk;
    }

    public long getHandle() {
        return handle;
    }
}
