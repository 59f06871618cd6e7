// Stand-in for Realm Java's RealmResults (io.realm; its native library cannot load on this JVM): the
// stored models a query matched.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Removes the matched models from the store (inside a write transaction). */
    public boolean deleteAllFromRealm() {
        boolean removed = realm.remove(clazz, items);
        items.clear();
        return removed;
    }
}
