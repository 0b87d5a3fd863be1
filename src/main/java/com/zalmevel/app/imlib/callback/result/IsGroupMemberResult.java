/*
 * Answers whether the user belongs to a group, carrying the group id and a result code. It is
 * parcelled as a long then an int, and the constructor delegates to readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class IsGroupMemberResult implements Parcelable {

	private long group_id;
	private int ret;// ： 0 返回成功，1 失败，失败后根据错误码做异常处理

	/**
	 * CREATOR reaches this constructor, which fills the fields through readFromParcel.
	 */
	protected IsGroupMemberResult(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		group_id = in.readLong();
		ret = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// group_id is a long here, so writeLong/readLong must pair. Reading it as an int would
		// misalign ret.
		dest.writeLong(group_id);
		dest.writeInt(ret);
	}

	public static final Creator<IsGroupMemberResult> CREATOR = new Creator<IsGroupMemberResult>() {
		@Override
		public IsGroupMemberResult createFromParcel(Parcel in) {
			return new IsGroupMemberResult(in);
		}

		@Override
		public IsGroupMemberResult[] newArray(int size) {
			return new IsGroupMemberResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}
