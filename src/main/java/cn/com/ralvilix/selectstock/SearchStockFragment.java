/*
 * Runs a stock search on the server and shows the matches in the inherited list. searchStock sends
 * the request through the QuoteLoader created in onViewCreated, so it must not run before then.
 * The loader calls back onLoaded, onEmpty or onError, and each callback returns early once the
 * activity is gone or finishing. Results are mapped field by field into StockItem objects, with
 * missing values becoming empty strings or 0. clear empties the list.
 */
package cn.com.ralvilix.selectstock;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.QuoteLoader;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

public class SearchStockFragment extends BaseSelectStockFragment implements QuoteLoader.QuoteCallback {
    private QuoteLoader searchPresenter;
    /**
     * Gates error display: onError shows a network error only when tryAcquire succeeds.
     */
    private ThrottleGate authHelper = new ThrottleGate();

    public void searchStock(String content) {
        tipHelper.hideLoading();

        QuoteLoader searchPresenter = this.searchPresenter;
        // Stock search request: up to 100 matches for the given pattern
        String params = "tc_mfuncno=1100&tc_sfuncno=318&type=1&pattern=" + content + "&count=100";
        HqRequestSender.send(searchPresenter.tracker.withSequence("stockSearch"), params, searchPresenter);
    }

    public void clear() {
        ((StockListAdapter) recyclerView.getAdapter()).setData(null);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchPresenter = new QuoteLoader(this);
    }
    @Override
    public final void onLoaded(ArrayList<EnumMap<QuoteField, Object>> result) {
        if(getActivity()==null || getActivity().isFinishing()) return;

        // An empty result keeps any list already shown; the placeholder appears only when the list
        // is empty too.
        if(result.size()==0) {
            if(recyclerView.getAdapter().getItemCount()==0){
                tipHelper.showLoadingText(rootView, null);
            }
            return;
        }

        ArrayList<StockItem> items = new ArrayList<>();
        for(EnumMap<QuoteField,Object> data : result){
            StockItem item = new StockItem();
            Object value = data.get(QuoteField.CODE);
            item.stockCode = (value==null)?"":value.toString();
            value = data.get(QuoteField.NAME);
            item.stockName = (value==null)?"":value.toString();
            value = data.get(QuoteField.EXCHID);
            // EXCHID and CLASSID are unboxed with an int cast, so when present they must hold
            // Integer values.
            item.exchangeId = (value==null)?0:(int)value;
            value = data.get(QuoteField.CLASSID);
            item.classId = (value==null)?0:(int)value;
            items.add(item);
        }
        ((StockListAdapter)recyclerView.getAdapter()).setData(items);
    }

    @Override
    public final void onEmpty(){
        if(getActivity()==null || getActivity().isFinishing()) return;
    }

    @Override
    public void onError(ErrorKind error) {
        if(getActivity()==null || getActivity().isFinishing() || !authHelper.tryAcquire()) return;

        tipHelper.showNetError(error);
    }
}
