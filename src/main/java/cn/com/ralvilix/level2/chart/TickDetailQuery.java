/*
 * Loads tick-by-tick trades for one code and market and groups them by trade time, as HH:mm:ss,
 * for a TickListener. sendRequest fetches a first page and resets the paging cursor, and
 * requestPage sends the cursor from the last response to get the next page. The pending flag marks
 * a page request in flight and changes how callbacks, failures and stopQuery act. processData
 * rebuilds the groups for a first-page response but merges a page response into them, and
 * applyColors recolours every item once prevClose changes.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;

import com.drateto.core.request.DetailRequest;
import com.drateto.core.response.QuoteDetailResponse;
import com.drateto.core.response.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 逐笔明细服务
 */
public final class TickDetailQuery extends BaseQueryModel {
    /**
     * Row count sent as text with each request; requestPage doubles it when it parses to 1 through
     * 49.
     */
    public String tickCount = "20";
    public float prevClose = 0;
    /**
     * Paging cursor taken from the last response; "0" or null makes requestPage send a first-page
     * request instead.
     */
    private String headerParams = "0";

    public int mPrecision = 0;

    private DetailRequest tickRequest = new DetailRequest();

    /**
     * groups keeps the first-seen order given to the listener, while groupsByTime finds an
     * existing group by time; processData clears both together.
     */
    private List<TimeGroup> groups = new ArrayList<>();
    private Map<String, TimeGroup> groupsByTime = new HashMap<>();

    private boolean pending = false;

    public TickDetailQuery(TickListener callBack){
        super(callBack);
    }

    /**
     * Stopping during a page request also clears pending and sets the cancel flag, which makes
     * applyColors return early.
     */
    @Override
    public final void stopQuery() {
        super.stopQuery();
        if (pending) {
            pending = false;
            mCancelFlag = true;
        }
    }

    public final void applyColors() {
        // Recomputes each item's colour from its price minus prevClose, counting an unparsable
        // price as 0, then republishes the same groups list; nothing happens when there are no
        // groups, no listener, or the query was cancelled.
        if (groups == null || groups.isEmpty() || mListener == null || mCancelFlag) {
            return;
        }
        for (TimeGroup group : groups) {
            if (group.items == null) {
                continue;
            }
            for (TickItem2 item : group.items) {
                item.color = QuoteFormatter.getFixedZdColor(NumberParser.parseFloat(item.price, 0f) - prevClose);
            }
        }

        ((TickListener) mListener).onTicksUpdated(groups);
    }

    @Override
    protected final void onCallBack(Response response, String token) {
        // A page response bypasses super.onCallBack: the token is recorded and processData runs
        // directly, so the ticks are merged into the existing groups.
        if (!pending) {
            super.onCallBack(response, token);
        } else {
            mToken = token;
            processData(response);
        }
    }

    @Override
    public final void startQuery() {
        super.startQuery();
    }

    /**
     * 请求下一页数据
     */
    public final void requestPage() {
        // Only one page request may be in flight; later calls are ignored until a response or a
        // failure clears pending.
        if (pending) {
            return;
        }
        pending = true;

        if (headerParams != null && !headerParams.equals("0")) {

            // A two-part cursor is reduced to its smaller number, for example "105,98" becomes
            // "98"; a cursor that does not split into two numbers is sent unchanged.
            String[] headers = headerParams.split(",");
            String newHeaderParams;
            if (headers != null && headers.length == 2) {
                String firstHeader, secondHeader;
                try {
                    firstHeader = String.valueOf(headers[0]);
                    secondHeader = String.valueOf(headers[1]);
                    double firstValue = Double.parseDouble(firstHeader);
                    double secondValue = Double.parseDouble(secondHeader);
                    newHeaderParams = firstValue < secondValue ? firstHeader : secondHeader;
                } catch (NumberFormatException e) {
                    newHeaderParams = headerParams;
                }
            } else {
                newHeaderParams = headerParams;
            }

            String countString = tickCount;
            int count = NumberParser.parseInt(countString, 20);
            // Counts of 1 through 49 are doubled, so "20" asks for 40 rows; an unparsable
            // tickCount is read as 20 and also becomes 40, while 50 or more is sent as is.
            if (count > 0 && count < 50) {
                countString = String.valueOf(count * 2);
            }

            tickRequest.send(mCode + "." + mMarket, newHeaderParams + "," + countString + ",1", mSubType, this);
        } else {
            // With no cursor the first page is fetched as a first-page request, so its ticks
            // replace the current groups.
            pending = false;
            sendRequest();
        }
    }

