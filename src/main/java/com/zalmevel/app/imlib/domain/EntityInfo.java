/*
 * Carries an entity's id and name, plus optional module, url, image and preview details, across a
 * Parcel. The Parcel constructor reads the eight fields in the order writeToParcel writes them,
 * and CREATOR builds instances through it.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EntityInfo implements Parcelable {
    public String id; //entityId
    public String name;

    @Nullable
    public String module;
    @Nullable
    public String moduleName;
    @Nullable
    public String url;
    @Nullable
    public String image;

    public boolean canPreview;
    public int previewType;

    /**
     * Leaves the nullable fields null, canPreview false and previewType 0.
     */
    public EntityInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected EntityInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        module = in.readString();
        moduleName = in.readString();
        url = in.readString();
        image = in.readString();
        // canPreview travels as an int, and only 1 reads back as true.
        canPreview = in.readInt() == 1;
        previewType = in.readInt();
    }

    public static final Creator<EntityInfo> CREATOR = new Creator<EntityInfo>() {
        @Override
        public EntityInfo createFromParcel(Parcel in) {
            return new EntityInfo(in);
        }

        @Override
        public EntityInfo[] newArray(int size) {
            return new EntityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(module);
        dest.writeString(moduleName);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeInt(canPreview ? 1 : 0);
        dest.writeInt(previewType);
    }
}
