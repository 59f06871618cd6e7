// Stand-in for Realm Java's RealmObject (io.realm; its native library cannot load on this JVM): the base
// of the models the in-memory store (io.realm.Realm) keeps.
package io.realm;

public abstract class RealmObject {
}
