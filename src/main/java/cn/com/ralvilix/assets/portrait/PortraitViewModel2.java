/*
 * Fetches a trade analysis for one stock, then that stock's daily candles, and joins the two for
 * display through LiveData. requestAnalysis sends the analysis query built from the account's
 * comUrl. The analysis handler answers through onSelfPortrait, which publishes the result and uses
 * its code, market and date range to send a daily kline request. onKlines cuts the returned
 * candles into each trade record's span, attaches per-date operations, and republishes the same
 * analysis object so observers see the enriched records. Text errors go to messageLiveData and
 * network errors to errorLiveData.
 */
package cn.com.ralvilix.assets.portrait;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.assets.profit.KlinePoint;
import cn.com.ralvilix.assets.profit.KlineResponseHandler;
import cn.com.ralvilix.assets.profit.ProfitNetRequester;
import cn.com.ralvilix.assets.profit.SelfPortraitData;
import cn.com.ralvilix.assets.profit.SelfPortraitResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.store.LoginUtil;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class PortraitViewModel2  extends ViewModel implements
        SelfPortraitResponseHandler.SelfPortraitCallback, KlineResponseHandler.KlineCallback {

    /**
     * Shared state between the two requests: onKlines reads the analysis back from here and sets
     * the same object again once candles are attached.
     */
    public MutableLiveData<SelfPortraitData> analysisLiveData = new MutableLiveData<>();
    /**
     * Receives handler error text, including the login check message from requestAnalysis.
     */
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> errorLiveData = new MutableLiveData<>();

    /**
     * Both handlers are built in the constructor with this view model as their callback, so every
     * reply comes back through the methods below.
     */
    private SelfPortraitResponseHandler analysisRequester;//处理BS记录网络请求
    private KlineResponseHandler klineRequester;

    public PortraitViewModel2() {
        analysisRequester = new SelfPortraitResponseHandler(this);
        klineRequester = new KlineResponseHandler(this);
    }

    /**
     * 请求股票交易分析
     *
     * @param accountInfo 用户账户信息
     * @param stockCode 股票代码
     * @param stockMarket 股票所在交易市场
     * @return true指成功发送，false发送失败
     */
    public boolean requestAnalysis(AccountInfo accountInfo, String stockCode,
                                   String stockMarket) {
        SelfPortraitResponseHandler requester = this.analysisRequester;
        // A null account returns false without any callback, so observers get no message in this
        // case.
        if (accountInfo == null) {
            return false;
        }
        String loginError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        // A non-empty login error goes through the handler's callback, which is this view model,
        // so it reaches messageLiveData before false is returned.
        if (loginError != null && loginError.length() > 0) {
            requester.callback.onError(loginError);
            return false;
        }
        String query = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl
                + "&interface=stocktrade";
        // stockCode and stockMarket are appended as given; the reply is handed to the analysis
        // handler, which calls onSelfPortrait or one of the error methods.
        ProfitNetRequester.request("stockTradeAnalys",
                query + "&stkcode=" + stockCode + "&trd_mkt_code=" + stockMarket, requester);
        return true;
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        this.errorLiveData.setValue(errorKind);
    }

    @Override
    public void onError(String message) {
        this.messageLiveData.setValue(message);
    }

    @Override
    public void onSelfPortrait(SelfPortraitData data) {
        // Published before the null check, so observers also receive null when the reply carries
        // no analysis.
        this.analysisLiveData.setValue(data);

        if (data == null) {
            return;
        }

        //请求该股票的日K线数据
        KlineResponseHandler requester = this.klineRequester;
        String stockCode = data.stockCode;
        String marketCode = data.marketCode;
        String beginDate = data.beginDate;
        String endDate = data.endDate;
        // The candle count sent as kxcount is whatever daysBetween returns for beginDate and
        // endDate parsed as yyyyMMdd, counted forward from beginDate.
        String query = "tc_mfuncno=1100&tc_sfuncno=24&code=" + stockCode + "." + marketCode
                + "&lx=14"
                + "&field=" + QuoteField.CODE.numericCode
                + "&kxdirect=0"
                + "&date=" + beginDate
                + "&kxcount=" + KlineResponseHandler.daysBetween(beginDate, endDate, "yyyyMMdd");
        HqRequestSender.send("stockTradeKline", query + "&type=" + KlinePeriod.DAY.typeCode,
                requester);
    }

    @Override
    public void onKlines(final ArrayList<KlinePoint> klines) {
        // An empty candle reply leaves the analysis already published as it is.
        if (klines.size() == 0) {
            return;
        }

        SelfPortraitData data = analysisLiveData.getValue();
        if (data == null) {
            return;
        }

        //处理交易记录
        ArrayList<SelfPortraitData.TradeRecord> records = data.tradeRecords;
        if (records == null || records.size() == 0) {
            return;
        }
        for (SelfPortraitData.TradeRecord trade: records) {
            // Each marker maps to the first candle dated on or after it, e.g. with candle dates
            // 104 and 106 a marker of 105 maps to index 1.
            int firstIndex = findIndexFrom(trade.startDate, klines);
            int lastIndex = findIndexFrom(trade.endDate, klines);
            // A trade is skipped when a date can't be parsed, lies after the last candle, or its
            // start maps past its end.
            if (firstIndex == -1 || lastIndex == -1 || firstIndex > lastIndex) {
                continue;
            }
            // subList is a view over klines, so the trade holds the same KlinePoint objects as the
            // full list, and lastIndex + 1 makes the end inclusive; where two trades overlap, a
            // later trade's operations replace an earlier one's on the shared candles.
            trade.klines = klines.subList(firstIndex, lastIndex + 1);


            // Apply BS signal
            if (trade.bsDetails != null) {
                for(KlinePoint p: trade.klines) {
                    // Keys must match String.valueOf of the candle's int date exactly for an
                    // operation to attach.
                    List ops = trade.bsDetails.get(String.valueOf(p.date));
                    if (ops != null) {
                        // Candles without an entry keep whatever operations they already had.
                        p.operations = ops;
                    }
                }
            }
        }


        // Setting the same instance again is what makes observers redraw with the attached
        // candles.
        analysisLiveData.setValue(data);

    }

    /**
     * Returns the index of the first candle in list order dated at or after dateMarker, or -1 when
     * the marker isn't an integer, klines is null or empty, or every candle is earlier; that index
     * is the earliest such date only when candles are in ascending date order.
     */
    private static int findIndexFrom(String dateMarker, ArrayList<KlinePoint> klines)
    {
        int count = klines != null ? klines.size() : 0;
        int date;
        try {
            date = Integer.parseInt(dateMarker);
        }catch (Exception e) {
            return -1;
        }
        for (int i = 0; i < count; ++i) {
            KlinePoint k = klines.get(i);
            if (k.date >= date) {
                return i;
            }
        }
        return -1;
    }

}
