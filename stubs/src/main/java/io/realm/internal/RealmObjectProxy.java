// Stand-in for Realm Java's internal.RealmObjectProxy (io.realm; its native library cannot load on this
// JVM), the interface of the proxies Realm generates for models. The in-memory store makes no proxies,
// so no model is ever a RealmObjectProxy.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
