/*
 * An id and a Dyp payload, parceled as one Gson JSON string. The Parcel constructor parses that
 * string and copies both fields across.
 */
package com.zalmevel.app.imlib.model;

public class Etpl implements android.os.Parcelable {
    /**
     * Declared as Object but set here only as a String. After a Gson round trip a JSON string
     * stays a String, while a JSON number would come back as a Double.
     */
    private Object id;
    private com.zalmevel.app.imlib.model.Dyp dyp;
    public Etpl() {
    }
    public Object getId() {
        return id;
    }
    public void setDyp(com.zalmevel.app.imlib.model.Dyp dyp) {
        this.dyp = dyp;
    }
    public void setId(String id) {
        this.id = id;
    }

    protected Etpl(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        Etpl o = new com.google.gson.Gson().fromJson(source.readString(), Etpl.class);
        this.id = o.id;
        this.dyp = o.dyp;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Etpl> CREATOR = new Creator<Etpl>() {
        @Override
        public Etpl createFromParcel(android.os.Parcel source) {
            return new Etpl(source);
        }
        @Override
        public Etpl[] newArray(int size) {
            return new Etpl[size];
        }
    };
}
