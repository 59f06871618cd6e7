// Stand-in for SQLCipher for Android (net.sqlcipher; its native library cannot load on this JVM): the
// exception its database calls throw.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException() {
    }

    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
