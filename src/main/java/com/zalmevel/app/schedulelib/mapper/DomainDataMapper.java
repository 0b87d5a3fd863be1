/*
 * Converts each domain type (schedule, note, note group) to its wire data and back, field by
 * field. Nested parts such as the remind object, repeat rule and address list become JSON strings
 * through GsonUtil, and booleans become 0/1 ints. The outgoing methods turn a null input into an
 * empty data object, never null. The incoming methods turn a null list into an empty list and skip
 * null items. Attachments and office sources go through private helpers shared by schedules and
 * notes, and the single instance keeps no state of its own.
 */
package com.zalmevel.app.schedulelib.mapper;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleAddress;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.sdk.model.AddressData;
import com.zalmevel.app.schedulelib.sdk.model.FileData;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.model.OfficeSource;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.model.TimeSlot;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the domain objects and the data sent on the sync channel. Data coming from the
 * server carries no pending operation and its attachments count as synced.
 */
public class DomainDataMapper {

    private static class SingletonHolder {
        private static final DomainDataMapper INSTANCE = new DomainDataMapper();
    }

    private DomainDataMapper() {
    }

    public static DomainDataMapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ScheduleData transformSchedule(Schedule schedule) {
        ScheduleData data = new ScheduleData();
        // A null schedule gives a ScheduleData holding only default values, so callers never get
        // null.
        if (schedule == null) {
            return data;
        }
        data.sid = schedule.getId();
        // The same local id goes out as both the server id and the client id.
        data.cli_sid = schedule.getId();
        data.name = schedule.getName();
        data.content = schedule.getContent();
        TimeSlot time = new TimeSlot();
        time.start = schedule.getStartTime();
        time.end = schedule.getEndTime();
        // true becomes 1 and false becomes 0. The reverse treats only 1 as true.
        time.flag = schedule.isAllDay() ? 1 : 0;
        data.time = time;
        data.flag = schedule.isFinish() ? 1 : 0;
        data.source = schedule.isSystemSchedule() ? 1 : 0;
        data.update_tm = schedule.getUpdateTime();
        data.create_tm = schedule.getCreateTime();
        // Null nested objects leave the JSON field null instead of serializing anything.
        if (schedule.getRemindObj() != null) {
            data.remind_obj = GsonUtil.toJson(schedule.getRemindObj());
        }
        if (schedule.getRepeatParam() != null) {
            data.repeat_obj = GsonUtil.toJson(schedule.getRepeatParam());
        }
        // An empty address list is treated like null, and no addr_obj is sent.
        if (schedule.getScheduleAddressList() != null && !schedule.getScheduleAddressList().isEmpty()) {
            AddressData address = new AddressData();
            address.objs = GsonUtil.toJson(schedule.getScheduleAddressList());
            data.addr_obj = address;
        }
        // Always a list, empty when there are no attachments.
        data.files = transformAttachments(schedule.getAttachments());
        // Unlike the other fields, this stays null when the schedule has no office source.
        data.officeSource = transformOfficeSource(schedule.getOfficeSourceDomain());
        data.extend = schedule.getExtend();
        return data;
    }

    public List<Schedule> transformScheduleData(List<ScheduleData> list) {
        List<Schedule> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (ScheduleData data : list) {
            if (data == null) {
                continue;
            }
            Schedule schedule = new Schedule();
            // Only sid is read back; cli_sid is ignored on the way in.
            schedule.setId(data.sid);
            schedule.setName(data.name);
            schedule.setContent(data.content);
            // Without a time slot, start, end and allDay keep their defaults of 0, 0 and false.
            if (data.time != null) {
                schedule.setStartTime(data.time.start);
                schedule.setEndTime(data.time.end);
                schedule.setAllDay(data.time.flag == 1);
            }
            schedule.setFinish(data.flag == 1);
            schedule.setSystemSchedule(data.source == 1);
            schedule.setUpdateTime(data.update_tm);
            schedule.setCreateTime(data.create_tm);
            // TextUtils.isEmpty is true for both null and "", so either one skips parsing and
            // leaves the field null.
            if (!TextUtils.isEmpty(data.remind_obj)) {
                schedule.setRemindObj(GsonUtil.getObject(data.remind_obj, RemindObj.class));
            }
            if (!TextUtils.isEmpty(data.repeat_obj)) {
                schedule.setRepeatParam(GsonUtil.getObject(data.repeat_obj, ScheduleRepeatParam.class));
            }
            // Both the wrapper and its JSON string must be present before the address list is
            // parsed.
            if (data.addr_obj != null && !TextUtils.isEmpty(data.addr_obj.objs)) {
                schedule.setScheduleAddressList(GsonUtil.getObjects(data.addr_obj.objs, ScheduleAddress.class));
            }
            // Each attachment points back at this schedule through refId = sid, and is marked
            // synced because it came from the server.
            schedule.setAttachments(transformFiles(data.files, data.sid));
            // The overload taking OfficeSource is chosen by argument type; null stays null.
            schedule.setOfficeSourceDomain(transformOfficeSource(data.officeSource));
            schedule.setExtend(data.extend);
            result.add(schedule);
        }
        return result;
    }

