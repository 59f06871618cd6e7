/*
 * Holds a system message that serves both as a multi-type list item through MultiItemEntity and as
 * a source for a storage row through toValues. Every field is a String. setModule also parses the
 * module into the inherited itemType, so the module decides the item kind. toValues derives the
 * unread flag from status before writing it, so status must be set before a row is built.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import com.github.library.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SysMsg extends MultiItemEntity implements Serializable {

    private String expireTime;
    /**
     * The "0" default lives only in this field; itemType is updated only by setModule, not by this
     * initializer or the constructor.
     */
    private String module = "0";            //消息所属模块
    private String msgDesc;
    private String param;
    private String status;
    private String oprType;                 //操作类型
    private String sendTime;
    private String image;
    private String effectTime;              //生效时间
    private String fromUserId;
    private String type;                    //消息类型
    private String url;                     //跳转路径
    private String title;
    private String msgId;
    private String target;
    private String showType;                //展示类型
    private String msgType;                 //消息分类
    private String fromUserName;            //发送此消息的用户姓名
    /**
     * Anything stored through setUnRead is overwritten the next time toValues runs, because
     * toValues recomputes this field from status.
     */
    private String unRead;

    /**
     * UnsupportedOperationException is unchecked, so callers need not catch it.
     */
    public SysMsg() throws UnsupportedOperationException {
        super();
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
        // The module text is stored first and then parsed, so "2" gives itemType 2. A null or
        // non-numeric module makes Integer.valueOf throw, and in that case module already holds
        // the new text while itemType keeps its previous value.
        this.itemType = Integer.valueOf(module);
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOprType() {
        return oprType;
    }

    public void setOprType(String oprType) {
        this.oprType = oprType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getUnRead() {
        return unRead;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }

    /**
     * Column keys match the field names. oprType is not written, and unRead is computed here
     * rather than copied, which gives eighteen columns in all.
     */
    public ContentValues toValues() {
        ContentValues v = new ContentValues();
        v.put("expireTime", expireTime);
        v.put("module", module);
        v.put("msgDesc", msgDesc);
        v.put("param", param);
        v.put("status", status);
        v.put("sendTime", sendTime);
        v.put("image", image);
        v.put("effectTime", effectTime);
        v.put("fromUserId", fromUserId);
        v.put("type", type);
        v.put("url", url);
        v.put("title", title);
        v.put("msgId", msgId);
        v.put("target", target);
        v.put("showType", showType);
        v.put("msgType", msgType);
        v.put("fromUserName", fromUserName);
        // A null status throws NullPointerException here. Status "0" maps to "Y", and any other
        // value, such as "1", maps to "N". The result is also stored back into the unRead field,
        // so calling toValues changes the object.
        if (status.equals("0")) {
            unRead = "Y";//Y标示未读
        } else {
            unRead = "N";//N标示已读
        }
        v.put("unRead", unRead);
        return v;
    }

    @Override
    public String toString() {
        return "SysMsg{" +
                "expireTime='" + expireTime + '\'' +
                ", module='" + module + '\'' +
                ", msgDesc='" + msgDesc + '\'' +
                ", param='" + param + '\'' +
                ", status='" + status + '\'' +
                ", oprType='" + oprType + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", image='" + image + '\'' +
                ", effectTime='" + effectTime + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", msgId='" + msgId + '\'' +
                ", target='" + target + '\'' +
                ", showType='" + showType + '\'' +
                ", msgType='" + msgType + '\'' +
                ", fromUserName='" + fromUserName + '\'' +
                ", unRead='" + unRead + '\'' +
                '}';
    }
}
