/*
 * Groups a list of Message objects with the sender's cid and uid and a group id as a Parcelable.
 * The list is written first as a typed list, then the two strings, then the long. The Parcel
 * constructor delegates to readFromParcel, so that method and writeToParcel must stay in step.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChatData implements Parcelable {

	private ArrayList<Message> datas;
	private String from_cid;
	private String from_uid;
	private long group_id;

	/**
	 * Returns the live list and not a copy, so edits made by the caller change this ChatData.
	 */
	public ArrayList<Message> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Message> datas) {
		this.datas = datas;
	}

	public String getFrom_cid() {
		return from_cid;
	}

	public void setFrom_cid(String from_cid) {
		this.from_cid = from_cid;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null datas is written as -1 and is read back as null. An empty list is written as 0
		// and comes back as an empty list.
		dest.writeTypedList(this.datas);
		dest.writeString(this.from_cid);
		dest.writeString(this.from_uid);
		dest.writeLong(this.group_id);
	}

	public ChatData() {
	}

	protected ChatData(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel source) {
		// Message.CREATOR must be able to read exactly what each Message wrote. Otherwise the
		// strings and the long that follow are read from the wrong position.
		this.datas = source.createTypedArrayList(Message.CREATOR);
		this.from_cid = source.readString();
		this.from_uid = source.readString();
		this.group_id = source.readLong();
	}

	public static final Creator<ChatData> CREATOR = new Creator<ChatData>() {
		@Override
		public ChatData createFromParcel(Parcel source) {
			return new ChatData(source);
		}

		@Override
		public ChatData[] newArray(int size) {
			return new ChatData[size];
		}
	};
}
