/*
 * Carries a result code, a message and a trace id across a Parcel. writeToParcel, readFromParcel
 * and the Parcel constructor must all use the same order: int, then string, then string.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionMsg implements Parcelable {
	public int code;
	public String message;
	public String traceId;

	public ActionMsg() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.code);
		dest.writeString(this.message);
		dest.writeString(this.traceId);
	}

	/**
	 * Refills an existing instance in place. It reads in the same order as the Parcel constructor,
	 * so if a field is added, both methods must change together.
	 */
	public void readFromParcel(Parcel source) {
		this.code = source.readInt();
		this.message = source.readString();
		this.traceId = source.readString();
	}

	protected ActionMsg(Parcel in) {
		this.code = in.readInt();
		this.message = in.readString();
		this.traceId = in.readString();
	}

	public static final Creator<ActionMsg> CREATOR = new Creator<ActionMsg>() {
		@Override
		public ActionMsg createFromParcel(Parcel source) {
			return new ActionMsg(source);
		}

		@Override
		public ActionMsg[] newArray(int size) {
			return new ActionMsg[size];
		}
	};
}
