// Stand-in for SQLCipher for Android (net.sqlcipher; its native library cannot load on this JVM): a
// net.sqlcipher.Cursor over an android.database.Cursor from android.database.sqlite.
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
