package com.zalmevel.app.imlib.provider;

/**
 * A task that TaskExecutor runs.
 */
public interface Executable {
    void run() throws Exception;
}
