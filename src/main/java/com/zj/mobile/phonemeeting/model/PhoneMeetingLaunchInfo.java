/*
 * Carries the settings for starting a phone meeting: the presenter id, the launch type, the start
 * time as a number and as display text, a notification flag and the subject. It is Serializable,
 * so the whole object can be serialized in one piece.
 */
package com.zj.mobile.phonemeeting.model;

import java.io.Serializable;

public class PhoneMeetingLaunchInfo implements Serializable {

    private static final long serialVersionUID = -3068424180197937133L;
    /**
     * Set only by the constructor; no setter exists.
     */
    private String presenterid;
    /**
     * Null until setLaunchType is called, so none is not the default.
     */
    private LaunchType launchType;
    /**
     * Defaults to 0 until set; this class does not fix its unit.
     */
    private long meeting_start_time;
    /**
     * Stored apart from meeting_start_time; setting one never updates the other.
     */
    private String display_meeting_start_time;
    private boolean isSendNotification = false;
    public String meetingSubject;

    public PhoneMeetingLaunchInfo(String presenterid) {

        this.presenterid = presenterid;
    }

    public String getPresenterid() {
        return presenterid;
    }

    public LaunchType getLaunchType() {
        return launchType;
    }

    public void setLaunchType(LaunchType launchType) {
        this.launchType = launchType;
    }

    public long getMeetingStartTime() {
        return meeting_start_time;
    }

    public void setMeetingStartTime(long meeting_start_time) {
        this.meeting_start_time = meeting_start_time;
    }

    public String getDisplayMeetingStartTime() {
        return display_meeting_start_time;
    }

    public void setDisplayMeetingStartTime(String display_meeting_start_time) {
        this.display_meeting_start_time = display_meeting_start_time;

    }

    public boolean isSendNotification() {
        return isSendNotification;
    }

    public void setIsSendNotification(boolean isSendNotification) {
        this.isSendNotification = isSendNotification;
    }

    public String getMeetingSubject() {
        return meetingSubject;
    }

    public void setMeetingSubject(String meetingSubject) {
        this.meetingSubject = meetingSubject;
    }

    public enum LaunchType {
        none, immediately, book
    }

}
