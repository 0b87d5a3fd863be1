/*
 * Holds the details of a stored file from an upload reply, read through getters only.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import java.util.List;

/**
 * The stored file: its id, type, extension, image size and extra fields (video time/size).
 */
public class UploadFileData {
    private String id;
    private String docType;
    private String extName;
    /**
     * Width and height are plain ints that stay 0 unless set, so 0 cannot be told apart from an
     * unknown size.
     */
    private int imgWidth;
    private int imgHeight;
    /**
     * Extra fields come as type/value pairs. The list may be null rather than empty.
     */
    private List<UploadFileField> extendFields;

    public String getId() {
        return id;
    }

    public String getDocType() {
        return docType;
    }

    public String getExtName() {
        return extName;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public List<UploadFileField> getExtendFields() {
        return extendFields;
    }
}
