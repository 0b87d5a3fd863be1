/*
 * Describes a local media entry by path, name, add time, size and duration, plus checked and image
 * flags. Two entries are equal when their paths match ignoring case and their add times match, and
 * the natural order puts the newest first.
 */
package com.zalmevel.app.imkit.model;

import java.io.Serializable;

public class ImageItem implements Serializable, Comparable<ImageItem> {

    public String path;
    public String name;
    public long addTime;
    public long size;
    public long duration;
    public boolean checked;
    public boolean image;


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImageItem) {
            ImageItem item = (ImageItem) obj;
            return (this.path.equalsIgnoreCase(item.path)) && (this.addTime == item.addTime);
        }
        // An argument that is not an ImageItem falls back to Object identity, which is always
        // false here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // The hash folds the high 32 bits of addTime into the low 32 bits and ignores path, so
        // entries that are equal under equals always share a hash.
        return (int) (addTime ^ (addTime >>> 32));
    }

    @Override
    public int compareTo(ImageItem another) {
        // A larger addTime returns -1 and sorts first, so add times 5 and 3 sort as 5 then 3.
        if (this.addTime > another.addTime) {
            return -1;
        } else if (this.addTime == another.addTime) {
            return 0;
        } else {
            return 1;
        }
    }
}
