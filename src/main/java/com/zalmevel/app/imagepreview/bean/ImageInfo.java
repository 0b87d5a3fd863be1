/*
 * Plain serializable record of one preview image, so it can travel inside a Bundle or Intent. Each
 * field has a bare getter and setter with no checks, so any field may stay null, zero or false.
 */
package com.zalmevel.app.imagepreview.bean;

import java.io.Serializable;

/** One image of a preview: its thumbnail and original URLs, size and the message it came from. */
public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    /**
     * When this is empty, the preview pager loads the first-shown URL as the full image as well.
     */
    private String originUrl;
    /**
     * The preview pager reads this first; when it is empty, the pager falls back to thumbnailUrl.
     */
    private String defalteShowUrl;
    private String fileId;
    private String msgId;
    /**
     * Byte size of the image; it stays 0 unless set.
     */
    private long imageLength;
    private float imgWidth;
    private float imgHeight;
    private boolean sendError;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    /** The URL shown first (before the original is loaded). */
    public String getDefalteShowUrl() {
        return defalteShowUrl;
    }

    public void setDefalteShowUrl(String defalteShowUrl) {
        this.defalteShowUrl = defalteShowUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getImageLength() {
        return imageLength;
    }

    public void setImageLength(long imageLength) {
        this.imageLength = imageLength;
    }

    public float getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public float getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public boolean isSendError() {
        return sendError;
    }

    public void setSendError(boolean sendError) {
        this.sendError = sendError;
    }
}
