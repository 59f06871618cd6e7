/*
 * Models one pushed application message as a flat set of string fields and turns it into a
 * ContentValues map. Instances are filled through setters; toValues then copies every message
 * field under a key equal to its name and derives the unread flag from status. Because it extends
 * MultiItemEntity, each instance also carries an item type, which the constructor fixes, and
 * Serializable lets the whole object be passed as one value.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import com.github.library.entity.MultiItemEntity;

import java.io.Serializable;

public class AppMsgPushBean extends MultiItemEntity implements Serializable {

    private String msgId;
    private String msgType;
    private String type;
    private String title;
    private String from_name;
    private String from_uid;
    private String to_uid;
    private String url;
    private String sendTime;
    private String param;
    private String target;
    private String bsubType;
    private String desc;
    private String status;
    private String pw_id;
    private String pw_photo;
    /**
     * Overwritten by toValues from status, so a value stored through setUnread is lost the next
     * time toValues runs.
     */
    private String unread;
    private String opinion;
    private String pw;

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getPw_id() {
        return pw_id;
    }

    public void setPw_id(String pw_id) {
        this.pw_id = pw_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getBsubType() {
        return bsubType;
    }

    public void setBsubType(String bsubType) {
        this.bsubType = bsubType;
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

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getPw_photo() {
        return pw_photo;
    }

    public void setPw_photo(String pw_photo) {
        this.pw_photo = pw_photo;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Sets the inherited itemType field to 8 for every instance; the value is fixed here and does
     * not depend on msgType or type.
     */
    public AppMsgPushBean() {
        itemType = 8;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    /**
     * Builds a fresh ContentValues on each call, with the eighteen message fields under their own
     * names, then adds the derived unread flag under the key unRead, whose spelling differs from
     * the field name.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        // Null fields are put as null entries rather than skipped, so the map always holds all
        // nineteen keys.
        values.put("msgType", msgType);
        values.put("msgId", msgId);
        values.put("type", type);
        values.put("title", title);
        values.put("from_name", from_name);
        values.put("from_uid", from_uid);
        values.put("url", url);
        values.put("sendTime", sendTime);
        values.put("target", target);
        values.put("param", param);
        values.put("to_uid", to_uid);
        values.put("desc", desc);
        values.put("status", status);
        values.put("pw_id", pw_id);
        values.put("bsubType", bsubType);
        values.put("pw_photo", pw_photo);
        values.put("opinion", opinion);
        values.put("pw", pw);

        // The unread flag is derived, not copied: status "0" gives unread "Y", and any other
        // status, such as "1", gives "N". The result is also written back into the unread field.
        if (status.equals("0")) {
            unread = "Y";
        } else {
            unread = "N";
        }

        values.put("unRead", unread);
        return values;
    }
}
