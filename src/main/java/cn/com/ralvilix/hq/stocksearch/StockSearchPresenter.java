package cn.com.ralvilix.hq.stocksearch;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.QuoteLoader;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Searches stocks by code or pinyin with the quote service's pattern search (1100/318) and hands
 * the matches to the screen; a failed or empty search shows an empty result.
 */
final class StockSearchPresenter implements QuoteLoader.QuoteCallback {
    final Searcher searcher = new Searcher();
    private final SearchResultListener listener;

    final class Searcher {
        private final QuoteLoader loader = new QuoteLoader(StockSearchPresenter.this);

        /** Up to 100 matches; only the newest search's reply is shown. */
        void search(String key) {
            HqRequestSender.send(loader.tracker.withSequence("stockSearch"),
                    "tc_mfuncno=1100&tc_sfuncno=318&type=1&pattern=" + key + "&count=100", loader);
        }
    }

    StockSearchPresenter(SearchResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoaded(ArrayList<EnumMap<QuoteField, Object>> result) {
        listener.showSearchResult(result);
    }

    @Override
    public void onError(ErrorKind errorKind) {
        listener.showSearchResult(new ArrayList<EnumMap<QuoteField, Object>>());
    }

    @Override
    public void onEmpty() {
        listener.showSearchResult(new ArrayList<EnumMap<QuoteField, Object>>());
    }
}
