/*
 * Parses the two calculator replies. The options query yields an AipQueryResult whose type and
 * year lists are read from JSON strings in the first table's "aiptype" and "aipyear" fields. The
 * calculation reply is handed whole to AipCalculatorResult. Empty replies, and replies whose first
 * table is an error, go to onError before either path. A request name matching neither gets no
 * callback at all.
 */
package cn.com.ralvilix.supermarket.fundaip.model;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * Routes replies for both calculator requests to one listener. The request name passed in
 * requestName decides how the reply is parsed.
 */
public final class AipQueryHandler implements ResponseCallback {
    private AipQueryListener listener;

    public AipQueryHandler(AipQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String requestName, ErrorKind errorKind) {
        this.listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String requestName, RecordTable[] tables) {
        RecordTable firstTable;
        if (tables == null || tables.length <= 0) {
            firstTable = null;
        } else {
            firstTable = tables[0];
        }

        if (firstTable == null) {
            this.listener.onError("结果解析错误");
            return;
        }

        if (firstTable.isError()) {
            this.listener.onError(firstTable.getFirstString());
            return;
        }
        String err;
        if (requestName.equals("fund_aip_calculator_query")) {
            AipQueryResult result = new AipQueryResult();
            if (firstTable == null) {
                err = "数据解析失败";
            } else {
                result.aipTypes = new ArrayList<AipQueryResult.AipOption>();
                // Years are parsed only if types succeeded, so a bad type list leaves aipYears
                // null and only the first error is reported.
                err = result.parseOptions(firstTable.getString("aiptype"), result.aipTypes);
                if (err == null) {
                    result.aipYears = new ArrayList<AipQueryResult.AipOption>();
                    err = result.parseOptions(firstTable.getString("aipyear"), result.aipYears);
                }
            }
            if (err != null) {
                this.listener.onError(err);
            } else {
                this.listener.onResult(result);
            }
        } else if (requestName.equals("fund_aip_calculator")) {
            AipCalculatorResult calculatorResult = new AipCalculatorResult();
            // The return value is not used. A list whose table is absent from the reply stays null
            // in the result handed on.
            calculatorResult.parseResults(tables);
            this.listener.onCalculatorResult(calculatorResult);
        }
    }

    public interface AipQueryListener {
        void onResult(AipQueryResult result);

        void onCalculatorResult(AipCalculatorResult result);

        void onError(String errMsg);

        void onNetError(ErrorKind errorKind);
    }

}
