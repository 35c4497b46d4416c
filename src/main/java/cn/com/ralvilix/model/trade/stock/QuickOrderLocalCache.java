/*
 * Keeps one process-wide list of locally recorded quick orders. The constructor loads the list
 * from QuickOrderStore, or migrates it once from preferences if the store has nothing. It then
 * drops orders not dated on the server's current day. findOrders filters the list by date,
 * customer, stock, exchange, fund account and trade type. delete empties the list and persists the
 * empty state.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.TradingTime;

import java.util.ArrayList;
import java.util.Iterator;

public final class QuickOrderLocalCache {

    private static QuickOrderLocalCache instance = new QuickOrderLocalCache();

    public static QuickOrderLocalCache getInstance() {
        return instance;
    }

    public ArrayList<QuickOrderLocalItem> quickOrders;

    private QuickOrderLocalCache() {
        // If the store returns null, the old preference entry is read. A non-empty list is copied
        // into the store and the preference is cleared, so the migration happens only once.
        quickOrders = QuickOrderStore.loadItems();
        if (quickOrders == null) {
            quickOrders = PrefStore.getObject(PrefKey.QUICK_ORDERS, null, ArrayList.class);
            if (quickOrders != null && quickOrders.size() > 0) {
                QuickOrderStore.saveItems(quickOrders);
                PrefStore.putObject(PrefKey.QUICK_ORDERS, null, null);
            }
        }
        if (quickOrders == null) {
            quickOrders = new ArrayList<>();
            return;
        }

        // 移除日期不符的委托
        if (removeOrdersNotOn(TradingTime.getServerTimeString().substring(0, 8))) {
            // The list is saved only when pruning removed something. The date compared is the
            // first 8 characters of the server time string.
            QuickOrderStore.saveItems(quickOrders);
        }
    }

    /**
     * Removes every order whose orderDate does not exactly equal the given string, and returns
     * whether any were removed.
     */
    public final boolean removeOrdersNotOn(String compDateStr) {
        boolean changed = false;
        Iterator<QuickOrderLocalItem> itr = quickOrders.iterator();
        while (itr.hasNext()) {
            QuickOrderLocalItem order = itr.next();
            if (!order.orderDate.equals(compDateStr)) {
                changed = true;
                itr.remove();
            }
        }
        return changed;
    }

    public ArrayList<QuickOrderLocalItem> findOrders(String userId, String fundAcc, boolean exactMatch,
                                                     String dateStr, String stkCode, int exchId,
                                                     ArrayList<LoginType> tradeTypes) {
        // Missing inputs and an empty tradeTypes list return null, while no matches returns an
        // empty list. A null tradeTypes would throw.
        if (userId == null || stkCode == null || dateStr == null || dateStr.isEmpty()) {
            return null;
        }

        if (tradeTypes.size() == 0) {
            return null;
        }

        ArrayList<QuickOrderLocalItem> ret = new ArrayList<>();
        for (QuickOrderLocalItem order : quickOrders) {
            if (!(order.orderDate.equals(dateStr) && order.custId.equals(userId) && order.stockCode.equals(stkCode)
                    && order.exchId == exchId))
                continue;
            // An empty fundAcc applies no fund filter. With exactMatch, orders with no fund id
            // still match. Without it, the order's fund id must equal fundAcc.
            if (fundAcc != null && !fundAcc.isEmpty()) {
                if (exactMatch) {
                    if (order.fundId != null && !order.fundId.isEmpty() && !order.fundId.equals(fundAcc))
                        continue;
                } else {
                    if (order.fundId == null || !order.fundId.equals(fundAcc))
                        continue;
                }
            }
            boolean typeMatch = false;
            for (LoginType tradeType : tradeTypes) {
                // An order is kept when its tradeType equals the id of any requested login type.
                if (order.tradeType == tradeType.id) {
                    typeMatch = true;
                    break;
                }
            }
            if (typeMatch)
                ret.add(order);
        }

        return ret;
    }

    public void delete() {
        quickOrders.clear();
        QuickOrderStore.saveItems(quickOrders);
    }
}
