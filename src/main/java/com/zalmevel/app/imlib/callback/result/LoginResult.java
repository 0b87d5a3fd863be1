/*
 * Holds a login response: the result, the client's address and port as seen by the server, server
 * time, other-device data, account and user ids, IM server endpoint, tokens, session settings and
 * users of other corporate accounts. Gson fills it from JSON. writeToParcel and readFromParcel
 * move it between processes in one fixed order that differs from the declaration order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

public class LoginResult implements Parcelable {

	public Ret ret;
	public long ip;//当前用户使用的IP，公网出口
	public long port;//当前用户使用的端口
	public long ser_time;
	public OtherDeviceLoginData infos;
	public String gcid;
	public String cid;//账号id
	public String uid;//个人id
	public String uuid;//虚拟用户uid
	public String sid; //刷新token在sid
	public String token;
	public TokenData.DataBean tokenData;
	public String im_server_host;
	public int im_server_port;
	public String corp_account;
	/**
	 * Maps the JSON key "extends" onto this field, since extends is a reserved word in Java and
	 * cannot be a field name.
	 */
	@SerializedName("extends")
	public String extend;

	public String imei;
	public int session_timeout;
	public int status; //userstatus 状态   0 在线  1离开  2请勿打扰
	public int dev; //userstatus 设备  1 pc windows, 2 pc mac, 3 android, 4 ios
	public List<User> other_corp_users;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(ret, flags);
		dest.writeLong(ip);
		dest.writeLong(port);
		dest.writeLong(ser_time);
		dest.writeParcelable(infos, flags);
		dest.writeString(gcid);
		dest.writeString(cid);
		dest.writeString(uid);
		dest.writeString(uuid);
		dest.writeString(im_server_host);
		dest.writeInt(im_server_port);
		dest.writeString(corp_account);
		dest.writeString(extend);
		dest.writeString(imei);
		dest.writeInt(session_timeout);
		dest.writeInt(status);
		dest.writeInt(dev);
		dest.writeTypedList(other_corp_users);
		// sid, token and tokenData are declared near the top but written last. readFromParcel
		// reads them last too, and that tail order must be kept.
		dest.writeString(sid);
		dest.writeString(token);
		dest.writeParcelable(tokenData, flags);
	}

	public LoginResult() {
	}

	protected LoginResult(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		// Each nested Parcelable is read with its own class's loader so that its CREATOR can be
		// found. A null written on the other side reads back as null.
		ret = in.readParcelable(Ret.class.getClassLoader());
		ip = in.readLong();
		port = in.readLong();
		ser_time = in.readLong();
		infos = in.readParcelable(OtherDeviceLoginData.class.getClassLoader());
		gcid = in.readString();
		cid = in.readString();
		uid = in.readString();
		uuid = in.readString();
		im_server_host = in.readString();
		im_server_port = in.readInt();
		corp_account = in.readString();
		extend = in.readString();
		imei = in.readString();
		session_timeout = in.readInt();
		status = in.readInt();
		dev = in.readInt();
		// Rebuilds each entry through User.CREATOR. A null list reads back as null.
		other_corp_users = in.createTypedArrayList(User.CREATOR);
		sid = in.readString();
		token = in.readString();
		tokenData = in.readParcelable(TokenData.DataBean.class.getClassLoader());
	}

	public static final Creator<LoginResult> CREATOR = new Creator<LoginResult>() {
		@Override
		public LoginResult createFromParcel(Parcel in) {
			return new LoginResult(in);
		}

		@Override
		public LoginResult[] newArray(int size) {
			return new LoginResult[size];
		}
	};
}
