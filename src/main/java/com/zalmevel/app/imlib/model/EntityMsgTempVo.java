/*
 * A bean of six string fields with getters and setters, sent across a Parcel as one Gson JSON
 * string. writeToParcel serializes every field. The Parcel constructor calls readFromParcel, which
 * parses that string into a temporary object and copies the six fields into this one.
 */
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
    public void setHt(String ht) {
        this.ht = ht;
    }
    public void setHu(String hu) {
        this.hu = hu;
    }
    public void setLt(String lt) {
        this.lt = lt;
    }
    public void setPu(String pu) {
        this.pu = pu;
    }
    public void setSps(String sps) {
        this.sps = sps;
    }
    public void setUps(String ups) {
        this.ups = ups;
    }

    protected EntityMsgTempVo(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson takes its JSON keys from the field names. Renaming a field changes the parcel form,
        // and strings written under the old name no longer fill it.
        EntityMsgTempVo o = new com.google.gson.Gson().fromJson(source.readString(), EntityMsgTempVo.class);
        // Each field must be copied here by hand; a field added to the class but left out of this
        // list arrives as null.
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
