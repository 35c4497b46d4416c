/*
 * Polls the queued order quantities of one security and reduces them to a count, an average and
 * the individual values for the buy side and the sell side. Only the first buy entry and the last
 * sell entry are read, each being a list of quantity strings.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.util.NumberParser;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.request.OrderQuantityRequest;
import com.drateto.core.response.OrderQuantityResponse;
import com.drateto.core.response.Response;

import java.util.ArrayList;

public final class OrderQuantityModel extends BaseQueryModel {
    private OrderQuantityRequest orderQuantityRequest = new OrderQuantityRequest();

    protected OrderQuantityModel() {
        super(null);
    }

    @Override
    protected void sendRequest() {
        orderQuantityRequest.send(mCode + "." + mMarket, this);
    }

    @Override
    protected void processData(Response response) {
        OrderQuantityResponse orderQuantityResponse = (OrderQuantityResponse) response;
        ArrayList<OrderQuantityItem> buyList = orderQuantityResponse.buyList;
        ArrayList<OrderQuantityItem> sellList = orderQuantityResponse.sellList;
        OrderQuantityListener listener = (OrderQuantityListener) mListener;
        QuantityStat buyStat = new QuantityStat();
        QuantityStat sellStat = new QuantityStat();
        // The buy side uses the first entry and the sell side the last. An absent or empty list
        // leaves that QuantityStat with count 0, average 0 and values null.
        if (buyList != null && buyList.size() > 0)
            processResult(buyStat, buyList.get(0).QUANTITY_);

        if (sellList != null && sellList.size() > 0)
            processResult(sellStat, sellList.get(sellList.size() - 1).QUANTITY_);

        listener.onQuantities(buyStat, sellStat);
    }

    /**
     * Fills values in list order, counts them and averages the int sum. For example, quantities
     * "100" and "300" give values {100, 300}, count 2 and average 200.0.
     */
    private static void processResult(QuantityStat stat, ArrayList<String> items) {
        if (items == null || items.size() == 0)
            return;

        stat.values = new int[items.size()];
        stat.count = items.size();
        int sum = 0;
        for (int i = 0; i < items.size(); i++) {
            int num = NumberParser.parseInteger(items.get(i), 0).intValue();
            stat.values[i] = num;
            sum += num;
        }
        stat.average = (float) sum / stat.count;
    }

    public interface OrderQuantityListener extends BaseListener {
        void onQuantities(QuantityStat buyStat, QuantityStat sellStat);
    }

    /**
     * Plain result holder filled by processResult here and in QuoteDetailModel; its fields keep
     * Java defaults when a side has no data.
     */
    public static final class QuantityStat {
        public int count;
        public float average;
        public int[] values;
    }
}
