/*
 * Carries one message entry that pairs a comment with the reply it answers, as two parallel groups
 * of String fields. The comment side holds id, type, content, author id, nickname, phone number,
 * image, duration, width, height and creation time. The reply side mirrors most of these under
 * reply-prefixed names but has no image field. Every value, including sizes and durations, is text
 * set and read through plain accessors with no checks, and unset fields read null.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * Serializable without a declared version id, so changing the field set changes the derived
 * serialization identity, and instances serialized earlier stop loading.
 */
public class MyMessageBean implements Serializable{
    /**
     * flagId and flagName label the entry; nothing in this class interprets their values.
     */
    private String flagId;//标志
    private String flagName;
    private String replyCommentId;
    private String replyCommentType;
    private String replyCommentContent;
    private String replyCommentUserId;
    private String replyCommentUserNickname;
    /**
     * Phone numbers for both users are plain strings and are carried along whenever the object is
     * serialized.
     */
    private String replyCommentUserPhoneNum;
    private String commentUserId;
    private String commentUserImg;
    private String commentUserNickname;
    private String commentUserPhoneNum;
    private String commentContent;
    private String commentType;
    private String commentId;
    private String duration;
    /**
     * type is separate from commentType and replyCommentType; each is its own field, and setting
     * one does not affect the others.
     */
    private String type;
    /**
     * width, height and duration are strings, so a caller doing layout or time arithmetic must
     * parse them and handle null or non-numeric text.
     */
    private String width;
    private String height;
    /**
     * The reply-side sizes and duration are independent of the comment-side ones; copying a reply
     * into the comment side means moving each pair explicitly.
     */
    private String replyDuration;
    private String replyHeight;
    private String replyWidth;
    /**
     * createTime and replyCreateTime are unparsed text, so sorting on them compares characters
     * unless they are converted first.
     */
    private String createTime;
    private String replyCreateTime;

    public String getFlagId() {
        return flagId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public String getReplyDuration() {
        return replyDuration;
    }

    public void setReplyDuration(String replyDuration) {
        this.replyDuration = replyDuration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getCommentUserImg() {
        return commentUserImg;
    }

    public void setCommentUserImg(String commentUserImg) {
        this.commentUserImg = commentUserImg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyCommentType() {
        return replyCommentType;
    }

    public void setReplyCommentType(String replyCommentType) {
        this.replyCommentType = replyCommentType;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReplyHeight() {
        return replyHeight;
    }

    public void setReplyHeight(String replyHeight) {
        this.replyHeight = replyHeight;
    }

    public String getReplyWidth() {
        return replyWidth;
    }

    public void setReplyWidth(String replyWidth) {
        this.replyWidth = replyWidth;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getReplyCommentUserNickname() {
        return replyCommentUserNickname;
    }

    public void setReplyCommentUserNickname(String replyCommentUserNickname) {
        this.replyCommentUserNickname = replyCommentUserNickname;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getReplyCreateTime() {
        return replyCreateTime;
    }

    public void setReplyCreateTime(String replyCreateTime) {
        this.replyCreateTime = replyCreateTime;
    }

    public String getReplyCommentContent() {
        return replyCommentContent;
    }

    public void setReplyCommentContent(String replyCommentContent) {
        this.replyCommentContent = replyCommentContent;
    }

    public String getReplyCommentUserId() {
        return replyCommentUserId;
    }

    public void setReplyCommentUserId(String replyCommentUserId) {
        this.replyCommentUserId = replyCommentUserId;
    }

    public String getCommentUserNickname() {
        return commentUserNickname;
    }

    public void setCommentUserNickname(String commentUserNickname) {
        this.commentUserNickname = commentUserNickname;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getReplyCommentUserPhoneNum() {
        return replyCommentUserPhoneNum;
    }

    public void setReplyCommentUserPhoneNum(String replyCommentUserPhoneNum) {
        this.replyCommentUserPhoneNum = replyCommentUserPhoneNum;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getCommentUserPhoneNum() {
        return commentUserPhoneNum;
    }

    public void setCommentUserPhoneNum(String commentUserPhoneNum) {
        this.commentUserPhoneNum = commentUserPhoneNum;
    }

    public String getFlagName() {
        return flagName;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }
}
