// Stand-in for Realm Java (io.realm; its native library cannot load on this JVM), under the obfuscated
// name the models use for internal.RealmObjectProxy: a() = realm$injectObjectContext. The in-memory
// store makes no proxies, so no model is ever an m.
package io.realm.internal;

public interface m {

    void a();
}
