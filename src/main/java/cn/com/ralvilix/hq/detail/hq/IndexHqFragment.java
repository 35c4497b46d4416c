/*
 * Adapts the parent stock quote page to indexes. getFields supplies a fixed field set,
 * onViewCreated hides the cjjj pair of the minute selection view, and createPresenter chooses the
 * presenter by exchange.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumSet;

/**
 * 指数HQ
 */
public class IndexHqFragment extends StockHqFragment {
    /**
     * The set is static and shared by every instance, and getFields returns it directly.
     * Changing it from a caller would change the fields for all index pages.
     */
    private static EnumSet<QuoteField> quoteFields = EnumSet.of(QuoteField.CODE, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.NAME,
            QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF, QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL,
            QuoteField.JRKP, QuoteField.CJJE, QuoteField.ZRSP, QuoteField.UPS, QuoteField.NORMALS, QuoteField.DOWNS);
    @Override
    public final EnumSet<QuoteField> getFields() {
        return quoteFields;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setShowCjjj(false) sets both the cjjj label and its value to GONE, so the average price
        // is not shown on any index page.
        minuteSelectionView.setShowCjjj(false);
    }

    @Override
    protected final HqPresenter createPresenter() {
        // Each path returns super.createPresenter(): a null item, an exchange id that findById
        // cannot match, each listed exchange and any unlisted one.
        if(stockItem == null){
            return super.createPresenter();
        }
        final Exchange exchange = Exchange.findById(stockItem.exchangeId);
        if(exchange == null){
            return super.createPresenter();
        }
        switch (exchange){
            case SHANGHAI:
            case SHENZHEN:
                return super.createPresenter();
            case HONGKONG:
                return super.createPresenter();
        }
        return super.createPresenter();
    }

}