    @Override
    protected final void sendRequest() {
        // Resetting the cursor makes paging restart from the first page after every new query.
        headerParams = "0";
        tickRequest.send(mCode + "." + mMarket, headerParams + "," + tickCount + ",-1", mSubType, this);
    }

    @Override
    protected final void processData(Response response) {
        QuoteDetailResponse quoteDetailResponse = (QuoteDetailResponse) response;

        // Only a first-page response clears the groups; a page response keeps them so its ticks
        // join existing time groups.
        if (!pending) {
            groupsByTime.clear();
            groups.clear();
        }

        TickListener tickListener = (TickListener) mListener;

        String[][] ticks = quoteDetailResponse.tickItems;
        // A first page with no ticks publishes an empty list; a page request with none leaves the
        // groups unchanged and does not notify the listener.
        if (ticks == null) {
            if (!pending) {
                groups.clear();
                groupsByTime.clear();
                tickListener.onTicksUpdated(groups);
            }
            pending = false;
            return;
        }

        pending = false;

        for (int i = 0; i < ticks.length; i++) {
            // Column 1 holds the time as HHMMSS and is shown as HH:mm:ss; null or shorter values
            // are grouped under a null key, which HashMap accepts.
            String timeString = ticks[i][1];
            if (timeString != null && timeString.length() >= 6) {
                timeString = timeString.substring(0, 2) + ":" + timeString.substring(2, 4) + ":" + timeString.substring(4, 6);
            } else {
                timeString = null;
            }

            TimeGroup group = null;
            if (groupsByTime.containsKey(timeString)) {
                group = groupsByTime.get(timeString);
            } else {
                group = new TimeGroup();
                group.time = timeString;
                groupsByTime.put(timeString, group);
                groups.add(group);
            }

            if (group != null) {
                TickItem2 item = parseTick(ticks[i]);
                if (item != null) {
                    group.items.add(item);
                }
            }
        }

        // The response's cursor replaces the previous one and is used by the next requestPage.
        headerParams = quoteDetailResponse.headerParams;

        tickListener.onTicksUpdated(groups);
    }

    @Override
    protected final void onFailed(int rc, String iMsg) {
        // A failed page request, or any failure after cancellation, only clears pending and keeps
        // the current groups; other failures go to the base handler.
        if (mCancelFlag || pending) {
            pending = false;
        } else {
            super.onFailed(rc, iMsg);
        }
    }

    /**
     * Reads the sequence from column 0, the volume from column 4 formatted by formatLargeString,
     * and the price from column 5, where a missing or unparsable price counts as 0.
     */
    private TickItem2 parseTick(String[] tickItem) {
        if (tickItem == null) {
            return null;
        }

        TickItem2 item = new TickItem2();

        item.sequence = tickItem[0];
        item.count = QuoteFormatter.formatLargeString(tickItem[4]);

        float price = 0;
        if (tickItem[5] != null) {
            try {
                price = Float.parseFloat(tickItem[5]);
            } catch (Exception ignored) {
            }
        }

        // The price is reformatted through Amount only when mPrecision and the price are both
        // non-zero; otherwise the raw column text is kept.
        if (mPrecision != 0 && price != 0) {
            Amount amount = new Amount(price, mPrecision);
            item.price = amount.toString();
        } else {

            item.price = tickItem[5];
        }

        // With no previous close every item gets the zero-change colour; applyColors recolours the
        // items once prevClose is set.
        if (prevClose == 0) {
            item.color = QuoteFormatter.getFixedZdColor(0);
        } else {
            item.color = QuoteFormatter.getFixedZdColor(price - prevClose);
        }

        return item;
    }

    public interface TickListener extends BaseHqModel.BaseListener {
        void onTicksUpdated(List<TimeGroup> timeGroups);
    }

    /**
     * items holds the ticks for one HH:mm:ss time in the order they arrived.
     */
    public static final class TimeGroup {
        public String time;
        public List<TickItem2> items = new ArrayList<>();
    }

    public static final class TickItem2 {
        public String sequence;
        public int color;
        public String count;
        public String price;
    }
}