    public NoteData transformNote(Note note) {
        NoteData data = new NoteData();
        if (note == null) {
            return data;
        }
        data.nid = note.getId();
        // As with schedules, one local id fills both nid and cli_nid.
        data.cli_nid = note.getId();
        data.name = note.getName();
        data.content = note.getContent();
        data.finish = note.isFinish() ? 1 : 0;
        data.sid = note.getSid();
        data.update_tm = note.getUpdateTime();
        data.create_tm = note.getCreateTime();
        // A note without a group sends the default gid of 0, which transformNoteData reads back as
        // no group.
        if (note.getGroup() != null) {
            data.gid = note.getGroup().getId();
        }
        data.files = transformAttachments(note.getAttachmentList());
        data.officeSource = transformOfficeSource(note.getOfficeSourceDomain());
        data.extend = note.getExtend();
        return data;
    }

    public List<Note> transformNoteData(List<NoteData> list) {
        List<Note> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (NoteData data : list) {
            if (data == null) {
                continue;
            }
            Note note = new Note();
            note.setId(data.nid);
            note.setName(data.name);
            note.setContent(data.content);
            note.setFinish(data.finish == 1);
            note.setSid(data.sid);
            note.setUpdateTime(data.update_tm);
            note.setCreateTime(data.create_tm);
            // gid 0 means no group. The group built here carries only its id; name, sort, display
            // and color stay at their defaults.
            if (data.gid != 0) {
                NoteGroup group = new NoteGroup();
                group.setId(data.gid);
                note.setGroup(group);
            }
            // Here refId is the note's id, so a note's attachments point at the note.
            note.setAttachmentList(transformFiles(data.files, data.nid));
            note.setOfficeSourceDomain(transformOfficeSource(data.officeSource));
            note.setExtend(data.extend);
            result.add(note);
        }
        return result;
    }

    public NoteGroupData transformNoteGroup(NoteGroup group) {
        NoteGroupData data = new NoteGroupData();
        if (group == null) {
            return data;
        }
        data.gid = group.getId();
        data.name = group.getName();
        data.sort = group.getSort();
        // true becomes 1 and false becomes 0; on the way in only display == 1 reads as true.
        data.display = group.isDisplay() ? 1 : 0;
        data.color = group.getColor();
        return data;
    }

    public List<NoteGroup> transformNoteGroupData(List<NoteGroupData> list) {
        List<NoteGroup> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (NoteGroupData data : list) {
            // Entries with status 1 are dropped from the result, along with null entries; every
            // other status is kept.
            if (data == null || data.status == 1) {
                continue;
            }
            NoteGroup group = new NoteGroup();
            group.setId(data.gid);
            group.setName(data.name);
            group.setSort(data.sort);
            group.setDisplay(data.display == 1);
            group.setColor(data.color);
            result.add(group);
        }
        return result;
    }

    private List<FileData> transformAttachments(List<Attachment> attachments) {
        List<FileData> files = new ArrayList<>();
        if (attachments == null) {
            return files;
        }
        for (Attachment attachment : attachments) {
            if (attachment == null) {
                continue;
            }
            FileData file = new FileData();
            // Only id, name, type, size and duration are sent. Local path, refId, oldId and the
            // synced flag are not.
            file.fid = attachment.getId();
            file.name = attachment.getName();
            file.type = attachment.getType();
            file.size = attachment.getSize();
            file.duration = attachment.getDuration();
            files.add(file);
        }
        return files;
    }

    /**
     * refId is the id of the owning schedule or note, and is stamped on every attachment built
     * here.
     */
    private List<Attachment> transformFiles(List<FileData> files, long refId) {
        List<Attachment> attachments = new ArrayList<>();
        if (files == null) {
            return attachments;
        }
        for (FileData file : files) {
            if (file == null) {
                continue;
            }
            Attachment attachment = new Attachment();
            attachment.setId(file.fid);
            attachment.setRefId(refId);
            attachment.setName(file.name);
            attachment.setType(file.type);
            attachment.setSize(file.size);
            attachment.setDuration(file.duration);
            // Files from the server count as already uploaded, so they are marked synced.
            attachment.setSynced(true);
            attachments.add(attachment);
        }
        return attachments;
    }

    /**
     * A null input gives null output, unlike the other outgoing methods, so officeSource may be
     * null on the wire.
     */
    private OfficeSource transformOfficeSource(OfficeSourceDomain domain) {
        if (domain == null) {
            return null;
        }
        OfficeSource source = new OfficeSource();
        source.module = domain.getModule();
        source.conversation = domain.getConversation();
        source.matter = domain.getMatter();
        source.employeeId = domain.getEmployeeId();
        source.tenantName = domain.getTenantName();
        return source;
    }

    /**
     * The reverse of the method above. The two are overloads chosen by argument type, and they
     * copy the same five fields.
     */
    private OfficeSourceDomain transformOfficeSource(OfficeSource source) {
        if (source == null) {
            return null;
        }
        OfficeSourceDomain domain = new OfficeSourceDomain();
        domain.setModule(source.module);
        domain.setConversation(source.conversation);
        domain.setMatter(source.matter);
        domain.setEmployeeId(source.employeeId);
        domain.setTenantName(source.tenantName);
        return domain;
    }
}
