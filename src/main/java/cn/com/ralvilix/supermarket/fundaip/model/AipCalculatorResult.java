/*
 * Turns the calculation reply's record tables into two lists: fund rows from a table whose status
 * is "aiprate_f" and rate items from one whose status is "aiprate_l". Null entries and tables with
 * any other status are skipped. Rate items take two passes. The first reads the rows and finds the
 * highest positive rate among items without an error. The second sets each such item's progress to
 * its rate divided by that maximum. A list stays null when no matching table arrives, and a
 * repeated status replaces the earlier list.
 */
package cn.com.ralvilix.supermarket.fundaip.model;

import cn.com.ralvilix.util.NumberParser;

import com.talvirex.table.RecordTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class AipCalculatorResult implements Serializable {
    public List<FundRow> fundRows;
    public List<RateItem> rateItems;

    /**
     * Fills fields and always returns null, so results are read from fundRows and rateItems
     * afterwards. tables itself must be non-null because its length is read at once.
     */
    public final String parseResults(RecordTable[] tables) {
        for (int i = 0; i < tables.length; i++) {
            if (tables[i] != null) {
                String status = tables[i].status;
                // 65535 matches no case below. The hash test only narrows the candidates and
                // equals decides, so a status whose hash collides with a known one still falls
                // through.
                char c = 65535;
                int hashCode = status.hashCode();
                if (hashCode != -1239874545) {
                    if (hashCode == -1239874539 && status.equals("aiprate_l")) {
                        c = 1;
                    }
                } else if (status.equals("aiprate_f")) {
                    c = 0;
                }
                switch (c) {
                    case 0:
                        // The list is created before the cursor loop, so an empty table gives an
                        // empty list rather than null.
                        this.fundRows = new ArrayList();
                        RecordTable fundTable = tables[i];
                        fundTable.moveFirst();
                        while (!fundTable.isAfterLast()) {
                            FundRow fundRow = new FundRow();
                            fundRow.fundName = fundTable.getString("fundname");
                            fundRow.fundCode = fundTable.getString("fundcode");
                            fundRow.firstValue = fundTable.getString("value1");
                            fundRow.secondValue = fundTable.getString("value2");
                            fundRow.thirdValue = fundTable.getString("value3");
                            fundRow.firstTitle = fundTable.getString("value1title");
                            fundRow.secondTitle = fundTable.getString("value2title");
                            fundRow.thirdTitle = fundTable.getString("value3title");
                            this.fundRows.add(fundRow);
                            fundTable.moveNext();
                        }
                        break;
                    case 1:
                        RecordTable rateTable = tables[i];
                        this.rateItems = new ArrayList();
                        rateTable.moveFirst();
                        // Starting at 0 means only positive rates can become the maximum; zero or
                        // negative rates never set the scale.
                        float highestRate = 0.0f;
                        while (!rateTable.isAfterLast()) {
                            RateItem rateItem = new RateItem();
                            rateItem.name = rateTable.getString("prdname");
                            rateItem.rate = rateTable.getString("aiprate");
                            rateItem.tips = rateTable.getString("tips");
                            rateItem.errorMsg = rateTable.getString("errormsg");
                            // Items with an error are left out of the maximum, so their rate
                            // strings cannot shrink the others' progress.
                            if (!rateItem.hasError()) {
                                float rate = NumberParser.parseFloat(rateItem.rate, Float.valueOf(0.0f)).floatValue();
                                if (rate > highestRate) {
                                    highestRate = rate;
                                }
                            }
                            this.rateItems.add(rateItem);
                            rateTable.moveNext();
                        }
                        // Scale each rate relative to the highest one
                        for (RateItem item : this.rateItems) {
                            if (!item.hasError() && highestRate > 0.0f) {
                                // For rates "4.0" and "2.0", progress becomes 1.0 and 0.5. Items
                                // with an error, or with no positive highest rate, keep progress 0.
                                item.progress = NumberParser.parseFloat(item.rate, Float.valueOf(0.0f)).floatValue() / highestRate;
                            }
                        }
                        break;
                }
            }
        }
        return null;
    }

    /**
     * One row of the rate table. progress is filled only after all rows are read, so it holds its
     * final value only once parseResults returns.
     */
    public final class RateItem {
        public String errorMsg;
        public float progress = 0.0f;
        public String rate;
        public String tips;
        public String name;

        /**
         * An empty message counts as no error, the same as null.
         */
        public final boolean hasError() {
            return this.errorMsg != null && this.errorMsg.length() > 0;
        }
    }

    /**
     * Three title/value pairs per fund; the side-by-side view hides any pair whose value is null
     * or empty.
     */
    public final class FundRow {
        public String firstValue;
        public String secondValue;
        public String thirdValue;
        public String fundName;
        public String fundCode;
        public String firstTitle;
        public String secondTitle;
        public String thirdTitle;

    }

}
