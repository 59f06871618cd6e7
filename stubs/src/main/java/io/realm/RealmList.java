// Stand-in for Realm Java's RealmList (io.realm; its native library cannot load on this JVM): a plain
// list of models, copied with its owner by the store.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
