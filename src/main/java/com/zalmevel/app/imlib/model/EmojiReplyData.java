/*
 * Holds the emoji reply groups of a message and resolves display info for the users in them. The
 * object crosses a Parcel as a single Gson JSON string. writeToParcel serializes the whole object,
 * and the Parcel constructor reads that string back and copies the list over from the parsed copy.
 */
package com.zalmevel.app.imlib.model;

public class EmojiReplyData implements android.os.Parcelable {
    private java.util.List<com.zalmevel.app.imlib.model.EmojiUserList> emojiReplyList;
    public EmojiReplyData() {
    }
    public java.util.List<com.zalmevel.app.imlib.model.EmojiUserList> getEmojiReplyList() {
        return emojiReplyList;
    }
    /**
     * The cached display info of user, or a bare one when it is not cached.
     */
    public com.zalmevel.app.imlib.domain.UserInfo getUserInfo(com.zalmevel.app.imlib.model.User user) {
        // Looks up the cache by cid, then uid. On a miss it falls through to a UserInfo built only
        // from the user and its uid.
        com.zalmevel.app.imlib.domain.UserInfo info = com.zalmevel.app.imlib.cache.AppCache.getCachedUserDetail(user.getCid(), user.getUid());
        return info != null ? info : new com.zalmevel.app.imlib.domain.UserInfo(user, user.getUid(), null);
    }

    protected EmojiReplyData(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // The parsed object is a temporary, and only fields copied from it survive. A field added
        // to this class needs its own copy line below, or it arrives as null.
        EmojiReplyData o = new com.google.gson.Gson().fromJson(source.readString(), EmojiReplyData.class);
        this.emojiReplyList = o.emojiReplyList;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmojiReplyData> CREATOR = new Creator<EmojiReplyData>() {
        @Override
        public EmojiReplyData createFromParcel(android.os.Parcel source) {
            return new EmojiReplyData(source);
        }
        @Override
        public EmojiReplyData[] newArray(int size) {
            return new EmojiReplyData[size];
        }
    };
}
