/*
 * Holds the search reply's fund list and the name, which the list handler sets directly. Rows are
 * read by moving the table cursor from first to past-last. Each row gives a fund code and name
 * and, when asked for, tips and status.
 */
package cn.com.ralvilix.supermarket.fundaip.model;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class AipSearchResult {
    public String name;
    public List<SearchFund> funds;

    /**
     * Each call replaces funds. When withTips is false, tips stays null and status keeps its
     * default "1".
     */
    final void parseFunds(RecordTable recordTable, boolean withTips) {
        this.funds = new ArrayList();
        recordTable.moveFirst();
        while (!recordTable.isAfterLast()) {
            SearchFund searchFund = new SearchFund();
            searchFund.fundCode = recordTable.getString("jjdm");
            searchFund.fundName = recordTable.getString("jjmc");
            if (withTips) {
                searchFund.tips = recordTable.getString("tips");
                searchFund.status = recordTable.getString("jstatus");
            }
            this.funds.add(searchFund);
            recordTable.moveNext();
        }
    }

    public final class SearchFund {
        public String tips;
        public String fundCode;
        public String fundName;
        /**
         * The default keeps a value in status for funds read from tables without the status
         * column.
         */
        public String status = "1";
    }
}
