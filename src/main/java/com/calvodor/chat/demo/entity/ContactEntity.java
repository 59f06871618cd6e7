package com.calvodor.chat.demo.entity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

/**
 * A contact as the chat screens show it (filled from the app's user table).
 */
public class ContactEntity implements Cloneable {
    /** the chat account (the user id) */
    public String rkAccount;
    /** shown name with the search text marked, set by matchName */
    public CharSequence highLightName;
    private String userName;
    private String sex;
    private String mobile;
    private String headerThumbImagePath;
    private String userId;
    private String initial;

    public String getShowName() {
        return !TextUtils.isEmpty(userName) ? userName : userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeaderThumbImagePath() {
        return headerThumbImagePath;
    }

    public void setHeaderThumbImagePath(String headerThumbImagePath) {
        this.headerThumbImagePath = headerThumbImagePath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.rkAccount = userId;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    /** key the contact lists sort by: the initial letters, else the name */
    public String getSortKey() {
        return !TextUtils.isEmpty(initial) ? initial : getShowName();
    }

    /** a copy whose highLightName can be set without touching this contact's */
    public ContactEntity copy() {
        try {
            return (ContactEntity) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Marks where filter occurs in the shown name (case ignored) with span, into highLightName
     * (null when the name does not contain filter: the address list leaves such contacts out).
     * Returns whether the name contains filter.
     */
    public boolean matchName(String filter, BackgroundColorSpan span) {
        String showName = getShowName();
        highLightName = null;
        if (TextUtils.isEmpty(showName) || TextUtils.isEmpty(filter)) {
            return false;
        }
        int index = showName.toLowerCase().indexOf(filter.toLowerCase());
        if (index < 0) {
            return false;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(showName);
        builder.setSpan(span, index, index + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        highLightName = builder;
        return true;
    }
}
