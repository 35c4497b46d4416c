/*
 * Stores announcement entries in the elicons_pov table, trimming it by rowid after each batch save
 * so old rows drop out. Cursors from queryLatest and queryAll are read back one row at a time
 * through readEntry, whose column mapping mirrors saveAll. upgradeTable rebuilds the table from a
 * copy of its rows and recreates the date index.
 */
package cn.com.ralvilix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.ralvilix.model.bulletin.AnnouncementInfo;

import java.util.List;

public final class PovStore {
	private final SQLiteDatabase database;

	/**
	 * Converts only the cursor's current row; the caller moves the cursor. pov_id fills category,
	 * ztype author, ztypedesc url, issign title, and the cons_ columns fill link, tag, summary and
	 * source, the same pairs saveAll writes.
	 */
	public static AnnouncementInfo readEntry(Cursor cursor) {
		AnnouncementInfo entry = new AnnouncementInfo();
		entry.category = cursor.getString(cursor.getColumnIndex("pov_id"));
		entry.content = cursor.getString(cursor.getColumnIndex("content"));
		entry.date = cursor.getString(cursor.getColumnIndex("date"));
		entry.author = cursor.getString(cursor.getColumnIndex("ztype"));
		entry.url = cursor.getString(cursor.getColumnIndex("ztypedesc"));
		entry.title = cursor.getString(cursor.getColumnIndex("issign"));
		entry.link = cursor.getString(cursor.getColumnIndex("cons_id"));
		entry.tag = cursor.getString(cursor.getColumnIndex("cons_name"));
		entry.summary = cursor.getString(cursor.getColumnIndex("cons_photo"));
		entry.source = cursor.getString(cursor.getColumnIndex("cons_cert"));
		return entry;
	}
	
	public PovStore(SQLiteDatabase database) {
		this.database = database;
	}
	
	public static void createTable(SQLiteDatabase database) {
		// cons_photo and cons_cert have no declared type, so SQLite keeps whatever value is given
		// without type affinity.
		database.execSQL("CREATE TABLE elicons_pov (pov_id TEXT, "
				+ "content TEXT, "
				+ "ztype TEXT, "
				+ "ztypedesc TEXT, "
				+ "issign TEXT, "
				+ "cons_id TEXT, "
				+ "cons_name TEXT, "
				+ "cons_photo, "
				+ "cons_cert, "
				+ "date TEXT)");
		database.execSQL("CREATE INDEX elicons_pov_date ON elicons_pov (date DESC)");
	}
	
	public static void upgradeTable(SQLiteDatabase database) {
		// The index is created again last because dropping the old table also drops its index.
		database.execSQL("CREATE TABLE elicons_pov_2 AS SELECT * FROM elicons_pov");
		database.execSQL("DROP TABLE elicons_pov");
		database.execSQL("ALTER TABLE elicons_pov_2 RENAME TO elicons_pov");
		database.execSQL("CREATE INDEX elicons_pov_date ON elicons_pov (date DESC)");
	}
	
	public final Cursor queryLatest() {
		// _id is the rowid alias that CursorAdapter expects, and the caller must close the cursor.
		// LIMIT 1 yields the row whose date string sorts highest.
		return database.rawQuery("select rowid as _id,* FROM elicons_pov ORDER BY date DESC LIMIT 1", null);
	}

	public final Cursor queryAll() {
		return database.rawQuery("select rowid as _id,* FROM elicons_pov ORDER BY date DESC", null);
	}

	public final void saveAll(List<AnnouncementInfo> items) {
		if (items.size() == 0) {
			return;
		}
		database.beginTransaction();
		try {
			long lastRowId = -1;
			for (AnnouncementInfo item : items) {
				ContentValues values = new ContentValues();
				values.put("pov_id", item.category);
				values.put("content", item.content);
				values.put("date", item.date);
				values.put("ztype", item.author);
				values.put("ztypedesc", item.url);
				values.put("issign", item.title);
				values.put("cons_id", item.link);
				values.put("cons_name", item.tag);
				values.put("cons_photo", item.summary);
				values.put("cons_cert", item.source);
				// The table has no unique constraint, so replace only ever inserts; lastRowId
				// keeps the rowid of the final row, or -1 if that insert failed, which skips the
				// trim.
				lastRowId = database.replace("elicons_pov", null, values);
			}
			// 只保留最近的200条
			if (lastRowId > 200) {
				// Example: if the final rowid is 260, rows with rowid below 60 are removed and 60
				// through 260 stay. An exception before commit rolls back the inserts and the trim
				// together.
				database.delete("elicons_pov", "rowid<?", new String[] { String.valueOf(lastRowId - 200) });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public final void clearAll() {
		database.delete("elicons_pov", null, null);
	}
}
