/*
 * Declares two callback interfaces for trade screens: one reports refresh start and end, supplies
 * a request code and an AccountInfo, checks a security's code, exchange, market and id, and takes
 * request errors; the other receives enum-keyed quote and trade field maps, network results,
 * title, subtitle, message and hint text, titled string-pair lists and a refresh signal.
 */
package cn.com.ralvilix.trade;

import android.util.Pair;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

public interface TradeCallbacks {
    interface TradeViewCallback {
        void onRefreshStart();

        void onRefreshEnd();

        int getRequestCode();

        AccountInfo getLoginType();

        boolean checkAccountInfo(String stockCode, String exchangeId, String market, String secuId);

        void onRequestError();
    }

    interface TradeDataCallback {

        void onQuoteData(EnumMap<QuoteField, Object> field);

        void onAccountInfo(EnumMap<TradeField, String> field);

        void onNetworkResponse(ErrorKind errorKind);

        void onTitleUpdate(String title);

        void onSubtitleUpdate(String subtitle);

        void onMessageUpdate(String msg);

        void onHintUpdate(String hint);

        void onFieldListUpdate(String title,  ArrayList<Pair<String, String>> fieldList );

        void onDataRefresh();
    }
}
