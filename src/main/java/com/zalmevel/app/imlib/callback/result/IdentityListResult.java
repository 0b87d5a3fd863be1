/*
 * One page of identity tags: a list of IdentityInfo plus total and page_size. The list is
 * parcelled first, then the two ints, and each element is rebuilt through IdentityInfo.CREATOR.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description: 获取身份标签(分页)
 */
public class IdentityListResult implements Parcelable {

	public List<IdentityInfo> datas;
	public int total;
	public int page_size;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The typed list comes first, so a mismatch inside IdentityInfo's own layout would corrupt
		// the total and page_size reads that follow.
		parcel.writeTypedList(datas);
		parcel.writeInt(total);
		parcel.writeInt(page_size);
	}

	public void readFromParcel(Parcel parcel) {
		datas = parcel.createTypedArrayList(IdentityInfo.CREATOR);
		total = parcel.readInt();
		page_size = parcel.readInt();
	}

	public IdentityListResult() {
	}

	/**
	 * Mirrors readFromParcel. Both must follow writeToParcel's order.
	 */
	protected IdentityListResult(Parcel in) {
		datas = in.createTypedArrayList(IdentityInfo.CREATOR);
		total = in.readInt();
		page_size = in.readInt();
	}

	public static final Creator<IdentityListResult> CREATOR = new Creator<IdentityListResult>() {
		@Override
		public IdentityListResult createFromParcel(Parcel in) {
			return new IdentityListResult(in);
		}

		@Override
		public IdentityListResult[] newArray(int size) {
			return new IdentityListResult[size];
		}
	};
}
