package cn.com.ralvilix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.ralvilix.model.bulletin.BulletinEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Local cache of business messages, keyed by message id and listed newest date first.
 */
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
		// Index matching the ORDER BY date DESC used in queryAll.
		database.execSQL("CREATE INDEX busi_message_date ON businessmessage (date DESC)");
	}
	
	/**
	 * The cursor is closed before returning. An empty table yields an empty list, never null.
	 */
	public final ArrayList<BulletinEntry> queryAll() {
		Cursor c = database.rawQuery("select * FROM businessmessage ORDER BY date DESC", null);
		ArrayList<BulletinEntry> items = new ArrayList<BulletinEntry>();
		while (c.moveToNext()) {
			BulletinEntry item = new BulletinEntry(
					c.getString(c.getColumnIndex("id")), 
					c.getString(c.getColumnIndex("board")));
			item.title = c.getString(c.getColumnIndex("title"));
			item.date = c.getString(c.getColumnIndex("date"));
			item.startDate = c.getString(c.getColumnIndex("start_date"));
			item.endDate = c.getString(c.getColumnIndex("end_date"));
			item.type = c.getString(c.getColumnIndex("type"));
			// The read column holds 1 or 0. Any other value loads as false.
			item.enabled = c.getInt(c.getColumnIndex("read")) == 1;
			item.contentType = c.getString(c.getColumnIndex("content_type"));
			item.content = c.getString(c.getColumnIndex("content"));
			item.restricted = c.getInt(c.getColumnIndex("content_brief")) == 1;
			item.url = c.getString(c.getColumnIndex("url"));
			item.popType = c.getString(c.getColumnIndex("poptype"));
			item.lastPopTime = c.getString(c.getColumnIndex("lastpoptime"));
			item.start_time = c.getString(c.getColumnIndex("start_time"));
			item.end_time = c.getString(c.getColumnIndex("end_time"));
			item.sourceCode = c.getString(c.getColumnIndex("ywlx"));
			item.buttonTitle = c.getString(c.getColumnIndex("buttontitle"));
			items.add(item);
		}
		c.close();
		return items;
	}

	public final void saveAll(List<BulletinEntry> items) {
		// An empty list returns without opening a transaction. A null list throws.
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
				// replace() overwrites an existing row with the same id primary key, so saving a
				// message again updates it in place.
				database.replace("businessmessage", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * All deletes run in one transaction, so either every listed id is removed or none is.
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
		// Unlike removeMessages, this runs outside an explicit transaction.
		database.execSQL("DELETE FROM businessmessage");
	}
}
