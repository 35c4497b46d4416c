/*
 * Turns lists of ColumnInfo name/value pairs into model objects. Each method walks its list,
 * compares fieldName with the key strings of one field enum, and copies columnValue into the
 * matching property. Names that match no key are ignored, a null list gives a new object with
 * nothing set, and a repeated name keeps its last value.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.fund2.FundBrief;
import cn.com.ralvilix.model.trade.fund2.OpenFundInfo;
import cn.com.ralvilix.model.trade.fund2.TaInfo;

import java.util.ArrayList;

public final class FundModelMapper {
    /**
     * Fills code, name, risk type, TA code and TA name from the FundListField keys.
     */
    public static OpenFundInfo toFundInfo(final ArrayList<ColumnInfo> fundInfo) {
        OpenFundInfo fund = new OpenFundInfo();
        if (fundInfo != null) {
            for (ColumnInfo item : fundInfo) {
                // Skips rows without a field name; matching is exact and case-sensitive.
                if (item.fieldName != null) {
                    if (item.fieldName.equals(FundListField.FUNDCODE.key)) {
                        fund.ofCode = item.columnValue;
                    } else if (item.fieldName.equals(FundListField.FUNDNAME.key)) {
                        fund.ofName = item.columnValue;
                    } else if (item.fieldName.equals(FundListField.RISKTYPE.key)) {
                        fund.riskType = item.columnValue;
                    } else if (item.fieldName.equals(FundListField.TACODE.key)) {
                        fund.taCode = item.columnValue;
                    } else if (item.fieldName.equals(FundListField.TANAME.key)) {
                        fund.taName = item.columnValue;
                    }
                }
            }
        }
        return fund;
    }

    /**
     * Fills the TA code and name from the TaField keys.
     */
    public static TaInfo toTaInfo(final ArrayList<ColumnInfo> taInfo) {
        TaInfo ta = new TaInfo();
        if (taInfo != null) {
            for (ColumnInfo item : taInfo) {
                if (item.fieldName != null) {
                    if (item.fieldName.equals(TaField.TACODE.key)) {
                        ta.taCode = item.columnValue;
                    } else if (item.fieldName.equals(TaField.TANAME.key)) {
                        ta.taName = item.columnValue;
                    }
                }
            }
        }
        return ta;
    }

    /**
     * Matches names by PositionField keys, not FundListField ones, and fills only code and name.
     */
    public static FundBrief toFundBrief(final ArrayList<ColumnInfo> fundInfo) {
        FundBrief fund = new FundBrief();
        if (fundInfo != null) {
            for (ColumnInfo item : fundInfo) {
                if (item.fieldName != null) {
                    if (item.fieldName.equals(PositionField.FUNDCODE.key)) {
                        fund.ofCode = item.columnValue;
                    } else if (item.fieldName.equals(PositionField.FUNDNAME.key)) {
                        fund.ofName = item.columnValue;
                    }
                }
            }
        }
        return fund;
    }
}
