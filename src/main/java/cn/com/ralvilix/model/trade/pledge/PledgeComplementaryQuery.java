/*
 * Sends a one-shot complementary query for one market code, and also handles two other reply tags
 * for a ComplementaryCallback: one gives a quantity and one gives an order number. Any reply with
 * another tag, including a list reply, goes to the inherited NestedListRequest handling. For the
 * two extra tags, onResult casts nestedListener to ComplementaryCallback.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.Calendar;

public final class PledgeComplementaryQuery extends NestedListRequest {
    /**
     * The market code sent as trdmktcode with every query. It is fixed for the life of the object.
     */
    private String trdMarketCode;

    public PledgeComplementaryQuery(ComplementaryCallback complementaryCallback, String trdMarketCode) {
        super(complementaryCallback);
        this.trdMarketCode = trdMarketCode;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        // With nextPage set, nothing is sent and false is returned. isPaged() is false, so there is never
        // a later page to fetch.
        if (nextPage) {
            return false;
        }
        // Function 1900, sub-function 25, then the account's common URL parameters, with the
        // market code last.
        String params = "tc_mfuncno=1900&tc_sfuncno=25&" + accountInfo.comUrl;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(params);
        stringBuilder.append("&trdmktcode=");
        stringBuilder.append(this.trdMarketCode);
        OtcRequests.sendQuery(this.urlConfig.withSequence("pl_complementary"), stringBuilder.toString(), this);
        return true;
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        // Tags are compared exactly, so these two branches fire only for the literal tags
        // pl_complementary_num and pl_complementary_trade.
        if (tag.equals("pl_complementary_num")) {
            ComplementaryCallback complementaryCallback = (ComplementaryCallback) this.nestedListener;
            // For the quantity reply, every failure is reported as an empty string: a network
            // error, an unparsable body or an error table. The callback cannot tell a failure from
            // an empty quantity.
            if (errorKind != null) {
                complementaryCallback.showNum("");
                return;
            }
            RecordTable recordTable;
            try {
                recordTable = new RecordTable(data);
            } catch (Exception unused) {
                complementaryCallback.showNum("");
                return;
            }
            if (recordTable.isError()) {
                complementaryCallback.showNum("");
            } else {
                complementaryCallback.showNum(recordTable.getString("underlyingqty"));
            }
        } else if (tag.equals("pl_complementary_trade")) {
            ComplementaryCallback complementaryCallback = (ComplementaryCallback) this.nestedListener;
            // The trade reply keeps its failures apart. A network error passes its ErrorKind, an
            // unparsable body gives the parse-error message, and an error table gives its first
            // string. Success yields the ordersno value.
            if (errorKind != null) {
                complementaryCallback.showTradeError(errorKind);
                return;
            }
            RecordTable recordTable;
            try {
                recordTable = new RecordTable(data);
            } catch (Exception unused2) {
                complementaryCallback.showResultError("结果解析错误");
                return;
            }
            if (recordTable.isError()) {
                complementaryCallback.showResultError(recordTable.getFirstString());
            } else {
                complementaryCallback.showOrderNo(recordTable.getString("ordersno"));
            }
        } else {
            super.onResult(tag, data, errorKind);
        }
    }

    public interface ComplementaryCallback extends NestedListListener {
        void showTradeError(ErrorKind errorKind);

        void showNum(String num);

        void showOrderNo(String orderNo);

        void showResultError(String message);
    }
}
