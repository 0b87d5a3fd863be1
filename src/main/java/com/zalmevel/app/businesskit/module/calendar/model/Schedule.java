package com.zalmevel.app.businesskit.module.calendar.model;

/** A schedule entry of the OA system, as it is synced into the device calendar. */
public class Schedule {

    private String id;
    private String title;
    private String content;
    /** Start and end, epoch milliseconds. */
    private long realStart;
    private long realEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getRealStart() {
        return realStart;
    }

    public void setRealStart(long realStart) {
        this.realStart = realStart;
    }

    public long getRealEnd() {
        return realEnd;
    }

    public void setRealEnd(long realEnd) {
        this.realEnd = realEnd;
    }
}
