package com.zalmevel.app.imlib.model;

public class EntityMsgTempVo implements android.os.Parcelable {
    private String ht;
    private String hu;
    private String lt;
    private String pu;
    private String sps;
    private String ups;
    public EntityMsgTempVo() {
    }
    public String getHt() {
        return ht;
    }
    public String getHu() {
        return hu;
    }
    public String getLt() {
        return lt;
    }
    public String getPu() {
        return pu;
    }
    public String getSps() {
        return sps;
    }
    public String getUps() {
        return ups;
    }
    public void setHt(String a0) {
        this.ht = a0;
    }
    public void setHu(String a0) {
        this.hu = a0;
    }
    public void setLt(String a0) {
        this.lt = a0;
    }
    public void setPu(String a0) {
        this.pu = a0;
    }
    public void setSps(String a0) {
        this.sps = a0;
    }
    public void setUps(String a0) {
        this.ups = a0;
    }

    protected EntityMsgTempVo(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        EntityMsgTempVo o = new com.google.gson.Gson().fromJson(source.readString(), EntityMsgTempVo.class);
        this.ht = o.ht;
        this.hu = o.hu;
        this.lt = o.lt;
        this.pu = o.pu;
        this.sps = o.sps;
        this.ups = o.ups;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EntityMsgTempVo> CREATOR = new Creator<EntityMsgTempVo>() {
        @Override
        public EntityMsgTempVo createFromParcel(android.os.Parcel source) {
            return new EntityMsgTempVo(source);
        }
        @Override
        public EntityMsgTempVo[] newArray(int size) {
            return new EntityMsgTempVo[size];
        }
    };
}
