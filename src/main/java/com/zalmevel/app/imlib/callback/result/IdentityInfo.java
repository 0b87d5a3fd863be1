/*
 * One identity tag with its id, sid, name, a user count and a list of users. It is parcelled as
 * three strings, an int, then a typed list of SimpleUser.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IdentityInfo implements Parcelable {

	public String id;
	public String sid;
	public String name;
	public int user_total;
	public List<SimpleUser> users;

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		id = in.readString();
		sid = in.readString();
		name = in.readString();
		// Nothing here ties user_total to users.size(). The count and the list travel separately,
		// and the list may be null.
		user_total = in.readInt();
		users = in.createTypedArrayList(SimpleUser.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(sid);
		dest.writeString(name);
		dest.writeInt(user_total);
		dest.writeTypedList(users);
	}

	public IdentityInfo() {
	}

	/**
	 * Duplicates readFromParcel. A field added to writeToParcel must be read here and there at the
	 * same position.
	 */
	protected IdentityInfo(Parcel in) {
		id = in.readString();
		sid = in.readString();
		name = in.readString();
		user_total = in.readInt();
		users = in.createTypedArrayList(SimpleUser.CREATOR);
	}

	public static final Creator<IdentityInfo> CREATOR = new Creator<IdentityInfo>() {
		@Override
		public IdentityInfo createFromParcel(Parcel in) {
			return new IdentityInfo(in);
		}

		@Override
		public IdentityInfo[] newArray(int size) {
			return new IdentityInfo[size];
		}
	};
}
