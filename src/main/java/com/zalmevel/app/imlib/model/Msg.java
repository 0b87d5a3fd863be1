/*
 * Models one chat message: protocol and sequencing strings, sender ids and name, a list of content
 * items and a single content item, system data, two Rmsg references, flag strings, copy entries
 * and button data. writeToParcel writes 33 values in a fixed order that readFromParcel must mirror
 * exactly, and the Parcel constructor delegates to readFromParcel. senderIsMe compares the sender
 * ids with the logged-in identity held by SharedPreferencesUtil.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class Msg implements Parcelable {

	/**
	 * ver, guid, cnt, idx, type and dev have defaults only for instances built with new Msg(); a
	 * Parcel read replaces them with whatever was written, including null.
	 */
	private String ver = "1";// 协议版本
	private String guid = "0";// 消息类型guid
	private String cnt = "0";// 消息总数
	private String idx = "0";// 消息序列号
	private String type = "1";// 消息类型guid
	private String typeBak;// 兼容新消息格式，存放以前的消息类型
	private String suid;
	private String scid;
	private String sname;
	private ArrayList<MsgDataValue> dt;
	private Etpl etpl;
	private MsgDataValue td;
	private SysDataValue sys;
	private String LocalPath;
	private String dev = "1";
	private String display;
	private Rmsg rmsg;
	private Rmsg ref;
	private String oid;
	private String ext;
	private String mid;
	private String tf;
	private TkId tk;
	private String cm;
	private String em;
	private String bgc;
	private String del;
	private String sysId;
	private String weaOaId;
	private List<MsgDataCcValue> scc;
	private String entityTempUpsParam;
	private Bts bts;
	/**
	 * des has a getter but no setter, so apart from reflection it is filled only by a Parcel read.
	 */
	private String des;// 阅后即焚: "1"

	public Msg() {
	}

	public String getDes() {
		return des;
	}

	public String getDel() {
		return del;
	}

	public void setDel(String del) {
		this.del = del;
	}

	public String getBgc() {
		return bgc;
	}

	public void setBgc(String bgc) {
		this.bgc = bgc;
	}

	public String getEm() {
		return em;
	}

	public void setEm(String em) {
		this.em = em;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getWeaOaId() {
		return weaOaId;
	}

	public void setWeaOaId(String weaOaId) {
		this.weaOaId = weaOaId;
	}

	/**
	 * The copy-entry list is stored in the field scc but exposed through getCc and setCc.
	 */
	public List<MsgDataCcValue> getCc() {
		return scc;
	}

	public void setCc(List<MsgDataCcValue> scc) {
		this.scc = scc;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeBak() {
		return typeBak;
	}

	public void setTypeBak(String typeBak) {
		this.typeBak = typeBak;
	}

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public ArrayList<MsgDataValue> getDt() {
		return dt;
	}

	public void setDt(ArrayList<MsgDataValue> dt) {
		this.dt = dt;
	}

	public Etpl getEtpl() {
		return etpl;
	}

	public void setEtpl(Etpl etpl) {
		this.etpl = etpl;
	}

	public MsgDataValue getTd() {
		return td;
	}

	public void setTd(MsgDataValue td) {
		this.td = td;
	}

	public SysDataValue getSys() {
		return sys;
	}

	public void setSys(SysDataValue sys) {
		this.sys = sys;
	}

	public String getLocalPath() {
		return LocalPath;
	}

	public void setLocalPath(String localPath) {
		LocalPath = localPath;
	}

	public String getDev() {
		return dev;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public Rmsg getRmsg() {
		return rmsg;
	}

	public void setRmsg(Rmsg rmsg) {
		this.rmsg = rmsg;
	}

	public Rmsg getRef() {
		return ref;
	}

	public void setRef(Rmsg ref) {
		this.ref = ref;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getTf() {
		return tf;
	}

	public void setTf(String tf) {
		this.tf = tf;
	}

	public TkId getTk() {
		return tk;
	}

	public void setTk(TkId tk) {
		this.tk = tk;
	}

	public String getCm() {
		return cm;
	}

	public void setCm(String cm) {
		this.cm = cm;
	}

	public Bts getBts() {
		return bts;
	}

	public void setBts(Bts bts) {
		this.bts = bts;
	}

	public String getEntityTempUpsParam() {
		return entityTempUpsParam;
	}

	public void setEntityTempUpsParam(String entityTempUpsParam) {
		this.entityTempUpsParam = entityTempUpsParam;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ver);
		dest.writeString(this.guid);
		dest.writeString(this.cnt);
		dest.writeString(this.idx);
		dest.writeString(this.type);
		dest.writeString(this.typeBak);
		dest.writeString(this.suid);
		dest.writeString(this.scid);
		dest.writeString(this.sname);
		dest.writeTypedList(dt);
		dest.writeParcelable(this.td, flags);
		dest.writeParcelable(this.sys, flags);
		dest.writeString(this.LocalPath);
		dest.writeString(this.dev);
		dest.writeString(this.display);
		dest.writeParcelable(this.rmsg, flags);
		dest.writeParcelable(this.ref, flags);
		dest.writeString(this.oid);
		dest.writeString(this.ext);
		dest.writeString(this.mid);
		dest.writeString(this.tf);
		dest.writeParcelable(this.tk, flags);
		dest.writeString(this.entityTempUpsParam);
		dest.writeString(this.cm);
		dest.writeString(this.em);
		dest.writeParcelable(this.etpl, flags);
		dest.writeString(this.bgc);
		dest.writeString(this.del);
		dest.writeString(this.sysId);
		dest.writeString(this.weaOaId);
		dest.writeString(this.des);
		// writeList tags each element with its type through writeValue, unlike writeTypedList used
		// for dt, so readArrayList can rebuild MsgDataCcValue items from the class loader alone
		// without naming a CREATOR.
		dest.writeList(this.scc);
		dest.writeParcelable(this.bts, flags);
	}

	protected Msg(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads the 33 values in the exact order writeToParcel wrote them; inserting, removing or
	 * reordering one read shifts every later field onto the wrong data and can fail on the first
	 * type mismatch.
	 */
	public void readFromParcel(Parcel in) {
		this.ver = in.readString();
		this.guid = in.readString();
		this.cnt = in.readString();
		this.idx = in.readString();
		this.type = in.readString();
		this.typeBak = in.readString();
		this.suid = in.readString();
		this.scid = in.readString();
		this.sname = in.readString();
		// createTypedArrayList needs the concrete MsgDataValue.CREATOR because writeTypedList
		// wrote no class names; a null dt was written as a -1 count and comes back as null.
		this.dt = in.createTypedArrayList(MsgDataValue.CREATOR);
		this.td = in.readParcelable(MsgDataValue.class.getClassLoader());
		this.sys = in.readParcelable(SysDataValue.class.getClassLoader());
		this.LocalPath = in.readString();
		this.dev = in.readString();
		this.display = in.readString();
		this.rmsg = in.readParcelable(Rmsg.class.getClassLoader());
		this.ref = in.readParcelable(Rmsg.class.getClassLoader());
		this.oid = in.readString();
		this.ext = in.readString();
		this.mid = in.readString();
		this.tf = in.readString();
		this.tk = in.readParcelable(TkId.class.getClassLoader());
		this.entityTempUpsParam = in.readString();
		this.cm = in.readString();
		this.em = in.readString();
		this.etpl = in.readParcelable(Etpl.class.getClassLoader());
		this.bgc = in.readString();
		this.del = in.readString();
		this.sysId = in.readString();
		this.weaOaId = in.readString();
		this.des = in.readString();
		this.scc = in.readArrayList(MsgDataCcValue.class.getClassLoader());
		this.bts = in.readParcelable(Bts.class.getClassLoader());
	}

	public static final Parcelable.Creator<Msg> CREATOR = new Parcelable.Creator<Msg>() {
		@Override
		public Msg createFromParcel(Parcel source) {
			return new Msg(source);
		}

		@Override
		public Msg[] newArray(int size) {
			return new Msg[size];
		}
	};

	/**
	 * True only when scid equals the stored login cid and suid equals the stored login uid. For
	 * example, scid "5" and suid "9" against login values "5" and "9" give true, while a login uid
	 * of "8" gives false. TextUtils.equals treats two nulls as equal, so null sender ids match
	 * when no login ids are stored.
	 */
	public boolean senderIsMe() {
		return TextUtils.equals(scid, SharedPreferencesUtil.getLoginCid()) && TextUtils.equals(suid, SharedPreferencesUtil.getLoginUid());
	}


}
