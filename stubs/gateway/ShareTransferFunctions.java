/*
 * Stand-in for the brokerage gateway (not the real server): the share-transfer (股份转让) order service, on the
 * stand-in's accounts and quotes. A stock's buy or sell information (1400/350, 351: the stock, its quote and the
 * order types the account may use: limit orders, or agreement orders that need the agreement number and the
 * other side's seat), the most that can be ordered at a price (352) and the order (359), which goes through the
 * account's order book like any other order.
 */
package gateway;

import java.util.List;
import java.util.Map;

final class ShareTransferFunctions {
    private final Market market;
    private final Broker broker;

    ShareTransferFunctions(Market market, Broker broker) {
        this.market = market;
        this.broker = broker;
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/350": case "1400/351": case "1400/352": case "1400/359": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        Market.Stock s = market.find(p.getOrDefault("stkcode", ""), null);
        if (s == null || s.classid == 2) return List.of(Table.error("证券代码不存在", "-1"));
        switch (f) {
            case "1400/350": return info(s, true);
            case "1400/351": return info(s, false);
            case "1400/352": synchronized (broker) { return max(a, s, p); }
            default: return order(p);
        }
    }

    private static List<Table> info(Market.Stock s, boolean buy) {
        String side = buy ? "B" : "S", name = buy ? "买入" : "卖出";
        return List.of(
            Table.text("sbgpxx", "stkcode", "stkname", "market", "price", "~trdid", "buyunit")
                .row(s.code, s.name, Broker.marketOf(s), Broker.money(s.last()), name, String.valueOf(s.lotsize)),
            Market.quotes("hq.zx", "1|3|4|6|16|24|25", List.of(s)),
            Table.text("sbsblx", "bsflag", "sblx", "isshowdfxw", "isshowdfzh", "isshowydh", "isshowwd")
                .row("0" + side, "限价" + name, "0", "0", "0", "1")
                .row("1" + side, "协议" + name, "1", "0", "1", "0"));
    }

    /** Buying: the free cash at the price in whole lots; selling: the shares free to sell. */
    private static List<Table> max(Broker.Account a, Market.Stock s, Map<String, String> p) {
        double price = Functions.dec(p.get("price"), s.last());
        long most;
        if (p.getOrDefault("bsflag", "").endsWith("B")) {
            most = price <= 0 ? 0 : (long) ((a.balance - a.frozen) / price) / s.lotsize * s.lotsize;
        } else {
            Broker.Position x = a.positions.get(s.key());
            most = x == null ? 0 : x.avl;
        }
        return List.of(Table.text("", "maxstkqty", "fundavl").row(String.valueOf(most), Broker.money(a.balance - a.frozen)));
    }

    /** An agreement order (types 1B, 1S) needs its agreement number and the other side's seat. */
    private List<Table> order(Map<String, String> p) {
        if (p.getOrDefault("bsflag", "").startsWith("1")
                && (p.getOrDefault("confernum", "").isEmpty() || p.getOrDefault("targetseat", "").isEmpty())) {
            return List.of(Table.error("协议转让须填写约定号和对方席位", "-8"));
        }
        return broker.order(p);
    }
}
