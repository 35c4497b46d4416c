/*
 * Cancel screen for pending fund orders: it gives the base cancel fragment its list adapter,
 * record query and cancel model, and builds the key and value rows shown when cancelling. Both row
 * builders read the first selected record and branch on its BSFLAG value, so records flagged "0K"
 * show frozen money while the others show amount and frozen security.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.TradeListBase;
import cn.com.ralvilix.model.trade.TradeRecordRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.data.OfflineCancelOrder;
import cn.com.ralvilix.model.trade.data.OfflineCancelQuery;
import cn.com.ralvilix.trade.AbsFixedFieldCancelOrderFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeRecordAdapter;

import java.util.EnumMap;

public class LofCancelFragment extends AbsFixedFieldCancelOrderFragment {
    @Override
    public final TradeRecordAdapter createAdapter() {
        return new SubscribeCancelAdapter(this);
    }

    @Override
    public final TradeRecordRequest createPresenter() {
        return new OfflineCancelQuery(this);
    }

    @Override
    public final TradeListBase createCancelModel() {
        return new OfflineCancelOrder(this);
    }

    @Override
    public final AccountInfo getLoginEntity() {
        // The account comes from AccountManager for this fragment's loginType.
        return AccountManager.getPage(loginType);
    }

    @Override
    public final String[] getOrderKeys() {
        // Only the first selected record is used; with none selected, null is returned.
        int[] positions = orderAdapter.getSelectedPositions();
        if (positions.length == 0) return null;

        int position = positions[0];
        EnumMap<TradeField, Object> map = orderAdapter.getRecord(position);
        Object bsFlagObj = map.get(TradeField.BSFLAG);
        String bsFlag = "";
        if (bsFlagObj != null) {
            bsFlag = bsFlagObj.toString();
        }
        // Keys must stay in step with getOrderValues, which branches on the same flag.
        if (bsFlag != null && bsFlag.equals("0K")) {
            return new String[]{getString(R.string.fundName),
                    getString(R.string.frzmoney), getString(R.string.orderDirect)};
        }else{
            return new String[]{getString(R.string.fundName),
                    getString(R.string.orderAmount), getString(R.string.stockName),getString(R.string.orderDirect)};
        }
    }

    @Override
    public final String[] getOrderValues() {
        int[] positions = orderAdapter.getSelectedPositions();
        if (positions.length == 0) return null;

        int position = positions[0];
        EnumMap<TradeField, Object> map = orderAdapter.getRecord(position);
        Object bsFlagObj = map.get(TradeField.BSFLAG);
        String bsFlag = "";
        if (bsFlagObj != null) {
            bsFlag = bsFlagObj.toString();
        }
        if (bsFlag != null && bsFlag.equals("0K")) {
            Object orderNameObj = map.get(TradeField.NAME);
            Object orderCodeObj = map.get(TradeField.CODE);
            // Name and code are joined with a space: "Alpha" and "123" give "Alpha 123", a missing
            // name gives " 123", a missing code gives "Alpha", and both missing give an empty
            // string.
            String nameCode = "";
            if(orderNameObj!=null){
                nameCode=orderNameObj.toString();
            }
            if(orderCodeObj!=null){
                nameCode+=" "+orderCodeObj.toString();
            }
            // This branch shows the frozen amount rather than the order quantity.
            Object amountObj = map.get(TradeField.ORDERFRZAMT);
            String amount = "";
            if(amountObj!=null){
                amount=amountObj.toString();
            }

            Object tmpBsFlagDesc = map.get(TradeField.BSFLAGDESC);
            String bsFlagDesc = "";
            if(tmpBsFlagDesc!=null){
                bsFlagDesc=tmpBsFlagDesc.toString();
            }
            return new String[]{nameCode, amount,bsFlagDesc,bsFlagDesc};
        }else{
            Object orderNameObj = map.get(TradeField.NAME);
            Object orderCodeObj = map.get(TradeField.CODE);
            String nameCode = "";
            if(orderNameObj!=null){
                nameCode=orderNameObj.toString();
            }
            if(orderCodeObj!=null){
                nameCode+=" "+orderCodeObj.toString();
            }

            Object amountObj = map.get(TradeField.ORDERQTY);
            String amount = "";
            if(amountObj!=null){
                amount=amountObj.toString();
            }

            // Frozen security name and code, joined the same way as the fund name and code.
            Object frozenNameObj = map.get(TradeField.FRZNAME);
            Object frozenCodeObj = map.get(TradeField.FRZCODE);
            String frozenNameCode = "";
            if(frozenNameObj!=null){
                frozenNameCode=frozenNameObj.toString();
            }
            if(frozenCodeObj!=null){
                frozenNameCode+=" "+frozenCodeObj.toString();
            }

            Object tmpBsFlagDesc = map.get(TradeField.BSFLAGDESC);
            String bsFlagDesc = "";
            if(tmpBsFlagDesc!=null){
                bsFlagDesc=tmpBsFlagDesc.toString();
            }
            // Order matches the keys: fund name, order amount, stock name, direction.
            return new String[]{nameCode, amount,frozenNameCode, bsFlagDesc};
        }
    }
}
