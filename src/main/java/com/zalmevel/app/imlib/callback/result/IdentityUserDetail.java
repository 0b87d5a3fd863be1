/*
 * Describes one user under an identity tag: a nested SimpleUser plus status, dev, time and flag.
 * The user is parcelled as a nested Parcelable, then an int and three strings.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 标签-人员明细
 * 返回单个标签下用户信息
 */
public class IdentityUserDetail implements Parcelable {

	public SimpleUser user;
	public int status;
	public String dev;
	public String time;
	public String flag;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores the user's class name with its data, and a null user is written
		// as a null marker.
		dest.writeParcelable(user, flags);
		dest.writeInt(status);
		dest.writeString(dev);
		dest.writeString(time);
		dest.writeString(flag);
	}

	public void readFromParcel(Parcel in) {
		// Needs SimpleUser's class loader to find its CREATOR. The read yields null if null was
		// written.
		user = in.readParcelable(SimpleUser.class.getClassLoader());
		status = in.readInt();
		dev = in.readString();
		time = in.readString();
		flag = in.readString();
	}

	public IdentityUserDetail() {
	}

	/**
	 * Same reads as readFromParcel, in the same order.
	 */
	protected IdentityUserDetail(Parcel in) {
		user = in.readParcelable(SimpleUser.class.getClassLoader());
		status = in.readInt();
		dev = in.readString();
		time = in.readString();
		flag = in.readString();
	}

	public static final Creator<IdentityUserDetail> CREATOR = new Creator<IdentityUserDetail>() {
		@Override
		public IdentityUserDetail createFromParcel(Parcel source) {
			return new IdentityUserDetail(source);
		}

		@Override
		public IdentityUserDetail[] newArray(int size) {
			return new IdentityUserDetail[size];
		}
	};
}
