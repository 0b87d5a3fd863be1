/*
 * Holds one group's status and carries it between Android processes as a Parcelable. writeToParcel
 * writes every field in a fixed sequence, and readFromParcel reads them back in that same
 * sequence. The Parcel constructor that CREATOR calls goes through readFromParcel, and so does any
 * caller that refills an existing instance, so the read order lives in one place. The public
 * no-argument constructor leaves each field at its Java default, for other code to fill in.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 群-获取群信息
 */
public class GroupStatusResult implements Parcelable {

	public String group_id;
	public String name;
	public String announce;
	public long create_time;
	public long destroy_time;
	public int type;
	public int state;
	public String host_cid;
	public String host_uid;
	public long last_time;
	public int user_num;
	public int exist;
	public int create_source;
	public String avatar;
	public String gcid;
	public String corp_id;
	public long create; //群创建时间
	public int user_list_uc; //群成员变更时间
	public int rs_onoff; //crm开关
	public int join_flag; //加群设置
    public int expire; //群过期时间

	public String task_id; //robot任务id
	public int on_off; //声讯开关  0/1
	public int robot_number; //已加入的robot数目
	public int mask;	//群成员展示模式
	/**
	 * Kept as a String rather than a number, so it is parcelled with writeString/readString and
	 * can come back null.
	 */
	public String max_num; //最大群成员数目

	public String tmsgid; //群置顶消息Id
	public int ret_code; //错误码
	public String ret_msg; //错误信息

	/**
	 * Delegates to readFromParcel so that building a new object and refilling an existing one read
	 * fields in the same order.
	 */
	protected GroupStatusResult(Parcel in) {
		readFromParcel(in);
	}

	public GroupStatusResult() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		group_id = in.readString();
		name = in.readString();
		announce = in.readString();
		create_time = in.readLong();
		destroy_time = in.readLong();
		type = in.readInt();
		state = in.readInt();
		host_cid = in.readString();
		host_uid = in.readString();
		last_time = in.readLong();
		user_num = in.readInt();
		exist = in.readInt();
		create_source = in.readInt();
		avatar = in.readString();
		gcid = in.readString();
		corp_id = in.readString();
		create = in.readLong();
		// Here expire follows create and comes before user_list_uc, which is not the declaration
		// order. It matches writeToParcel, and only the parcel order has to match.
		expire = in.readInt();
		user_list_uc = in.readInt();
		rs_onoff = in.readInt();
		join_flag = in.readInt();
		task_id = in.readString();
		on_off = in.readInt();
		robot_number = in.readInt();
		mask = in.readInt();
		max_num = in.readString();
		tmsgid = in.readString();
		ret_code = in.readInt();
		ret_msg = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write must pair with the read at the same position in readFromParcel, with the same
		// type. Adding a field to only one side shifts every later read, for example reading an
		// int where a long was written.
		dest.writeString(group_id);
		dest.writeString(name);
		dest.writeString(announce);
		dest.writeLong(create_time);
		dest.writeLong(destroy_time);
		dest.writeInt(type);
		dest.writeInt(state);
		dest.writeString(host_cid);
		dest.writeString(host_uid);
		dest.writeLong(last_time);
		dest.writeInt(user_num);
		dest.writeInt(exist);
		dest.writeInt(create_source);
		dest.writeString(avatar);
		dest.writeString(gcid);
		dest.writeString(corp_id);
		dest.writeLong(create);
		dest.writeInt(expire);
		dest.writeInt(user_list_uc);
		dest.writeInt(rs_onoff);
		dest.writeInt(join_flag);
		dest.writeString(task_id);
		dest.writeInt(on_off);
		dest.writeInt(robot_number);
		dest.writeInt(mask);
		dest.writeString(max_num);
		dest.writeString(tmsgid);
		dest.writeInt(ret_code);
		dest.writeString(ret_msg);
	}

	public static final Creator<GroupStatusResult> CREATOR = new Creator<GroupStatusResult>() {
		@Override
		public GroupStatusResult createFromParcel(Parcel in) {
			return new GroupStatusResult(in);
		}

		@Override
		public GroupStatusResult[] newArray(int size) {
			return new GroupStatusResult[size];
		}
	};
}
