/*
 * Result of a batch create: a list of BatchRetData parcelled as a typed list, with CREATOR
 * rebuilding it through the Parcel constructor.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.BatchRetData;

import java.util.List;

public class BatchCreateResult implements Parcelable {
    public List<BatchRetData> datas;

    public BatchCreateResult() {}

    protected BatchCreateResult(Parcel in) {
        this.datas = in.createTypedArrayList(BatchRetData.CREATOR);
    }

    public void readFromParcel(Parcel in) {
        this.datas = in.createTypedArrayList(BatchRetData.CREATOR);
    }

    /**
     * writeTypedList stores a count and then each element without its class name. A null list is
     * written as -1 and read back by createTypedArrayList as null, and an empty list reads back as
     * empty.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeTypedList(this.datas);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchCreateResult> CREATOR =new Creator<BatchCreateResult>() {
        @Override
        public BatchCreateResult createFromParcel(Parcel source) {
            return new BatchCreateResult(source);
        }

        @Override
        public BatchCreateResult[] newArray(int size) {
            return new BatchCreateResult[size];
        }
    };
    
}
