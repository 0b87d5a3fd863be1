/*
 * Wraps a single string, tc, as a Parcelable. A null tc is written and read back as null.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BKCInfo implements Parcelable {
	public String tc;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.tc);
	}

	public void readFromParcel(Parcel source) {
		this.tc = source.readString();
	}

	public BKCInfo() {
	}

	/**
	 * Reads the one field directly. This has the same effect as readFromParcel.
	 */
	protected BKCInfo(Parcel in) {
		this.tc = in.readString();
	}

	public static final Creator<BKCInfo> CREATOR = new Creator<BKCInfo>() {
		@Override
		public BKCInfo createFromParcel(Parcel source) {
			return new BKCInfo(source);
		}

		@Override
		public BKCInfo[] newArray(int size) {
			return new BKCInfo[size];
		}
	};
}
