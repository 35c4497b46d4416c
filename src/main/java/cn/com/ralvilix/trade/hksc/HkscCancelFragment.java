/*
 * Cancel-order screen listing orders and building the confirmation text for the selected one.
 * getOrderKeys and getOrderValues return parallel five-element arrays: name with code, order
 * number, quantity, price and direction. The list comes from a CancelQuery, cancellation goes
 * through a CancelOrder, and rows are shown by an OrderCancelAdapter.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.TradeListBase;
import cn.com.ralvilix.model.trade.TradeRecordRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.request.CancelOrder;
import cn.com.ralvilix.model.trade.request.CancelQuery;
import cn.com.ralvilix.trade.AbsFixedFieldCancelOrderFragment;
import cn.com.ralvilix.trade.OrderCancelAdapter;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeRecordAdapter;

import java.util.EnumMap;

public class HkscCancelFragment extends AbsFixedFieldCancelOrderFragment {

    @Override
    public final String[] getOrderKeys() {
        return new String[]{getString(R.string.stockName), getString(R.string.sno_number),
                getString(R.string.orderAmount), getString(R.string.orderPrice), getString(R.string.orderDirect)};
    }

    @Override
    public final String[] getOrderValues() {
        // Only the first selected position is used; with no selection, null is returned instead of
        // an array.
        int[] selection = orderAdapter.getSelectedPositions();
        if (selection.length == 0)
            return null;
        final int position = selection[0];
        final EnumMap map = orderAdapter.getRecord(position);
        final Object name = map.get(TradeField.NAME);
        final Object code = map.get(TradeField.CODE);
        // For example, name X and code 00700 give "X 00700"; a missing name gives " 00700" with a
        // leading space, and a missing code gives just the name.
        String codeDesc = "";
        codeDesc = name != null ? name.toString() : "";
        if (code != null)
            codeDesc = codeDesc + " " + code.toString();
        Object sno = map.get(TradeField.ORDERSNO);
        // Each missing field becomes "" rather than null, so the returned array holds no nulls.
        final String snoDesc = sno != null ? "" + sno.toString() : "";
        Object amount = map.get(TradeField.ORDERQTY);
        final String amountDesc = amount != null ? amount.toString() : "";
        Object price = map.get(TradeField.ORDERPRICE);
        final String priceDesc = price != null ? price.toString() : "";
        String directDesc = "";
        // Credit logins show CREDITFLAG_DESC; any other login type, including a null one, shows
        // BSFLAGDESC.
        if (null != loginType && loginType == LoginType.LOGIN_TYPE_CREDIT) {
            Object direct = map.get(TradeField.CREDITFLAG_DESC);
            if (direct != null)
                directDesc = direct.toString();
        } else {
            Object direct = map.get(TradeField.BSFLAGDESC);
            if (direct != null)
                directDesc = direct.toString();
        }
        return new String[]{codeDesc, snoDesc, amountDesc, priceDesc, directDesc};
    }

    @Override
    public final TradeRecordRequest createPresenter() {
        return new CancelQuery(this);
    }

    @Override
    public final TradeListBase createCancelModel() {
        return new CancelOrder(this);
    }

    @Override
    public final TradeRecordAdapter createAdapter() {
        return new OrderCancelAdapter(this);
    }
}
