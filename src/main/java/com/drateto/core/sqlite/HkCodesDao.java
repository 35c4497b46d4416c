/*
 * Maps HkCodes objects to rows of the two-column HkCodes table in the StockDbHelper database, and
 * back again. Each method calls StockDbHelper.open first, because the helper's static query and
 * write calls act on whichever connection was opened last. Nothing here joins deleteAll and
 * insertAll, so a caller replacing the table makes both calls, in that order.
 */
package com.drateto.core.sqlite;

import android.content.ContentValues;

import com.drateto.core.sqlite.table.HkCodes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads and replaces the HkCodes table.
 */
public class HkCodesDao {
    static final String TABLE = "HkCodes";

    static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (code TEXT NOT NULL, type TEXT NOT NULL);";
    }

    public HkCodesDao() {
        // Network.context must be set before this, or no helper is created for open to use.
        StockDbHelper.init();
    }

    /**
     * The rows for one code.
     */
    public List<HkCodes> query(String code) {
        List<HkCodes> result = new ArrayList<HkCodes>();
        StockDbHelper.open();
        for (Hashtable<String, String> row : StockDbHelper.query(TABLE, "code = ?", new String[]{code}, null, null, null, null)) {
            HkCodes hkCodes = new HkCodes();
            hkCodes.setCode(row.get("code"));
            hkCodes.setType(row.get("type"));
            result.add(hkCodes);
        }
        return result;
    }

    public void deleteAll() {
        StockDbHelper.open();
        StockDbHelper.execSql("DELETE FROM " + TABLE);
    }

    public void insertAll(List<HkCodes> list) {
        if (list == null) {
            return;
        }
        ContentValues[] rows = new ContentValues[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            // A null code or type makes that insert fail on the NOT NULL column; insertBatch skips
            // that row and does not count it.
            rows[i].put("code", list.get(i).getCode());
            rows[i].put("type", list.get(i).getType());
        }
        StockDbHelper.open();
        StockDbHelper.insertBatch(TABLE, null, rows, null);
    }
}
