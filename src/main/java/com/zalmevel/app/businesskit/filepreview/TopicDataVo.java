/*
 * Topic record with getters only and no setters or constructor arguments, so its fields are set by
 * deserialization. String fields and attachment stay null when the source leaves them out, and
 * index defaults to 0. Serializable lets it be passed in an Intent.
 */
package com.zalmevel.app.businesskit.filepreview;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会议议题：页面经 Intent 与缓存（JSON）读取
 */
public class TopicDataVo implements Serializable {

    private String fileId;

    private String meetingId;

    private int index;

    private String name;

    private String reporter;

    private String reportTime;

    private String meetDepartmentInfo;

    private String content;

    private ArrayList<TopicFileVo> attachment;

    public String getFileId() {
        return fileId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getReporter() {
        return reporter;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getMeetDepartmentInfo() {
        return meetDepartmentInfo;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<TopicFileVo> getAttachment() {
        return attachment;
    }
}
