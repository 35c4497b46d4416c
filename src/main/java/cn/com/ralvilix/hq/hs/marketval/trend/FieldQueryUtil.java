/*
 * Builds the "&field=" query fragment sent with quote requests, and holds two preset field arrays:
 * a longer one and a shorter summary one.
 */
package cn.com.ralvilix.hq.hs.marketval.trend;

import cn.com.ralvilix.model.hq.QuoteField;

public final class FieldQueryUtil {
    public static final QuoteField[] allFields = new QuoteField[]{QuoteField.NAME, QuoteField.CODE, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.ZRSP, QuoteField.PRECISION, QuoteField.ZJCJ, QuoteField.ZDF, QuoteField.ZHD, QuoteField.SYL, QuoteField.SJL};
    public static final QuoteField[] summaryFields = new QuoteField[]{QuoteField.NAME, QuoteField.CODE, QuoteField.EXCHID, QuoteField.ZRSP, QuoteField.ZJCJ, QuoteField.ZDF};

    /**
     * Null or empty input gives an empty string. Otherwise each non-null field with a positive
     * numericCode is appended followed by "|". For example, two fields with codes 5 and 12 give
     * "&field=5|12|".
     */
    public static String buildFieldQuery(QuoteField[] fields) {
        if (null == fields || fields.length == 0) {
            return "";
        }
        String query = "&field=";
        for (QuoteField field : fields) {
            if (null != field && field.numericCode > 0) {
                query += String.valueOf(field.numericCode) + "|";
            }
        }
        return query;
    }
}
