/*
 * Pairs an attachment with the view type a list uses to pick its row layout. Equality compares the
 * type and a few attachment fields instead of the Attachment objects, and the hash uses only the
 * id and the type, so items that are equal always hash alike.
 */
package com.zalmevel.app.schedulekit.domain;

import com.zalmevel.app.schedulelib.domain.Attachment;

import java.util.Objects;

/**
 * An attachment in a list, with its view type (AttachmentAdapter.AttachmentType).
 */
public class AttachmentItem {
    private final Attachment attachment;
    private final int itemType;

    public AttachmentItem(Attachment attachment, int itemType) {
        this.attachment = attachment;
        this.itemType = itemType;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public int getItemType() {
        return itemType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AttachmentItem)) {
            return false;
        }
        AttachmentItem other = (AttachmentItem) o;
        if (itemType != other.itemType) {
            return false;
        }
        // A null attachment equals only another null attachment with the same type.
        if (attachment == null || other.attachment == null) {
            return attachment == other.attachment;
        }
        // Compares id, name, size and duration one by one; other attachment fields do not affect
        // equality.
        return attachment.getId() == other.attachment.getId()
                && Objects.equals(attachment.getName(), other.attachment.getName())
                && attachment.getSize() == other.attachment.getSize()
                && Objects.equals(attachment.getDuration(), other.attachment.getDuration());
    }

    @Override
    public int hashCode() {
        // A null attachment hashes as id 0. Two items with the same id and type but different
        // names share a hash yet are not equal.
        return Objects.hash(attachment == null ? 0 : attachment.getId(), itemType);
    }
}
