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
 *   1400/435  one order's detail (&contractid=): its columns with the stock's last price, its state
 *             (triggerstatus) and whether it can be extended (postpone); 1400/430 extends a running
 *             price-trigger order by &month= months
 *   1400/300  the check (报查) when the agreement is ticked: the account's contract id (contid)
 *   1400/422  the condition-order agreement's text
 *   1400/438  the account's holdings for a holding condition (止盈止损): a position with nothing available
 *             today is flagged (alert 1) and the alert table says why
 *   1400/436  the holdings at their limit-up price today (打开涨停板卖出 can be set on them); 1400/433 with
 *             &page_from=ztb or hb (a holding condition) also gives the quantity that can be sold (maxqty)
 *             and the holding's cost (profitprice)
 *   1400/437  records a sell-when-the-limit-up-opens order (prodtype 3) for up to the available quantity
 *   1400/440  the holdings a T+0 order can start from (a holding with nothing available carries tips that
 *             block it); 1400/441 one holding's quote, funds, cost and quantities; 1400/1015 the most the
 *             funds buy at &price=; 1400/1018 the quote of &code=
 *   1400/443  the T+0 estimate: the cost price after both legs and their profit
 *   1400/444  a T+0 order (prodtype 5): the first leg goes to the market at once as an order of the account
 *             (1400/6's rules), the second once the first has filled; 1400/446 its detail with both legs'
 *             orders, 1400/445 cancels it (and its open leg)
 * Price-trigger orders are not triggered here: the stand-in has no live quote feed that would reach a trigger.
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
        String alertPrice, orderPrice, direct, time, expires, updated = "";
        long count;
        boolean buy;
        String status = "1"; // ConditionType codes: 1 running, 2 executed, 3 ended
        String prodtype = "1"; // 1 price trigger, 3 sell when the limit-up opens, 5 T+0
        String orderType = ""; // limit-up: the price picked (1..3); T+0: 1 buy first, 2 sell first
        long secondCount;
        String secondPrice = "";
        int firstSno, secondSno;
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
            case "1400/300": case "1400/422": case "1400/438": case "1400/436": case "1400/437": case "1400/440":
            case "1400/441": case "1400/443": case "1400/444": case "1400/445": case "1400/446": case "1400/1015":
            case "1400/435": case "1400/430":
                break;
            case "1400/1018": return market.byCode(p);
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
                case "1400/435": return detail(a, p.getOrDefault("contractid", ""));
                case "1400/430": return extend(a, p);
                case "1400/438": return holdings(a);
                case "1400/436": return limitUpHoldings(a);
                case "1400/437": return limitUpSubmit(a, p);
                case "1400/440": return t0Holdings(a, p.getOrDefault("code", ""));
                case "1400/441": return t0Position(a, p);
                case "1400/1015": return List.of(Table.text("", "maxstkqty").row(String.valueOf(maxBuy(a, market.find(
                    p.getOrDefault("stkcode", "")), Functions.dec(p.get("price"), 0)))));
                case "1400/443": return t0Estimate(p);
                case "1400/444": return t0Submit(a, p);
                case "1400/445": return t0Cancel(a, p.getOrDefault("contractid", ""));
                case "1400/446": return t0Detail(a, p.getOrDefault("contractid", ""));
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
        Table t = Table.text("", "stkcode", "stkname", "now", "precision", "unit", "secuid", "market", "exchid", "errinfo")
            .col("zdf", Table.DOUBLE); // the app reads the change as a double
        if (!"ztb".equals(p.get("page_from")) && !"hb".equals(p.get("page_from"))) {
            return List.of(t.row(s.code, s.name, Broker.money(last), s.precision, s.lotsize, Broker.secuid(a, s),
                Broker.marketOf(s), String.valueOf(s.exchid), "", Math.round((last - zrsp) / zrsp * 10000) / 100.0));
        }
        Broker.Position h = a.positions.get(s.key());
        long avl = h == null ? 0 : h.avl;
        return List.of(t.col("maxqty", Table.TEXT).col("lowqty", Table.TEXT).col("profitprice", Table.TEXT).row(s.code, s.name,
            Broker.money(last), s.precision, s.lotsize, Broker.secuid(a, s), Broker.marketOf(s), String.valueOf(s.exchid),
            avl > 0 ? "" : "该股票无可卖持仓，条件单触发时将无法卖出", Math.round((last - zrsp) / zrsp * 10000) / 100.0,
            String.valueOf(avl), "1", h == null ? "" : Broker.money(h.cost)));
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
        Table t = columns();
        for (int i = conditions.size() - 1; i >= 0; i--) {
            Condition c = conditions.get(i);
            if (c.account == a && c.status.equals(status)) t.row(columns(c));
        }
        return List.of(t);
    }

    private Condition find(Broker.Account a, String id) {
        for (Condition c : conditions) {
            if (c.account == a && String.valueOf(c.id).equals(id)) return c;
        }
        return null;
    }

    /** 1400/435: the columns of one order, as its detail page shows them (and its row in the lists). */
    private List<Table> detail(Broker.Account a, String id) {
        Condition c = find(a, id);
        if (c == null) return List.of(Table.error("条件单不存在", "-5"));
        return List.of(columns().row(columns(c)));
    }

    private static Table columns() {
        return Table.text("", "contractid", "stkcode", "stkname", "market", "alertprice", "orderprice", "ordercount",
            "orderbs", "~orderbs", "ordertime", "alertdirect", "~alertdirect", "inserttunnel", "zjcj", "zdf", "status",
            "triggerstatus", "exptime", "inserttime", "updatetime", "triggertime", "prodtype", "prodtypestr", "postpone",
            "regmsg", "exptype");
    }

    private static Object[] columns(Condition c) {
        double last = c.stock.last(), zrsp = c.stock.prevClose();
        String kind = c.prodtype.equals("3") ? "打开涨停板卖出" : c.buy ? "定价买入" : "定价卖出";
        return new Object[] {String.valueOf(c.id), c.stock.code, c.stock.name, Broker.marketOf(c.stock), c.alertPrice, c.orderPrice,
                String.valueOf(c.count), c.buy ? "1" : "0", c.buy ? "买入" : "卖出", c.time, c.direct,
                "1".equals(c.direct) ? "下探" : "上穿", "手机", Broker.money(last),
                String.format(java.util.Locale.ROOT, "%.2f", (last - zrsp) / zrsp * 100),
                new String[] {"", "执行中", "已执行", "已撤销"}[Integer.parseInt(c.status)], c.status, c.expires, c.time,
                c.updated, "", c.prodtype, kind, c.status.equals("1") && c.prodtype.equals("1") ? "1" : "0", "", "1"};
    }

    /** 1400/430: a running price-trigger order stays valid &month= months longer. */
    private List<Table> extend(Broker.Account a, Map<String, String> p) {
        Condition c = find(a, p.getOrDefault("contractid", ""));
        if (c == null || !c.status.equals("1")) return List.of(Table.error("条件单不存在或已失效", "-5"));
        c.expires = Functions.day(c.expires).plusMonths(Functions.num(p.get("month"), 1)).toString().replace("-", "");
        return List.of(Table.text("", "tips").row("条件单有效期已延至" + c.expires));
    }

    private List<Table> cancel(Broker.Account a, String id) {
        for (Condition c : conditions) {
            if (c.account == a && String.valueOf(c.id).equals(id) && c.status.equals("1")) {
                c.status = "3";
                c.updated = String.format("%tY%<tm%<td%<tH%<tM%<tS", new java.util.Date());
                return List.of(Table.text("", "tips").row("条件单" + id + "已撤销"));
            }
        }
        return List.of(Table.error("条件单不存在或已失效", "-5"));
    }

    private static double limitUp(Market.Stock s) {
        return Math.round(s.prevClose() * 110) / 100.0;
    }

    /** 1400/436: the holdings whose price stands at its limit-up (installed: a running 打开涨停板卖出 order is set on it). */
    private List<Table> limitUpHoldings(Broker.Account a) {
        Table t = Table.text("", "code", "name", "tag", "installed", "ipodate", "secuid").col("zjcj", Table.DOUBLE)
            .col("zdf", Table.DOUBLE).col("precision", Table.INT).col("offset", Table.INT).col("exchid", Table.INT);
        for (Broker.Position h : a.positions.values()) {
            Market.Stock s = h.stock;
            if (h.qty == 0 || s.last() < limitUp(s) - 1e-6) continue;
            boolean installed = false;
            for (Condition c : conditions) {
                installed |= c.account == a && c.stock == s && c.prodtype.equals("3") && c.status.equals("1");
            }
            double zrsp = s.prevClose();
            t.row(s.code, s.name, "", installed ? "1" : "0", "", Broker.secuid(a, s), s.last(),
                Math.round((s.last() - zrsp) / zrsp * 10000) / 100.0, s.precision, 0, s.exchid);
        }
        return List.of(t);
    }

    /** 1400/437: sell &ordercount= of the holding when its limit-up opens, at the price &ordertype= picks (1..3). */
    private List<Table> limitUpSubmit(Broker.Account a, Map<String, String> p) {
        Market.Stock s = market.find(p.getOrDefault("stkcode", ""));
        if (s == null || s.classid == 2) return List.of(Table.error("证券代码不存在", "-1"));
        int type = Functions.num(p.get("ordertype"), 0);
        if (type < 1 || type > 3) return List.of(Table.error("请选择委托价格", "-2"));
        Broker.Position h = a.positions.get(s.key());
        long count = Functions.num(p.get("ordercount"), 0);
        if (count <= 0) return List.of(Table.error("委托数量错误", "-4"));
        if (h == null || h.avl < count) return List.of(Table.error("可卖数量不足，最多可卖" + (h == null ? 0 : h.avl), "-6"));
        Condition c = new Condition();
        c.id = nextId++;
        c.account = a;
        c.stock = s;
        c.prodtype = "3";
        c.orderType = String.valueOf(type);
        c.alertPrice = "";
        c.orderPrice = new String[] {"", "打开涨停板当日跌停价", "即时买一价", "即时买五价"}[type];
        c.count = count;
        c.direct = "";
        c.time = String.format("%tY%<tm%<td%<tH%<tM%<tS", new java.util.Date());
        c.expires = String.valueOf(Market.today);
        conditions.add(c);
        return List.of(Table.text("", "tips", "contractid").row("打开涨停板卖出条件单已提交，合同号：" + c.id, String.valueOf(c.id)));
    }

    private static long maxBuy(Broker.Account a, Market.Stock s, double price) {
        if (s == null || price <= 0) return 0;
        return (long) ((a.balance - a.frozen) / price) / s.lotsize * s.lotsize;
    }

    /** 1400/440: the holdings a T+0 order can start from (only that of &code=600000.2 when sent). */
    private List<Table> t0Holdings(Broker.Account a, String code) {
        Table t = Table.text("listinfo", "code", "name", "secuid", "exchid", "profitprice", "stkavl", "tips")
            .col("zjcj", Table.DOUBLE).col("zrsp", Table.DOUBLE).col("precision", Table.INT);
        for (Broker.Position h : a.positions.values()) {
            Market.Stock s = h.stock;
            if (h.qty == 0 || !code.isEmpty() && !code.equals(s.key())) continue;
            t.row(s.code, s.name, Broker.secuid(a, s), String.valueOf(s.exchid), Broker.money(h.cost), String.valueOf(h.avl),
                h.avl > 0 ? "" : "该持仓今日无可用数量，不能设置T+0条件单", s.last(), s.prevClose(), s.precision);
        }
        return List.of(t);
    }

    /** 1400/441: the holding of &code=600000.2: its quote with the funds, the cost and the quantities. */
    private List<Table> t0Position(Broker.Account a, Map<String, String> p) {
        Market.Stock s = market.find(p.getOrDefault("code", ""));
        Broker.Position h = s == null ? null : a.positions.get(s.key());
        if (h == null || h.qty == 0) return List.of(Table.error("该股票无持仓，不能设置T+0条件单", "-1"));
        int[] ids = {1, 2, 3, 4, 6, 8, 11, 16, 20, 21, 24, 25};
        String[] names = {"exchid", "classid", "code", "name", "precision", "lotsize", "zrsp", "zjcj", "zhd", "zdf", "zt", "dt"};
        Table t = new Table("");
        Object[] row = new Object[ids.length + 8];
        for (int i = 0; i < ids.length; i++) {
            Object v = Market.field(s, ids[i]);
            t.col(names[i], v instanceof Integer ? Table.INT : v instanceof Float ? Table.FLOAT : Table.TEXT);
            row[i] = v;
        }
        String[] extra = {"fundavl", "maxqty", "profitprice", "stkqty", "market", "stkavl", "lowqty", "jgdw"};
        Object[] values = {Broker.money(a.balance - a.frozen), String.valueOf(maxBuy(a, s, s.last())), Broker.money(h.cost),
            String.valueOf(h.qty), Broker.marketOf(s), String.valueOf(h.avl), String.valueOf(s.lotsize), "0.01"};
        for (int i = 0; i < extra.length; i++) {
            t.col(extra[i], Table.TEXT);
            row[ids.length + i] = values[i];
        }
        return List.of(t.row(row));
    }

    /** 1400/443: the cost price once both legs have filled, and their profit (no fees). */
    private List<Table> t0Estimate(Map<String, String> p) {
        double qty = Functions.dec(p.get("stkqty"), 0), cost = Functions.dec(p.get("profitprice"), 0);
        double bp = Functions.dec(p.get("buyprice"), 0), sp = Functions.dec(p.get("sellprice"), 0);
        double bq = Functions.dec(p.get("buyqty"), 0), sq = Functions.dec(p.get("sellqty"), 0);
        if (qty + bq - sq <= 0) return List.of(Table.error("卖出数量超过持仓", "-1"));
        double profit = sp * sq - bp * bq, after = (cost * qty + bp * bq - sp * sq) / (qty + bq - sq);
        return List.of(Table.text("", "estimateprice", "estimateprofit", "estimatepriceinfo", "buyprice", "sellprice")
            .row(Broker.money(after), Broker.money(profit), "两笔均成交后的成本价", p.getOrDefault("buyprice", ""), p.getOrDefault("sellprice", "")));
    }

    /** One leg as an order of the account through the broker (1400/6's checks): its error table, or null with the order's number set. */
    private Table leg(Broker.Account a, Condition c, boolean buy, String price, long qty, boolean first) {
        Map<String, String> o = new java.util.HashMap<>();
        o.put("fundid", a.fundid);
        o.put("token", a.token);
        o.put("stkcode", c.stock.code);
        o.put("exchid", String.valueOf(c.stock.exchid));
        o.put("bsflag", buy ? "0B" : "0S");
        o.put("price", price);
        o.put("qty", String.valueOf(qty));
        Table r = broker.order(o).get(0);
        if (r.status.equals("error")) return r;
        int sno = a.orders.get(a.orders.size() - 1).sno;
        if (first) c.firstSno = sno; else c.secondSno = sno;
        return null;
    }

    private static Broker.Order order(Broker.Account a, int sno) {
        for (Broker.Order o : a.orders) if (o.sno == sno) return o;
        return null;
    }

    /** The second leg goes out once the first has filled; the order ends when both have. */
    private void advance(Condition c) {
        if (!c.status.equals("1")) return;
        Broker.Order first = order(c.account, c.firstSno);
        if (c.secondSno == 0 && first != null && first.matched == first.qty) {
            if (leg(c.account, c, !c.buy, c.secondPrice, c.secondCount, false) != null) c.status = "3";
        }
        Broker.Order second = c.secondSno == 0 ? null : order(c.account, c.secondSno);
        if (second != null && second.matched == second.qty) c.status = "2";
    }

    /** 1400/444: a T+0 order (&ordertype= 1 buy first, 2 sell first; &borderprice/borderqty, &sorderprice/sorderqty). */
    private List<Table> t0Submit(Broker.Account a, Map<String, String> p) {
        Market.Stock s = market.find(p.getOrDefault("stkcode", ""), "1".equals(p.get("market")) ? "2" : "1");
        Broker.Position h = s == null ? null : a.positions.get(s.key());
        if (h == null || h.qty == 0) return List.of(Table.error("该股票无持仓，不能设置T+0条件单", "-1"));
        boolean buyFirst = "1".equals(p.get("ordertype"));
        if (!buyFirst && !"2".equals(p.get("ordertype"))) return List.of(Table.error("委托类型错误", "-2"));
        long bq = Functions.num(p.get("borderqty"), 0), sq = Functions.num(p.get("sorderqty"), 0);
        if (sq > h.avl) return List.of(Table.error("卖出数量超过可用持仓" + h.avl, "-3"));
        Condition c = new Condition();
        c.account = a;
        c.stock = s;
        c.prodtype = "5";
        c.orderType = buyFirst ? "1" : "2";
        c.buy = buyFirst;
        c.count = buyFirst ? bq : sq;
        c.orderPrice = buyFirst ? p.get("borderprice") : p.get("sorderprice");
        c.secondCount = buyFirst ? sq : bq;
        c.secondPrice = buyFirst ? p.get("sorderprice") : p.get("borderprice");
        c.alertPrice = "";
        c.direct = "";
        c.time = String.format("%tY%<tm%<td%<tH%<tM%<tS", new java.util.Date());
        c.expires = String.valueOf(Market.today);
        Table refused = leg(a, c, buyFirst, c.orderPrice, c.count, true);
        if (refused != null) return List.of(refused);
        c.id = nextId++;
        conditions.add(c);
        advance(c);
        return List.of(Table.text("", "tips", "contractid").row("T+0条件单已提交，首笔委托已报", String.valueOf(c.id)));
    }

    private Condition t0(Broker.Account a, String id) {
        for (Condition c : conditions) {
            if (c.account == a && c.prodtype.equals("5") && String.valueOf(c.id).equals(id)) return c;
        }
        return null;
    }

    private static String legStatus(Broker.Order o) {
        return o == null ? "未报" : o.statusText();
    }

    /** 1400/446: a T+0 order with both legs' orders. */
    private List<Table> t0Detail(Broker.Account a, String id) {
        Condition c = t0(a, id);
        if (c == null) return List.of(Table.error("条件单不存在", "-5"));
        advance(c);
        Broker.Order first = order(a, c.firstSno), second = c.secondSno == 0 ? null : order(a, c.secondSno);
        String orderStatus = !c.status.equals("1") ? c.status.equals("2") ? "4" : "3" : second == null ? "1" : "2";
        String statusText = new String[] {"", "首笔委托中", "次笔委托中", "已撤销", "已完成"}[Integer.parseInt(orderStatus)];
        double last = c.stock.last(), zrsp = c.stock.prevClose();
        String firstSide = c.buy ? "买入" : "卖出", secondSide = c.buy ? "卖出" : "买入";
        return List.of(Table.text("", "contractid", "stkcode", "stkname", "secuid", "market", "zjcj", "zdf", "ordertype",
            "~ordertype", "orderstatus", "~orderstatus", "firstorder", "firstorderstatus", "firstordertip", "firstorderprice",
            "firstorderqty", "firstordermatchqty", "secondorder", "secondorderstatus", "secondordertip", "secondorderprice",
            "secondorderqty", "secondordermatchqty", "ordertime", "expdate", "tunnel")
            .row(String.valueOf(c.id), c.stock.code, c.stock.name, Broker.secuid(a, c.stock), Broker.marketOf(c.stock),
                Broker.money(last), String.format(java.util.Locale.ROOT, "%.2f", (last - zrsp) / zrsp * 100), c.orderType,
                c.buy ? "先买后卖" : "先卖后买", orderStatus, statusText, "首笔" + firstSide, legStatus(first), "提交后立即委托",
                c.orderPrice, String.valueOf(c.count), String.valueOf(first == null ? 0 : first.matched), "次笔" + secondSide,
                legStatus(second), "首笔全部成交后委托", c.secondPrice, String.valueOf(c.secondCount),
                String.valueOf(second == null ? 0 : second.matched), c.time, c.expires, "手机"));
    }

    /** 1400/445: cancels a running T+0 order and its open leg. */
    private List<Table> t0Cancel(Broker.Account a, String id) {
        Condition c = t0(a, id);
        if (c == null || !c.status.equals("1")) return List.of(Table.error("条件单不存在或已结束", "-5"));
        int open = c.secondSno != 0 ? c.secondSno : c.firstSno;
        Map<String, String> q = new java.util.HashMap<>();
        q.put("fundid", a.fundid);
        q.put("token", a.token);
        q.put("snos", String.valueOf(open));
        broker.cancel(q);
        c.status = "3";
        return List.of(Table.text("", "tips").row("T+0条件单" + id + "已撤销"));
    }
}
