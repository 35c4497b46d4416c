/*
 * Persists code lists to the local SQLite store, either replacing the whole HK codes table or
 * replacing the company rows of chosen stock types. saveCodes runs its delete and insert inside
 * one StockDbHelper transaction and is synchronized, so two saves cannot interleave. Errors are
 * logged and not passed to the caller. queryHkCodes reads HK codes back through a DAO, and count
 * counts company rows.
 */
package com.drateto.core.model;

import com.drateto.core.disklrucache.L;
import com.drateto.core.sqlite.CompanyTable;
import com.drateto.core.sqlite.HkCodesDao;
import com.drateto.core.sqlite.StockDbHelper;
import com.drateto.core.sqlite.table.HkCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HkCodesRepository {

    private static HkCodesRepository instance;

    private final String tag = HkCodesRepository.class.getSimpleName();

    public static HkCodesRepository getInstance() {
        if (instance == null) {
            synchronized (HkCodesRepository.class) {
                if (instance == null) {
                    instance = new HkCodesRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new DAO per call and passes the where text through unchanged.
     */
    public List<HkCodes> queryHkCodes(String where) {
        HkCodesDao dao = new HkCodesDao();
        return dao.query(where);
    }

    /**
     * The class argument picks the table: HkCodes, or any supertype of it such as Object, takes
     * the HK branch, and every other class takes the company branch.
     */
    public synchronized <T> void saveCodes(final ConcurrentHashMap<String, String> params, List<T> list,
                                           Class<T> clazz, String... stockTypes) {
        try {
            // The delete and the insert are one transaction, so a database error in the insert
            // rolls the delete back and the old rows stay.
            StockDbHelper.beginTransaction();
            try {
                if (clazz.isAssignableFrom(HkCodes.class)) {
                    HkCodesDao hkCodesDao = new HkCodesDao();
                    hkCodesDao.deleteAll();
                    hkCodesDao.insertAll((List<HkCodes>) list);
                } else {
                    CompanyTable companyTable = new CompanyTable();
                    // stockTypes[0] is a comma-separated list of items, each cut at its first
                    // underscore, so "01_5,02_7" deletes the rows of types "01" and "02". Calling
                    // without stockTypes throws here, and the outer catch logs it after the
                    // transaction ends.
                    String[] tmpItems = stockTypes[0].split(",");
                    List<String> stockTypeList = new ArrayList<>();
                    for (String tmpItem : tmpItems) {
                        String tmpCode = tmpItem.split("_")[0];
                        stockTypeList.add(tmpCode);
                    }
                    companyTable.deleteByStockTypes(stockTypeList);
                    companyTable.saveBatch((ArrayList) list, params);
                }
                // Reached only when the delete and the insert both returned; the finally block
                // then ends the transaction whether or not this line ran.
                StockDbHelper.setTransactionSuccessful();
            } finally {
                StockDbHelper.endTransaction();
            }
        } catch (Exception e) {
            // The failure is swallowed, so a caller cannot tell whether the save happened.
            L.printStackTrace(e);
        }
    }

    /**
     * Counts the company table only; HK codes rows are not included.
     */
    public int count() {
        CompanyTable companyTable = new CompanyTable();
        return companyTable.countRows();
    }
}
