/*
 * Declares a realmGet$ and a realmSet$ method for each stored field of the compose message model,
 * so every field is read and written through these methods. There are 34 getters and 34 setters,
 * paired by name and type and listed alphabetically. The field types are String, int and long,
 * plus one MeetingAttr.
 */
package io.realm;

import core.httpmail.control.entity.MeetingAttr;

/**
 * Accessor interface that the Realm annotation processor generates for core.httpmail.control.entity.ComposeMessageInfo;
 * the model implements it with plain field reads and writes.
 */
public interface ComposeMessageInfoRealmProxyInterface {

    String realmGet$account();
    String realmGet$bcc();
    String realmGet$cc();
    String realmGet$content();
    String realmGet$contentSummary();
    int realmGet$denyForward();
    int realmGet$emailOffSize();
    String realmGet$id();
    int realmGet$inlineResources();
    int realmGet$isCommonUser();
    int realmGet$isHtml();
    int realmGet$keepDay();
    int realmGet$keepFlag();
    /**
     * The only field that refers to another model object rather than a plain value.
     */
    MeetingAttr realmGet$meetingAttr();
    String realmGet$messageId();
    String realmGet$mid();
    int realmGet$normalizeRfc822();
    String realmGet$omid();
    int realmGet$priority();
    String realmGet$realTo();
    long realmGet$receiveDate();
    String realmGet$references();
    String realmGet$replyTo();
    int realmGet$requestReadReceipt();
    int realmGet$saveSentCopy();
    long realmGet$scheduleDate();
    long realmGet$sendDate();
    int realmGet$sendId();
    int realmGet$sendWay();
    String realmGet$sender();
    int realmGet$showOneRcpt();
    int realmGet$smailType();
    String realmGet$subject();
    String realmGet$to();
    /**
     * The setters follow in the same alphabetical order as the getters, one for each getter, each
     * taking that getter's type.
     */
    void realmSet$account(String account);
    void realmSet$bcc(String bcc);
    void realmSet$cc(String cc);
    void realmSet$content(String content);
    void realmSet$contentSummary(String contentSummary);
    void realmSet$denyForward(int denyForward);
    void realmSet$emailOffSize(int emailOffSize);
    void realmSet$id(String id);
    void realmSet$inlineResources(int inlineResources);
    void realmSet$isCommonUser(int isCommonUser);
    void realmSet$isHtml(int isHtml);
    void realmSet$keepDay(int keepDay);
    void realmSet$keepFlag(int keepFlag);
    void realmSet$meetingAttr(MeetingAttr meetingAttr);
    void realmSet$messageId(String messageId);
    void realmSet$mid(String mid);
    void realmSet$normalizeRfc822(int normalizeRfc822);
    void realmSet$omid(String omid);
    void realmSet$priority(int priority);
    void realmSet$realTo(String realTo);
    void realmSet$receiveDate(long receiveDate);
    void realmSet$references(String references);
    void realmSet$replyTo(String replyTo);
    void realmSet$requestReadReceipt(int requestReadReceipt);
    void realmSet$saveSentCopy(int saveSentCopy);
    void realmSet$scheduleDate(long scheduleDate);
    void realmSet$sendDate(long sendDate);
    void realmSet$sendId(int sendId);
    void realmSet$sendWay(int sendWay);
    void realmSet$sender(String sender);
    void realmSet$showOneRcpt(int showOneRcpt);
    void realmSet$smailType(int smailType);
    void realmSet$subject(String subject);
    void realmSet$to(String to);
}
