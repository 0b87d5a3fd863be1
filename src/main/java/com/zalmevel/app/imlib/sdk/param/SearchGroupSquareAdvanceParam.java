package com.zalmevel.app.imlib.sdk.param;

/**
 * Search of the group square (groups open to join): key word and page.
 */
public class SearchGroupSquareAdvanceParam {
    public String key;
    public int page_num;
    public int page_size;

    public static SearchGroupSquareAdvanceParam transFromSearchAdvanceParam(SearchAdvanceParam param) {
        SearchGroupSquareAdvanceParam square = new SearchGroupSquareAdvanceParam();
        square.key = param.getKey();
        if (param.page != null) {
            square.page_num = param.page.num;
            square.page_size = param.page.size;
        }
        return square;
    }
}
