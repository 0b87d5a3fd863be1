/*
 * Holds a string admin, an id18n string, and typed lists of User and Ls as a Parcelable. Its only
 * constructor is the protected Parcel one, so code outside this package and its subclasses obtains
 * instances only through CREATOR. The parcel order interleaves strings and lists: admin, users,
 * id18n, ls.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Bts implements Parcelable {

	private String admin;
	private String id18n;
	private List<User> users;
	private List<Ls> ls;

	/**
	 * users is read between the two strings, matching writeToParcel. A reader that took the
	 * strings first would misread the list count as string data.
	 */
	protected Bts(Parcel in) {
		this.admin = in.readString();
		this.users = in.createTypedArrayList(User.CREATOR);
		this.id18n = in.readString();
		this.ls = in.createTypedArrayList(Ls.CREATOR);
	}

	public static final Creator<Bts> CREATOR = new Creator<Bts>() {
		@Override
		public Bts createFromParcel(Parcel in) {
			return new Bts(in);
		}

		@Override
		public Bts[] newArray(int size) {
			return new Bts[size];
		}
	};

	public void readFromParcel(Parcel in) {
		this.admin = in.readString();
		this.users = in.createTypedArrayList(User.CREATOR);
		this.id18n = in.readString();
		this.ls = in.createTypedArrayList(Ls.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.admin);
		// writeTypedList writes -1 for a null list, so a null users or ls comes back as null and
		// not as an empty list.
		dest.writeTypedList(this.users);
		dest.writeString(this.id18n);
		dest.writeTypedList(this.ls);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes are visible in this object.
	 */
	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public String getId18n() {
		return id18n;
	}

	public void setId18n(String id18n) {
		this.id18n = id18n;
	}

	public List<Ls> getLs() {
		return ls;
	}

	public void setLs(List<Ls> ls) {
		this.ls = ls;
	}

}
