/*
 * Maps PushNotice objects to rows of a SQLite table named message and back, keyed by the text id
 * column. Static createTable builds the full table plus a descending date index, while addColumns
 * extends a table built without the five newer columns. Instance methods run against the database
 * given to the constructor: getAll loads every row newest first, replaceAndDelete applies removals
 * and upserts in one transaction, and the rest change the read flag or the last pop time, or
 * delete rows. Booleans are kept as INTEGER 1 or 0 in both directions.
 */
package cn.com.ralvilix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.ralvilix.model.bulletin.PushNotice;

import java.util.ArrayList;
import java.util.List;

public final class MessageDao {
    private final SQLiteDatabase database;

    public MessageDao(SQLiteDatabase database) {
        this.database = database;
    }

    public static void createTable(SQLiteDatabase database) {
        String builder = "CREATE TABLE " +
                "message " +
                "(" +
                "id TEXT not null primary key, " +
                "title TEXT, " +
                "board TEXT, " +
                "type TEXT, " +
                "date TEXT, " +
                "start_date TEXT, " +
                "end_date TEXT, " +
                "read INTEGER, " +
                "content_type TEXT, " +
                "url TEXT, " +
                "content TEXT, " +
                "content_brief INTEGER," +
                "poptype TEXT, " +
                "lastpoptime TEXT, " +
                "start_time TEXT, " +
                "end_time TEXT," +
                "button_title TEXT, " +
                "button_title_expired TEXT, " +
                "gift INTEGER," +
                "collect_browse TEXT, " +
                "collect_jump TEXT" +
                ")";
        database.execSQL(builder);

        // The index on date DESC matches the ORDER BY date DESC used by getAll.
        builder = "CREATE INDEX " +
                "message_date " +
                "ON " +
                "message (date DESC)";
        database.execSQL(builder);
    }

