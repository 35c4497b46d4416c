/*
 * Fragment that adds an IndexPankouView to the inherited minutesSideFrame when its view is
 * created. The quote fields it requests are the title view's fields plus the panel's, and each
 * snapshot reaches the panel after the base class shows it. createPresenter returns the base
 * presenter in every case. Minute data is applied only while getContext is non-null.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.hq.HqPresenter;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;

public class IndexDetailLandFragment extends StockDetailLandFragment {
    protected View pankouView;

    @Override
    public final EnumSet<QuoteField> getFields() {
        // Starts from the title view's fields; before onCreateView the panel is null, so only
        // these are returned.
        EnumSet<QuoteField> ret = EnumSet.copyOf(titleView.getHqFields());
        if(pankouView != null) {
            PankouDataListener pankouDataListener = (PankouDataListener) pankouView;
            Collections.addAll(ret, pankouDataListener.getHqFields());
        }
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        Context context = getContext();
        // Built after super.onCreateView, which must have set up minutesSideFrame; a new panel is
        // made on each call.
        pankouView = new IndexPankouView(context);
        if(pankouView != null) {
            minutesSideFrame.addView(pankouView);
        }
        return rootView;
    }

    @Override
    public final HqPresenter createPresenter() {
        // Every branch below returns the base presenter; the checks only guard against a null item
        // or an unknown exchange id.
        if(stockItem == null) {
            return super.createPresenter();
        }
        
        Exchange exchange = Exchange.findById(stockItem.exchangeId);
        if(exchange == null) {
            return super.createPresenter();
        }
        switch(exchange) {
            case SHANGHAI:
            case SHENZHEN:
                return super.createPresenter();
            case HONGKONG:
                return super.createPresenter();
            default:
                return super.createPresenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void showSnapshot(EnumMap<QuoteField, Object> quoteData) {
        super.showSnapshot(quoteData);
        if(pankouView != null) {
            ((PankouDataListener)pankouView).onQuoteUpdate(quoteData);
        }
    }

    @Override
    public final void showMinutes(MinutesData[] minutesData) {
        // Returns early when there is no context, so setMinuteData is not called in that case.
        if(getContext() == null) {
            return;
        }
        setMinuteData(minutesData);
    }
}
