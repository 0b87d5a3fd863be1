/*
 * Holds a team id and a company name and crosses parcels as one Gson JSON string. The parcel
 * constructor hands that string to readFromParcel, which parses a temporary instance and copies
 * both fields over.
 */
package com.zalmevel.app.imlib.model;

public class OtherTeamSession implements android.os.Parcelable {
    private String tcid;
    private String corp_name;
    public OtherTeamSession() {
    }
    public String getTcid() {
        return tcid;
    }
    /**
     * Only the name has a setter and only tcid has a getter; inside this class tcid is set only in
     * readFromParcel, from Gson's parsed copy.
     */
    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    protected OtherTeamSession(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        OtherTeamSession o = new com.google.gson.Gson().fromJson(source.readString(), OtherTeamSession.class);
        this.tcid = o.tcid;
        this.corp_name = o.corp_name;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OtherTeamSession> CREATOR = new Creator<OtherTeamSession>() {
        @Override
        public OtherTeamSession createFromParcel(android.os.Parcel source) {
            return new OtherTeamSession(source);
        }
        @Override
        public OtherTeamSession[] newArray(int size) {
            return new OtherTeamSession[size];
        }
    };
}
