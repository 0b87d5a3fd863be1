package com.zalmevel.app.businesskit.model;

/**
 * A search page whose keyword its host can set from outside.
 */
public interface SearchItemFunction {

    /**
     * Shows key in the page's search box and searches again when it changed.
     *
     * @param flag page-specific: skip the local database, or reload the data
     */
    void refresh(String key, boolean flag);
}
