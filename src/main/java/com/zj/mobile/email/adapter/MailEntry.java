/*
 * A plain mutable holder for one mail row, with tag, sender, recipient, subject, summary and a
 * checked flag read and written through isChecked and setChecked.
 */
package com.zj.mobile.email.adapter;

public class MailEntry {
    /**
     * Starts as the empty string, so getTag returns "" rather than null until it is set.
     */
    private String tag = "";

    private String sender;
    private String recipient;
    private String subject;
    private String summary;

    private boolean checked;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Summary is write-only here: no getter in this class reads it back.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
