/*
 * Describes a mention target: ids, a display name, a type code t, an sid, an optional AusOb, and a
 * prefix string fd. fd comes from the type: "8" maps to Constants.instShortcut, and any other
 * value, including null, maps to "@". The parcel order is id, cid, nm, t, sid, ob, fd, so ob is
 * written before fd.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.constant.Constants;
import com.zalmevel.app.imlib.domain.AtTarget;

public class Aus implements Parcelable {
	private String id;
	private String cid;
	private String nm;
	/**
	 * Defaults to "1" only for instances built with the no-arg constructor. In that case fd stays
	 * null until setFd is called.
	 */
	private String t = "1";
	private String sid;
	private String fd;
	private AusOb ob;

	public Aus() {
	}

	/**
	 * The nested AusOb is read before fd, which mirrors writeToParcel. Swapping the two would
	 * misread both.
	 */
	protected Aus(Parcel in) {
		this.id = in.readString();
		this.cid = in.readString();
		this.nm = in.readString();
		this.t = in.readString();
		this.sid = in.readString();
		this.ob = in.readParcelable(AusOb.class.getClassLoader());
		this.fd = in.readString();
	}

	public Aus(String id, String cid, String nm, String t) {
		this.id = id;
		this.cid = cid;
		this.nm = nm;
		this.t = t;
		// Derives the prefix from the type. For example, t "8" gives Constants.instShortcut, and t
		// "1" gives "@".
		this.fd = getAusFd(t);
	}

	/**
	 * Copies the fields straight from target, so target must be non-null. fd is computed from
	 * target.type, just as the four-argument constructor computes it.
	 */
	public static Aus createAus(AtTarget target) {
		Aus aus = new Aus();
		aus.id = target.id;
		aus.cid = target.cid;
		aus.nm = target.name;
		aus.t = target.type;
		aus.sid = target.sid;
		aus.fd = aus.getAusFd(target.type);
		return aus;
	}

	private String getAusFd(String type) {
		// The check uses "8".equals(type), so a null type safely falls through to "@" instead of
		// throwing.
		if ("8".equals(type)) {
			return Constants.instShortcut;
		}
		return "@";
	}

	public String getFd() {
		return fd;
	}

	public void setFd(String fd) {
		this.fd = fd;
	}

	public String getId() {
		return id;
	}

	public String getCid() {
		return cid;
	}

	public String getNm() {
		return nm;
	}

	public String getT() {
		return t;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	/**
	 * Changing t here does not recompute fd. Call setFd as well if the prefix should follow the
	 * new type.
	 */
	public void setT(String t) {
		this.t = t;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public AusOb getOb() {
		return ob;
	}

	public void setOb(AusOb ob) {
		this.ob = ob;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.cid);
		dest.writeString(this.nm);
		dest.writeString(this.t);
		dest.writeString(this.sid);
		// writeParcelable also stores the class name, and readParcelable returns null for a null
		// ob, so the optional object round-trips as null.
		dest.writeParcelable(this.ob, flags);
		dest.writeString(this.fd);
	}

	public void readFromParcel(Parcel source) {
		this.id = source.readString();
		this.cid = source.readString();
		this.nm = source.readString();
		this.t = source.readString();
		this.sid = source.readString();
		this.ob = source.readParcelable(AusOb.class.getClassLoader());
		this.fd = source.readString();
	}

	public static final Creator<Aus> CREATOR = new Creator<Aus>() {
		@Override
		public Aus createFromParcel(Parcel source) {
			return new Aus(source);
		}

		@Override
		public Aus[] newArray(int size) {
			return new Aus[size];
		}
	};
}
