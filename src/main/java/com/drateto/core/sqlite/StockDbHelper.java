/*
 * Keeps one SQLiteOpenHelper and the last SQLiteDatabase it handed out in static fields, and the
 * other methods all work on that shared db. open or openForRead has to run before execSql,
 * queryCount, query, insertBatch, setTransactionSuccessful or endTransaction, which use db as they
 * find it; beginTransaction opens by itself. Only init, open, openForRead and beginTransaction are
 * synchronized.
 */
package com.drateto.core.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.core.model.XmlModel;
import com.drateto.core.network.Network;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's local stock database (the Company search table and the HkCodes table). One
 * connection serves the whole process: open and openForRead fetch it, close and closeAfterRead
 * leave it open for the next caller.
 */
public class StockDbHelper {
    static final String DB_NAME = "drateto_stock.db";
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase db;

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // Schema version 1; onUpgrade is empty, so raising the version alone would not change
            // existing tables.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // Runs once, when the database file is first created, and makes both tables.
            database.execSQL(CompanyTable.createTableSql());
            database.execSQL(HkCodesDao.createTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }

    public static synchronized void init() {
        init(Network.context);
    }

    private static synchronized void init(Context context) {
        // Only the first call with a non-null context creates the helper, using the application
        // context so no Activity is held; contexts passed later are ignored.
        if (helper == null && context != null) {
            helper = new OpenHelper(context.getApplicationContext());
        }
    }

    public static synchronized void open() {
        init();
        // After the first call, SQLiteOpenHelper hands back its cached open database.
        db = helper.getWritableDatabase();
    }

    public static synchronized void openForRead(Context context) {
        init(context);
        db = helper.getReadableDatabase();
    }

    public static void close() {
    }

    public static void closeAfterRead() {
    }

    public static synchronized void beginTransaction() {
        open();
        // Calls open first, so no earlier open is needed; the caller then calls
        // setTransactionSuccessful to commit, and endTransaction on the same db.
        db.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public static void endTransaction() {
        // Commits if setTransactionSuccessful ran since beginTransaction; otherwise rolls back.
        db.endTransaction();
    }

    public static void execSql(String sql) {
        db.execSQL(sql);
    }

    public static int queryCount(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // Returns the first column of the first row as an int, or 0 when no row comes back.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Each row as column name to value; null values are left out.
     */
    public static ArrayList<Hashtable<String, String>> query(String table, String selection, String[] selectionArgs,
                                                            String groupBy, String having, String orderBy, String limit) {
        ArrayList<Hashtable<String, String>> rows = new ArrayList<Hashtable<String, String>>();
        Cursor cursor = db.query(table, null, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                Hashtable<String, String> row = new Hashtable<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Null cells are left out because Hashtable rejects null values, so get
                    // returns null for them.
                    if (!cursor.isNull(i)) {
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Inserts the rows in one transaction and returns how many went in. downloadTimes, the headers
     * of the code list reply, has its versions ("t") saved once the rows are in.
     */
    public static int insertBatch(String table, String nullColumnHack, ContentValues[] rows,
                                  ConcurrentHashMap<String, String> downloadTimes) {
        int count = 0;
        // If an exception escapes the loop, setTransactionSuccessful is skipped and endTransaction
        // rolls back every row inserted so far.
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                // Null entries and rows that insert rejects (it returns -1) are skipped and not
                // counted; for example, three rows with the middle one null give a count of 2.
                if (row != null && db.insert(table, nullColumnHack, row) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only after endTransaction and when no exception was thrown, even if some rows
        // were skipped.
        XmlModel.getInstance().saveDownloadTime(downloadTimes);
        return count;
    }
}
