/*
 * Polls the price-by-volume table for one security and reports it to a MorePriceListener, with
 * rows sorted from largest to smallest volume. Each response row holds a price string and a volume
 * string; both are parsed to numbers, and the volume is also formatted for display.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;

import com.drateto.core.request.MorePriceRequest;
import com.drateto.core.response.MorePriceResponse;
import com.drateto.core.response.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MorePriceModel extends BaseQueryModel {
    private MorePriceRequest morePriceRequest = new MorePriceRequest();

    public MorePriceModel(MorePriceListener listener) {
        super(listener);
    }

    @Override
    protected void sendRequest() {
        // The key joins code and market with a dot, so code "000001" and market "sz" give
        // "000001.sz"; setCodeMarket must therefore be called before startQuery.
        morePriceRequest.send(mCode + "." + mMarket, mSubType, this);
    }

    @Override
    protected void processData(Response response) {
        String[][] s = ((MorePriceResponse)response).strs;
        List<MorePriceItem2> items = new ArrayList<>();
        MorePriceListener listener = (MorePriceListener)mListener;
        // A missing table still notifies the listener, with an empty list.
        if (s == null) {
            listener.onItems(items);
            return;
        }
        for (int i = 0; i < s.length; i++) {
            MorePriceItem2 item = new MorePriceItem2();
            // Each row needs at least two columns: index 0 is the price and index 1 the volume.
            // NumberParser is given 0 as the default for both.
            item.price = s[i][0];
            item.numericPrice = NumberParser.parseFloat(item.price, 0.0F).floatValue();
            item.numericVolume = NumberParser.parseLong(s[i][1], 0L).longValue();
            item.volume = QuoteFormatter.formatLargeNumber(item.numericVolume);
            items.add(item);
        }
        Collections.sort(items);
        listener.onItems(items);
    }

    public final class MorePriceItem2 implements Comparable {
        public String price;
        public String volume;
        public float numericPrice;
        public long numericVolume;

        @Override
        public final int compareTo(Object another) {
            MorePriceItem2 t = (MorePriceItem2)another;
            if (t.numericVolume > this.numericVolume)
                return 1;
            else if (t.numericVolume == this.numericVolume)
                return 0;
            else
                return -1;
        }
    }

    public interface MorePriceListener extends BaseListener {
        void onItems(List<MorePriceItem2> items);
    }
}
