/*
 * Carries three strings (creator, targetId, targetType) as a Parcelable. The Parcel constructor
 * repeats the reads in readFromParcel, so the order creator, targetId, targetType must match in
 * all three methods.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatShareItem implements Parcelable {

	public String creator;
	public String targetId;
	public String targetType;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nullable strings are written one after another with no tags, so only the position
		// identifies each value.
		dest.writeString(this.creator);
		dest.writeString(this.targetId);
		dest.writeString(this.targetType);
	}

	public void readFromParcel(Parcel source) {
		this.creator = source.readString();
		this.targetId = source.readString();
		this.targetType = source.readString();
	}

	public ChatShareItem() {
	}

	/**
	 * Duplicates readFromParcel rather than delegating to it, so both must be updated together.
	 */
	protected ChatShareItem(Parcel in) {
		this.creator = in.readString();
		this.targetId = in.readString();
		this.targetType = in.readString();
	}

	public static final Creator<ChatShareItem> CREATOR = new Creator<ChatShareItem>() {
		@Override
		public ChatShareItem createFromParcel(Parcel source) {
			return new ChatShareItem(source);
		}

		@Override
		public ChatShareItem[] newArray(int size) {
			return new ChatShareItem[size];
		}
	};
}
