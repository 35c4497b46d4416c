/*
 * Stores trade records in the elicons_portfolio table and caps it by rowid after each batch save.
 * readEntry turns the current row of a cursor from queryLatest or queryAll back into a
 * TradeRecord, so its column mapping must match saveAll. upgradeTable rebuilds the table from a
 * copy of itself and recreates its date index.
 */
package cn.com.ralvilix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.ralvilix.model.bulletin.TradeRecord;

import java.util.List;

public final class PortfolioStore {
	private final SQLiteDatabase database;

	/**
	 * Reads only the current row and does not move the cursor, so the caller positions it.
	 * portfolio_id fills orderType, portfolio_name fills orderId and bsflag fills status, the same
	 * pairs saveAll writes.
	 */
	public static TradeRecord readEntry(Cursor cursor) {
		TradeRecord entry = new TradeRecord();
		entry.orderType = cursor.getString(cursor.getColumnIndex("portfolio_id"));
		entry.orderId = cursor.getString(cursor.getColumnIndex("portfolio_name"));
		entry.status = cursor.getString(cursor.getColumnIndex("bsflag"));
		entry.stockCode = cursor.getString(cursor.getColumnIndex("stock_code"));
		entry.stockName = cursor.getString(cursor.getColumnIndex("stock_name"));
		entry.date = cursor.getString(cursor.getColumnIndex("date"));
		entry.price = cursor.getString(cursor.getColumnIndex("price"));
		entry.amount = cursor.getString(cursor.getColumnIndex("amount"));
		entry.reason = cursor.getString(cursor.getColumnIndex("reason"));
		return entry;
	}
	
	public PortfolioStore(SQLiteDatabase database) {
		this.database = database;
	}
	
	public static void createTable(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE elicons_portfolio ("
				+ "portfolio_id TEXT, "
				+ "portfolio_name TEXT, "
				+ "stock_code TEXT, "
				+ "stock_name TEXT, "
				+ "bsflag TEXT, "
				+ "date TEXT, "
				+ "price TEXT, "
				+ "amount TEXT, "
				+ "reason TEXT)");
		database.execSQL("CREATE INDEX elicons_portfolio_date ON elicons_portfolio (date DESC)");
	}
	
	public static void upgradeTable(SQLiteDatabase database) {
		// The copy, drop and rename keep the rows; the index is created last because dropping the
		// table removes the old one and the copied table has none.
		database.execSQL("CREATE TABLE elicons_portfolio_2 AS SELECT * FROM elicons_portfolio");
		database.execSQL("DROP TABLE elicons_portfolio");
		database.execSQL("ALTER TABLE elicons_portfolio_2 RENAME TO elicons_portfolio");
		database.execSQL("CREATE INDEX elicons_portfolio_date ON elicons_portfolio (date DESC)");
	}
	
	public final Cursor queryLatest() {
		// Aliasing rowid as _id gives the cursor the column CursorAdapter needs. The caller owns
		// the returned cursor and must close it.
		return database.rawQuery("select rowid as _id,* FROM elicons_portfolio ORDER BY date DESC LIMIT 1", null);
	}

	public final Cursor queryAll() {
		return database.rawQuery("select rowid as _id,* FROM elicons_portfolio ORDER BY date DESC", null);
	}

	public final void saveAll(List<TradeRecord> items) {
		if (items.size() == 0) {
			return;
		}
		database.beginTransaction();
		try {
			long lastRowId = -1;
			for (TradeRecord item : items) {
				ContentValues values = new ContentValues();
				values.put("portfolio_id", item.orderType);
				values.put("portfolio_name", item.orderId);
				values.put("stock_code", item.stockCode);
				values.put("stock_name", item.stockName);
				values.put("bsflag", item.status);
				values.put("date", item.date);
				values.put("price", item.price);
				values.put("amount", item.amount);
				values.put("reason", item.reason);
				// With no unique column in this table, each replace adds a new row, and lastRowId
				// ends as the rowid of the last one, or -1 if that last call failed.
				lastRowId = database.replace("elicons_portfolio", null, values);
			}
			// 只保留最近的200条
			if (lastRowId > 200) {
				// For example, a last rowid of 350 deletes rowids below 150, leaving 150 through
				// 350; the trim runs in the same transaction as the inserts.
				database.delete("elicons_portfolio", "rowid<?", new String[] { String.valueOf(lastRowId - 200) });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public final void clearAll() {
		database.delete("elicons_portfolio", null, null);
	}
}
