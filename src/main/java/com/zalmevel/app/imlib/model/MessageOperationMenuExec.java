/*
 * Carries the inputs for running a message operation menu item across a Parcel: the acting user,
 * the menu id, a session and a source session, selected message ids, and several string and int
 * values. writeToParcel writes nine values in a fixed order. Both the Parcel constructor used by
 * CREATOR and readFromParcel read them back in that same order, so all three must change together.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.SimpleUser;

import java.util.List;

public class MessageOperationMenuExec implements Parcelable {

    public SimpleUser user;
    public String menuId;
    public IMSession.Info session;
    public List<String> msgIds;
    public String url;
    public String instId;
    public int makeType;
    public String content;
    public IMSession.Info source;

    /**
     * Parcel.readParcelable and typed-list readers find this CREATOR by reflection; it delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<MessageOperationMenuExec> CREATOR = new Creator<MessageOperationMenuExec>() {
        @Override
        public MessageOperationMenuExec createFromParcel(Parcel in) {
            return new MessageOperationMenuExec(in);
        }

        @Override
        public MessageOperationMenuExec[] newArray(int size) {
            return new MessageOperationMenuExec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeString(menuId);
        dest.writeParcelable(session, flags);
        // writeStringList stores a null list as a -1 length, which createStringArrayList turns
        // back into null rather than an empty list.
        dest.writeStringList(msgIds);
        dest.writeString(url);
        dest.writeString(instId);
        dest.writeInt(makeType);
        dest.writeString(content);
        dest.writeParcelable(source, flags);
    }

    /**
     * Refills an existing instance from a Parcel positioned at its start; the reads mirror
     * writeToParcel field for field, and any mismatch would shift every later value onto the wrong
     * data.
     */
    public void readFromParcel(Parcel in) {
        user = in.readParcelable(SimpleUser.class.getClassLoader());
        menuId = in.readString();
        session = in.readParcelable(IMSession.Info.class.getClassLoader());
        msgIds = in.createStringArrayList();
        url = in.readString();
        instId = in.readString();
        makeType = in.readInt();
        content = in.readString();
        source = in.readParcelable(IMSession.Info.class.getClassLoader());
    }


    public MessageOperationMenuExec() {
    }

    /**
     * Repeats the reads of readFromParcel line for line instead of calling it, so an edit to one
     * sequence must be copied to the other.
     */
    protected MessageOperationMenuExec(Parcel in) {
        this.user = in.readParcelable(SimpleUser.class.getClassLoader());
        this.menuId = in.readString();
        this.session = in.readParcelable(IMSession.Info.class.getClassLoader());
        this.msgIds = in.createStringArrayList();
        this.url = in.readString();
        this.instId = in.readString();
        this.makeType = in.readInt();
        this.content = in.readString();
        this.source = in.readParcelable(IMSession.Info.class.getClassLoader());
    }

}
