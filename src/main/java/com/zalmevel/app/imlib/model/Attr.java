/*
 * Holds group attributes as a Parcelable: counts and switches as ints, an avatar string, typed
 * lists of Rules and SimpleUser admins, a string list, and a creator SimpleUser. The parcel order
 * is mask, avatar, num, onoff, rsonoff, history, rules, admins, copy_groupids, creator. This
 * differs from the field declaration order, and writeToParcel, readFromParcel and the Parcel
 * constructor must all follow it. The list getters return the stored list itself, so any change a
 * caller makes to it shows up in this Attr.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.SimpleUser;

import java.util.ArrayList;

public class Attr implements Parcelable {
    protected int num; // 群成员数目
    /**
     * Only stored and carried through the parcel; the shown code never interprets its bits.
     */
    protected int mask;
    protected String avatar; // 群头像
    protected int onoff;
    protected int rsonoff;
    protected int history;
    private ArrayList<Rules> rules; // 群规则
    private SimpleUser creator;
    private ArrayList<SimpleUser> admins; //该群的管理员集合
    private ArrayList<String> copy_groupids;

    public SimpleUser getCreator() {
        return creator;
    }

    public void setCreator(SimpleUser creator) {
        this.creator = creator;
    }

    public ArrayList<SimpleUser> getAdmins() {
        return admins;
    }

    public void setAdmins(ArrayList<SimpleUser> admins) {
        this.admins = admins;
    }

    public ArrayList<String> getCopy_groupids() {
        return copy_groupids;
    }

    public void setCopy_groupids(ArrayList<String> copy_groupids) {
        this.copy_groupids = copy_groupids;
    }

    /**
     * Sets only num and mask. The lists and creator stay null until they are set or read from a
     * parcel.
     */
    public Attr(int num, int mask) {
        this.num = num;
        this.mask = mask;
    }

    public Attr() {

    }

    /**
     * Returns the live list, not a copy. It is null unless it has been set or read from a parcel
     * that held a list.
     */
    public ArrayList<Rules> getRules() {
        return rules;
    }

    public void setRules(ArrayList<Rules> rules) {
        this.rules = rules;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getRsonoff() {
        return rsonoff;
    }

    public void setRsonoff(int rsonoff) {
        this.rsonoff = rsonoff;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mask is written before avatar and num even though num is declared first. Readers must
        // copy exactly this order, for example int mask, string avatar, int num, and so on.
        dest.writeInt(this.mask);
        dest.writeString(this.avatar);
        dest.writeInt(this.num);
        dest.writeInt(this.onoff);
        dest.writeInt(this.rsonoff);
        dest.writeInt(this.history);
        // Parcel.writeTypedList writes -1 for a null list and otherwise a count followed by the
        // entries. For example, with rules null and two admins, the parcel holds -1 and then 2
        // with two SimpleUser records, and after reading, rules is null again, not empty.
        dest.writeTypedList(this.rules);
        dest.writeTypedList(this.admins);
        dest.writeStringList(this.copy_groupids);
        // The creator comes last, through writeParcelable, which also records its class name so
        // that readParcelable can rebuild it with SimpleUser's class loader. A null creator reads
        // back as null.
        dest.writeParcelable(this.creator, flags);
    }

    public void readFromParcel(Parcel source) {
        this.mask = source.readInt();
        this.avatar = source.readString();
        this.num = source.readInt();
        this.onoff = source.readInt();
        this.rsonoff = source.readInt();
        this.history = source.readInt();
        // Rules.CREATOR and SimpleUser.CREATOR must match the element types written above.
        // Otherwise the following fields are read from the wrong bytes.
        this.rules = source.createTypedArrayList(Rules.CREATOR);
        this.admins = source.createTypedArrayList(SimpleUser.CREATOR);
        this.copy_groupids = source.createStringArrayList();
        this.creator = source.readParcelable(SimpleUser.class.getClassLoader());
    }

    /**
     * Repeats readFromParcel rather than delegating to it, so any change to the read order must be
     * made in both places.
     */
    protected Attr(Parcel in) {
        this.mask = in.readInt();
        this.avatar = in.readString();
        this.num = in.readInt();
        this.onoff = in.readInt();
        this.rsonoff = in.readInt();
        this.history = in.readInt();
        this.rules = in.createTypedArrayList(Rules.CREATOR);
        this.admins = in.createTypedArrayList(SimpleUser.CREATOR);
        this.copy_groupids = in.createStringArrayList();
        this.creator = in.readParcelable(SimpleUser.class.getClassLoader());
    }

    public static final Creator<Attr> CREATOR = new Creator<Attr>() {
        @Override
        public Attr createFromParcel(Parcel source) {
            return new Attr(source);
        }

        @Override
        public Attr[] newArray(int size) {
            return new Attr[size];
        }
    };
}
