package cn.com.ralvilix.ocr.code;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.watchlist.FavoriteStore;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 代码解析
 */
public final class StockCodeQuery extends ParsedResponseHandler{
    /**
     * Columns requested for each quote row; buildFieldParam turns exactly this set into the
     * request parameter.
     */
    private final static EnumSet<QuoteField> defaultFields = EnumSet.of(QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID);

    public StockCodeQuery(ResultCallback resultCallback) {
        super(resultCallback);
    }

    public static boolean isValidCategory(int category) {
        return FavoriteStore.isSupportedClass(category);
    }

    /**
     * Appends candidate codes to the codes list in order of first appearance and never adds a
     * code already present; null or empty text adds nothing. First pass keeps only whole digit
     * runs of 5 or 6 digits, so "600519 00700" adds both, while a 7-digit run or a 4-digit run adds
     * nothing.
     */
    public static void extractCodes(String text, List<String> codes) {
        if (text == null || text.isEmpty()) return;
        Matcher mSix = Pattern.compile("\\d+").matcher(text);
        while (mSix.find()) {
            String code = mSix.group();
            if ((code.length() == 5 || code.length() == 6) && !codes.contains(code))
                codes.add(code);
        }

        // Second pass: four digits, at most one separator character, then "hk" in any letter case;
        // or "HSCE", "HSCC" or the literal "HS".
        Matcher mHk = Pattern.compile("(\\d{4}.{0,1}(hk|HK|Hk|hK))|(HSCE|HSCC|HS)").matcher(text);
        while (mHk.find()) {
            String value = mHk.group();

            String out = null;
            if (value.contains("HSCE"))
                out = "HSCEI";
            else if (value.contains("HSCC"))
                out = "HSCCI";
            else if (value.contains("HS"))
                out = "HSI";
            else if (value.length() >= 4) {
                // Pads the four digits to the five-digit form used by the first pass, e.g.
                // "0700.HK" or "0700 hk" gives "00700".
                out = "0" + value.substring(0, 4);
            }

            if (out != null && !codes.contains(out))
                codes.add(out);
        }
    }

    public static void logEvent(String accountId, String eventName, int param) {
        FavoriteStore.getInstance().add("default", accountId, eventName, param);
    }

    public static String buildFieldParam() {
        return HqDataUtil.buildFieldParam(defaultFields);
    }

    @Override
    public final void handleResult(String varfields, RecordTable [] recordTables) {
        // An empty array reports an error and onStocksParsed is not called. Only the first table
        // is read.
        if (recordTables.length==0){
            listener.onError4("结果为空");
            return;
        }
        ResultCallback resultCallback = (ResultCallback) listener;
        RecordTable recordTable = recordTables[0];
        final List<EnumMap<QuoteField, Object>> list = new ArrayList<>();
        // Rows are walked from the first one. An empty table still reaches onStocksParsed, with an
        // empty list.
        recordTable.moveFirst();
        while (!recordTable.isAfterLast()) {
            final EnumMap<QuoteField, Object> data = HqDataUtil.parseRow(recordTable);
            list.add(data);
            recordTable.moveNext();
        }
        resultCallback.onStocksParsed(list);
    }

    public interface ResultCallback extends ParsedResponseListener {
        void onStocksParsed(List<EnumMap<QuoteField, Object>> data);
    }
}
