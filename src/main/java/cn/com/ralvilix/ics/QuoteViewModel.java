/*
 * Requests a quote for one stock through ShareQuoteRequest and republishes the rows, an error
 * message, or a network ErrorKind on LiveData.
 */
package cn.com.ralvilix.ics;

import android.text.TextUtils;

import java.util.EnumMap;

import cn.com.ralvilix.ics.notice.ShareQuoteRequest;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import com.talvirex.net.ErrorKind;

public final class QuoteViewModel extends androidx.lifecycle.ViewModel implements HqDataSource.Listener {
    public androidx.lifecycle.MutableLiveData<EnumMap<QuoteField, Object>> dataLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<String> messageLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> errorLiveData = new androidx.lifecycle.MutableLiveData<>();
    ShareQuoteRequest requester = new ShareQuoteRequest();
    {
        requester.listener = this;
    }

    public final void requestQuote(String market, String code) {
        // A null or empty market or code returns without sending a request and leaves every
        // LiveData unchanged.
        if ( TextUtils.isEmpty(market) || TextUtils.isEmpty(code))
            return;
        // Market and code are joined with a dot. For example, SZ and 000001 give SZ.000001.
        requester.stockCode = market + "." + code;
        requester.reload();
    }

    @Override
    public final void onComplete() {
        // Each row is pushed with setValue in turn. Active observers receive every row, but an
        // inactive observer later sees only the last one.
        for (int i = 0; i < requester.getCount(); i++) {
            EnumMap<QuoteField, Object> quote = requester.getRow(i);
            dataLiveData.setValue(quote);
        }
    }

    @Override
    public final void onError8(String error) {
        messageLiveData.setValue(error);
    }

    @Override
    public final void onNetError6(ErrorKind kind) {
        errorLiveData.setValue(kind);
    }

}
