/*
 * Sends fund account queries and fund orders, and turns their result tables into callbacks on one
 * FundAccountCallback. sendRequest builds a function 1647 query and sends it on the cached path
 * under the "fundquery" tag. submitOrder builds a function 1648 order and sends it on the uncached
 * path under "fundorder". parseFundDetail converts every row of the first result table into a
 * FundAccountItem list. parseFundOrder reads a serial number from the first table. Query failures
 * go to onError and order failures go to onFailure, so a caller must handle both.
 */
package cn.com.ralvilix.model.trade.fund2;

import java.util.ArrayList;

import cn.com.ralvilix.model.account.EnoRequests;

import com.talvirex.table.RecordTable;

public final class FundAccountTask extends FundResponseHandler {

    /**
     * Receives the account list, the order serial and all failures. It is never null-checked, so
     * the constructor argument must be non-null before any result is parsed.
     */
    private FundAccountCallback accountListener;

    public FundAccountTask(FundAccountCallback listener) {
        this.accountListener = listener;
    }

    @Override
    public final void sendRequest(String requestString, String ofCode) {
        // requestString is spliced in raw after an ampersand, so it must already be a list of
        // key=value pairs. ofCode is appended as given, and a null becomes the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=1647");
        builder.append("&");
        builder.append(requestString);
        builder.append("&ofcode=");
        builder.append(ofCode);
        EnoRequests.requestCached("fundquery", builder.toString(), this);
    }

    @Override
    public final void submitOrder(String requestString, String riskSignNo, FundOrderRequest request, String operationInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=1648");
        builder.append("&");
        builder.append(requestString);
        builder.append("&ofcode=");
        builder.append(request.ofCode);
        builder.append("&orderqty=");
        builder.append(request.amount);
        // Each optional field is added only when it is non-null and non-empty, so an empty value
        // leaves its key out entirely. ofCode and amount above are always sent.
        if (request.taCode != null && request.taCode.length() > 0) {
            builder.append("&tacode=");
            builder.append(request.taCode);
        }
        if (request.taFundName != null && request.taFundName.length() > 0) {
            // The value of taFundName is sent under the taacc key.
            builder.append("&taacc=");
            builder.append(request.taFundName);
        }
        if (request.transAcc != null && request.transAcc.length() > 0) {
            builder.append("&transacc=");
            builder.append(request.transAcc);
        }
        if (request.otherDbtId != null && request.otherDbtId.length() > 0) {
            builder.append("&otherdbtid=");
            builder.append(request.otherDbtId);
        }
        // inParam is appended verbatim, with no key and no leading ampersand added. Any separators
        // it needs must already be inside the value.
        if (request.inParam != null && request.inParam.length() > 0) {
            builder.append(request.inParam);
        }
        EnoRequests.requestUncached("fundorder", builder.toString(), this);
    }

    @Override
    protected final void parseFundDetail(RecordTable[] results) {
        // Only results[0] is read. An empty array is reported as a generic parse error, and an
        // error table reports its first string.
        if (results.length == 0) {
            accountListener.onError("结果解析错误");
            return;
        }
        RecordTable table = results[0];
        if (table.isError()) {
            accountListener.onError(table.getFirstString());
            return;
        }

        ArrayList<FundAccountItem> list = new ArrayList<>();
        // The cursor walks from the first row until it is past the last. An empty table still
        // calls onAccountList, with an empty list.
        table.moveFirst();
        while (!table.isAfterLast()) {
            FundAccountItem item = new FundAccountItem();
            item.ofCode = table.getString("ofcode");
            item.ofName = table.getString("ofname");
            item.taCode = table.getString("tacode");
            item.taName = table.getString("taname");
            item.taAcc = table.getString("taacc");
            item.transAcc = table.getString("transacc");
            // These two columns are read under the keys "ortherdbtid" and "ortherdbtidname". They
            // differ from the "otherdbtid" key that submitOrder sends.
            item.otherDbtId = table.getString("ortherdbtid");
            item.otherDbtIdName = table.getString("ortherdbtidname");
            item.ofAvl = table.getString("ofavl");
            item.inParam = table.getString("inparam");
            list.add(item);
            table.moveNext();
        }
        accountListener.onAccountList(list);
    }

    /**
     * onError, onFailure and onSerialNo, which this class also calls, are not declared here, so
     * they come from the parent FundListener.
     */
    public interface FundAccountCallback extends FundListener {
        void onAccountList(ArrayList<FundAccountItem> list);
    }

    /**
     * The serial number comes from the "~msg" column of the first table. Failures go to onFailure
     * here, not to onError as in the query path.
     */
    @Override
    public final void parseFundOrder(RecordTable[] results) {
        if (results.length == 0) {
            accountListener.onFailure("结果解析错误");
            return;
        }

        RecordTable table = results[0];
        if (table.isError()) {
            accountListener.onFailure(table.getFirstString());
            return;
        }

        String serialNo = table.getString("~msg");
        accountListener.onSerialNo(serialNo);
    }
}
