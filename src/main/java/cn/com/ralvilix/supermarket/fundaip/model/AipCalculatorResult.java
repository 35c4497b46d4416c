package cn.com.ralvilix.supermarket.fundaip.model;

import cn.com.ralvilix.util.NumberParser;

import com.talvirex.table.RecordTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds calculator output: fund rows from the "aiprate_f" table and rate bars from the "aiprate_l"
 * table.
 */
public final class AipCalculatorResult implements Serializable {
    public List<FundRow> fundRows;
    public List<RateItem> rateItems;

    /**
     * Tables are matched by status, not by position. Null entries and unknown statuses are
     * skipped. A repeated status replaces the earlier list. This always returns null.
     */
    public final String parseResults(RecordTable[] recordTableArr) {
        for (int i = 0; i < recordTableArr.length; i++) {
            if (recordTableArr[i] != null) {
                String status = recordTableArr[i].status;
                // 65535 means no status matched, so the switch below does nothing for that table.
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
                        this.fundRows = new ArrayList();
                        RecordTable recordTable = recordTableArr[i];
                        recordTable.moveFirst();
                        while (!recordTable.isAfterLast()) {
                            FundRow fundRow = new FundRow();
                            fundRow.fundName = recordTable.getString("fundname");
                            fundRow.fundCode = recordTable.getString("fundcode");
                            fundRow.firstValue = recordTable.getString("value1");
                            fundRow.secondValue = recordTable.getString("value2");
                            fundRow.thirdValue = recordTable.getString("value3");
                            fundRow.firstTitle = recordTable.getString("value1title");
                            fundRow.secondTitle = recordTable.getString("value2title");
                            fundRow.thirdTitle = recordTable.getString("value3title");
                            this.fundRows.add(fundRow);
                            recordTable.moveNext();
                        }
                        break;
                    case 1:
                        RecordTable recordTable2 = recordTableArr[i];
                        this.rateItems = new ArrayList();
                        recordTable2.moveFirst();
                        // Tracks the highest rate among items without an errorMsg. A rate that
                        // fails to parse counts as 0.
                        float f = 0.0f;
                        while (!recordTable2.isAfterLast()) {
                            RateItem rateItem = new RateItem();
                            rateItem.name = recordTable2.getString("prdname");
                            rateItem.rate = recordTable2.getString("aiprate");
                            rateItem.tips = recordTable2.getString("tips");
                            rateItem.errorMsg = recordTable2.getString("errormsg");
                            if (!rateItem.hasError()) {
                                float floatValue = NumberParser.parseFloat(rateItem.rate, Float.valueOf(0.0f)).floatValue();
                                if (floatValue > f) {
                                    f = floatValue;
                                }
                            }
                            this.rateItems.add(rateItem);
                            recordTable2.moveNext();
                        }
                        // Scale each rate relative to the highest one
                        for (RateItem rateItem2 : this.rateItems) {
                            if (!rateItem2.hasError() && f > 0.0f) {
                                // For rates "4.0" and "2.0", progress becomes 1.0 and 0.5. Items
                                // with an error, or with no positive highest rate, keep progress 0.
                                rateItem2.progress = NumberParser.parseFloat(rateItem2.rate, Float.valueOf(0.0f)).floatValue() / f;
                            }
                        }
                        break;
                }
            }
        }
        return null;
    }

    public final class RateItem {
        public String errorMsg;
        public float progress = 0.0f;
        public String rate;
        public String tips;
        public String name;

        /**
         * An empty errorMsg counts as no error.
         */
        public final boolean hasError() {
            return this.errorMsg != null && this.errorMsg.length() > 0;
        }
    }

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
