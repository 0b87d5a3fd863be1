/*
 * Holds a modification payload (a type and an mtype, two Operator values, several strings, a list
 * of ApplicantButton and a SysMsgHandleMark) and moves it through a Parcel. Fields are written
 * with mtype before type, not in declaration order. readFromParcel and the Parcel constructor
 * repeat that exact order, so a new field must be added at the same position in all three.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ModDataValue implements Parcelable {

	private String type;
	private String mtype;
	private Operator modifier;
	private Operator user;
	private String m;
	private String hu;
	/**
	 * tk and b are public; b has no getter or setter, so callers reach the button list only
	 * through the field itself.
	 */
	public String tk;
	public List<ApplicantButton> b;
	private SysMsgHandleMark bshn;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public Operator getModifier() {
		return modifier;
	}

	public void setModifier(Operator modifier) {
		this.modifier = modifier;
	}

	public Operator getUser() {
		return user;
	}

	public void setUser(Operator user) {
		this.user = user;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getHu() {
		return hu;
	}

	public void setHu(String hu) {
		this.hu = hu;
	}

	public String getTk() {
		return tk;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}

	public SysMsgHandleMark getBshn() {
		return bshn;
	}

	public void setBshn(SysMsgHandleMark bshn) {
		this.bshn = bshn;
	}

	public ModDataValue() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mtype);
		dest.writeString(this.type);
		dest.writeParcelable(this.modifier, flags);
		dest.writeString(this.m);
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.hu);
		// writeTypedList writes each ApplicantButton without its class name, so the reader must
		// name the concrete CREATOR; a null list is written as a -1 count and comes back as null.
		dest.writeTypedList(b);
		dest.writeString(this.tk);
		dest.writeParcelable(this.bshn, flags);
	}

	/**
	 * Reassigns all nine fields from the Parcel in write order, replacing whatever the instance
	 * held before.
	 */
	public void readFromParcel(Parcel in) {
		this.mtype = in.readString();
		this.type = in.readString();
		this.modifier = in.readParcelable(Operator.class.getClassLoader());
		this.m = in.readString();
		this.user = in.readParcelable(Operator.class.getClassLoader());
		this.hu = in.readString();
		b = in.createTypedArrayList(ApplicantButton.CREATOR);
		this.tk = in.readString();
		this.bshn = in.readParcelable(SysMsgHandleMark.class.getClassLoader());
	}

	/**
	 * Duplicates readFromParcel instead of calling it, so a change to either read sequence must be
	 * copied to the other or one path will misread the Parcel.
	 */
	protected ModDataValue(Parcel in) {
		this.mtype = in.readString();
		this.type = in.readString();
		this.modifier = in.readParcelable(Operator.class.getClassLoader());
		this.m = in.readString();
		this.user = in.readParcelable(Operator.class.getClassLoader());
		this.hu = in.readString();
		b = in.createTypedArrayList(ApplicantButton.CREATOR);
		this.tk = in.readString();
		this.bshn = in.readParcelable(SysMsgHandleMark.class.getClassLoader());
	}

	public static final Parcelable.Creator<ModDataValue> CREATOR = new Parcelable.Creator<ModDataValue>() {
		@Override
		public ModDataValue createFromParcel(Parcel source) {
			return new ModDataValue(source);
		}

		@Override
		public ModDataValue[] newArray(int size) {
			return new ModDataValue[size];
		}
	};

}
