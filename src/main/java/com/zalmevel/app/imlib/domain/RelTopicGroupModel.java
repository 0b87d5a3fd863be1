/*
 * A group id with a checked flag that passes through a Parcel as one Gson JSON string.
 * readFromParcel parses that string into a temporary instance and copies both fields over.
 */
package com.zalmevel.app.imlib.domain;

public class RelTopicGroupModel implements android.os.Parcelable {
    /**
     * checked starts false and groupId null; both are public and set directly.
     */
    public boolean checked;
    public String groupId;
    public RelTopicGroupModel() {
    }

    protected RelTopicGroupModel(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        RelTopicGroupModel o = new com.google.gson.Gson().fromJson(source.readString(), RelTopicGroupModel.class);
        this.checked = o.checked;
        this.groupId = o.groupId;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelTopicGroupModel> CREATOR = new Creator<RelTopicGroupModel>() {
        @Override
        public RelTopicGroupModel createFromParcel(android.os.Parcel source) {
            return new RelTopicGroupModel(source);
        }
        @Override
        public RelTopicGroupModel[] newArray(int size) {
            return new RelTopicGroupModel[size];
        }
    };
}
