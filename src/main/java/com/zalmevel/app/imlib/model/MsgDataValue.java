/*
 * Holds the content of one message item. Each kind of content has its own field (text, image,
 * file, link, location, media, video, entity, tl, the sl list and an ano notice), and any of them
 * may be null. writeToParcel writes the nine single values, then the list, then ano.
 * readFromParcel reads them in that order, and the Parcel constructor delegates to it.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MsgDataValue implements Parcelable {

	private MsgTxt txt;
	private MsgImg img;
	private MsgFile file;
	private MsgLnk lnk;
	private MsgLocation location;
	private MsgMedia media;
	private MsgVideo video;
	private MsgEntity entity;
	private MsgTl tl;
	private ArrayList<MsgSl> sl;
	private NoticeAno ano;

	public NoticeAno getAno() {
		return ano;
	}

	public void setAno(NoticeAno ano) {
		this.ano = ano;
	}

	public MsgTxt getTxt() {
		return txt;
	}

	public void setTxt(MsgTxt txt) {
		this.txt = txt;
	}

	public MsgImg getImg() {
		return img;
	}

	public void setImg(MsgImg img) {
		this.img = img;
	}

	public MsgFile getFile() {
		return file;
	}

	public void setFile(MsgFile file) {
		this.file = file;
	}

	public MsgLnk getLnk() {
		return lnk;
	}

	public void setLnk(MsgLnk lnk) {
		this.lnk = lnk;
	}

	public MsgLocation getLocation() {
		return location;
	}

	public void setLocation(MsgLocation location) {
		this.location = location;
	}

	public MsgMedia getMedia() {
		return media;
	}

	public void setMedia(MsgMedia media) {
		this.media = media;
	}

	public MsgVideo getVideo() {
		return video;
	}

	public void setVideo(MsgVideo video) {
		this.video = video;
	}

	public MsgEntity getEntity()
	{
		return entity;
	}

	public void setEntity(MsgEntity entity)
	{
		this.entity = entity;
	}

	public MsgTl getTl() {
		return tl;
	}

	public void setTl(MsgTl tl) {
		this.tl = tl;
	}

	public MsgDataValue() {
	}

	public ArrayList<MsgSl> getSl() {
		return sl;
	}

	public void setSl(ArrayList<MsgSl> sl) {
		this.sl = sl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores each value's class name before its data, so a null field
		// round-trips as null and the reader needs only a class loader, not a CREATOR.
		dest.writeParcelable(this.txt, flags);
		dest.writeParcelable(this.img, flags);
		dest.writeParcelable(this.file, flags);
		dest.writeParcelable(this.lnk, flags);
		dest.writeParcelable(this.location, flags);
		dest.writeParcelable(this.media, flags);
		dest.writeParcelable(this.video, flags);
		dest.writeParcelable(this.entity, flags);
		dest.writeParcelable(this.tl, flags);
		// sl goes through writeTypedList, which omits class names, so readFromParcel must use
		// MsgSl.CREATOR; ano is written after it, so moving either write without the matching read
		// breaks the Parcel layout.
		dest.writeTypedList(sl);
		dest.writeParcelable(ano,flags);
	}

	protected MsgDataValue(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reassigns every field, so calling it on a used instance replaces its earlier content rather
	 * than merging; fields written as null come back null.
	 */
	public void readFromParcel(Parcel in) {
		this.txt = in.readParcelable(MsgTxt.class.getClassLoader());
		this.img = in.readParcelable(MsgImg.class.getClassLoader());
		this.file = in.readParcelable(MsgFile.class.getClassLoader());
		this.lnk = in.readParcelable(MsgLnk.class.getClassLoader());
		this.location = in.readParcelable(MsgLocation.class.getClassLoader());
		this.media = in.readParcelable(MsgMedia.class.getClassLoader());
		this.video = in.readParcelable(MsgVideo.class.getClassLoader());
		this.entity = in.readParcelable(MsgEntity.class.getClassLoader());
		this.tl = in.readParcelable(MsgTl.class.getClassLoader());
		this.sl = in.createTypedArrayList(MsgSl.CREATOR);
		this.ano = in.readParcelable(NoticeAno.class.getClassLoader());
	}

	public static final Parcelable.Creator<MsgDataValue> CREATOR = new Parcelable.Creator<MsgDataValue>() {
		@Override
		public MsgDataValue createFromParcel(Parcel source) {
			return new MsgDataValue(source);
		}

		@Override
		public MsgDataValue[] newArray(int size) {
			return new MsgDataValue[size];
		}
	};

}
