/*
 * Attachment id and file name with getters only; both stay null unless deserialization sets them.
 */
package com.zalmevel.app.businesskit.filepreview;

import java.io.Serializable;

/**
 * 议题附件
 */
public class TopicFileVo implements Serializable {

    private String fileId;

    private String fileName;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }
}
