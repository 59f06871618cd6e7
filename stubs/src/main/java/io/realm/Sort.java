// Stand-in for Realm Java's Sort (io.realm; its native library cannot load on this JVM).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
