/*
 * Base for requests that act on one stock row. execute checks login, reports any failure to onFail
 * and returns false. Otherwise the subclass's onExecute sends the request and supplies the return
 * value. findFieldValue lets subclasses pull one field out of the row, and replies come back
 * through TradeCallback.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;

import java.util.ArrayList;

/**
 * 交易请求基类.
 */
public abstract class TradeRequestBase extends TradeCallback {

    /**
     * 构造函数.
     *
     * @param param 回调接口
     */
    public TradeRequestBase(ResultListener param) {
        super(param);
    }

    /**
     * 执行请求.
     *
     * @param account 账户配置
     * @param stocks 股票数据
     * @return 成功发送请求返回true
     */
    public final boolean execute(AccountInfo account, ArrayList<ColumnInfo> stocks) {
        final String comUrl = account == null ? "" : account.comUrl;
        final String error = LoginUtil.checkLoginInfo(comUrl);
        if (error != null && error.length() > 0) {
            // Unlike TradeCallback.onResult, this path tolerates a null callback.
            if (this.callback != null)
                this.callback.onFail(error);
            return false;
        }

        // onExecute should send through urlConfig.withSequence so TradeCallback accepts the reply.
        return this.onExecute(account, stocks);
    }

    protected abstract boolean onExecute(AccountInfo account, ArrayList<ColumnInfo> stocks);

    /**
     * Returns the columnValue of the first column whose fieldName equals fieldTag, or null when
     * stocks is null or nothing matches; for columns named a, x, x and tag "x" it returns the
     * second column's value.
     */
    protected static String findFieldValue(ArrayList<ColumnInfo> stocks, String fieldTag) {
        if (stocks != null)
            for (ColumnInfo column : stocks)
                if (column.fieldName != null && column.fieldName.equals(fieldTag))
                    return column.columnValue;
        return null;
    }

}
