/*
 * Supplies the cancel-order base screen with its parts: the query, the cancel request and the
 * adapter it creates, the account they work on, and the labels and values shown for the chosen
 * order. getOrderKeys and getOrderValues line up by position: name and code, order number,
 * quantity, price, direction.
 */
package cn.com.ralvilix.trade;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.TradeListBase;
import cn.com.ralvilix.model.trade.TradeRecordRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.stock.CancelOrderRequest;
import cn.com.ralvilix.model.trade.stock.CancelQuery;

import java.util.EnumMap;

/**
 * 撤单页面: today's orders that can still be cancelled (CancelQuery) for the page's login type,
 * cancelled through CancelOrderRequest. A credit login shows the credit business type as the
 * direction.
 */
public class CancelOrderFragment extends AbsFixedFieldCancelOrderFragment {

    @Override
    public final String[] getOrderKeys() {
        return new String[]{getString(R.string.stockName), getString(R.string.sno_number),
                getString(R.string.orderAmount), getString(R.string.orderPrice), getString(R.string.orderDirect)};
    }

    @Override
    public final String[] getOrderValues() {
        final int[] selection = orderAdapter.getSelectedPositions();
        // With nothing selected there is nothing to show, so null is returned instead of an array.
        if (selection.length == 0) {
            return null;
        }
        // Only the first selected order is shown.
        final EnumMap map = orderAdapter.getRecord(selection[0]);
        String codeDesc = text(map.get(TradeField.NAME));
        // When a code is present it follows the name after a space, so name "ABC" with code
        // "000001" gives "ABC 000001".
        if (map.get(TradeField.CODE) != null) {
            codeDesc = codeDesc + " " + map.get(TradeField.CODE);
        }
        // A credit login shows the credit business type; every other login shows the buy/sell
        // text.
        final Object direct = map.get(loginType == LoginType.LOGIN_TYPE_CREDIT ? TradeField.CREDITFLAG_DESC : TradeField.BSFLAGDESC);
        return new String[]{codeDesc, text(map.get(TradeField.ORDERSNO)), text(map.get(TradeField.ORDERQTY)),
                text(map.get(TradeField.ORDERPRICE)), text(direct)};
    }

    private static String text(final Object value) {
        // Missing fields show as empty text rather than "null".
        return value == null ? "" : value.toString();
    }

    /** The account whose orders are listed and cancelled: the page of this login type. */
    public AccountInfo getCondition() {
        return AccountManager.findPage(loginType);
    }

    @Override
    public final AccountInfo getLoginEntity() {
        return getCondition();
    }

    @Override
    public TradeRecordRequest createPresenter() {
        return new CancelQuery(this);
    }

    @Override
    public final TradeListBase createCancelModel() {
        return new CancelOrderRequest(this);
    }

    @Override
    public final TradeRecordAdapter createAdapter() {
        return new OrderCancelAdapter(this);
    }
}
