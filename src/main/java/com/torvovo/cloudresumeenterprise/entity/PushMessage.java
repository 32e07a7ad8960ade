/*
 * Serializable holder for one push message: thirteen String fields, each with a plain getter and
 * setter, plus two nested enums listing message kinds and delivery states. No method checks or
 * converts a value, so every field stays null until it is set.
 */
package com.torvovo.cloudresumeenterprise.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure, and
 * adding or removing a field changes it so that earlier serialized instances can no longer be
 * read.
 */
public class PushMessage implements Serializable {

    private String sysMessKeyId;
    private String msgTitile;
    private String msgContent;
    /**
     * Held as a String rather than as MsgType; any conversion to or from the enum, such as name()
     * or valueOf(), is left to callers.
     */
    private String msgType;
    private String msgTo;
    /**
     * Also plain text, kept apart from the ReceiveStatus enum below.
     */
    private String receiveStatus;
    private String pushTime;
    private String loadUrl;
    private String msgZhuTi;
    private String lookUrl;
    private String imageShow;
    private String msgImageUrl;
    private String showNum;

    /**
     * Five message kinds; as a static nested enum it needs no outer instance, so code can refer to
     * PushMessage.MsgType.NEW directly.
     */
    public static enum MsgType {
        LOOK,
        ATTENTION,
        NEW,
        DEMAND,
        OFFICIAL
    }

    public static enum ReceiveStatus {
        RECEIVED,
        SENDING
    }

    public String getSysMessKeyId() {
        return sysMessKeyId;
    }

    public void setSysMessKeyId(String sysMessKeyId) {
        this.sysMessKeyId = sysMessKeyId;
    }

    public String getMsgTitile() {
        return msgTitile;
    }

    public void setMsgTitile(String msgTitile) {
        this.msgTitile = msgTitile;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTo() {
        return msgTo;
    }

    public void setMsgTo(String msgTo) {
        this.msgTo = msgTo;
    }

    public String getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(String receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getMsgZhuTi() {
        return msgZhuTi;
    }

    public void setMsgZhuTi(String msgZhuTi) {
        this.msgZhuTi = msgZhuTi;
    }

    public String getLookUrl() {
        return lookUrl;
    }

    public void setLookUrl(String lookUrl) {
        this.lookUrl = lookUrl;
    }

    public String getImageShow() {
        return imageShow;
    }

    public void setImageShow(String imageShow) {
        this.imageShow = imageShow;
    }

    public String getMsgImageUrl() {
        return msgImageUrl;
    }

    public void setMsgImageUrl(String msgImageUrl) {
        this.msgImageUrl = msgImageUrl;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }
}
