package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * One extra field of a stored file, e.g. type "videoTime" with its value.
 */
public class UploadFileField {
    public String type;
    public String value;
}
