package cn.com.ralvilix.supermarket.fundaip.model;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * Routes replies for both calculator requests to one listener. The request name passed in str
 * decides how the reply is parsed.
 */
public final class AipQueryHandler implements ResponseCallback {
    private AipQueryListener listener;

    public AipQueryHandler(AipQueryListener AipQueryListener) {
        this.listener = AipQueryListener;
    }

    @Override
    public final void onError3(String str, ErrorKind errorKind) {
        this.listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String str, RecordTable[] recordTableArr) {
        RecordTable recordTable2;
        // Only the first table is checked for null and for a server error. For
        // "fund_aip_calculator", every table is then passed on to parseResults.
        if (recordTableArr == null || recordTableArr.length <= 0) {
            recordTable2 = null;
        } else {
            recordTable2 = recordTableArr[0];
        }

        if (recordTable2 == null) {
            this.listener.onError("结果解析错误");
            return;
        }

        if (recordTable2.isError()) {
            this.listener.onError(recordTable2.getFirstString());
            return;
        }
        String err;
        if (str.equals("fund_aip_calculator_query")) {
            AipQueryResult result = new AipQueryResult();
            if (recordTable2 == null) {
                err = "数据解析失败";
            } else {
                result.aipTypes = new ArrayList<AipQueryResult.AipOption>();
                // Years are parsed only if types parsed cleanly. On the first error, onError
                // receives that message and onResult is not called.
                err = result.parseOptions(recordTable2.getString("aiptype"), result.aipTypes);
                if (err == null) {
                    result.aipYears = new ArrayList<AipQueryResult.AipOption>();
                    err = result.parseOptions(recordTable2.getString("aipyear"), result.aipYears);
                }
            }
            if (err != null) {
                this.listener.onError(err);
            } else {
                this.listener.onResult(result);
            }
        } else if (str.equals("fund_aip_calculator")) {
            AipCalculatorResult calculatorResult = new AipCalculatorResult();
            calculatorResult.parseResults(recordTableArr);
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
