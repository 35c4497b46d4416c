/*
 * Requests add-value funds-flow data for one code and market and reports it to a FundsFlowListener
 * as buy, sell and net arrays plus two single values. Only the first record of the response is
 * read, and every figure is parsed by getDouble, which divides it by 10000. When the response list
 * is null or empty the listener is not called at all.
 */
package cn.com.ralvilix.level2.chart;

import com.drateto.core.AddValueModel;
import com.drateto.core.request.AddValueRequest;
import com.drateto.core.response.AddValueResponse;
import com.drateto.core.response.Response;

import java.util.List;

public final class FundsFlowRequest extends BaseQueryModel {

    public interface FundsFlowListener extends BaseHqModel.BaseListener {
        void onFundsFlow(double[] buyList, double[] sellList, double[] netList, double ddx, double ddjl);
    }

    private AddValueRequest addValueRequest = new AddValueRequest();

    public FundsFlowRequest(FundsFlowListener listener) {
        super(listener);
    }

    @Override
    protected final void sendRequest() {
        String codeMarket = mCode + "." + mMarket;
        // Sends the code.market key followed by the market and subtype held on the base model.
        addValueRequest.send(codeMarket, mMarket, mSubType, this);
    }

    @Override
    protected final void processData(Response response) {
        AddValueResponse r = (AddValueResponse) response;
        List<AddValueModel> list = r.list;

        new StringBuilder();

        if (list != null && list.size() > 0) {
            //处理请求返回的数据
            AddValueModel data = list.get(0);

            // Each array is indexed by order size: 0 ultra-large, 1 large, 2 medium, 3 small,
            // matching the getters read below.
            double[] buyList = new double[4];
            double[] sellList = new double[4];
            double[] netList = new double[4];

            buyList[0] = getDouble(data.getUltraLargeBuyAmount());
            buyList[1] = getDouble(data.getLargeBuyAmount());
            buyList[2] = getDouble(data.getMediumBuyAmount());
            buyList[3] = getDouble(data.getSmallBuyAmount());

            sellList[0] = getDouble(data.getUltraLargeSellAmount());
            sellList[1] = getDouble(data.getLargeSellAmount());
            sellList[2] = getDouble(data.getMediumSellAmount());
            sellList[3] = getDouble(data.getSmallSellAmount());

            netList[0] = getDouble(data.getUltraLargeNetInflow());
            netList[1] = getDouble(data.getLargeNetInflow());
            netList[2] = getDouble(data.getMediumNetInflow());
            netList[3] = getDouble(data.getSmallNetInflow());

            // Each stays 0 when its array is null or empty; otherwise only the first entry is
            // read.
            double ddx = 0d, ddjl = 0d;

            String[] inflows = data.getFundsInflows();
            String[] outflows = data.getFundsOutflows();

            if (inflows != null && inflows.length != 0) {
                ddx = getDouble(inflows[0]);
            }

            if (outflows != null && outflows.length != 0) {
                ddjl = getDouble(outflows[0]);
            }

            FundsFlowListener listener = (FundsFlowListener) mListener;
            listener.onFundsFlow(buyList, sellList, netList, ddx, ddjl);
        }
    }

    /**
     * Divides the parsed number by 10000, e.g. "125000" gives 12.5; null, empty or unparseable
     * text gives 0, so a bad field shows as zero instead of aborting the callback.
     */
    private static double getDouble(String data) {
        if (data == null || data.length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(data) / (10000D);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
