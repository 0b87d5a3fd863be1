/*
 * Carries one page of a bulk group sync: a list of group records plus end_flag, next_pos and
 * total. The list is parcelled first, then the three ints.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupSyncAllResult implements Parcelable {

	public List<RelInfoData> datas;
	public int end_flag;
	public int next_pos;
	public int total;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeTypedList(datas);
		parcel.writeInt(end_flag);
		parcel.writeInt(next_pos);
		parcel.writeInt(total);
	}

	public void readFromParcel(Parcel parcel) {
		// createTypedArrayList returns null when writeTypedList was given a null list, so datas
		// can come back null rather than empty.
		datas = parcel.createTypedArrayList(RelInfoData.CREATOR);
		end_flag = parcel.readInt();
		next_pos = parcel.readInt();
		total = parcel.readInt();
	}

	public GroupSyncAllResult() {
	}

	/**
	 * Repeats readFromParcel line for line. Any change to the parcel layout must be made here, in
	 * readFromParcel and in writeToParcel.
	 */
	protected GroupSyncAllResult(Parcel in) {
		datas = in.createTypedArrayList(RelInfoData.CREATOR);
		end_flag = in.readInt();
		next_pos = in.readInt();
		total = in.readInt();
	}

	public static final Creator<GroupSyncAllResult> CREATOR = new Creator<GroupSyncAllResult>() {
		@Override
		public GroupSyncAllResult createFromParcel(Parcel in) {
			return new GroupSyncAllResult(in);
		}

		@Override
		public GroupSyncAllResult[] newArray(int size) {
			return new GroupSyncAllResult[size];
		}
	};
}
