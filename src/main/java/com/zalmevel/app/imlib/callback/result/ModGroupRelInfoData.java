/*
 * Result of changing a group's info: a return code, an uc value and the updated group record. It
 * is parcelled as two ints followed by a nested RelInfoData.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:
 * 修改群信息，返回修改成功的群信息
 */
public class ModGroupRelInfoData implements Parcelable {

	public int ret;
	public int uc;
	public RelInfoData groupinfo;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ret);
		dest.writeInt(uc);
		dest.writeParcelable(groupinfo, flags);
	}

	public void readFromParcel(Parcel in) {
		ret = in.readInt();
		uc = in.readInt();
		// Uses RelInfoData's class loader to find its CREATOR, and yields null if groupinfo was
		// null when written.
		groupinfo = in.readParcelable(RelInfoData.class.getClassLoader());
	}

	public ModGroupRelInfoData() {
	}

	/**
	 * Duplicates readFromParcel. Any layout change must be made here, there and in writeToParcel.
	 */
	protected ModGroupRelInfoData(Parcel in) {
		ret = in.readInt();
		uc = in.readInt();
		groupinfo = in.readParcelable(RelInfoData.class.getClassLoader());
	}

	public static final Creator<ModGroupRelInfoData> CREATOR = new Creator<ModGroupRelInfoData>() {
		@Override
		public ModGroupRelInfoData createFromParcel(Parcel source) {
			return new ModGroupRelInfoData(source);
		}

		@Override
		public ModGroupRelInfoData[] newArray(int size) {
			return new ModGroupRelInfoData[size];
		}
	};
}