    /**
     * Each ALTER TABLE adds a column that createTable already declares, so this only fits a table
     * created without them; SQLite rejects adding a column that exists, and execSQL then throws
     * with the earlier columns of this method already added.
     */
    public static void addColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE message ADD COLUMN button_title TEXT");
        database.execSQL("ALTER TABLE message ADD COLUMN button_title_expired TEXT");
        database.execSQL("ALTER TABLE message ADD COLUMN gift INTEGER");
        database.execSQL("ALTER TABLE message ADD COLUMN collect_browse TEXT");
        database.execSQL("ALTER TABLE message ADD COLUMN collect_jump TEXT");
    }

    /**
     * Every column is looked up by name for each row, so the physical column order of the table
     * does not matter to the mapping.
     */
    public final ArrayList<PushNotice> getAll() {
        Cursor cursor = database.rawQuery("select * FROM message ORDER BY date DESC", null);
        ArrayList<PushNotice> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String board = cursor.getString(cursor.getColumnIndex("board"));
            PushNotice notice = new PushNotice(id, board);
            notice.title = cursor.getString(cursor.getColumnIndex("title"));
            notice.date = cursor.getString(cursor.getColumnIndex("date"));
            notice.startDate = cursor.getString(cursor.getColumnIndex("start_date"));
            notice.endDate = cursor.getString(cursor.getColumnIndex("end_date"));
            notice.type = cursor.getString(cursor.getColumnIndex("type"));
            // The read column feeds enabled: only a stored 1 gives true, so 0 or any other number
            // gives false.
            notice.enabled = cursor.getInt(cursor.getColumnIndex("read")) == 1;
            notice.contentType = cursor.getString(cursor.getColumnIndex("content_type"));
            notice.content = cursor.getString(cursor.getColumnIndex("content"));
            notice.restricted = cursor.getInt(cursor.getColumnIndex("content_brief")) == 1;
            notice.url = cursor.getString(cursor.getColumnIndex("url"));
            notice.popType = cursor.getString(cursor.getColumnIndex("poptype"));
            notice.lastPopTime = cursor.getString(cursor.getColumnIndex("lastpoptime"));
            notice.start_time = cursor.getString(cursor.getColumnIndex("start_time"));
            notice.end_time = cursor.getString(cursor.getColumnIndex("end_time"));
            notice.buttonTitle = cursor.getString(cursor.getColumnIndex("button_title"));
            notice.expireButtonTitle = cursor.getString(cursor.getColumnIndex("button_title_expired"));
            notice.gift = cursor.getInt(cursor.getColumnIndex("gift")) == 1;
            notice.collectBrowse = cursor.getString(cursor.getColumnIndex("collect_browse"));
            notice.collectJump = cursor.getString(cursor.getColumnIndex("collect_jump"));
            list.add(notice);
        }
        cursor.close();
        return list;
    }

    /**
     * All deletions run before all replacements inside one transaction, so either every change
     * lands or, if a call throws, endTransaction rolls them all back. Because deletions come
     * first, an id in both lists ends up stored: deleted = ["a"] plus a notice with id "a" in list
     * leaves row "a" holding the new values. replace inserts a new row or overwrites the one with
     * the same id.
     */
    public final void replaceAndDelete(List<PushNotice> list, List<String> deleted) {
        // Two empty lists return at once without opening a transaction.
        if (list.size() == 0 && deleted.size() == 0)
            return;
        database.beginTransaction();
        try {
            for (String id : deleted) {
                database.delete("message", "id=?", new String[] {id});
            }
            for (PushNotice query : list) {
                ContentValues values = toContentValues(query);
                database.replace("message", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row whose id matches; when no such row exists nothing is
     * inserted.
     */
    public final void updateMessage(PushNotice query) {
        ContentValues values = toContentValues(query);
        database.update("message", values,
                "id=?", new String[] {query.id});
    }

    /**
     * Builds a full row from a notice, turning enabled, restricted and gift into 1 or 0 so the ==
     * 1 checks in getAll read them back unchanged.
     */
    private static ContentValues toContentValues(PushNotice query) {
        ContentValues values = new ContentValues();
        values.put("id", query.id);
        values.put("title", query.title);
        values.put("board", query.board);
        values.put("date", query.date);
        values.put("start_date", query.startDate);
        values.put("end_date", query.endDate);
        values.put("type", query.type);
        values.put("read", query.enabled ? 1 : 0);
        values.put("content_type", query.contentType);
        values.put("url", query.url);
        values.put("content", query.content);
        values.put("content_brief", query.restricted ? 1 : 0);
        values.put("poptype", query.popType);
        values.put("lastpoptime", query.lastPopTime);
        values.put("start_time", query.start_time);
        values.put("end_time", query.end_time);
        values.put("button_title", query.buttonTitle);
        values.put("button_title_expired", query.expireButtonTitle);
        values.put("gift", query.gift ? 1 : 0);
        values.put("collect_browse", query.collectBrowse);
        values.put("collect_jump", query.collectJump);
        return values;
    }

    /**
     * Sets only the read column of the matching row; the other stored fields stay as they are,
     * even if the notice object holds different values.
     */
    public final void markRead(PushNotice query) {
        database.execSQL("UPDATE message SET read=1 WHERE id=?", new Object[] {query.id});
    }

    /**
     * Marks as read every row whose gift column is 1, leaving all other rows untouched.
     */
    public final void markGiftRead() {
        database.execSQL("UPDATE message SET read=1 WHERE gift=1");
    }

    public final void markAllRead() {
        database.execSQL("UPDATE message SET read=1");
    }

    /**
     * Writes only lastpoptime from the notice into the row with the same id.
     */
    public final void updateLastPopTime(PushNotice query) {
        database.execSQL("UPDATE message SET lastpoptime=? where id=?", new Object[] {query.lastPopTime, query.id});
    }

    /**
     * Deletes the given ids in one transaction, so a failure part way rolls back every deletion;
     * an empty list commits no change.
     */
    public final void deleteByIds(List<String> ids) {
        database.beginTransaction();
        try {
            for (String id : ids) {
                database.execSQL("DELETE FROM message WHERE id=?", new Object[] {id});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final void clearAll() {
        database.execSQL("DELETE FROM message");
    }
}
