/*
 * Returns, for one group, a list of attention entries for its users, parcelled as a single typed
 * list. The Parcel constructor and readFromParcel read it the same way.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description: 群内关注 - 获取单个群内用户被关注数量
 */
public class GroupUserAttentionResult implements Parcelable {

	public List<AttentionItem> data;

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		// A null list written by writeToParcel reads back as null, not as an empty list.
		data = in.createTypedArrayList(AttentionItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(data);
	}

	public GroupUserAttentionResult() {
	}

	/**
	 * Same read as readFromParcel. Keep the two in step with writeToParcel.
	 */
	protected GroupUserAttentionResult(Parcel in) {
		data = in.createTypedArrayList(AttentionItem.CREATOR);
	}

	public static final Creator<GroupUserAttentionResult> CREATOR = new Creator<GroupUserAttentionResult>() {
		@Override
		public GroupUserAttentionResult createFromParcel(Parcel in) {
			return new GroupUserAttentionResult(in);
		}

		@Override
		public GroupUserAttentionResult[] newArray(int size) {
			return new GroupUserAttentionResult[size];
		}
	};
}
