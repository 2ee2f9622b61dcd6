/*
 * Summarizes one private letter conversation: the column's name and image, the community it
 * belongs to, and the type, content, send time, size and duration of its latest message, all held
 * as strings with plain accessors.
 */
package com.rentelix.jwzt.bean;

/**
 * Unlike the other beans here, it does not implement Serializable, so as it stands it cannot be
 * put into a Bundle as a Serializable extra.
 */
public class MyPrivateLetterBean {
    private String columnImage;
    private String duration;
    private String lastSendTime;//最后发送时间
    /**
     * height, width and duration describe the last message as text and are null when absent, so
     * parse them before use.
     */
    private String height;
    private String lastMsgContent;
    private String width;
    private String columnName;
    private String lastMsgType;//类型
    private String communityId;

    public String getColumnImage() {
        return columnImage;
    }

    public void setColumnImage(String columnImage) {
        this.columnImage = columnImage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(String lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(String lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}
