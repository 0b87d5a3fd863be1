/*
 * A bare identity tag (id, sid, name) parcelled as three strings. Both the Parcel constructor and
 * readFromParcel read them in write order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentityItem implements Parcelable {

	public String id;
	public String sid;
	public String name;

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		id = in.readString();
		sid = in.readString();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(sid);
		dest.writeString(name);
	}

	public IdentityItem() {
	}

	/**
	 * Same three reads as readFromParcel. Changing one without the other breaks objects rebuilt by
	 * CREATOR.
	 */
	protected IdentityItem(Parcel in) {
		id = in.readString();
		sid = in.readString();
		name = in.readString();
	}

	public static final Creator<IdentityItem> CREATOR = new Creator<IdentityItem>() {
		@Override
		public IdentityItem createFromParcel(Parcel in) {
			return new IdentityItem(in);
		}

		@Override
		public IdentityItem[] newArray(int size) {
			return new IdentityItem[size];
		}
	};
}
