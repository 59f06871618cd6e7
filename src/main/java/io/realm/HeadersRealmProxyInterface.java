/*
 * Declares a getter and a setter for each of fourteen String columns of the mail header record,
 * from atRemind to to. A managed proxy or the model itself can then serve reads and writes through
 * the same calls.
 */
package io.realm;

/**
 * Accessor interface that the Realm annotation processor generates for core.httpmail.control.Headers;
 * the model implements it with plain field reads and writes.
 */
public interface HeadersRealmProxyInterface {

    /**
     * Each getter is typed as String, including the ones named as flags, levels and dates, so this
     * interface neither checks nor parses any of these values.
     */
    String realmGet$atRemind();
    String realmGet$bakDisk();
    String realmGet$billFlag();
    String realmGet$cc();
    String realmGet$fraudFlag();
    String realmGet$keepDay();
    String realmGet$logoType();
    String realmGet$mailFlag();
    String realmGet$saveNote();
    String realmGet$securityLevel();
    String realmGet$subject();
    String realmGet$subscriptionFlag();
    String realmGet$taskDate();
    String realmGet$to();
    void realmSet$atRemind(String atRemind);
    void realmSet$bakDisk(String bakDisk);
    void realmSet$billFlag(String billFlag);
    void realmSet$cc(String cc);
    void realmSet$fraudFlag(String fraudFlag);
    void realmSet$keepDay(String keepDay);
    void realmSet$logoType(String logoType);
    void realmSet$mailFlag(String mailFlag);
    void realmSet$saveNote(String saveNote);
    void realmSet$securityLevel(String securityLevel);
    void realmSet$subject(String subject);
    void realmSet$subscriptionFlag(String subscriptionFlag);
    void realmSet$taskDate(String taskDate);
    void realmSet$to(String to);
}
