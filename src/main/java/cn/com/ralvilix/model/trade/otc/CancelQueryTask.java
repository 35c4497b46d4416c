/*
 * Queries cancellable OTC orders as a single unpaged list through EnumListRequest, and also
 * handles replies tagged "otc_cancel", turning them into an order number or an error message for
 * CancelListener. Replies with any other tag fall through to the base class's list handling.
 */
package cn.com.ralvilix.model.trade.otc;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.Calendar;

public final class CancelQueryTask extends EnumListRequest {
    public interface CancelListener extends EnumListListener {
        void onCancelOrderNo(String orderNo);

        void onCancelError(String message);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    public CancelQueryTask(CancelListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        // Only the first page is ever requested: a next-page call sends nothing and returns false,
        // consistent with isPaged returning false.
        if (nextPage) {
            return false;
        }

        String params = "tc_mfuncno=1700&tc_sfuncno=17&" + account.comUrl;
        params += "&oprusercode=wwyh";
        params += "&otcqrywithdrawoptions=1";
        OtcRequests.sendUnflagged(urlConfig.withSequence("otc_cancel_query"), params, this);

        return true;
    }

    @Override
    public final void onResult(String tag, byte[] bytes, ErrorKind error) {
        // With no listener the reply is dropped, network errors included.
        if (enumListener == null) {
            return;
        }

        if (error != null) {
            enumListener.onResponse(error);
            return;
        }

        // Only an exact "otc_cancel" tag is handled here; the cast relies on enumListener being
        // the CancelListener given to the constructor.
        if (tag.equals("otc_cancel")) {
            CancelListener cancelListener = (CancelListener) enumListener;
            RecordTable table;
            try {
                // The cancel reply is read as a single table, and any exception while parsing
                // becomes a fixed error message.
                table = new RecordTable(bytes);
            } catch (Exception exc) {
                cancelListener.onCancelError("结果解析错误");
                return;
            }

            if (table.isError()) {
                cancelListener.onCancelError(table.getFirstString());
                return;
            }

            // Success reports the ordersno field of the reply.
            cancelListener.onCancelOrderNo(table.getString("ordersno"));

            return;
        }

        // Any other tag, such as the list reply, is left to the base class.
        super.onResult(tag, bytes, error);
    }
}
