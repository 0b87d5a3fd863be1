/*
 * Request with creatorCid, flag and uc. Values are set through setters only, and the class has no
 * getters.
 */
package com.zalmevel.app.imlib.sdk.param;

public class GetInstructionsParam {
    private String creatorCid;
    private int flag;
    private int uc;
    public GetInstructionsParam() {
    }
    public void setCreatorCid(String creatorCid) {
        this.creatorCid = creatorCid;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public void setUc(int uc) {
        this.uc = uc;
    }
}
