/*
 * Describes one copy entry attached to a message: a button description (BtBean), a pair of strings
 * (OpBean), an ot string, two payloads typed as Object, and a UI button. writeToParcel writes six
 * values in a fixed order, and the Parcel constructor reads them back in the same order. The
 * nested BtBean, OpBean and ZjBean each parcel their strings in declaration order and are created
 * only through their CREATORs.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.UIApplicantButton;

public class MsgDataCcValue implements Parcelable {
    public UIApplicantButton uiApplicantButton;
    public BtBean bt;
    public OpBean op;
    public String ot;
    /**
     * param and zj are declared as Object but are parceled with writeParcelable, so each must hold
     * a Parcelable or null.
     */
    public Object param;
    public Object zj;

    public MsgDataCcValue() {
    }

    /**
     * Has only a protected Parcel constructor, so instances come from CREATOR; its five strings
     * are read in the order writeToParcel writes them.
     */
    public static class BtBean implements Parcelable {
        public String cln;
        public String clr;
        public String id18n;
        public String t;
        public String nm;
        protected BtBean(Parcel in) {
            cln = in.readString();
            clr = in.readString();
            id18n = in.readString();
            t = in.readString();
            nm = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cln);
            dest.writeString(clr);
            dest.writeString(id18n);
            dest.writeString(t);
            dest.writeString(nm);
        }

        public static final Parcelable.Creator<BtBean> CREATOR = new Parcelable.Creator<BtBean>() {
            @Override
            public BtBean createFromParcel(Parcel remoteSourceFile) {
                return new BtBean(remoteSourceFile);
            }

            @Override
            public BtBean[] newArray(int size) {
                return new BtBean[size];
            }
        };
    }

    /**
     * Holds the strings h5 and pc, parceled in that order; like BtBean, it can be built only from
     * a Parcel.
     */
    public static class OpBean implements Parcelable {
        public String h5;
        public String pc;

        protected OpBean(Parcel in) {
            h5 = in.readString();
            pc = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(h5);
            dest.writeString(pc);
        }

        public static final Parcelable.Creator<OpBean> CREATOR = new Parcelable.Creator<OpBean>() {
            @Override
            public OpBean createFromParcel(Parcel remoteSourceFile) {
                return new OpBean(remoteSourceFile);
            }

            @Override
            public OpBean[] newArray(int size) {
                return new OpBean[size];
            }
        };
    }

    /**
     * Follows the same pattern as OpBean, with app written and read before n.
     */
    public static class ZjBean implements Parcelable {
       public String app;
       public String n;

        protected ZjBean(Parcel in) {
            app = in.readString();
            n = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(app);
            dest.writeString(n);
        }

        public static final Parcelable.Creator<ZjBean> CREATOR = new Parcelable.Creator<ZjBean>() {
            @Override
            public ZjBean createFromParcel(Parcel remoteSourceFile) {
                return new ZjBean(remoteSourceFile);
            }

            @Override
            public ZjBean[] newArray(int size) {
                return new ZjBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bt, flags);
        dest.writeParcelable(op, flags);
        dest.writeString(ot);
        // The cast throws ClassCastException when param or zj holds a non-Parcelable object such
        // as a String or a Map; null passes the cast and is written as a null Parcelable.
        dest.writeParcelable((Parcelable) param, flags);
        dest.writeParcelable((Parcelable) zj, flags);
        // uiApplicantButton is written last although it is the first field, and the constructor
        // reads it last to match.
        dest.writeParcelable(uiApplicantButton, flags);
    }

    protected MsgDataCcValue(Parcel in) {
        bt = in.readParcelable(BtBean.class.getClassLoader());
        op = in.readParcelable(OpBean.class.getClassLoader());
        ot = in.readString();
        // readParcelable reads the class name stored with each value and loads that class through
        // this class's loader, so param and zj come back as whatever Parcelable type was written,
        // or null.
        param = in.readParcelable(MsgDataCcValue.class.getClassLoader());
        zj = in.readParcelable(MsgDataCcValue.class.getClassLoader());
        uiApplicantButton = in.readParcelable(UIApplicantButton.class.getClassLoader());
    }

    public static final Parcelable.Creator<MsgDataCcValue> CREATOR = new Parcelable.Creator<MsgDataCcValue>() {
        @Override
        public MsgDataCcValue createFromParcel(Parcel remoteSourceFile) {
            return new MsgDataCcValue(remoteSourceFile);
        }

        @Override
        public MsgDataCcValue[] newArray(int size) {
            return new MsgDataCcValue[size];
        }
    };

}
