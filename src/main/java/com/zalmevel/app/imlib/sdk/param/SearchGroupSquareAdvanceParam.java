package com.zalmevel.app.imlib.sdk.param;

public class SearchGroupSquareAdvanceParam {
    public static Object transFromSearchAdvanceParam(com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam a0) {
        // TODO-BODY
        return null;
    }
}
