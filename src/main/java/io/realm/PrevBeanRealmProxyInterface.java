package io.realm;

/**
 * Accessor interface that the Realm annotation processor generates for core.httpmail.control.PrevBean;
 * the model implements it with plain field reads and writes.
 */
public interface PrevBeanRealmProxyInterface {

    String realmGet$account();
    String realmGet$mid();
    String realmGet$receiveDate();
    String realmGet$subject();
    void realmSet$account(String account);
    void realmSet$mid(String mid);
    void realmSet$receiveDate(String receiveDate);
    void realmSet$subject(String subject);
}
