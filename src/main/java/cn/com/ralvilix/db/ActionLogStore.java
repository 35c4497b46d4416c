/*
 * Keeps one row per id and consult-type code in the actlog table, with the text time it was
 * recorded, so callers can look up a stored record and purge old ones. createTable must run on the
 * database before the other methods, which all use the SQLiteDatabase given to the constructor.
 */
package cn.com.ralvilix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.ralvilix.model.consult.ConsultItem;
import cn.com.ralvilix.model.consult.ConsultType;

public final class ActionLogStore {
	private final SQLiteDatabase database;

	public ActionLogStore(SQLiteDatabase database) {
		this.database = database;
	}
	
	public static void createTable(SQLiteDatabase database) {
		// The composite primary key allows one id under several type codes but only one row per
		// pair.
		database.execSQL("create table actlog(id text not null, type text not null, createtime text, primary key(id, type))");
	}
	
	public final ConsultItem queryLatest(final ConsultType consultType, final String id) {
		if (consultType == null || consultType.mCode == null || id == null || id.length() == 0) {
			return null;
		}
		String code = consultType.mCode;
		String sql = "select id, type, createtime from actlog where id=? and type=?";
		// Because (id, type) is the primary key, at most one row can match, so only the first is
		// read; no match leaves item null.
		Cursor c = database.rawQuery(sql, new String[] { id, code });
		ConsultItem item = null;
		if (c.moveToFirst()) {
			item = new ConsultItem();
			item.id = c.getString(c.getColumnIndex("id"));
			item.type = c.getString(c.getColumnIndex("type"));
			item.createTime = c.getString(c.getColumnIndex("createtime"));
		}
		c.close();
		return item;
	}

	/**
	 * consultType must not be null, since its mCode is read directly. A second insert for an
	 * existing (id, type) pair fails the key, SQLiteDatabase.insert returns -1, and the stored
	 * createtime stays unchanged.
	 */
	public final void insert(final ConsultType consultType, final String id, final String createTime) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("type", consultType.mCode);
		values.put("createtime", createTime);
		database.insert("actlog", null, values);
	}

	public final void deleteBefore(final String time) {
		database.beginTransaction();
		try {
			// createtime is TEXT, so rows are compared in string order; any exception is printed
			// and the transaction ends unmarked, rolling the delete back.
			database.delete("actlog", "createtime < ?", new String[] {time });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.endTransaction();
	}
	
	
}
