/*
 * Caches bulletin entries in the businessmessage table, one row per id, and maps each row to and
 * from a BulletinEntry field by field. saveAll upserts a batch, queryAll returns every row newest
 * date first, and removeMessages or clearAll delete rows. The column-to-field mapping in queryAll
 * and saveAll must stay in step: read holds enabled, content_brief holds restricted and ywlx holds
 * sourceCode, with both flags stored as 1 or 0.
 */
package cn.com.ralvilix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.ralvilix.model.bulletin.BulletinEntry;

import java.util.ArrayList;
import java.util.List;

public final class BusinessMessageStore {
	private final SQLiteDatabase database;
	public BusinessMessageStore(SQLiteDatabase database) {
		this.database = database;
	}

	public static void createTable(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE businessmessage ("
							+ "id TEXT not null primary key, "
							+ "title TEXT, "
							+ "board TEXT, "
							+ "type TEXT, "
							+ "date TEXT, "
							+ "start_date TEXT, "
							+ "end_date TEXT, "
							+ "read INTEGER, "
							+ "content_type TEXT, "
							+ "url TEXT, "
							+ "content TEXT, "
							+ "content_brief INTEGER,"
							+ "poptype TEXT, "
							+ "lastpoptime TEXT, "
							+ "start_time TEXT, "
							+ "end_time TEXT,"
							+ "ywlx TEXT, "
							+ "buttontitle TEXT)");
		// The descending date index matches the ORDER BY used by queryAll.
		database.execSQL("CREATE INDEX busi_message_date ON businessmessage (date DESC)");
	}
	
	public final ArrayList<BulletinEntry> queryAll() {
		Cursor cursor = database.rawQuery("select * FROM businessmessage ORDER BY date DESC", null);
		ArrayList<BulletinEntry> items = new ArrayList<BulletinEntry>();
		while (cursor.moveToNext()) {
			BulletinEntry item = new BulletinEntry(
					cursor.getString(cursor.getColumnIndex("id")), 
					cursor.getString(cursor.getColumnIndex("board")));
			item.title = cursor.getString(cursor.getColumnIndex("title"));
			item.date = cursor.getString(cursor.getColumnIndex("date"));
			item.startDate = cursor.getString(cursor.getColumnIndex("start_date"));
			item.endDate = cursor.getString(cursor.getColumnIndex("end_date"));
			item.type = cursor.getString(cursor.getColumnIndex("type"));
			// Any stored value other than 1, including NULL, which getInt reads as 0, gives false.
			item.enabled = cursor.getInt(cursor.getColumnIndex("read")) == 1;
			item.contentType = cursor.getString(cursor.getColumnIndex("content_type"));
			item.content = cursor.getString(cursor.getColumnIndex("content"));
			item.restricted = cursor.getInt(cursor.getColumnIndex("content_brief")) == 1;
			item.url = cursor.getString(cursor.getColumnIndex("url"));
			item.popType = cursor.getString(cursor.getColumnIndex("poptype"));
			item.lastPopTime = cursor.getString(cursor.getColumnIndex("lastpoptime"));
			item.start_time = cursor.getString(cursor.getColumnIndex("start_time"));
			item.end_time = cursor.getString(cursor.getColumnIndex("end_time"));
			item.sourceCode = cursor.getString(cursor.getColumnIndex("ywlx"));
			item.buttonTitle = cursor.getString(cursor.getColumnIndex("buttontitle"));
			items.add(item);
		}
		cursor.close();
		return items;
	}

	/**
	 * A null list throws here; an empty list returns before any transaction is opened.
	 */
	public final void saveAll(List<BulletinEntry> items) {
		if (items.size() == 0){
			return;
		}
		database.beginTransaction();
		try {
			for (BulletinEntry item : items) {
				ContentValues values = new ContentValues();
				values.put("id", item.id);
				values.put("title", item.title);
				values.put("board", item.board);
				values.put("date", item.date);
				values.put("start_date", item.startDate);
				values.put("end_date", item.endDate);
				values.put("type", item.type);
				values.put("read", item.enabled ? 1 : 0);
				values.put("content_type", item.contentType);
				values.put("url", item.url);
				values.put("content", item.content);
				values.put("content_brief", item.restricted ? 1 : 0);
				values.put("poptype", item.popType);
				values.put("lastpoptime", item.lastPopTime);
				values.put("start_time", item.start_time);
				values.put("end_time", item.end_time);
				values.put("ywlx", item.sourceCode);
				values.put("buttontitle", item.buttonTitle);
				// Because id is the primary key, replace overwrites an existing row with the same
				// id instead of adding a second one.
				database.replace("businessmessage", null, values);
			}
			// All rows commit together; if any put or replace throws, the finally block ends the
			// transaction unmarked and none of the batch is kept.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Matches by id only, so an entry whose other fields differ still deletes the stored row, and
	 * an id with no row deletes nothing. If one delete throws, every delete in the loop rolls back
	 * together.
	 */
	public final void removeMessages(List<BulletinEntry> bulletinEntries) {
		database.beginTransaction();
		try {
			for (BulletinEntry bulletinEntry : bulletinEntries) {
				String sql = "DELETE FROM businessmessage WHERE id=?";
				database.execSQL(sql, new Object[] { bulletinEntry.id });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	public final void clearAll() {
		// Runs outside any transaction and leaves the table and its index in place.
		database.execSQL("DELETE FROM businessmessage");
	}
}
