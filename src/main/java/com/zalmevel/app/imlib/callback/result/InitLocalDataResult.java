/*
 * Reports paging for a local data setup: a page size and a total page count behind getters and
 * setters. Both travel as two ints, and the Parcel constructor delegates to readFromParcel so that
 * only one read sequence exists.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class InitLocalDataResult implements Parcelable {

    private int pageSize;
    private int totalPage;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InitLocalDataResult() {
    }

    /**
     * CREATOR builds instances through here, so readFromParcel is the single reader to update.
     */
    protected InitLocalDataResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pageSize must stay first and totalPage second. Swapping only one side would silently
        // exchange the two values, since both are ints.
        dest.writeInt(pageSize);
        dest.writeInt(totalPage);
    }

    public void readFromParcel(Parcel in) {
        pageSize = in.readInt();
        totalPage = in.readInt();
    }

    public static final Creator<InitLocalDataResult> CREATOR = new Creator<InitLocalDataResult>() {
        @Override
        public InitLocalDataResult createFromParcel(Parcel source) {
            return new InitLocalDataResult(source);
        }

        @Override
        public InitLocalDataResult[] newArray(int size) {
            return new InitLocalDataResult[size];
        }
    };
}
