/*
 * Holds one entry to save in the search history: the searched text and an integer search type.
 * Both are set through setters, and the class has no getters.
 */
package com.zalmevel.app.imlib.module.client.params;

public class SaveSearchHistoryParam {
    private String searchData;
    private int searchType;
    public SaveSearchHistoryParam() {
    }
    public void setSearchData(String searchData) {
        this.searchData = searchData;
    }
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
