package com.zalmevel.app.imlib.module.client.params;

public class SaveSearchHistoryParam {
    private String searchData;
    private int searchType;
    public SaveSearchHistoryParam() {
    }
    public void setSearchData(String a0) {
        this.searchData = a0;
    }
    public void setSearchType(int a0) {
        this.searchType = a0;
    }
}
