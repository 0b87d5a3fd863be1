/*
 * A code and message pair with shared constants for common outcomes. It can be turned into an
 * ImSdkException and is passed across a Parcel field by field. isSuccess compares only the code,
 * so the message plays no part in judging the outcome.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result status of an IM request: code 0 is success, anything else is the server's error.
 */
public class ErrorMsg implements Parcelable {
    public static final int CODE_SUCCESS = 0;
    /**
     * Any code other than 0 makes isSuccess false; for example, NOT_CONNECTED has code -2, so
     * isSuccess returns false.
     */
    public static final ErrorMsg SUCCESS = new ErrorMsg(CODE_SUCCESS, "");
    public static final ErrorMsg UNKNOWN = new ErrorMsg(-1, "unknown error");
    public static final ErrorMsg NOT_CONNECTED = new ErrorMsg(-2, "not connected");
    public static final ErrorMsg SENSITIVE_CANCEL = new ErrorMsg(-100, "sensitive cancel");

    private int errorCode;
    private String errorMsg;

    public ErrorMsg() {
    }

    public ErrorMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    protected ErrorMsg(Parcel in) {
        readFromParcel(in);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == CODE_SUCCESS;
    }

    /**
     * Builds a new exception on every call. Its getMessage returns errorMsg, and the code is kept
     * in its public errorCode field.
     */
    public Throwable toThrowable() {
        return new ImSdkException(errorCode, errorMsg);
    }

    /**
     * Must read in the order writeToParcel writes, the int first and then the string. Swapping
     * either side misaligns the Parcel.
     */
    public void readFromParcel(Parcel source) {
        this.errorCode = source.readInt();
        this.errorMsg = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For example, SUCCESS prints as ErrorMsg{0, } because its message is empty.
        return "ErrorMsg{" + errorCode + ", " + errorMsg + "}";
    }

    public static final Creator<ErrorMsg> CREATOR = new Creator<ErrorMsg>() {
        @Override
        public ErrorMsg createFromParcel(Parcel source) {
            return new ErrorMsg(source);
        }

        @Override
        public ErrorMsg[] newArray(int size) {
            return new ErrorMsg[size];
        }
    };
}
