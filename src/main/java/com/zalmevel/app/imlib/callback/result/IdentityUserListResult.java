/*
 * One page of users under an identity tag: a list of IdentityUserDetail plus total and page_size.
 * The list is parcelled first, then the two ints.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description: 群-标签-获取群人员变更数据
 */
public class IdentityUserListResult implements Parcelable {

	public List<IdentityUserDetail> users;
	public int total;
	public int page_size;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(users);
		dest.writeInt(total);
		dest.writeInt(page_size);
	}

	public void readFromParcel(Parcel in) {
		// Each element is rebuilt through IdentityUserDetail.CREATOR. A null list written on the
		// other side reads back as null.
		users = in.createTypedArrayList(IdentityUserDetail.CREATOR);
		total = in.readInt();
		page_size = in.readInt();
	}

	public IdentityUserListResult() {
	}

	/**
	 * Duplicates readFromParcel. Keep both aligned with writeToParcel.
	 */
	protected IdentityUserListResult(Parcel in) {
		users = in.createTypedArrayList(IdentityUserDetail.CREATOR);
		total = in.readInt();
		page_size = in.readInt();
	}

	public static final Creator<IdentityUserListResult> CREATOR = new Creator<IdentityUserListResult>() {
		@Override
		public IdentityUserListResult createFromParcel(Parcel source) {
			return new IdentityUserListResult(source);
		}

		@Override
		public IdentityUserListResult[] newArray(int size) {
			return new IdentityUserListResult[size];
		}
	};
}
