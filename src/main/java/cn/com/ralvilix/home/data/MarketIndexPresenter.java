/*
 * Drives the home page's market-index block on top of AutoRefreshRequest. requestMarketIndex
 * fetches the list of index codes under the token "home_market_hq_list". The overridden
 * createRequestUrl, sendRequest and getToken supply the quote request, which asks for the fixed
 * field set in fields for the codes in mCodeMarket. onData sorts each reply's tables by their
 * status string and reports to the view once: with an error, with the parsed code list, or with
 * tips plus quotes. Network failures go to the superclass first and then to the view.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.QuoteSnapshot;
import cn.com.ralvilix.util.NumberParser;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketIndexPresenter extends AutoRefreshRequest {
    /**
     * May be null; onError and onData check it before any view call.
     */
    private MarketIndexPresenter.MarketIndexView view;
    /**
     * Appended verbatim after "&code="; while it is empty, the request carries an empty code
     * value.
     */
    public String mCodeMarket = "";

    public MarketIndexPresenter(MarketIndexPresenter.MarketIndexView view) {
        this.view = view;
    }

    public final void requestMarketIndex() {
        this.cancel();
        this.token = "home_market_hq_list";
        HomeHttp.request(this.token, "tc_mfuncno=1200&tc_sfuncno=17", this);
    }

    @Override
    public final String createRequestUrl() {
        return "tc_mfuncno=1200&tc_sfuncno=3" + HqDataUtil.buildFieldParam(fields) + "&code=" + this.mCodeMarket;
    }

    @Override
    public final void sendRequest() {
        // Uses this.token, which requestMarketIndex sets to the list token.
        HomeHttp.request(this.token, this.requestUrl, this);
    }

    @Override
    public final void onError(String token, ErrorKind error) {
        super.onError(token, error);
        MarketIndexPresenter.MarketIndexView view = this.view;
        if (view == null) {
            return;
        }

        view.showNetError(error);
    }

    @Override
    public final void onData(String token, RecordTable[] records) {
        // Only quote replies, whose token starts with getToken's value, go through the superclass;
        // the code-list reply from requestMarketIndex does not.
        if (token.startsWith("home_marketindexhq")) {
            super.onData(token, records);
        }

        if (this.view == null) {
            return;
        }

        ArrayList<QuoteSnapshot> dataList = null;
        String textExtra = null;

        // Tables are handled in order: a later "hq.zx" table replaces an earlier quote list, and
        // an error or code-list table ends processing at once, so showIndexData is then not
        // called.
        for (RecordTable table : records) {
            if (table.status != null) {
                // Status strings map to 0 for error, 1 for quotes, 2 for tips and 3 for the code
                // list; any other status stays -1 and its table is skipped.
                int fieldStatus = -1;
                switch (table.status) {
                    case "dpzstips":
                        fieldStatus = 2;
                        break;
                    case "dpzscodelist":
                        fieldStatus = 3;
                        break;
                    case "error":
                        fieldStatus = 0;
                        break;
                    case "hq.zx":
                        fieldStatus = 1;
                        break;
                    default:
                        break;
                }

                switch (fieldStatus) {
                    case 0:
                        // Shows the first cell's text and returns, dropping any quotes or tips
                        // read from earlier tables.
                        this.view.showError(table.getFirstString());
                        return;
                    case 1:
                        ArrayList<QuoteSnapshot> marketDataList = new ArrayList<>();

                        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                            QuoteSnapshot snapshot = new QuoteSnapshot();
                            snapshot.fillFrom(HqDataUtil.parseRow(table));
                            marketDataList.add(snapshot);
                        }

                        dataList = marketDataList;
                        break;
                    case 2:
                        table.moveFirst();
                        // Only the first row's tips column is read.
                        textExtra = table.getString("tips");
                        break;
                    case 3:
                        this.parseIndexJson(table);
                        return;
                    default:
                        break;
                }
            }
        }

        // Either argument may be null when no table of that kind arrived.
        this.view.showIndexData(textExtra, dataList);
    }

    private void parseIndexJson(RecordTable table) {
        String json = table.getString("jsonvalue");
        // A null jsonvalue leaves the view uncalled. An empty or malformed one throws; the
        // exception is logged and the view gets an error, keeping the list it shows.
        if (json == null) {
            return;
        }

        try {
            JSONArray array = new JSONArray(json);
            ArrayList<QuoteSnapshot> list = new ArrayList<>();

            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped; each kept snapshot holds only a
                // code and an exchange id.
                if (object != null) {
                    QuoteSnapshot snapshot = new QuoteSnapshot();
                    snapshot.stockCode = object.optString("code");
                    snapshot.exchangeId = NumberParser.toInteger(object.optString("exchid"), 0).intValue();
                    list.add(snapshot);
                }
            }

            this.view.showIndexList(list);
        } catch (JSONException e) {
            e.printStackTrace();
            this.view.showError("结果解析错误");
        }

    }

    @Override
    public final String getToken() {
        return "home_marketindexhq";
    }

    /**
     * Static, so shared by every instance; EnumSet.of receives CODE plus eight more, nine fields
     * in all, which createRequestUrl turns into the field parameter.
     */
    private static final EnumSet<QuoteField> fields;

    static {
        fields = EnumSet.of(QuoteField.CODE, new QuoteField[]{QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.PRECISION, QuoteField.ZHD, QuoteField.ZRSP, QuoteField.ZJCJ, QuoteField.ZDF});
    }

    /**
     * showIndexList receives bare code snapshots from the code-list reply, while showIndexData
     * receives full quotes.
     */
    public interface MarketIndexView {
        void showError(String message);

        void showIndexData(String tips, ArrayList<QuoteSnapshot> stocks);

        void showIndexList(ArrayList<QuoteSnapshot> stocks);

        void showNetError(ErrorKind error);
    }
}
