/*
 * Pairs a long type with a list of message id strings and parcels them as the long followed by the
 * string list.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ModuleMsg implements Parcelable {
	public long type;
	public List<String> msgid;

	public ModuleMsg(long type, List<String> msgid) {
		this.type = type;
		this.msgid = msgid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(type);
		dest.writeStringList(this.msgid);
	}

	/**
	 * Delegates to readFromParcel so the read order lives in one place and matches writeToParcel:
	 * the long first, then the list.
	 */
	protected ModuleMsg(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		this.type = in.readLong();
		this.msgid = in.createStringArrayList();
	}

	public static final Parcelable.Creator<ModuleMsg> CREATOR = new Parcelable.Creator<ModuleMsg>() {
		@Override
		public ModuleMsg createFromParcel(Parcel source) {
			return new ModuleMsg(source);
		}

		@Override
		public ModuleMsg[] newArray(int size) {
			return new ModuleMsg[size];
		}
	};
}
