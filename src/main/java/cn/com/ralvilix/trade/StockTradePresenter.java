/*
 * Drives a stock buy form (direction 0) or sell form (any other direction) against a
 * BaseStockTrade service, which reports back through the listener methods here. checkAccountInfo
 * starts a max-amount query for a code; onHqResult then fills the holder, credit-position and
 * order-type LiveData, builds the current OrderEntry and sets queryPending. While that flag holds,
 * changing the holder, the position or, in credit mode, the order type replaces the order and
 * queries the maximum again, and onMaxAmountResult shows only answers for the current order.
 * onUpdate stores quotes and classId, which decides the order types offered.
 */
package cn.com.ralvilix.trade;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.SimpleItem;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.model.trade.stock.StockTradeListener;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.util.StringUtil2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class StockTradePresenter extends BaseTradePresenter implements StockTradeListener,
        TradeCallbacks.TradeViewCallback {

    /**
     * Order-type lists per market and board; getTypesForCode returns these shared arrays
     * themselves, so receivers must not modify them.
     */
    private static OrderType[] buyShACodes = {
            StandardOrderType.BUY,
            StandardOrderType.BUY_H0D,
            StandardOrderType.BUY_H0Q
    };

    private static OrderType[] sellShACodes = {
            StandardOrderType.SELL,
            StandardOrderType.SELL_H0I,
            StandardOrderType.SELL_H0R
    };

    private static OrderType[] buyKcbCodes = {
            StandardOrderType.BUY,
            StandardOrderType.BUY_H0A_KCB,
            StandardOrderType.BUY_H0B_KCB,
            StandardOrderType.BUY_H0D_KCB,
            StandardOrderType.BUY_H0Q_KCB
    };

    private static OrderType[] sellKcbCodes = {
            StandardOrderType.SELL,
            StandardOrderType.SELL_H0F_KCB,
            StandardOrderType.SELL_H0G_KCB,
            StandardOrderType.SELL_H0I_KCB,
            StandardOrderType.SELL_H0R_KCB
    };

    private static OrderType[] buySzACodes = {
            StandardOrderType.BUY,
            StandardOrderType.BUY_S0A,
            StandardOrderType.BUY_S0B,
            StandardOrderType.BUY_S0C,
            StandardOrderType.BUY_S0D,
            StandardOrderType.BUY_S0E
    };

    private static OrderType[] sellSzACodes = {
            StandardOrderType.SELL,
            StandardOrderType.SELL_S0F,
            StandardOrderType.SELL_S0G,
            StandardOrderType.SELL_S0H,
            StandardOrderType.SELL_S0I,
            StandardOrderType.SELL_S0J
    };

    public final MutableLiveData<List<StockHolder>> holderList = new MutableLiveData<>();
    public final MutableLiveData<String> selectedHolder = new MutableLiveData<>();
    public final MutableLiveData<OrderType[]> availableTypes = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<SimpleItem>> creditPositions = new MutableLiveData<>();
    /**
     * Last account fields passed to onHqResult; null until the first one arrives.
     */
    public EnumMap<TradeField, String> accountData;
    /**
     * Index into the last parsed credit positions; parseCreditPositions moves it to a flagged
     * entry, and onHqResult resets it to 0 when it falls out of range.
     */
    public int selectedPositionIndex = 0;
    public boolean hasCreditPositions = false;

    protected final BaseStockTrade tradeService;

    /**
     * Board class from the latest quote; it is 0 when absent or unparseable, or after the code is
     * cleared, and getTypesForCode reads it.
     */
    public int classId;
    public EnumMap<QuoteField, Object> quoteData;
    /**
     * The order whose maximum amount is being asked for; it is replaced rather than changed, so a
     * reply can be matched against it by equality.
     */
    protected OrderEntry order;

    public StockTradePresenter(TradeContract.TradeView view, BaseStockTrade tradeService, LoginType loginType, int direction,
                               boolean creditMode) {
        super(view, loginType, direction, creditMode);
        this.tradeService = tradeService;
        this.tradeService.setCallback(this);
    }

    @Override
    public boolean checkAccountInfo(String code, String exchangeId, String market, String secuId) {
        // Clearing the flag stops holder, position and type changes from querying until onHqResult
        // for the new code sets it again.
        queryPending = false;
        // Only a code of exactly six characters is looked up; a code such as "600" falls through
        // to the reset below.
        if ((code != null) && (code.length() == 6)) {
            final AccountInfo info = getLoginType();
            if (info == null) return false;
            // A non-empty string from the login check is an error to show, while null or empty
            // means the session can be used; the same guard repeats in each handler below.
            String errInfo = LoginUtil.checkLoginInfo(info.comUrl);
            if ((errInfo != null) && (errInfo.length() > 0)) {
                view.onTitleUpdate(errInfo);
                return false;
            }

            tradeService.setStock(code, exchangeId);
            if (direction == 0) {
                // The first query always uses the plain BUY or SELL type from getDefaultType.
                tradeService.queryMaxBuyAmount(getDefaultType(), info.comUrl);
            } else {
                tradeService.queryMaxSellAmount(getDefaultType(), market, secuId, info.comUrl);
            }
            return true;
        }
        // The reset runs only while a quote is held, so several invalid codes in a row refresh the
        // view once.
        if (quoteData != null) {
            quoteData = null;
            classId = 0;
            availableTypes.setValue(new OrderType[0]);
            view.onDataRefresh();
        }
        return false;
    }

    public final void updateOrderCode(String newCode) {
        final AccountInfo info = getLoginType();
        if (info == null) return;
        String errInfo = LoginUtil.checkLoginInfo(info.comUrl);
        if ((errInfo != null) && (errInfo.length() > 0)) {
            view.onHintUpdate(errInfo);
            return;
        }
        // Queries are only re-sent after onHqResult has built an order for the current code.
        if (queryPending) {
            final OrderEntry oldOrder = order;
            // A new entry is made only when the holder code really changes, keeping side, price
            // and position note. The order is replaced even when the new entry is invalid, so
            // later replies for the old one are dropped.
            if ((oldOrder != null) && ((oldOrder.detail == null) || (!oldOrder.detail.equals(newCode)))) {
                OrderEntry newEntry = new OrderEntry(oldOrder.side, oldOrder.price, newCode, oldOrder.note);
                order = newEntry;
                if (newEntry.isValid()) {
                    if (direction == 0) {
                        tradeService.requestBuyMaxAmount(order, info.comUrl);
                    } else {
                        tradeService.requestSellMaxAmount(order, info.comUrl);
                    }
                }
            }
        }
    }

    public final void onPositionSelected(SimpleItem item) {
        String positionId = item.id;
        // A position without an id is ignored.
        if ((positionId != null) && (!positionId.isEmpty())) {
            final AccountInfo info = getLoginType();
            if (info == null) return;
            String errInfo = LoginUtil.checkLoginInfo(info.comUrl);
            if ((errInfo != null) && (errInfo.length() > 0)) {
                view.onHintUpdate(errInfo);
                return;
            }
            if (queryPending) {
                final OrderEntry current = order;
                if ((current != null) && ((current.note == null) || (!current.note.equals(positionId)))) {
                    // Same steps as for a holder change, except that the position id goes into the
                    // note.
                    OrderEntry newEntry = new OrderEntry(current.side, current.price, current.detail, positionId);
                    order = newEntry;
                    if (newEntry.isValid()) {
                        if (direction == 0) {
                            tradeService.requestBuyMaxAmount(order, info.comUrl);
                        } else {
                            tradeService.requestSellMaxAmount(order, info.comUrl);
                        }
                    }
                }
            }
        }
    }

    public void onTypeChanged(OrderType selectedType, String calcArg) {
        final AccountInfo info = getLoginType();
        if (info == null) return;
        String errInfo = LoginUtil.checkLoginInfo(info.comUrl);
        if ((errInfo != null) && (errInfo.length() > 0)) {
            view.showOrderError(errInfo);
            return;
        }
        // Outside credit mode a type change neither updates the order nor sends a query.
        if (creditMode && queryPending) {
            final OrderEntry current = order;
            if ((current != null) && (current.differs(selectedType, calcArg))) {
                OrderEntry newEntry = new OrderEntry(selectedType, calcArg, current.detail, current.note);
                order = newEntry;
                if (newEntry.isValid()) {
                    if (direction == 0) {
                        tradeService.requestBuyMaxAmount(order, info.comUrl);
                    } else {
                        tradeService.requestSellMaxAmount(order, info.comUrl);
                    }
                } else {
                    // With an invalid entry the shown maximum is reset to "0" instead of keeping
                    // the previous figure.
                    view.showMaxAmount("0");
                }
            }
        }
    }

    @Override
    public void onRefreshStart() {
        // Shows the current order's holder code, or "" before any order exists, in place of the
        // base class's orderCode field.
        view.onSubtitleUpdate(getOrderCode());
    }

    protected final String getOrderCode() {
        if (order != null) {
            return order.detail;
        }
        return "";
    }

    public final void placeOrder(OrderType orderType, String price, String amount, String comUrl) {
        final AccountInfo info = getLoginType();
        if (info == null) return;
        String errInfo = LoginUtil.checkLoginInfo(info.comUrl);
        if ((errInfo != null) && (errInfo.length() > 0)) {
            view.onHintUpdate(errInfo);
            return;
        }
        // Only category 2 types need a positive price, and other categories go out with whatever
        // price text was given; a category-2 order at "0" sends nothing and shows nothing.
        boolean valid = InputValidator.isPositiveFloat(price);
        if ((orderType.getCategory() != 2) || (valid)) {
            StockOrderItem orderItem = new StockOrderItem();
            orderItem.bsType = orderType;
            orderItem.price = price;
            orderItem.amount = amount;
            // The holder code goes in as secuid and the session's comUrl as funcParams, while the
            // comUrl argument becomes netAddr.
            orderItem.secuid = getOrderCode();
            orderItem.funcParams = info.comUrl;
            // Reads order.note when an order is set; with no order yet, no note is sent.
            orderItem.extraParam = (order != null) ? order.note : null;
            orderItem.netAddr = comUrl;
            // Buy orders go through submitOrder and sell orders through submitSecondOrder.
            if (direction == 0) {
                tradeService.submitOrder(orderItem);
            } else {
                tradeService.submitSecondOrder(orderItem);
            }
        }
    }

    @Override
    public final void onUpdate(EnumMap<QuoteField, Object> update) {
        quoteData = update;
        Object classObj = update.get(QuoteField.CLASSID);
        // CLASSID may arrive as an Integer or as text: "12" parses to 12, while "x", or a missing
        // field whose toString throws, ends in 0.
        if (classObj instanceof Integer) {
            classId = ((Integer) classObj);
        } else {
            try {
                classId = Integer.parseInt(classObj.toString());
            } catch (Exception ex) {
                classId = 0;
            }
        }
        view.onQuoteData(quoteData);
    }

    @Override
    public final void onStockMaxAmountNetResult(com.talvirex.net.ErrorKind error) {
        // Resetting the order to a blank default means any reply still in flight for the failed
        // order no longer matches in onMaxAmountResult.
        resetOrder();
        view.onTitleUpdate(StringUtil2.getErrorMessage(error));
    }

    @Override
    public final void onError(String errInfo) {
        resetOrder();
        view.onTitleUpdate(errInfo);
    }

    @Override
    public void onSelectionRequired(String typeName, ArrayList<Pair<String, String>> items) {
        view.onFieldListUpdate(typeName, items);
    }

    private void resetOrder() {
        final OrderType defaultType = getDefaultType();
        // After an error only the default type is offered, with empty price and holder code and no
        // position.
        order = new OrderEntry(defaultType, "", "", null);
        availableTypes.setValue(new OrderType[]{defaultType});
    }

    public OrderType getDefaultType() {
        if (direction == 0) {
            return StandardOrderType.BUY;
        }
        return StandardOrderType.SELL;
    }

    @Override
    public void onHqResult(EnumMap<TradeField, String> update) {
        // From here on, holder, position and type changes may query the maximum again.
        queryPending = true;
        accountData = update;
        String holderCode = update.get(TradeField.SECUID);
        String market = update.get(TradeField.MARKET);
        String calPosition = null;
        ArrayList<SimpleItem> posList = parseCreditPositions(update.get(TradeField.CREDIT_POSITION));
        // An empty or unparseable position list leaves hasCreditPositions and creditPositions as
        // they were.
        if ((posList != null) && (posList.size() > 0)) {
            hasCreditPositions = true;
            creditPositions.setValue(posList);
            // Keeps the index valid when the new list is shorter than the one it was chosen from:
            // index 3 with two positions becomes 0.
            if (selectedPositionIndex >= posList.size()) {
                selectedPositionIndex = 0;
            }
            calPosition = posList.get(selectedPositionIndex).id;
        }
        final AccountInfo myPage = getLoginType();
        if (myPage != null) {
            List<StockHolder> holders = myPage.getSecuritiesByMarket(market);
            holderList.setValue(holders);
            if (holders.size() > 0) {
                ArrayList<String> secNames = new ArrayList<>();
                for (StockHolder h: holders) {
                    secNames.add(h.secuid);
                }
                // A missing holder code, or one not among this market's holders, is replaced by
                // the account's pick for the market; if there is none, the original value stays.
                if ((holderCode == null) || (holderCode.length() == 0) || (!secNames.contains(holderCode))) {
                    StockHolder secu = myPage.findSecurity(market);
                    if (secu != null) {
                        holderCode = secu.secuid;
                    }
                }
            }
            selectedHolder.setValue(holderCode);
        }
        final OrderType defaultType = getDefaultType();
        // The new order takes its price from CALC_PRICE, and later max-amount replies are compared
        // against this entry.
        order = new OrderEntry(defaultType, update.get(TradeField.CALC_PRICE), holderCode, calPosition);
        // The market value, not the holder code, decides the offered types.
        availableTypes.setValue(getTypesForCode(market));
        view.onAccountInfo(update);
    }

    private ArrayList<SimpleItem> parseCreditPositions(String raw) {
        // Null or empty text means there are no credit positions.
        if ((raw == null) || (raw.isEmpty())) return null;
        try {
            ArrayList<SimpleItem> list = new ArrayList<>();
            JSONArray array = new JSONArray(raw);
            int count = array.length();
            for (int idx = 0; idx < count; ++idx) {
                JSONObject positionObj = array.getJSONObject(idx);
                String posId = positionObj.optString("positionid");
                // Entries without a positionid are skipped, so indexes count kept items only.
                if ((posId != null) && (!posId.isEmpty())) {
                    SimpleItem item = new SimpleItem();
                    item.id = posId;
                    item.amount = positionObj.optString("fundavl");
                    item.name = positionObj.optString("positionname");
                    list.add(item);
                    String isCal = positionObj.optString("calposi");
                    if (isCal != null) {
                        // The last kept entry flagged "1" becomes the selection: with entries A
                        // (no id), B, and C (flagged), the list is [B, C] and the index is 1. With
                        // no flag, the previous index stays.
                        if (isCal.equals("1")) {
                            selectedPositionIndex = list.size() - 1;
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onMaxAmountNetResult(com.talvirex.net.ErrorKind error) {
        view.showOrderError(StringUtil2.getErrorMessage(error));

    }

    @Override
    public final void onMaxAmountError(String errMsg) {
        view.showOrderError(errMsg);
    }

    @Override
    public final void onMaxAmountResult(OrderEntry myOrder, EnumMap<TradeField, String> maxData) {
        final OrderEntry current = order;
        // Replies for an order that has since been replaced are ignored, so the view never shows a
        // maximum for an old holder, position or type.
        if ((current != null) && (current.equals(myOrder))) {
            view.showMaxAmount(maxData.get(TradeField.MAX_AMOUNT));
        }
    }

    protected OrderType[] getTypesForCode(String holderCode) {
        int dir = this.direction;
        final int kind = this.classId;
        // Buyback boards offer only plain buy or sell, and KCB boards their own list whatever the
        // code. Elsewhere SH A and SZ A codes get their lists, and any other code only the plain
        // type.
        if (MarketBoard.isBuybackBoard(kind)) {
            if (dir == 0) {
                return new OrderType[]{StandardOrderType.BUY};
            } else {
                return new OrderType[]{StandardOrderType.SELL};
            }
        }
        else if (MarketBoard.isKcbBoard(kind)) {
            if (dir == 0) {
                return buyKcbCodes;
            } else {
                return sellKcbCodes;
            }
        }
        else {
            if (dir == 0) {
                if (StockMarketType.SH_A.matchesCode(holderCode)) {
                    return buyShACodes;
                } else if (StockMarketType.SZ_A.matchesCode(holderCode)) {
                    return buySzACodes;
                } else {
                    return new OrderType[]{StandardOrderType.BUY};
                }
            } else {
                if (StockMarketType.SH_A.matchesCode(holderCode)) {
                    return sellShACodes;
                } else if (StockMarketType.SZ_A.matchesCode(holderCode)) {
                    return sellSzACodes;
                } else {
                    return new OrderType[]{StandardOrderType.SELL};
                }
            }
        }
    }

    /**
     * Returns the index of the holder with the given code, or -1 if not found.
     */
    public final int indexOfHolder(String holderCode) {
        // Returns -1 when no holder list is set yet or no holder's secuid equals the code; holders
        // with a null secuid never match.
        List<StockHolder> holders = holderList.getValue();
        if (holders != null) {
            for (int i = 0; i < holders.size(); i++) {
                StockHolder holder = holders.get(i);
                if (holder.secuid != null && holder.secuid.equals(holderCode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static List<String> holderNames(List<StockHolder> holders) {
        if (holders == null) return null;
        List<String> names = new ArrayList<>();
        for (StockHolder holder: holders) {
            // Each entry reads the market name, a space, then the holder code.
            names.add(holder.marketName + " " + holder.secuid);
        }
        return names;
    }

    public final String getHolderCode(int index) {
        String holderCode = "";
        List<StockHolder> holders = holderList.getValue();
        // Out-of-range indexes, including -1 from indexOfHolder, give "" instead of throwing.
        if ((holders != null) && (index >= 0) && (index <= holders.size() - 1)) {
            holderCode = holders.get(index).secuid;
        }
        return holderCode;
    }

    @Override
    public AccountInfo getLoginType() {
        // Looks up the account for this presenter's login type on every call; the handlers above
        // treat null as no account and stop.
        return AccountManager.getLegacyPage(loginType);
    }
}
