// Stand-in for Realm Java (io.realm; its native library cannot load on this JVM), under the obfuscated
// name the models use for RealmList: a plain list of models, copied with its owner by the store.
package io.realm;

import java.util.ArrayList;

public class ap<E> extends ArrayList<E> {
}
