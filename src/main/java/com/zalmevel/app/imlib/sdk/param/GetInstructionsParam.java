package com.zalmevel.app.imlib.sdk.param;

public class GetInstructionsParam {
    private String creatorCid;
    private int flag;
    private int uc;
    public GetInstructionsParam() {
    }
    public void setCreatorCid(String a0) {
        this.creatorCid = a0;
    }
    public void setFlag(int a0) {
        this.flag = a0;
    }
    public void setUc(int a0) {
        this.uc = a0;
    }
}
