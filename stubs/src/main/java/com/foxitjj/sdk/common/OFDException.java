// Stand-in for the Foxit SDK's error codes (com.foxitjj.sdk.common.OFDException).
package com.foxitjj.sdk.common;

/** The error codes the viewer reports when it opens a document, and their messages. */
public class OFDException extends Exception {
    public static final int E_SUCCESS = 0;
    public static final int E_FILE = 1;
    public static final int E_FORMAT = 2;
    public static final int E_PASSWORD = 3;
    public static final int E_PARAM = 8;
    public static final int E_SECURITY_HANDLER = 18;

    private final int errCode;

    public OFDException(int errCode) {
        super(getErrorMessage(errCode));
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public static String getErrorMessage(int errCode) {
        switch (errCode) {
            case E_SUCCESS:
                return "Success";
            case E_FILE:
                return "File cannot be found or opened";
            case E_FORMAT:
                return "Unsupported or broken file format";
            case E_PASSWORD:
                return "Invalid password";
            case E_PARAM:
                return "Invalid parameter";
            case E_SECURITY_HANDLER:
                return "Security handler needs a password";
            default:
                return "Unknown error " + errCode;
        }
    }
}
