// Stand-in for Realm Java (io.realm; its native library cannot load on this JVM), under the obfuscated
// name the models use for RealmObject.
package io.realm;

public abstract class at extends RealmObject {
}
