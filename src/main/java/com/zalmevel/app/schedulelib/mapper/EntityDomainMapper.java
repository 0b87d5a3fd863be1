/*
 * Converts between the database entity objects and the domain objects for note groups, notes,
 * schedules, attachments and repeat exclusions, in both directions. Reading takes wrapper types
 * that bundle a main row with its attachment and exclusion lists and builds one domain object from
 * them. Writing splits a domain object back into a main entity plus child entity lists, tagged
 * with the owner's id or an int module value. Some nested data is stored as JSON strings on the
 * entity and converted through GsonUtil. On read, optional sub-objects (repeat settings, office
 * source) become null when every field holds its empty value. The mapper has no fields and is
 * reached through a lazily created singleton; most methods turn null input into an empty object or
 * list, and the two that return null say so below.
 */
package com.zalmevel.app.schedulelib.mapper;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;
import com.zalmevel.app.schedulelib.database.entity.RepeatExclusionEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.domain.RepeatTimeExclusion;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleAddress;
import com.zalmevel.app.schedulelib.domain.ScheduleRemind;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityDomainMapper {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, only on the
     * first getInstance call, and class initialization makes that creation happen once even with
     * concurrent callers.
     */
    private static class SingletonHolder {
        private static final EntityDomainMapper INSTANCE = new EntityDomainMapper();
    }

    /**
     * Private so that the holder's static field is the only instance.
     */
    private EntityDomainMapper() {
    }

    public static EntityDomainMapper getInstance() {
        return EntityDomainMapper.SingletonHolder.INSTANCE;
    }

    /**
     * A null group gives an entity with no fields assigned. The field mapping (sort to order,
     * display to visible) is the same as in transformNoteGroupDomain.
     */
    public NoteGroupEntity transformNoteGroup(NoteGroup noteGroup) {
        NoteGroupEntity entity = new NoteGroupEntity();
        if (noteGroup != null) {
            entity.id = noteGroup.getId();
            entity.name = noteGroup.getName();
            entity.order = noteGroup.getSort();
            entity.visible = noteGroup.isDisplay();
            entity.color = noteGroup.getColor();
        }
        return entity;
    }

    /**
     * Null elements are not skipped: each one becomes an empty NoteGroup through the single-item
     * overload, so the output is as long as the input. The domain-to-entity list method instead
     * drops nulls.
     */
    public List<NoteGroup> transformNoteGroupEntity(List<NoteGroupEntity> noteGroupEntityList) {
        List<NoteGroup> noteGroupList = new ArrayList<>();
        if (noteGroupEntityList != null) {
            for (NoteGroupEntity noteGroupEntity : noteGroupEntityList) {
                noteGroupList.add(transformNoteGroupEntity(noteGroupEntity));
            }
        }
        return noteGroupList;
    }

    /**
     * The reverse of transformNoteGroup: order goes back to sort and visible goes back to display.
     * A null entity yields a NoteGroup with nothing set.
     */
    public NoteGroup transformNoteGroupEntity(NoteGroupEntity noteGroupEntity) {
        NoteGroup noteGroup = new NoteGroup();
        if (noteGroupEntity != null) {
            noteGroup.setId(noteGroupEntity.id);
            noteGroup.setName(noteGroupEntity.name);
            noteGroup.setSort(noteGroupEntity.order);
            noteGroup.setDisplay(noteGroupEntity.visible);
            noteGroup.setColor(noteGroupEntity.color);
        }
        return noteGroup;
    }

    /**
     * Each entry that survives the filter is converted by transformScheduleEntity. A null
     * collection gives an empty list.
     */
    public ArrayList<Schedule> transformScheduleEntities(
        Collection<ScheduleWithAllData> scheduleEntityCollection) {
        ArrayList<Schedule> scheduleList = new ArrayList<>();
        if (scheduleEntityCollection != null) {
            for (ScheduleWithAllData entity : scheduleEntityCollection) {
                // Entries with no wrapper, no schedule row, or an operation code that resolves to
                // DELETE are dropped, so the result can be shorter than the input. The single-item
                // transform below does not apply the operation filter.
                if (entity == null || entity.scheduleEntity == null || OperationRecord.getOperation(
                    entity.scheduleEntity.operation) == OperationRecord.DELETE) {
                    continue;
                }
                scheduleList.add(transformScheduleEntity(entity));
            }
        }
        return scheduleList;
    }

    /**
     * Returns null when the wrapper or its schedule row is missing. Otherwise it copies the scalar
     * columns, builds the repeat settings and the office source and keeps each only when it holds
     * data, parses the JSON text columns and converts the attached child lists.
     */
    public Schedule transformScheduleEntity(ScheduleWithAllData entity) {
        Schedule schedule;
        if (entity == null || entity.scheduleEntity == null) {
            return null;
        }
        ScheduleEntity scheduleEntity = entity.scheduleEntity;
        schedule = new Schedule();
        schedule.setId(scheduleEntity.id);
        schedule.setName(scheduleEntity.name);
        schedule.setContent(scheduleEntity.content);
        // Only a non-empty string is parsed, so a null or empty remind column leaves remindObj
        // unset.
        if (!TextUtils.isEmpty(scheduleEntity.remind)) {
            schedule.setRemindObj(GsonUtil.getObject(scheduleEntity.remind, RemindObj.class));
        }
        schedule.setStartTime(scheduleEntity.startTime);
        schedule.setEndTime(scheduleEntity.endTime);
        schedule.setAllDay(scheduleEntity.isAllDay);
        schedule.setCreateTime(scheduleEntity.createTime);
        schedule.setUpdateTime(scheduleEntity.updateTime);
        schedule.setFinish(scheduleEntity.isFinish);
        schedule.setSystemSchedule(scheduleEntity.isSystemSchedule);
        schedule.setUrgencyLevel(scheduleEntity.urgencyLevel);
        schedule.setOperation(scheduleEntity.operation);
        // The repeat param is always built from the row's columns. The isRepeatParamNull check
        // below then decides whether the Schedule receives it or null.
        ScheduleRepeatParam param = new ScheduleRepeatParam();
        param.setSid(scheduleEntity.id);
        param.setSpecificTime(scheduleEntity.isSpecificTime);
        param.setEveryTime(scheduleEntity.isEveryTime);
        param.setEndRepeat(scheduleEntity.endRepeat);
        param.setRepeatStartTime(scheduleEntity.repeatStartTime);
        param.setRepeatEndTime(scheduleEntity.repeatEndTime);
        param.setYear(scheduleEntity.year);
        param.setMonth(scheduleEntity.month);
        param.setDay(scheduleEntity.day);
        param.setWeek(scheduleEntity.week);
        param.setTime(scheduleEntity.time);
        param.setHour(scheduleEntity.hour);
        param.setMinute(scheduleEntity.minute);
        param.setSecond(scheduleEntity.second);
        param.setCount(scheduleEntity.count);
        param.setRepeatType(scheduleEntity.repeatType);
        param.setRepeatText(scheduleEntity.repeatText);
        List<RepeatExclusionEntity> repeatTimeExclusionEntityList = entity.repeatExclusionEntityList;
        // An empty exclusion list is not attached, so it does not count as repeat data in the
        // check that follows.
        if (repeatTimeExclusionEntityList != null && !repeatTimeExclusionEntityList.isEmpty()) {
            param.setRepeatTimeExclusionList(transformExclusionEntity(repeatTimeExclusionEntityList));
        }
        // The check ignores sid, repeatType and repeatText. Example: a row with repeatType set but
        // both flags false, every number 0 and every string empty makes isRepeatParamNull return
        // true, so the schedule gets no repeat param.
        if (isRepeatParamNull(param)) {
            schedule.setRepeatParam(null);
        } else {
            schedule.setRepeatParam(param);
        }
        // Unlike remind above, this column is only checked for null, so an empty string is still
        // handed to GsonUtil.getObjects.
        if (scheduleEntity.addressObjects != null) {
            schedule.setScheduleAddressList(
                GsonUtil.getObjects(scheduleEntity.addressObjects, ScheduleAddress.class));
        }
        // Also only null-checked before parsing, as for addressObjects.
        if (scheduleEntity.remindObject != null) {
            schedule.setScheduleRemind(GsonUtil.getObject(scheduleEntity.remindObject, ScheduleRemind.class));
        }
        // Set whenever the list is non-null, so an empty child list gives the Schedule an empty
        // attachment list rather than leaving it unset.
        if (entity.attachmentEntityList != null) {
            schedule.setAttachments(transformAttachmentEntity(entity.attachmentEntityList));
        }
        // Built from the five source columns and then replaced by null when all five are empty, so
        // callers can test the office source for null instead of checking each field.
        OfficeSourceDomain officeSourceDomain = new OfficeSourceDomain();
        officeSourceDomain.setModule(scheduleEntity.sourceModule);
        officeSourceDomain.setConversation(scheduleEntity.sourceConversation);
        officeSourceDomain.setMatter(scheduleEntity.sourceMatter);
        officeSourceDomain.setEmployeeId(scheduleEntity.sourceEmployeeId);
        officeSourceDomain.setTenantName(scheduleEntity.sourceTenantName);
        if (isOfficeSourceDomainNull(officeSourceDomain)) {
            schedule.setOfficeSourceDomain(null);
        } else {
            schedule.setOfficeSourceDomain(officeSourceDomain);
        }

        // The extend value is copied as it stands, with no parsing.
        schedule.setExtend(scheduleEntity.extend);
        return schedule;
    }

    /**
     * Null elements are skipped, so the result can be shorter than the input.
     */
    public List<RepeatTimeExclusion> transformExclusionEntity(
        List<RepeatExclusionEntity> repeatTimeExclusionList) {
        List<RepeatTimeExclusion> repeatTimeExclusions = new ArrayList<>();
        if (repeatTimeExclusionList != null) {
            for (RepeatExclusionEntity repeatTimeExclusion : repeatTimeExclusionList) {
                if (repeatTimeExclusion != null) {
                    repeatTimeExclusions.add(transformExclusionEntity(repeatTimeExclusion));
                }
            }
        }
        return repeatTimeExclusions;
    }

    /**
     * A null entity gives an exclusion with unit and value unset. The schedule id column is not
     * carried over to the domain object.
     */
    public RepeatTimeExclusion transformExclusionEntity(
        RepeatExclusionEntity repeatExclusionEntity) {
        RepeatTimeExclusion timeExclusion = new RepeatTimeExclusion();
        if (repeatExclusionEntity != null) {
            timeExclusion.unit = repeatExclusionEntity.unit;
            timeExclusion.value = repeatExclusionEntity.value;
        }
        return timeExclusion;
    }

    /**
     * Static so that callers can test a param without the mapper. It returns true when the param
     * is null, or when specificTime, everyTime and endRepeat are all false, the start and end
     * times, hour, minute, second and count are all 0, the exclusion list is null, and year,
     * month, day, week and time are all null or empty. Example: a param whose only set field is
     * hour 9 makes getHour() != 0 true, so the method returns false and the param is kept.
     */
    public static boolean isRepeatParamNull(ScheduleRepeatParam param) {
        if (param == null) {
            return true;
        }
        return !(param.isSpecificTime() || param.isEveryTime() || param.isEndRepeat()
            || param.getRepeatEndTime() != 0 || param.getRepeatStartTime() != 0
            || param.getRepeatTimeExclusionList() != null || !TextUtils.isEmpty(param.getYear())
            || !TextUtils.isEmpty(param.getMonth()) || !TextUtils.isEmpty(param.getDay()) || !TextUtils.isEmpty(
            param.getWeek()) || !TextUtils.isEmpty(param.getTime()) || param.getHour() != 0
            || param.getMinute() != 0 || param.getSecond() != 0 || param.getCount() != 0);
    }

    /**
     * Null entries are skipped. The module column is not copied to the domain Attachment, so it is
     * lost on read and has to be supplied again when writing.
     */
    public List<Attachment> transformAttachmentEntity(List<AttachmentEntity> attachmentList) {
        List<Attachment> list = new ArrayList<>();
        if (attachmentList != null) {
            for (AttachmentEntity entity : attachmentList) {
                if (entity == null) {
                    continue;
                }
                Attachment attachment = new Attachment();
                attachment.setId(entity.id);
                attachment.setName(entity.name);
                attachment.setRefId(entity.refId);
                attachment.setLocalPath(entity.localPath);
                attachment.setSize(entity.size);
                attachment.setType(entity.type);
                attachment.setSynced(entity.synced);
                attachment.setDuration(entity.duration);
                list.add(attachment);
            }
        }
        return list;
    }

    /**
     * True when the object is null or all five strings are null or empty, which is how
     * TextUtils.isEmpty treats them. Example: setting only the tenant name to "a" makes one
     * isEmpty false, so the method returns false and the source is kept.
     */
    public static boolean isOfficeSourceDomainNull(OfficeSourceDomain officeSourceDomain) {
        if (officeSourceDomain == null) {
            return true;
        }
        return !(!TextUtils.isEmpty(officeSourceDomain.getModule()) || !TextUtils.isEmpty(
            officeSourceDomain.getConversation()) || !TextUtils.isEmpty(officeSourceDomain.getMatter())
            || !TextUtils.isEmpty(officeSourceDomain.getEmployeeId()) || !TextUtils.isEmpty(
            officeSourceDomain.getTenantName()));
    }

    /**
     * Null elements are not skipped. The single-item overload returns null for them, so the result
     * has the same size as the input and can contain null entries.
     */
    public List<Note> transformNoteWithAllData(List<NoteWithAllData> noteEntityList) {
        List<Note> noteList = new ArrayList<>();
        if (noteEntityList != null) {
            for (NoteWithAllData entity : noteEntityList) {
                noteList.add(transformNoteWithAllData(entity));
            }
        }
        return noteList;
    }

    /**
     * A null wrapper gives null. A wrapper with no noteEntity gives a Note with no fields set, not
     * null.
     */
    public Note transformNoteWithAllData(NoteWithAllData noteEntity) {
        if (noteEntity == null) {
            return null;
        }
        NoteEntity entity = noteEntity.noteEntity;
        Note domain = new Note();
        if (entity != null) {
            domain.setId(entity.id);
            domain.setName(entity.name);
            domain.setContent(entity.content);
            domain.setFinish(entity.finish);
            domain.setCreateTime(entity.createTime);
            domain.setUpdateTime(entity.updateTime);
            domain.setSid(entity.sid);
            domain.setOperation(entity.operation);
            if (noteEntity.attachmentEntityList != null) {
                domain.setAttachmentList(transformAttachmentEntity(noteEntity.attachmentEntityList));
            }
            // A groupId of 0 means the note has no group. The group's other fields come from
            // columns on the wrapper, not from a separate group entity.
            if (entity.groupId != 0) {
                NoteGroup group = new NoteGroup();
                group.setId(entity.groupId);
                group.setName(noteEntity.groupName);
                group.setSort(noteEntity.groupOrder);
                group.setDisplay(noteEntity.groupVisible);
                group.setColor(noteEntity.groupColor);
                domain.setGroup(group);
            }
            // Follows the same rule as for schedules: when all five source strings are empty, the
            // office source is stored as null.
            OfficeSourceDomain officeSourceDomain = new OfficeSourceDomain();
            officeSourceDomain.setModule(entity.sourceModule);
            officeSourceDomain.setConversation(entity.sourceConversation);
            officeSourceDomain.setMatter(entity.sourceMatter);
            officeSourceDomain.setEmployeeId(entity.sourceEmployeeId);
            officeSourceDomain.setTenantName(entity.sourceTenantName);
            if (isOfficeSourceDomainNull(officeSourceDomain)) {
                domain.setOfficeSourceDomain(null);
            } else {
                domain.setOfficeSourceDomain(officeSourceDomain);
            }

            // The extend value is passed through unchanged.
            domain.setExtend(entity.extend);
        }
        return domain;
    }

    /**
     * Always returns a wrapper. A null note leaves noteEntity unset. The note's operation is not
     * copied into the entity here.
     */
    public NoteWithAllData transformNoteDomain(Note noteDomain) {
        NoteWithAllData noteEntity = new NoteWithAllData();
        if (noteDomain != null) {
            NoteEntity entity = new NoteEntity();
            entity.id = noteDomain.getId();
            entity.content = noteDomain.getContent();
            entity.createTime = noteDomain.getCreateTime();
            entity.name = noteDomain.getName();
            entity.finish = noteDomain.isFinish();
            entity.sid = noteDomain.getSid();
            entity.updateTime = noteDomain.getUpdateTime();
            noteEntity.noteEntity = entity;
            // The group id goes onto the note entity, while name, color, order and visibility go
            // onto the wrapper. This is the same split that transformNoteWithAllData reads back.
            if (noteDomain.getGroup() != null) {
                entity.groupId = noteDomain.getGroup().getId();
                noteEntity.groupName = noteDomain.getGroup().getName();
                noteEntity.groupColor = noteDomain.getGroup().getColor();
                noteEntity.groupOrder = noteDomain.getGroup().getSort();
                noteEntity.groupVisible = noteDomain.getGroup().isDisplay();
            }
            // Attachments are written only when the list is non-empty, each tagged with module 2.
            // An empty list leaves attachmentEntityList unset.
            if (noteDomain.getAttachmentList() != null && !noteDomain.getAttachmentList().isEmpty()) {
                noteEntity.attachmentEntityList =
                    transformAttachment(noteDomain.getAttachmentList(), 2);
            }
            // Copied whenever the object is non-null, even if all of its strings are empty. The
            // read side then turns all-empty values back into null.
            if (noteDomain.getOfficeSourceDomain() != null) {
                entity.sourceModule = noteDomain.getOfficeSourceDomain().getModule();
                entity.sourceConversation = noteDomain.getOfficeSourceDomain().getConversation();
                entity.sourceMatter = noteDomain.getOfficeSourceDomain().getMatter();
                entity.sourceEmployeeId = noteDomain.getOfficeSourceDomain().getEmployeeId();
                entity.sourceTenantName = noteDomain.getOfficeSourceDomain().getTenantName();
            }

            // The extend value is copied in the same way as on read.
            entity.extend = noteDomain.getExtend();
        }
        return noteEntity;
    }

    /**
     * Null elements are not skipped. Each one becomes an AttachmentEntity with nothing assigned,
     * not even module, because module is only set inside the null check of the single-item
     * overload.
     */
    public List<AttachmentEntity> transformAttachment(List<Attachment> attachmentList, int module) {
        List<AttachmentEntity> attachmentEntities = new ArrayList<>();
        if (attachmentList != null) {
            for (Attachment attachment : attachmentList) {
                attachmentEntities.add(transformAttachment(attachment, module));
            }
        }
        return attachmentEntities;
    }

    /**
     * The caller passes module: schedules use 1 and notes use 2 in this class. The value is stored
     * on the entity but is not part of the Attachment.
     */
    public AttachmentEntity transformAttachment(Attachment attachment, int module) {
        AttachmentEntity entity = new AttachmentEntity();
        if (attachment != null) {
            entity.id = attachment.getId();
            entity.refId = attachment.getRefId();
            entity.name = attachment.getName();
            entity.type = attachment.getType();
            entity.size = attachment.getSize();
            entity.localPath = attachment.getLocalPath();
            entity.module = module;
            entity.synced = attachment.isSynced();
            entity.duration = attachment.getDuration();
        }
        return entity;
    }

    /**
     * Same mapping as transformNoteGroup, with sort to order and display to visible. A null group
     * yields an empty entity.
     */
    public NoteGroupEntity transformNoteGroupDomain(NoteGroup noteGroupDomain) {
        NoteGroupEntity noteGroupEntity = new NoteGroupEntity();
        if (noteGroupDomain != null) {
            noteGroupEntity.id = noteGroupDomain.getId();
            noteGroupEntity.name = noteGroupDomain.getName();
            noteGroupEntity.order = noteGroupDomain.getSort();
            noteGroupEntity.visible = noteGroupDomain.isDisplay();
            noteGroupEntity.color = noteGroupDomain.getColor();
        }
        return noteGroupEntity;
    }

    /**
     * Unlike transformNoteGroupEntity(List), null elements are skipped here, so the output can be
     * shorter than the input.
     */
    public List<NoteGroupEntity> transformNoteGroupDomain(List<NoteGroup> noteGroupList) {
        List<NoteGroupEntity> noteGroupEntityList = new ArrayList<>();
        if (noteGroupList != null) {
            for (NoteGroup noteGroupDomain : noteGroupList) {
                if (noteGroupDomain != null) {
                    noteGroupEntityList.add(transformNoteGroupDomain(noteGroupDomain));
                }
            }
        }
        return noteGroupEntityList;
    }

    /**
     * Always returns a wrapper. A null schedule leaves scheduleEntity unset. The schedule's
     * operation is not copied to the entity here.
     */
    public ScheduleWithAllData transformScheduleDomain(Schedule schedule) {
        ScheduleWithAllData withAllData = new ScheduleWithAllData();
        if (schedule != null) {
            ScheduleEntity scheduleEntity = new ScheduleEntity();
            withAllData.scheduleEntity = scheduleEntity;
            scheduleEntity.id = schedule.getId();
            scheduleEntity.name = schedule.getName();
            scheduleEntity.content = schedule.getContent();
            // Serialized without a null check, unlike scheduleRemind further down. Whatever
            // GsonUtil.toJson returns for a null remind object is what gets stored.
            scheduleEntity.remind = GsonUtil.toJson(schedule.getRemindObj());
            scheduleEntity.startTime = schedule.getStartTime();
            scheduleEntity.endTime = schedule.getEndTime();
            scheduleEntity.isAllDay = schedule.isAllDay();
            scheduleEntity.createTime = schedule.getCreateTime();
            scheduleEntity.updateTime = schedule.getUpdateTime();
            scheduleEntity.isFinish = schedule.isFinish();
            scheduleEntity.isSystemSchedule = schedule.isSystemSchedule();
            scheduleEntity.urgencyLevel = schedule.getUrgencyLevel();
            // Repeat columns and exclusions are written only when specificTime or everyTime is
            // true. Example: a param with both flags false and count 3 fails the condition, so
            // count is not copied. The read side would have kept such a param, because its count
            // is non-zero.
            if (schedule.getRepeatParam() != null
                && (schedule.getRepeatParam().isSpecificTime() || schedule.getRepeatParam()
                .isEveryTime())) {
                ScheduleRepeatParam repeatParam = schedule.getRepeatParam();
                scheduleEntity.isEveryTime = repeatParam.isEveryTime();
                scheduleEntity.isSpecificTime = repeatParam.isSpecificTime();
                scheduleEntity.endRepeat = repeatParam.isEndRepeat();
                scheduleEntity.repeatStartTime = repeatParam.getRepeatStartTime();
                scheduleEntity.repeatEndTime = repeatParam.getRepeatEndTime();
                scheduleEntity.year = repeatParam.getYear();
                scheduleEntity.month = repeatParam.getMonth();
                scheduleEntity.day = repeatParam.getDay();
                scheduleEntity.week = repeatParam.getWeek();
                scheduleEntity.time = repeatParam.getTime();
                scheduleEntity.hour = repeatParam.getHour();
                scheduleEntity.minute = repeatParam.getMinute();
                scheduleEntity.second = repeatParam.getSecond();
                scheduleEntity.count = repeatParam.getCount();
                scheduleEntity.repeatText = repeatParam.getRepeatText();
                scheduleEntity.repeatType = repeatParam.getRepeatType();
                List<RepeatTimeExclusion> repeatTimeExclusionList =
                    repeatParam.getRepeatTimeExclusionList();
                // Each exclusion entity gets the schedule's id as its scheduleId, which links the
                // child rows to this schedule.
                if (repeatTimeExclusionList != null && !repeatTimeExclusionList.isEmpty()) {
                    withAllData.repeatExclusionEntityList =
                        transformExclusionDomain(repeatTimeExclusionList, schedule.getId());
                }
            }
            // An empty address list is not serialized, so addressObjects keeps its default and is
            // not set to the JSON of an empty list.
            if (schedule.getScheduleAddressList() != null) {
                if (!schedule.getScheduleAddressList().isEmpty()) {
                    scheduleEntity.addressObjects =
                        GsonUtil.toJson(schedule.getScheduleAddressList());
                }
            }
            if (schedule.getScheduleRemind() != null) {
                scheduleEntity.remindObject = GsonUtil.toJson(schedule.getScheduleRemind());
            }
            // Only a non-empty list is converted, tagged with module 1.
            if (schedule.getAttachments() != null && !schedule.getAttachments().isEmpty()) {
                withAllData.attachmentEntityList =
                    transformAttachment(schedule.getAttachments(), 1);
            }
            // As with notes, all five source fields are copied whenever the object exists, even if
            // they are empty.
            if (schedule.getOfficeSourceDomain() != null) {
                scheduleEntity.sourceModule = schedule.getOfficeSourceDomain().getModule();
                scheduleEntity.sourceConversation =
                    schedule.getOfficeSourceDomain().getConversation();
                scheduleEntity.sourceMatter = schedule.getOfficeSourceDomain().getMatter();
                scheduleEntity.sourceEmployeeId = schedule.getOfficeSourceDomain().getEmployeeId();
                scheduleEntity.sourceTenantName = schedule.getOfficeSourceDomain().getTenantName();
            }
            // The extend value is copied unchanged.
            scheduleEntity.extend = schedule.getExtend();
        }
        return withAllData;
    }

    /**
     * Null elements are not skipped. Each one yields an entity that carries only the schedule id.
     */
    public List<RepeatExclusionEntity> transformExclusionDomain(
        List<RepeatTimeExclusion> repeatTimeExclusionList, long sid) {
        List<RepeatExclusionEntity> entityList = new ArrayList<>();
        if (repeatTimeExclusionList != null) {
            for (RepeatTimeExclusion exclusion : repeatTimeExclusionList) {
                entityList.add(transformExclusionDomain(exclusion, sid));
            }
        }
        return entityList;
    }

    public RepeatExclusionEntity transformExclusionDomain(RepeatTimeExclusion repeatTimeExclusion,
        long sid) {
        RepeatExclusionEntity repeatExclusionEntity = new RepeatExclusionEntity();
        // The schedule id is assigned before the null check, so every returned entity links to its
        // schedule, including the one made for a null exclusion.
        repeatExclusionEntity.scheduleId = sid;
        if (repeatTimeExclusion != null) {
            // Unit and value are copied as they stand, which mirrors transformExclusionEntity.
            repeatExclusionEntity.unit = repeatTimeExclusion.unit;
            repeatExclusionEntity.value = repeatTimeExclusion.value;
        }
        return repeatExclusionEntity;
    }
}
