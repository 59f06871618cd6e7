package io.realm;

/**
 * Accessor interface that the Realm annotation processor generates for core.httpmail.control.entity.MeetingAttr;
 * the model implements it with plain field reads and writes.
 */
public interface MeetingAttrRealmProxyInterface {

    int realmGet$addCalendar();
    String realmGet$location();
    long realmGet$meetingEnd();
    long realmGet$meetingStart();
    int realmGet$partStat();
    String realmGet$uid();
    void realmSet$addCalendar(int addCalendar);
    void realmSet$location(String location);
    void realmSet$meetingEnd(long meetingEnd);
    void realmSet$meetingStart(long meetingStart);
    void realmSet$partStat(int partStat);
    void realmSet$uid(String uid);
}
