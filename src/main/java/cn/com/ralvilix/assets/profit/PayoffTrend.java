/*
 * Requests a profit trend series and turns the first result table into a ProfitChartData for a
 * chart. requestTrend sends the query, and the reply comes back to handleResult. handleResult
 * reads the aggregate unit and title, fills parallel per-point arrays from DailyPayoffChanList and
 * hands the data to the TrendListener. When no JSON object can be read, it reports an empty result
 * through onError4 instead.
 */
package cn.com.ralvilix.assets.profit;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.assets.widget.ProfitChartData;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.util.NumberParser;
import com.talvirex.table.RecordTable;

public final class PayoffTrend extends ParsedResponseHandler {

    public interface TrendListener extends ParsedResponseListener {
        void onTrendLoaded(ProfitChartData data);
    }

    public PayoffTrend(TrendListener listener) {
        super(listener);
    }

    /**
     * For queryString "a=1" and qryType "1", the request string is
     * tc_mfuncno=1900&tc_sfuncno=140&a=1&interface=payofftrend&qrytimetype=1, sent under the key
     * profit_chart.
     */
    public final void requestTrend(String queryString, String qryType) {
        String header = "tc_mfuncno=1900&tc_sfuncno=140&";
        header += queryString + "&interface=payofftrend";

        ProfitNetRequester.request("profit_chart", header + "&qrytimetype=" + qryType, this);
    }

    @Override
    public final void handleResult(String key, RecordTable[] results) {
        RecordTable table = results[0];
        JSONObject object = parseJsonObject(table);
        if (object != null) {
            ProfitChartData params = new ProfitChartData();
            params.unit = object.optString("AggrPayoffAmt");
            params.title = object.optString("AggrPayoffdesc");
            JSONArray chanList = object.optJSONArray("DailyPayoffChanList");
            // When the list is missing or empty, the arrays stay unallocated and the listener
            // still receives the unit and title.
            if (chanList != null && chanList.length() != 0) {
                JSONObject item;
                params.labels = new String[chanList.length()];
                params.values = new float[chanList.length()];
                params.extraValues = new float[chanList.length()];
                params.tooltips = new String[chanList.length()];
                params.extraTooltips = new String[chanList.length()];
                for (int i = 0; i < chanList.length(); i++) {
                    item = chanList.optJSONObject(i);
                    // A slot that is not an object keeps its index with NaN values and a null
                    // label, so all arrays stay aligned by position.
                    if (item == null) {
                        params.values[i] = Float.NaN;
                        params.extraValues[i] = Float.NaN;
                        params.labels[i] = null;
                    } else {
                        params.labels[i] = item.optString("Date");
                        // NaN is passed as the default here, the same marker used for empty slots
                        // above.
                        params.values[i] = NumberParser.parseFloat(item.optString("TotalAmt"), Float.NaN).floatValue();
                        params.tooltips[i]=item.optString("TotalDesc","");
                        params.extraTooltips[i] = item.optString("DayDesc", "");
                        params.extraValues[i] = NumberParser.parseFloat(item.optString("DayAmt"), Float.NaN).floatValue();
                    }
                }
            }
            ((TrendListener) listener).onTrendLoaded(params);
        } else {
            listener.onError4("结果为空");
        }
    }
}
