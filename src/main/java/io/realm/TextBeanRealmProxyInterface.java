package io.realm;

/**
 * Accessor interface that the Realm annotation processor generates for core.httpmail.control.TextBean;
 * the model implements it with plain field reads and writes.
 */
public interface TextBeanRealmProxyInterface {

    String realmGet$content();
    int realmGet$contentLength();
    int realmGet$contentOffset();
    String realmGet$contentType();
    String realmGet$encoding();
    int realmGet$estimateSize();
    int realmGet$id();
    void realmSet$content(String content);
    void realmSet$contentLength(int contentLength);
    void realmSet$contentOffset(int contentOffset);
    void realmSet$contentType(String contentType);
    void realmSet$encoding(String encoding);
    void realmSet$estimateSize(int estimateSize);
    void realmSet$id(int id);
}
