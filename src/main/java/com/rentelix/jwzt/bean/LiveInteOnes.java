/*
 * Holds one live interaction record as plain text fields, read and written only through getters
 * and setters with no checks or conversion. Every value is a String, including the enable flags,
 * the start and end times and the finished state, so callers compare or parse the text themselves
 * and get null for anything never set. Implementing Serializable lets an instance be passed whole
 * through Java serialization, for example inside an Android Bundle.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized before the change will no longer deserialize.
 */
public class LiveInteOnes implements Serializable{
    private String bannerImage;
    private String liveName;//互动名称
    /**
     * The enable flags are kept as raw strings, and their accepted values are decided by whoever
     * fills and reads them, not here.
     */
    private String enableEndCloseCommunity;
    private String liveId;
    /**
     * Start and end times are stored as given with no format check, so any ordering or countdown
     * logic must parse them first.
     */
    private String liveStartTime;//开始时间
    private String enableCountdown;
    private String playName;
    private String liveOneWord;
    private String enableLive;
    private String recommendImage;
    private String enableCommunity;
    private String playUrl;
    private String reviewImage;
    private String liveEndTime;
    private String indexImage;

    /**
     * Kept as a String rather than a boolean, which is why its accessors are getIsFinished and
     * setIsFinished instead of isFinished.
     */
    private String isFinished;
    private String liveDesc;//直播描述
    private String liveType;//直播类型

    public String getBannerImage() {
        return bannerImage;
    }

    public void setEnableLive(String enableLive) {
        this.enableLive = enableLive;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getEnableEndCloseCommunity() {
        return enableEndCloseCommunity;
    }

    public void setEnableEndCloseCommunity(String enableEndCloseCommunity) {
        this.enableEndCloseCommunity = enableEndCloseCommunity;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getEnableCountdown() {
        return enableCountdown;
    }

    public void setEnableCountdown(String enableCountdown) {
        this.enableCountdown = enableCountdown;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getLiveOneWord() {
        return liveOneWord;
    }

    public void setLiveOneWord(String liveOneWord) {
        this.liveOneWord = liveOneWord;
    }

    public String getEnableLive() {
        return enableLive;
    }

    public String getRecommendImage() {
        return recommendImage;
    }

    public void setRecommendImage(String recommendImage) {
        this.recommendImage = recommendImage;
    }

    public String getEnableCommunity() {
        return enableCommunity;
    }

    public void setEnableCommunity(String enableCommunity) {
        this.enableCommunity = enableCommunity;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getReviewImage() {
        return reviewImage;
    }

    public void setReviewImage(String reviewImage) {
        this.reviewImage = reviewImage;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getIndexImage() {
        return indexImage;
    }

    public void setIndexImage(String indexImage) {
        this.indexImage = indexImage;
    }

    public String getLiveDesc() {
        return liveDesc;
    }

    public void setLiveDesc(String liveDesc) {
        this.liveDesc = liveDesc;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }
}
