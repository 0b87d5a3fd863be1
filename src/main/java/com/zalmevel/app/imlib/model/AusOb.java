/*
 * Carries six optional strings as a Parcelable and is nested inside Aus through writeParcelable.
 * The order is id18n, url, st, txt, scheme, taskid, and it must be identical in writeToParcel,
 * readFromParcel and the Parcel constructor, because all three read and write by position.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AusOb implements Parcelable {
	private String id18n;
	private String url;
	private String st;
	private String txt;
	private String scheme;
	private String taskid;

	public String getId18n() {
		return id18n;
	}

	public void setId18n(String id18n) {
		this.id18n = id18n;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each field is written as a nullable string, so null values round-trip as null rather
		// than as empty text.
		dest.writeString(this.id18n);
		dest.writeString(this.url);
		dest.writeString(this.st);
		dest.writeString(this.txt);
		dest.writeString(this.scheme);
		dest.writeString(this.taskid);
	}

	/**
	 * Refills this instance in place, using the same order as the constructor below.
	 */
	public void readFromParcel(Parcel source) {
		this.id18n = source.readString();
		this.url = source.readString();
		this.st = source.readString();
		this.txt = source.readString();
		this.scheme = source.readString();
		this.taskid = source.readString();
	}

	public AusOb() {
	}

	/**
	 * Repeats readFromParcel instead of calling it. A field added to one of them must also be
	 * added to the other, and to writeToParcel.
	 */
	protected AusOb(Parcel in) {
		this.id18n = in.readString();
		this.url = in.readString();
		this.st = in.readString();
		this.txt = in.readString();
		this.scheme = in.readString();
		this.taskid = in.readString();
	}

	public static final Creator<AusOb> CREATOR = new Creator<AusOb>() {
		@Override
		public AusOb createFromParcel(Parcel source) {
			return new AusOb(source);
		}

		@Override
		public AusOb[] newArray(int size) {
			return new AusOb[size];
		}
	};
}
