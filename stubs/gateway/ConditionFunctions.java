/*
 * Stand-in for the brokerage gateway (not the real server): condition orders (条件单) kept as state
 * per trade account.
 *   1400/433  the stock of &stkcode= for a condition order or a price alert: code, name, last price, change,
 *             precision, lot, the account's secuid, market and exchange
 *   1400/429  records a condition order (&alertprice= trigger, &orderprice=, &ordercount=, &orderbs= 1
 *             buy, 0 sell, &month= months it stays valid); the reply's tips name its contract number
 *   1400/432  the running orders (执行中), 1400/431 the executed ones (已执行), 1400/428 the ended ones
 *             (已失效: cancelled), newest first
 *   1400/434  cancels the running order &contractid=; another one answers an error
 *   1400/300  the check (报查) when the agreement is ticked: the account's contract id (contid)
 *   1400/422  the condition-order agreement's text
 *   1400/438  the account's holdings for a holding condition (止盈止损): a position with nothing available
 *             today is flagged (alert 1) and the alert table says why
 * Orders are not triggered here: the stand-in has no live quote feed that would reach a trigger.
 */
package gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ConditionFunctions {
    static final class Condition {
        int id;
        Broker.Account account;
        Market.Stock stock;
        String alertPrice, orderPrice, direct, time, expires;
        long count;
        boolean buy;
        String status = "1"; // ConditionType codes: 1 running, 2 executed, 3 ended
    }

    private final Market market;
    private final Broker broker;
    private final List<Condition> conditions = new ArrayList<>();
    private int nextId = 5001;

    ConditionFunctions(Market market, Broker broker) {
        this.market = market;
        this.broker = broker;
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/433": case "1400/429": case "1400/428": case "1400/431": case "1400/432": case "1400/434":
            case "1400/300": case "1400/422": case "1400/438":
                break;
            default:
                return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        synchronized (this) {
            switch (f) {
                case "1400/433": return stock(a, p);
                case "1400/429": return submit(a, p);
                case "1400/432": return list(a, "1");
                case "1400/431": return list(a, "2");
                case "1400/428": return list(a, "3");
                case "1400/438": return holdings(a);
                case "1400/300": return List.of(Table.text("", "~msgok", "contid").row("1", "TJD" + a.fundid));
                case "1400/422": return List.of(Table.text("", "type", "title", "content", "webaddr").row("1",
                    "条件单业务协议", "条件单由系统在条件满足时代为委托，行情剧烈波动时可能无法成交。", ""));
                default: return cancel(a, p.getOrDefault("contractid", ""));
            }
        }
    }

    private List<Table> stock(Broker.Account a, Map<String, String> p) {
        Market.Stock s = market.find(p.getOrDefault("stkcode", ""));
        if (s == null || s.classid == 2) return List.of(Table.error("证券代码不存在", "-1"));
        double last = s.last(), zrsp = s.prevClose();
        return List.of(Table.text("", "stkcode", "stkname", "now", "precision", "unit", "secuid", "market", "exchid", "errinfo")
            .col("zdf", Table.DOUBLE) // the app reads the change as a double
            .row(s.code, s.name, Broker.money(last), s.precision, s.lotsize, Broker.secuid(a, s), Broker.marketOf(s),
                String.valueOf(s.exchid), "", Math.round((last - zrsp) / zrsp * 10000) / 100.0));
    }

    private List<Table> submit(Broker.Account a, Map<String, String> p) {
        Market.Stock s = market.find(p.getOrDefault("stkcode", ""));
        if (s == null || s.classid == 2) return List.of(Table.error("证券代码不存在", "-1"));
        if (Functions.dec(p.get("alertprice"), 0) <= 0) return List.of(Table.error("请输入触发价格", "-2"));
        if (Functions.dec(p.get("orderprice"), 0) <= 0) return List.of(Table.error("请输入委托价格", "-3"));
        Condition c = new Condition();
        c.buy = "1".equals(p.get("orderbs"));
        c.count = Functions.num(p.get("ordercount"), 0);
        if (c.count <= 0 || c.buy && c.count % s.lotsize != 0) return List.of(Table.error("委托数量错误", "-4"));
        c.id = nextId++;
        c.account = a;
        c.stock = s;
        c.alertPrice = p.get("alertprice");
        c.orderPrice = p.get("orderprice");
        c.direct = p.getOrDefault("alertdirect", "");
        c.time = String.format("%tY%<tm%<td%<tH%<tM%<tS", new java.util.Date());
        c.expires = String.valueOf(java.time.LocalDate.now().plusMonths(Functions.num(p.get("month"), 1))).replace("-", "");
        conditions.add(c);
        return List.of(Table.text("", "tips", "contractid").row("条件单已提交，合同号：" + c.id, String.valueOf(c.id)));
    }

    private List<Table> holdings(Broker.Account a) {
        Table t = Table.text("listinfo", "code", "name", "secuid", "profitprice", "zdf", "alert")
            .col("zjcj", Table.DOUBLE).col("precision", Table.INT);
        for (Broker.Position h : a.positions.values()) {
            Market.Stock s = h.stock;
            double last = s.last(), zrsp = s.prevClose();
            t.row(s.code, s.name, Broker.secuid(a, s), Broker.money(h.cost),
                String.format(java.util.Locale.ROOT, "%.2f%%", (last - zrsp) / zrsp * 100), h.avl > 0 ? "0" : "1", last, s.precision);
        }
        return List.of(t, Table.text("alert", "alert").row("当日买入的股票次日方可设置止盈止损"));
    }

    private List<Table> list(Broker.Account a, String status) {
        Table t = Table.text("", "contractid", "stkcode", "stkname", "market", "alertprice", "alertdirect", "orderprice",
            "ordercount", "orderbs", "~orderbs", "status", "inserttime", "exptime", "prodtype");
        for (int i = conditions.size() - 1; i >= 0; i--) {
            Condition c = conditions.get(i);
            if (c.account != a || !c.status.equals(status)) continue;
            t.row(String.valueOf(c.id), c.stock.code, c.stock.name, Broker.marketOf(c.stock), c.alertPrice, c.direct,
                c.orderPrice, String.valueOf(c.count), c.buy ? "1" : "0", c.buy ? "买入" : "卖出", c.status, c.time,
                c.expires, "1"); // product type 1: a price-trigger order
        }
        return List.of(t);
    }

    private List<Table> cancel(Broker.Account a, String id) {
        for (Condition c : conditions) {
            if (c.account == a && String.valueOf(c.id).equals(id) && c.status.equals("1")) {
                c.status = "3";
                return List.of(Table.text("", "tips").row("条件单" + id + "已撤销"));
            }
        }
        return List.of(Table.error("条件单不存在或已失效", "-5"));
    }
}
