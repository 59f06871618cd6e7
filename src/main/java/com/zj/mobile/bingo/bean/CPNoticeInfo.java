/*
 * Company notice with getters and setters for nine string fields, plus toValues, which builds the
 * ContentValues for one row. Being Serializable, it can be placed in an Intent or Bundle.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 公司公告(tb_company_notice的一行)
 */
public class CPNoticeInfo implements Serializable {
    private String noticeId;
    private String title;
    private String content;
    private String files;
    private String userId;
    private String readFlag;
    private String fromUserName;
    private String updateDate;
    private String noticeType;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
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

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    /**
     * Every key is the field's own name, so the table's column names must match these strings
     * exactly. Renaming a field does not rename its column unless the key here changes too. All
     * nine fields are written, including nulls, which ContentValues stores as SQL NULL. For
     * example, a notice built with only noticeId and title gives nine keys, seven of them null.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("files", files);
        values.put("title", title);
        values.put("noticeId", noticeId);
        values.put("userId", userId);
        values.put("readFlag", readFlag);
        values.put("fromUserName", fromUserName);
        values.put("updateDate", updateDate);
        values.put("noticeType", noticeType);
        return values;
    }

}
