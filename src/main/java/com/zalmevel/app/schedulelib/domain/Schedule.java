/*
 * Holds one schedule's values as a plain mutable bean, and moves between screens as a Parcelable
 * by writing itself whole as a Serializable and reading that copy back on the other side.
 * DomainDataMapper turns it into ScheduleData and back. The id goes out as both sid and cli_sid.
 * allDay, finish and systemSchedule become 0/1 ints. The remind object, repeat rule and address
 * list travel as JSON strings. Nothing here checks values, so times, ids and lists are stored as
 * given and may be zero or null.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A schedule as the screens and repositories use it. operation holds the pending sync record (OperationRecord).
 */
public class Schedule implements Serializable, Parcelable {
    /**
     * DomainDataMapper sends this as both sid and cli_sid, but reads it back from sid only.
     */
    private long id;
    private String name;
    private String content;
    /**
     * Goes out as the TimeSlot start. If server data has no time slot, start, end and allDay keep
     * their defaults of 0, 0 and false.
     */
    private long startTime;
    private long endTime;
    private boolean allDay;
    private long createTime;
    private long updateTime;
    /**
     * Sent as flag 1 when true and 0 when false; on the way in only flag == 1 reads as true, so a
     * flag of 2 becomes false.
     */
    private boolean finish;
    /**
     * Carried as the data's source field, 1 for true.
     */
    private boolean systemSchedule;
    /**
     * DomainDataMapper does not carry this in either direction, so a schedule built from server
     * data leaves it null.
     */
    private String urgencyLevel;
    private long operation;
    /**
     * Raw repeat text. Only repeatParam goes on the sync channel, as JSON in repeat_obj; this
     * string is not sent.
     */
    private String repeat;
    private ScheduleRepeatParam repeatParam;
    /**
     * Sent only when non-empty, as one JSON array string in addr_obj.objs, so an empty list and
     * null look the same to the server.
     */
    private List<ScheduleAddress> scheduleAddressList;
    /**
     * DomainDataMapper does not send this; the reminder that travels is remindObj, as JSON in
     * remind_obj.
     */
    private ScheduleRemind scheduleRemind;
    private RemindObj remindObj;
    /**
     * When rebuilt from server files, each attachment gets refId set to this schedule's id and
     * synced set to true.
     */
    private List<Attachment> attachments;
    private OfficeSourceDomain officeSourceDomain;
    /**
     * Passed through unchanged in both directions by DomainDataMapper.
     */
    private String extend;

    public Schedule() {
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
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

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isSystemSchedule() {
        return systemSchedule;
    }

    public void setSystemSchedule(boolean systemSchedule) {
        this.systemSchedule = systemSchedule;
    }

    public String getUrgencyLevel() {
        return urgencyLevel;
    }

    public void setUrgencyLevel(String urgencyLevel) {
        this.urgencyLevel = urgencyLevel;
    }

    public long getOperation() {
        return operation;
    }

    public void setOperation(long operation) {
        this.operation = operation;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public ScheduleRepeatParam getRepeatParam() {
        return repeatParam;
    }

    public void setRepeatParam(ScheduleRepeatParam repeatParam) {
        this.repeatParam = repeatParam;
    }

    public List<ScheduleAddress> getScheduleAddressList() {
        return scheduleAddressList;
    }

    public void setScheduleAddressList(List<ScheduleAddress> scheduleAddressList) {
        this.scheduleAddressList = scheduleAddressList;
    }

    public ScheduleRemind getScheduleRemind() {
        return scheduleRemind;
    }

    public void setScheduleRemind(ScheduleRemind scheduleRemind) {
        this.scheduleRemind = scheduleRemind;
    }

    public RemindObj getRemindObj() {
        return remindObj;
    }

    public void setRemindObj(RemindObj remindObj) {
        this.remindObj = remindObj;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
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
        // Uses Java serialization of this whole object graph, so every object reachable from the
        // fields must be serializable at write time.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel source) {
            // Deserialization builds a new copy rather than returning the sender's instance. The
            // cast matches what writeToParcel wrote.
            return (Schedule) source.readSerializable();
        }

        @Override
        public Schedule[] newArray(int size) {
            // Only allocates the array; its entries stay null.
            return new Schedule[size];
        }
    };
}
