/*
 * Merges two results for a position screen: the asset summary from a FundQueryRequest, which
 * arrives in onOrders, and the stock list from a PositionQuery, which arrives in onPositions. Each
 * arrival reports both halves to the PositionCallback, taking the other half from the cached
 * summary or from the query's current list. So whichever result comes last delivers the full pair.
 * Failures from either request are passed on as a message or an error kind.
 */
package cn.com.ralvilix.trade.assets;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.data.FundQueryRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.data.PositionQuery;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class PositionPresenter implements OrderListener, PositionQuery.Callback {
    private PositionCallback view;

    FundQueryRequest assetsRequest = new FundQueryRequest(this);
    PositionQuery positionRequest = new PositionQuery(this);

    /**
     * Holds the last summary row found; a later reply that has none leaves it as it is.
     */
    EnumMap<TradeField, Object> summary;
    LoginType loginType;

    public PositionPresenter(PositionCallback view, LoginType loginType) {
        this.view = view;
        this.loginType = loginType;
    }

    @Override
    public void onFail(String message) {
        if (view != null) view.onMessage(message);
    }

    @Override
    public void onResponse(ErrorKind error) {
        if (view != null) view.onError(error);
    }

    @Override
    public void onError(String message) {
        if (view != null) {
            view.onMessage(message);
        }
    }

    @Override
    public void onOrders(List<EnumMap<TradeField, Object>> rows) {
        if (view == null) {
            return;
        }

        if (rows.isEmpty()) {
            view.onPositionsLoaded(null, positionRequest.list);
            return;
        }

        // The first row that carries a currency id is taken as the summary. If no row has one, or
        // rows is empty, null is reported and the cached summary is not cleared.
        for (int i = 0; i < rows.size(); i++) {
            EnumMap<TradeField, Object> row = rows.get(i);
            Object moneyType = row.get(TradeField.YZTRANS_MONEYTYPE);
            if (moneyType != null) {
                summary = row;
                if (view != null) view.onPositionsLoaded(row, positionRequest.list);
                return;
            }
        }

        view.onPositionsLoaded(null, positionRequest.list);
    }

    @Override
    public void onPositions(ArrayList<StockPosition> positions) {
        if (view != null) {
            view.onPositionsLoaded(summary, positions);
        }
    }
}
