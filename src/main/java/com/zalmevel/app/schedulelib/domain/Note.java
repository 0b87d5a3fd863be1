/*
 * Domain form of a note. Besides the note's own fields, it holds its group as a NoteGroup object,
 * its attachments as a list and its origin as an OfficeSourceDomain. It crosses screen and process
 * boundaries as a Parcelable whose parcel carries the whole object in Java serialized form, so the
 * receiver rebuilds a new object graph from the bytes.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A note as the screens and repositories use it.
 */
public class Note implements Serializable, Parcelable {
    private long id;
    private String name;
    private String content;
    private boolean finish;
    private long createTime;
    private long updateTime;
    private long sid;
    /**
     * Kept as a raw long, like the operation column of NoteEntity.
     */
    private long operation;
    /**
     * A full group object, where NoteEntity keeps only group_id; it is null until set.
     */
    private NoteGroup group;
    /**
     * Null until set; the setter stores the caller's list itself, so it is shared with the caller.
     */
    private List<Attachment> attachmentList;
    private OfficeSourceDomain officeSourceDomain;
    private String extend;

    public Note() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getOperation() {
        return operation;
    }

    public void setOperation(long operation) {
        this.operation = operation;
    }

    public NoteGroup getGroup() {
        return group;
    }

    public void setGroup(NoteGroup group) {
        this.group = group;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public OfficeSourceDomain getOfficeSourceDomain() {
        return officeSourceDomain;
    }

    public void setOfficeSourceDomain(OfficeSourceDomain officeSourceDomain) {
        this.officeSourceDomain = officeSourceDomain;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    // Sent between screens whole: the object and everything it holds are serializable.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR; it reverses writeToParcel by reading the serialized
     * object back.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            // The cast throws ClassCastException if the parcel at this position does not hold a
            // serialized Note.
            return (Note) source.readSerializable();
        }

        @Override
        public Note[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays expect.
            return new Note[size];
        }
    };
}
