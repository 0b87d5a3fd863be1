/*
 * Domain form of an attachment, with the same data as AttachmentEntity apart from module, plus
 * oldId. It is Serializable, so it travels inside a serialized Note, and equality and hashing use
 * only id.
 */
package com.zalmevel.app.schedulelib.domain;

import java.io.File;
import java.io.Serializable;

/**
 * An attachment of a schedule or a note. oldId keeps the id it had before the upload gave it a
 * new one. Two attachments are equal when their ids are.
 */
public class Attachment implements Serializable {
    private long id;
    private long oldId;
    private long refId;
    private String name;
    private String type;
    private long size;
    private String localPath;
    private boolean synced;
    private String duration;

    public Attachment() {
    }

    /**
     * Builds an unsaved attachment from a file. Name, length and path are copied; id, type and
     * duration keep their defaults of 0 or null, and synced is false. File.length() returns 0 for
     * a file that does not exist, so size is 0 in that case.
     */
    public static Attachment transformFile(File file) {
        Attachment attachment = new Attachment();
        attachment.setName(file.getName());
        attachment.setSize(file.length());
        attachment.setLocalPath(file.getPath());
        return attachment;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOldId() {
        return oldId;
    }

    public void setOldId(long oldId) {
        this.oldId = oldId;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Only id is compared, so any two attachments whose id is still 0 are equal, and a HashSet
     * keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Attachment)) {
            return false;
        }
        return id == ((Attachment) o).id;
    }

    /**
     * Hashes the same single field that equals compares, so equal attachments land in the same
     * hash bucket.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
