package cn.com.ralvilix.model.trade.otc;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.Calendar;

public final class CancelQueryTask extends EnumListRequest {
    public interface CancelListener extends EnumListListener {
        void onCancelOrderNo(String o);

        void onCancelError(String e);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    public CancelQueryTask(CancelListener l) {
        super(l);
    }

    @Override
    public final boolean query(AccountInfo s, Calendar d, Calendar c, boolean p, int r, int cc, String tab) {
        if (p) {
            return false;
        }

        String j = "tc_mfuncno=1700&tc_sfuncno=17&" + s.comUrl;
        j += "&oprusercode=wwyh";
        // Same function numbers as QueryTask, but this request adds otcqrywithdrawoptions=1 and
        // sends no date range.
        j += "&otcqrywithdrawoptions=1";
        OtcRequests.sendUnflagged(urlConfig.withSequence("otc_cancel_query"), j, this);

        return true;
    }

    @Override
    public final void onResult(String k, byte[] b, ErrorKind e) {
        if (enumListener == null) {
            return;
        }

        // A network error is passed on before the key is looked at, so it reaches onResponse for
        // every key, including otc_cancel.
        if (e != null) {
            enumListener.onResponse(e);
            return;
        }

        // Replies keyed otc_cancel are decoded as a single table and reported through
        // CancelListener. Every other key goes to the base class handling.
        if (k.equals("otc_cancel")) {
            CancelListener l = (CancelListener) enumListener;
            RecordTable table;
            try {
                table = new RecordTable(b);
            } catch (Exception exc) {
                l.onCancelError("结果解析错误");
                return;
            }

            if (table.isError()) {
                l.onCancelError(table.getFirstString());
                return;
            }

            l.onCancelOrderNo(table.getString("ordersno"));

            return;
        }

        super.onResult(k, b, e);
    }
}
