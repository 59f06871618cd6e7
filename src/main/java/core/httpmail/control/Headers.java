/*
 * Stores fourteen String properties of mail header data as a Realm model object. Each public
 * getX/setX pair forwards to a realmGet$/realmSet$ method, and only those methods touch the
 * fields, so that pair is where every read and write for a plain instance happens. An
 * HttpMMessageBean holds one of these in its headers property next to its own from, to, cc and
 * subject values. Neither class copies values into the other, so the two sets can differ.
 */
package core.httpmail.control;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.HeadersRealmProxyInterface;

/**
 * Realm model class. When Realm manages an instance, the instance is a generated proxy subclass
 * whose realmGet$/realmSet$ overrides read and write the stored row. That is why the public
 * accessors below go through those methods and never touch a field directly.
 */
public class Headers extends RealmObject implements HeadersRealmProxyInterface {

    /**
     * Every property here is a String, and nothing checks its format. This includes flags, days,
     * dates and levels such as taskDate, keepDay, billFlag and securityLevel, which
     * HttpMMessageBean stores as int or long. A caller comparing the two classes has to convert,
     * and a value that is not a number simply stays as text here.
     */
    private String to;
    private String fraudFlag;
    private String subject;
    private String billFlag;
    private String subscriptionFlag;
    private String atRemind;
    private String logoType;
    private String saveNote;
    private String taskDate;
    private String keepDay;
    private String mailFlag;
    private String securityLevel;
    private String cc;
    private String bakDisk;

    /**
     * No field gets a default here, so every getter returns null until its setter has run. When
     * the instance is a RealmObjectProxy, its realm$injectObjectContext() is called before anything else.
     */
    public Headers() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Like every getter in this class, returns what realmGet$ gives rather than the field. This
     * lets a proxy override of realmGet$to take effect, while reading the field directly would
     * skip that override.
     */
    public String getTo() {
        return realmGet$to();
    }

    /**
     * Setters accept null and store it unchanged; this path does no trimming or validation.
     */
    public void setTo(String to) {
        realmSet$to(to);
    }

    public String getFraudFlag() {
        return realmGet$fraudFlag();
    }

    public void setFraudFlag(String fraudFlag) {
        realmSet$fraudFlag(fraudFlag);
    }

    public String getSubject() {
        return realmGet$subject();
    }

    public void setSubject(String subject) {
        realmSet$subject(subject);
    }

    public String getBillFlag() {
        return realmGet$billFlag();
    }

    public void setBillFlag(String billFlag) {
        realmSet$billFlag(billFlag);
    }

    public String getSubscriptionFlag() {
        return realmGet$subscriptionFlag();
    }

    public void setSubscriptionFlag(String subscriptionFlag) {
        realmSet$subscriptionFlag(subscriptionFlag);
    }

    public String getAtRemind() {
        return realmGet$atRemind();
    }

    public void setAtRemind(String atRemind) {
        realmSet$atRemind(atRemind);
    }

    public String getLogoType() {
        return realmGet$logoType();
    }

    public void setLogoType(String logoType) {
        realmSet$logoType(logoType);
    }

    public String getSaveNote() {
        return realmGet$saveNote();
    }

    public void setSaveNote(String saveNote) {
        realmSet$saveNote(saveNote);
    }

    public String getTaskDate() {
        return realmGet$taskDate();
    }

    public void setTaskDate(String taskDate) {
        realmSet$taskDate(taskDate);
    }

    public String getKeepDay() {
        return realmGet$keepDay();
    }

    public void setKeepDay(String keepDay) {
        realmSet$keepDay(keepDay);
    }

    public String getMailFlag() {
        return realmGet$mailFlag();
    }

    public void setMailFlag(String mailFlag) {
        realmSet$mailFlag(mailFlag);
    }

    public String getSecurityLevel() {
        return realmGet$securityLevel();
    }

    public void setSecurityLevel(String securityLevel) {
        realmSet$securityLevel(securityLevel);
    }

    public String getCc() {
        return realmGet$cc();
    }

    public void setCc(String cc) {
        realmSet$cc(cc);
    }

    public String getBakDisk() {
        return realmGet$bakDisk();
    }

    public void setBakDisk(String bakDisk) {
        realmSet$bakDisk(bakDisk);
    }

    /**
     * The realmGet$ methods, listed alphabetically, return the backing field as it is for a plain
     * instance. They are public as the implemented proxy interface requires.
     */
    public String realmGet$atRemind() {
        return this.atRemind;
    }

    public String realmGet$bakDisk() {
        return this.bakDisk;
    }

    public String realmGet$billFlag() {
        return this.billFlag;
    }

    public String realmGet$cc() {
        return this.cc;
    }

    public String realmGet$fraudFlag() {
        return this.fraudFlag;
    }

    public String realmGet$keepDay() {
        return this.keepDay;
    }

    public String realmGet$logoType() {
        return this.logoType;
    }

    public String realmGet$mailFlag() {
        return this.mailFlag;
    }

    public String realmGet$saveNote() {
        return this.saveNote;
    }

    public String realmGet$securityLevel() {
        return this.securityLevel;
    }

    public String realmGet$subject() {
        return this.subject;
    }

    public String realmGet$subscriptionFlag() {
        return this.subscriptionFlag;
    }

    public String realmGet$taskDate() {
        return this.taskDate;
    }

    public String realmGet$to() {
        return this.to;
    }

    /**
     * The realmSet$ methods are plain assignments with no checks. Calling one has the same effect
     * as the matching public setter, which only forwards here.
     */
    public void realmSet$atRemind(String atRemind) {
        this.atRemind = atRemind;
    }

    public void realmSet$bakDisk(String bakDisk) {
        this.bakDisk = bakDisk;
    }

    public void realmSet$billFlag(String billFlag) {
        this.billFlag = billFlag;
    }

    public void realmSet$cc(String cc) {
        this.cc = cc;
    }

    public void realmSet$fraudFlag(String fraudFlag) {
        this.fraudFlag = fraudFlag;
    }

    public void realmSet$keepDay(String keepDay) {
        this.keepDay = keepDay;
    }

    public void realmSet$logoType(String logoType) {
        this.logoType = logoType;
    }

    public void realmSet$mailFlag(String mailFlag) {
        this.mailFlag = mailFlag;
    }

    public void realmSet$saveNote(String saveNote) {
        this.saveNote = saveNote;
    }

    public void realmSet$securityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void realmSet$subject(String subject) {
        this.subject = subject;
    }

    public void realmSet$subscriptionFlag(String subscriptionFlag) {
        this.subscriptionFlag = subscriptionFlag;
    }

    public void realmSet$taskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public void realmSet$to(String to) {
        this.to = to;
    }
}
