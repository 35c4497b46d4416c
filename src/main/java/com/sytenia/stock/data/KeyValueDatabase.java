// The legacy app's record store: named byte records in one table of an SQLite database.
package com.sytenia.stock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A database of named records (key, bytes), such as the legacy screens' "Setting", "ZXG" or
 * "PushID" records. Each record is one row of the table that the constructor names; a key holds at
 * most one record. Opened for each use and closed after it.
 */
public class KeyValueDatabase extends SQLiteOpenHelper
{
	private final Table table;

	public KeyValueDatabase(Context context, String databaseName, String tableName)
	{
		super(context, databaseName, null, 1);
		table = new Table(tableName);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		table.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		// Another table of the same file may have created the database first.
		table.create(db);
	}

	/** The records of this database's table. */
	public final Table table()
	{
		return table;
	}

	/** The bytes stored under key, or null when there is no such record. */
	public final byte[] read(String key)
	{
		return table.read(key);
	}

	/** The table of records: read, write and remove by key. */
	public final class Table
	{
		private final String name;

		Table(String name)
		{
			this.name = name;
		}

		void create(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE IF NOT EXISTS \"" + name + "\" (record_key TEXT PRIMARY KEY, record_data BLOB)");
		}

		/** The bytes stored under key, or null when there is no such record. */
		public byte[] read(String key)
		{
			Cursor cursor = getReadableDatabase().query("\"" + name + "\"", new String[] {"record_data"},
					"record_key = ?", new String[] {key}, null, null, null);
			try
			{
				return cursor.moveToFirst() ? cursor.getBlob(0) : null;
			}
			finally
			{
				cursor.close();
			}
		}

		/** Stores bytes under key, replacing the record that key held. */
		public void write(String key, byte[] bytes)
		{
			ContentValues values = new ContentValues();
			values.put("record_key", key);
			values.put("record_data", bytes);
			getWritableDatabase().insertWithOnConflict("\"" + name + "\"", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}

		/** Deletes the record of key; a missing record is no error. */
		public void remove(String key)
		{
			getWritableDatabase().delete("\"" + name + "\"", "record_key = ?", new String[] {key});
		}
	}
}
