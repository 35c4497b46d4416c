/*
 * Drives the order form for pledge orders. onHqResult starts the flow: it marks the query as done,
 * chooses the holder account for the market, and seeds an order with the default type and price
 * "1.00". It also publishes the holder list, the selected account and the available order types.
 * After that, onTypeChanged and onCodeChanged rebuild the order when their input changes and ask
 * the trade service for a maximum amount: the buy request for direction 0, the sell request
 * otherwise. Each handler first loads the account page for loginType and returns silently when
 * there is none.
 */
package cn.com.ralvilix.trade.rrtb;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.pledge2.PledgeDirection;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.trade.StockTradePresenter;
import cn.com.ralvilix.trade.TradeContract;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class RRTBPledgeOrderController extends StockTradePresenter {



    public RRTBPledgeOrderController(TradeContract.TradeView view, BaseStockTrade tradeSender,
                                     LoginType type, int direction, boolean isCredit) {
        super(view, tradeSender, type, direction, isCredit);

    }

    /**
     * Acts only in credit mode, only after onHqResult has set queryPending, and only when an order
     * exists that differs from the new type and price. The rebuilt order keeps the previous
     * detail.
     */
    @Override
    public final void onTypeChanged(OrderType type, String price) {
        AccountInfo page = AccountManager.getPage(this.loginType);
        if (page == null) {
            return;
        }

        String error = LoginUtil.checkLoginInfo(page.comUrl);

        // A non-empty login error is shown as an order error, and no request is sent.
        if (error != null && error.length() > 0) {
            this.view.showOrderError(error);
        } else {
            if (this.creditMode && queryPending) {
                if (this.order != null && this.order.differs(type, price)) {
                    this.order = new OrderEntry(type, price, this.order.detail, null);
                    if (this.direction == 0) {
                        this.tradeService.requestBuyMaxAmount(this.order, page.comUrl);
                    } else {
                        this.tradeService.requestSellMaxAmount(this.order, page.comUrl);
                    }
                }
            }

        }
    }

    @Override
    public final OrderType getDefaultType() {
        // Direction 0 maps to pledge in; every other value maps to pledge out.
        if (direction == 0) {
            return PledgeDirection.IN;
        } else {
            return PledgeDirection.OUT;
        }
    }

    @Override
    public final void onHqData(EnumMap<QuoteField, Object> quote) {

    }

    @Override
    public final void onHqResult(EnumMap<TradeField, String> hq) {
        // Set first, so later type and code changes are allowed to request maximum amounts.
        queryPending = true;
        String secuid = hq.get(TradeField.SECUID);
        String market = hq.get(TradeField.MARKET);
        AccountInfo accountInfo = AccountManager.getPage(loginType);
        if (accountInfo != null) {
            List<StockHolder> holders = accountInfo.getSecuritiesByMarket(market);

            holderList.setValue(holders);

            List<String> secuids = new ArrayList<String>();
            for (StockHolder holder : holders) {
                secuids.add(holder.secuid);
            }

            // 如果之前选择过的secuid存在，仍然选择，
            // 否则查找该市场的帐号
            if (secuid != null && secuid.length() != 0 && secuids.contains(secuid)) {

            } else {
                // Reached when the secuid from hq is empty, or is not among this market's holders.
                // The account page's holder for the market then replaces it; if no holder is
                // found, the hq value stays.
                StockHolder holder = accountInfo.findSecurity(market);
                if (holder != null) {
                    secuid = holder.secuid;
                }
            }

            // With no account page, no selection is published, but the order below still uses the
            // secuid from hq.
            selectedHolder.setValue(secuid);
        }

        OrderType type = this.getDefaultType();
        // The order is seeded with the direction's default type and a starting price of "1.00".
        this.order = new OrderEntry(type, "1.00", secuid, null);

        OrderType[] types = this.getTypesForCode(market);
        this.availableTypes.setValue(types);

        view.onAccountInfo(hq);
    }

    @Override
    public final AccountInfo getLoginType() {
        return AccountManager.getPage(loginType);
    }

    /**
     * Sends a request only after onHqResult has run and when the code differs from the order's
     * detail, or the detail is null. The current side is kept.
     */
    public final void onCodeChanged(String code, String market) {
        AccountInfo page = AccountManager.getPage(this.loginType);
        if (page == null) {
            return;
        }

        String error = LoginUtil.checkLoginInfo(page.comUrl);
        // Unlike onTypeChanged, a login error here goes to the hint area.
        if (error != null && error.length() > 0)
            this.view.onHintUpdate(error);
        else {
            if (queryPending) {
                if (this.order != null && (this.order.detail == null || !this.order.detail.equals(code))) {
                    OrderType type = this.order.side;

                    this.order = new OrderEntry(type, market, code, null);
                    if (this.direction == 0) {
                        this.tradeService.requestBuyMaxAmount(this.order, page.comUrl);
                    } else {
                        this.tradeService.requestSellMaxAmount(this.order, page.comUrl);
                    }
                }
            }
        }
    }
}
