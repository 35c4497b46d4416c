package cn.com.ralvilix.e.migrate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Lightweight reader for the {@code estock} table in the legacy SQLite database.
 *
 * <p>Each user-setting record (watch-list, user info, trading params) is stored
 * as a BLOB in the {@code estock} table, keyed by a {@code record_name}
 * string.</p>
 */
public final class DbRecordReader {

    /**
     * @param db open SQLite database containing the legacy {@code estock} table
     */
    public DbRecordReader(final SQLiteDatabase db) {
        database = db;
    }

    /**
     * Returns the blob stored under {@code recordName}, or {@code null} if the
     * record does not exist.
     *
     * @param recordName key of the row in the {@code estock} table
     * @return raw blob bytes, or {@code null}
     */
    public final byte[] getRecordBlob(final String recordName) {
        // An empty name or missing database returns null without a query; a null name throws on
        // length().
        if (recordName.length() == 0 || database == null)
            return null;

        byte[] binBuffer = null;
        // All columns are selected, so the blob is read by position and depends on the table's
        // column order.
        Cursor cursor = database.query("estock",
                                       null,
                                       "record_name=?",
                                       new String[] { recordName },
                                       null,
                                       null,
                                       null);
        if (cursor == null)
            return null;

        // Only the first matching row is used; duplicate record names are ignored.
        if (cursor.moveToFirst()) {
            //  the record data is in the second column
            binBuffer = cursor.getBlob(1);
        }
        cursor.close();
        return binBuffer;
    }

    /** Open database connection (borrowed from the caller, not owned by this class). */
    private SQLiteDatabase database;
}
