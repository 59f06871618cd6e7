// Stand-in for Realm Java's Realm (io.realm; its native library cannot load on this JVM): the in-memory
// store of io.realm.al under its real names. b(configuration) is the obfuscated name some callers use
// for getInstance.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm extends al {

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public static Realm b(RealmConfiguration configuration) {
        return getInstance(configuration);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return a(clazz);
    }

    public <E extends RealmObject> E copyFromRealm(E model) {
        return copy(model);
    }

    public <E> List<E> copyFromRealm(Iterable<E> models) {
        List<E> copies = new ArrayList<>();
        for (E model : models) {
            copies.add(copy(model));
        }
        return copies;
    }
}
