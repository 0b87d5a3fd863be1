/*
 * Broadcast payload telling clients that a group identity tag was added or removed. Its five
 * fields are parcelled in a fixed order, mixing ints and strings.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class Description:
 * 添加、删除群身份标签 广播通知
 */
public class IdentityNotice implements Parcelable {

	public int type;
	public String kid;
	public String sid;
	public int mask;
	public String name;

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		// The order int, string, string, int, string must match writeToParcel exactly. Swapping
		// type and kid, for example, would read string data as an int.
		type = in.readInt();
		kid = in.readString();
		sid = in.readString();
		mask = in.readInt();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(kid);
		dest.writeString(sid);
		dest.writeInt(mask);
		dest.writeString(name);
	}

	public IdentityNotice() {
	}

	/**
	 * Repeats readFromParcel. Update both when the layout changes.
	 */
	protected IdentityNotice(Parcel in) {
		type = in.readInt();
		kid = in.readString();
		sid = in.readString();
		mask = in.readInt();
		name = in.readString();
	}

	public static final Creator<IdentityNotice> CREATOR = new Creator<IdentityNotice>() {
		@Override
		public IdentityNotice createFromParcel(Parcel in) {
			return new IdentityNotice(in);
		}

		@Override
		public IdentityNotice[] newArray(int size) {
			return new IdentityNotice[size];
		}
	};
}
