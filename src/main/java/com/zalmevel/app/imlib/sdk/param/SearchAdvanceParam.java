/*
 * Conditions and page of an advanced search, parcelled as one Gson JSON string.
 * SearchGroupSquareAdvanceParam reads only its key and page.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions and page of an advanced search sent to the IM server.
 */
public class SearchAdvanceParam implements android.os.Parcelable {
    /**
     * Both start non-null. They are public and can be set to null, which is why getKey checks
     * cond, and the group square conversion checks page before reading it.
     */
    public Cond cond = new Cond();
    public Page page = new Page();

    public SearchAdvanceParam() {
    }

    public String getKey() {
        return cond == null ? null : cond.key;
    }

    public static class Cond {
        public String key;
        public int kind;
        public int mask;
        public int type;
        public int precise;
        /**
         * send_tm starts as an empty range, while active and create stay null until set. The list
         * conditions start empty.
         */
        public OpertaionDate send_tm = new OpertaionDate();
        public OpertaionDate active;
        public OpertaionDate create;
        public List<User> senders = new ArrayList<>();
        public List<User> creators = new ArrayList<>();
        public List<User> managers = new ArrayList<>();
        public List<User> members = new ArrayList<>();
        public List<User> owners = new ArrayList<>();
        public List<String> labels = new ArrayList<>();
    }

    public static class Page {
        /**
         * num and size default to 0 and are copied as they are into page_num and page_size of a
         * group square search.
         */
        public int num;
        public int size;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Writes one string. createFromParcel must read exactly that one string back.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchAdvanceParam> CREATOR = new Creator<SearchAdvanceParam>() {
        @Override
        public SearchAdvanceParam createFromParcel(android.os.Parcel source) {
            // Recreates the object, nested Cond and Page included, from the JSON written above.
            return new com.google.gson.Gson().fromJson(source.readString(), SearchAdvanceParam.class);
        }

        @Override
        public SearchAdvanceParam[] newArray(int size) {
            return new SearchAdvanceParam[size];
        }
    };
}
