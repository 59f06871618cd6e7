// Stand-in for Realm Java's Case (io.realm; its native library cannot load on this JVM): whether string
// conditions tell upper and lower case apart.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
