/*
 * Requests stock positions for an account through EnoRequests and turns the first returned table
 * into StockPosition items. The function numbers come from getFuncParams, which subclasses can
 * override. The account's comUrl is appended, and for common accounts queryWithFilters adds market
 * and board filters. Responses come back through ResponseCallback: transport errors go to
 * Callback.onResponse, error tables go to Callback.onError, and parsed rows go to
 * Callback.onPositions.
 */
package cn.com.ralvilix.trade.data;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.trade.StockPosition;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * 股票持仓
 */
public class PositionQuery implements ResponseCallback {

    public interface Callback {
        void onPositions(ArrayList<StockPosition> list);
        void onError(String err);
        void onResponse(ErrorKind errorKind);
    }

    /**
     * The same list instance is cleared and refilled on every parse and handed to the listener. A
     * caller that keeps it sees its contents replaced by the next response.
     */
    public final ArrayList<StockPosition> list = new ArrayList<>();
    protected final Callback listener;

    public PositionQuery(Callback listener) {
        this.listener = listener;
    }

    public final void queryPositions(AccountInfo acctInfo) {
        String params = getFuncParams(acctInfo) + "&" + acctInfo.comUrl;
        EnoRequests.requestUncached("TradePosition", params, this);
    }

    public final void queryWithFilters(AccountInfo acctInfo, EnumSet<StockMarketType> tsids, EnumSet<MarketBoard> classIds) {
        String params = getFuncParams(acctInfo);
        final StringBuilder builder = new StringBuilder(params);
        builder.append("&");
        builder.append(acctInfo.comUrl);
        // Filters are added only for common accounts. Other login types send the same parameters
        // as queryPositions.
        if (acctInfo.loginType == LoginType.LOGIN_TYPE_COMMON) {
            builder.append("&markets=");
            for (StockMarketType tsid: tsids) {
                builder.append(tsid.code);
                builder.append("|");
            }
            // Removes the trailing "|" from the loop. For example, two markets with codes a and b
            // give "&markets=a|b".
            builder.deleteCharAt(builder.length()-1);
            // A null classIds leaves out the board filter completely, while tsids must hold a set.
            if (classIds != null) {
                builder.append("&classids=");
                for (MarketBoard classId : classIds) {
                    builder.append(classId.mCode);
                    builder.append("|");
                }
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        EnoRequests.requestUncached("TradePosition", builder.toString(), this);
    }

    protected String getFuncParams(AccountInfo acctInfo) {
        if (acctInfo.loginType == LoginType.LOGIN_TYPE_COMMON) {
            // 通用账户普通股票持仓查询
            return "tc_mfuncno=1400&tc_sfuncno=3";
        } else {
            // 其他账户股票持仓查询
            return "tc_mfuncno=1400&tc_sfuncno=516";
        }
    }

    @Override
    public final void onError(String queryName, ErrorKind errorKind) {
        // Network or transport failures are reported as an ErrorKind through onResponse, separate
        // from the server error messages passed to onError.
        listener.onResponse(errorKind);
    }

    @Override
    public void onData(String queryName, RecordTable[] tables) {
        // Only the first table is read. An empty table array is reported as a parse error.
        if (tables.length == 0) {
            listener.onError("结果解析错误");
            return;
        }

        final RecordTable tbl = tables[0];
        if (tbl.isError()) {
            listener.onError(tbl.getFirstString());
            return;
        }

        parseResult(tbl);
    }

    protected final void parseResult(RecordTable tbl) {
        list.clear();
        // Walks the table cursor from the first row to past the last, making one position per row.
        for (tbl.moveFirst(); !tbl.isAfterLast(); tbl.moveNext()) {
            StockPosition item = new StockPosition();
            item.stockName = tbl.getString("stkname");
            item.stockCode = tbl.getString("stkcode");
            item.exchangeCode = tbl.getString("zhcode");
            item.boardType = tbl.getString("market");
            item.secuid = tbl.getString("secuid");
            item.costPrice = tbl.getString("moneytype");
            // A missing or non-numeric quantity becomes 0 rather than failing the whole parse.
            try { item.quantity = Long.parseLong(tbl.getString("stkqty")); } catch (Exception e) { item.quantity = 0; }
            try { item.availableQuantity = Long.parseLong(tbl.getString("stkavl")); } catch (Exception e) { item.availableQuantity = 0; }
            item.todayBuy = tbl.getString("mktval");
            item.marketValue = tbl.getString("profitprice");
            item.lastPrice = tbl.getString("lastprice");
            item.frozenQuantity = tbl.getString("zrsp");
            item.profit = tbl.getString("proincome");
            item.costBasis = tbl.getString("ykbl");
            item.todaySell = tbl.getString("creditstkavl");
            item.remark = tbl.getString("personalstkavl");
            item.extra = tbl.getString("fundid");
            // If parsing fails, holdFlag and sortIndex keep their default values from
            // StockPosition.
            try { item.holdFlag = Integer.parseInt(tbl.getString("exchid")); } catch (Exception e) { }
            try { item.sortIndex = Integer.parseInt(tbl.getString("classid")); } catch (Exception e) { }

            list.add(item);
        }
        listener.onPositions(list);
    }

}
