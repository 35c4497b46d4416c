/*
 * Stand-in for the brokerage gateway (not the real server): the share-transfer (股份转让) order service, on the
 * stand-in's accounts and quotes. A stock's buy or sell information (1400/350, 351: the stock, its quote and the
 * order types the account may use: limit orders, or agreement orders that need the agreement number and the
 * other side's seat), the most that can be ordered at a price (352) and the order (359), which goes through the
 * account's order book like any other order. The older agreement-transfer pages' orders (359 by bsflag): an intent
 * to buy or sell (1E, 1F) is published, not filled (a buy within the free cash, a sell within the shares free to sell),
 * and the intents published are the intent quotes (500/280); a fixed-price order (1G buy, 1H sell) and a confirmation
 * (1I buy, 1J sell, with the agreement number and the other side's seat) go through the order book as a buy or a sell.
 * Its orders and trades are the order book's: today's orders (353, the cancel list too) and those of a date
 * range (354), today's trades (355) and those of a range (356), as the common queries answer them.
 */
package gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShareTransferFunctions {
    private final Market market;
    private final Broker broker;
    /** The intents published: time, code, name, bsflag, its name, price, quantity, agreement number, the seat (branch). */
    private final List<String[]> intents = new ArrayList<>();
    private int nextIntent = 1;

    private final TradeFunctions trade;

    ShareTransferFunctions(Market market, Broker broker, TradeFunctions trade) {
        this.market = market;
        this.broker = broker;
        this.trade = trade;
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/350": case "1400/351": case "1400/352": case "1400/359": break;
            case "500/280": return quotes(p);
            case "1400/353": return broker.todayOrders(p);
            case "1400/354": return trade.call("1400/125", p);
            case "1400/355": return trade.call("1400/9", p);
            case "1400/356": return trade.call("1400/10", p);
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
            default: synchronized (broker) { return order(a, s, p); }
        }
    }

    /** 500/280: the intents published, newest first. */
    private synchronized List<Table> quotes(Map<String, String> p) {
        if (broker.account(p) == null) return Broker.notLoggedIn();
        Table t = Table.text("", "opertime", "stkcode", "stkname", "bsflag", "~bsflag", "price", "qty", "confernum", "seat");
        for (int i = intents.size() - 1; i >= 0; i--) t.row((Object[]) intents.get(i));
        return List.of(t);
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

    /** An agreement order (types 1B, 1S, 1I, 1J) needs its agreement number and the other side's seat. */
    private List<Table> order(Broker.Account a, Market.Stock s, Map<String, String> p) {
        String bs = p.getOrDefault("bsflag", "");
        if (bs.equals("1E") || bs.equals("1F")) return intent(a, s, p, bs.equals("1E"));
        if (bs.startsWith("1") && !bs.equals("1G") && !bs.equals("1H")
                && (p.getOrDefault("confernum", "").isEmpty() || p.getOrDefault("targetseat", "").isEmpty())) {
            return List.of(Table.error("协议转让须填写约定号和对方席位", "-8"));
        }
        if (bs.length() == 2 && "GIHJ".indexOf(bs.charAt(1)) >= 0) {
            Map<String, String> q = new java.util.HashMap<>(p);
            q.put("bsflag", "GI".indexOf(bs.charAt(1)) >= 0 ? "B" : "S");
            return broker.order(q);
        }
        return broker.order(p);
    }

    /** 1E/1F: an intent at a price for a quantity of whole lots, within the cash or the shares free; published. */
    private synchronized List<Table> intent(Broker.Account a, Market.Stock s, Map<String, String> p, boolean buy) {
        long qty = Functions.num(p.get("qty"), 0);
        double price = Functions.dec(p.get("price"), -1);
        if (qty <= 0 || qty % s.lotsize != 0) return List.of(Table.error("委托数量错误", "-4"));
        if (price <= 0) return List.of(Table.error("请输入意向价格", "-5"));
        Broker.Position x = a.positions.get(s.key());
        if (buy && price * qty > a.balance - a.frozen + 1e-6) return List.of(Table.error("可用资金不足", "-6"));
        if (!buy && (x == null || x.avl < qty)) return List.of(Table.error("可卖股份不足", "-7"));
        intents.add(new String[] {String.format("%tH%<tM%<tS", new java.util.Date()), s.code, s.name, buy ? "1E" : "1F",
            buy ? "意向买入" : "意向卖出", Broker.money(price), String.valueOf(qty), p.getOrDefault("confernum", ""),
            a.orgid});
        return List.of(Table.text("", "ordersno", "market", "secuid", "stkcode")
            .row("Y" + nextIntent++, Broker.marketOf(s), Broker.secuid(a, s), s.code));
    }
}
