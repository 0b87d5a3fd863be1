/*
 * A plain reply holder whose outer class has public fields and is not Parcelable. Only the nested
 * DataBean, which carries the login values, can be sent through a Parcel, and it writes its fields
 * by hand rather than as JSON.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the backend's IM token request: the token and the address of the IM server to log in
 * to.
 */
public class TokenData {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Parcelable {
        public String token;
        public String sid;
        public String im_server_host;
        public int im_server_port;
        public int session_timeout;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // Reads the fields in the same order writeToParcel writes them: token, sid and host as
            // strings, then port and session_timeout as ints. Reordering either side would mix up
            // the values.
            token = in.readString();
            sid = in.readString();
            im_server_host = in.readString();
            im_server_port = in.readInt();
            session_timeout = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(token);
            dest.writeString(sid);
            dest.writeString(im_server_host);
            dest.writeInt(im_server_port);
            dest.writeInt(session_timeout);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a DataBean through the Parcel constructor, and newArray gives an array whose
         * slots are null.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
