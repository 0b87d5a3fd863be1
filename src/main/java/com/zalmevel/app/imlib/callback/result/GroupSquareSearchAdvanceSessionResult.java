/*
 * Holds one page of group-square search hits, with end_flag and next_pos paging values and a
 * status. There are no setters or constructor, so only reflection fills the fields.
 */
package com.zalmevel.app.imlib.callback.result;

public class GroupSquareSearchAdvanceSessionResult {
    private java.util.List<com.zalmevel.app.imlib.callback.result.SearchGroupSquareAdvanceResult> datas;
    private int end_flag;
    private int next_pos;
    /**
     * Means the nested Ret below, which shadows the package-level Parcelable Ret.
     */
    private Ret ret;
    public java.util.List<com.zalmevel.app.imlib.callback.result.SearchGroupSquareAdvanceResult> getDatas() {
        return datas;
    }
    public int getEnd_flag() {
        return end_flag;
    }
    public int getNext_pos() {
        return next_pos;
    }
    /** The search's own result: ret 0 = success. */
    public static class Ret {
        private int ret;

        public int getRet() {
            return ret;
        }
    }

    public Ret getRet() {
        return ret;
    }
}
