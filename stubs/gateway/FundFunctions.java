/*
 * Stand-in for the brokerage gateway (not the real server): the open-end fund functions of the
 * common trade account, answered from funds.tsv (fund companies, funds with their net values,
 * TA accounts with their opening day (1400/1636), holdings, fixed-investment plans, the trades confirmed on
 * earlier days (1400/1634)) and the state that orders change: purchases and
 * subscriptions take cash, redemptions and switches take shares, a cancel gives them back, plans are
 * added and changed; a fund's e-contract state and the opening of a company's TA account; whether a fund
 * suits the customer's risk rating (TradeFunctions) with the disclosure and confirmation to sign when it
 * does not (1400/244), the order's suitability check (1400/1639: sdx_status 1 for a fund within the rating,
 * else its risk disclosure to sign, whose signing 1400/1646 numbers), the funds named by code (1400/1641), a fund's e-contracts (1400/1299, agreement type 4) and their signing (1400/248),
 * which the e-contract state then shows. Functions.call asks here for the codes it does not answer itself.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FundFunctions {
    private static final class Fund {
        String ta, code, name, risk, status;
        double nav, minBuy;
    }

    private static final class Holding {
        Fund fund;
        double shares, avl, cost;
        String divid = "0";
    }

    private static final class Order {
        int sno;
        Fund fund, other;
        String kind, time;
        double amount, qty;
        boolean cancelled;
    }

    private static final class Plan {
        int sno, day, begin, done;
        Fund fund;
        double amount;
    }

    private static final class Holder {
        final Map<String, String> taAccounts = new LinkedHashMap<>();
        /** TA code -> the day its account was opened. */
        final Map<String, String> taOpened = new HashMap<>();
        final Map<String, Holding> holdings = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<Plan> plans = new ArrayList<>();
        /** funds.tsv's C rows: the trades confirmed on earlier days. */
        final List<String[]> confirmed = new ArrayList<>();
        /** Fund code -> the day its e-contracts were signed. */
        final Map<String, String> signed = new LinkedHashMap<>();
    }

    private final Broker broker;
    private final TradeFunctions trade;
    /** The risk levels of funds.tsv in order, 1 the lowest. */
    private static final List<String> RISKS = List.of("低风险", "中低风险", "中风险", "中高风险", "高风险");
    private final Map<String, String> companies = new LinkedHashMap<>();
    private final Map<String, Fund> funds = new LinkedHashMap<>();
    private final Map<String, Holder> holders = new HashMap<>();
    private int nextSno = 90001;

    FundFunctions(Path dir, Broker broker, TradeFunctions trade) throws IOException {
        this.broker = broker;
        this.trade = trade;
        for (String[] f : Functions.rows(dir.resolve("funds.tsv"))) {
            switch (f[0]) {
                case "T": companies.put(f[1], f[2]); break;
                case "F": {
                    Fund x = new Fund();
                    x.ta = f[1];
                    x.code = f[2];
                    x.name = f[3];
                    x.nav = Double.parseDouble(f[4]);
                    x.risk = f[5];
                    x.status = f[6];
                    x.minBuy = Double.parseDouble(f[7]);
                    funds.put(x.code, x);
                    break;
                }
                case "A": holder(f[1]).taAccounts.put(f[2], f[3]); holder(f[1]).taOpened.put(f[2], f[4]); break;
                case "H": {
                    Holding h = new Holding();
                    h.fund = funds.get(f[2]);
                    h.shares = h.avl = Double.parseDouble(f[3]);
                    h.cost = Double.parseDouble(f[4]);
                    h.divid = f[5];
                    holder(f[1]).holdings.put(f[2], h);
                    break;
                }
                case "P": {
                    Plan p = new Plan();
                    p.sno = nextSno++;
                    p.fund = funds.get(f[2]);
                    p.amount = Double.parseDouble(f[3]);
                    p.day = Integer.parseInt(f[4]);
                    p.begin = Integer.parseInt(f[5]);
                    holder(f[1]).plans.add(p);
                    break;
                }
                case "C": holder(f[1]).confirmed.add(f); break;
                default:
                    break;
            }
        }
    }

    private Holder holder(String fundid) {
        return holders.computeIfAbsent(fundid, k -> new Holder());
    }

    /** The answer for {@code f}, or null when it is none of the fund functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/36": case "1400/37": case "1400/39": case "1400/1623": case "1400/1626": case "1400/1627":
            case "1400/1628": case "1400/1631": case "1400/1632": case "1400/1633": case "1400/1634": case "1400/1635": case "1400/1636":
            case "1400/1640": case "1400/1642": case "1400/1643": case "1400/1644": case "1400/1645": case "1400/1647":
            case "1400/1648": case "1400/1637": case "1400/56": case "1400/57": case "1400/64": case "1900/122": case "1400/245": case "1400/251":
            case "1400/244": case "1400/1299": case "1400/248": case "1400/1639": case "1400/1646": case "1400/1641":
                break;
            default:
                return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        Holder h = holder(a.fundid);
        String code = p.getOrDefault("ofcode", "");
        switch (f) {
            case "1400/1623": {
                Table t = Table.text("", "tacode", "taname");
                companies.forEach(t::row);
                return List.of(t);
            }
            case "1400/1635": return fundList(p);
            case "1400/1636": {
                Table t = Table.text("", "tacode", "djgsjc", "taacc", "~accstatus", "opendate");
                h.taAccounts.forEach((ta, acc) -> t.row(ta, companies.get(ta), acc, "正常", h.taOpened.get(ta)));
                return List.of(t);
            }
            case "1400/1626": return lookup(a, h, code);
            case "1400/1641": {
                // the funds named (ofcodes=a,b) with their company, net value and risk level
                Table t = Table.text("", "ofcode", "ofname", "tacode", "nav", "ischecksdx", "~risklevel");
                for (String c : p.getOrDefault("ofcodes", "").split(",")) {
                    Fund x = fund(c);
                    if (x != null) t.row(x.code, x.name, x.ta, String.format("%.4f", x.nav), "0", x.risk);
                }
                return t.rows().isEmpty() ? List.of(Table.error("基金代码不存在", "-1")) : List.of(t);
            }
            case "1400/1640": return orderInfo(a, h, code, p.getOrDefault("oftrdid", "0"));
            case "1400/1631": return positions(h, p.containsKey("requestdetail") ? code : "");
            case "1400/1632": case "1400/1633": return orders(h, false);
            case "1400/1634": return trades(h, Functions.num(p.getOrDefault("strdate", ""), 0), Functions.num(p.getOrDefault("enddate", ""), 99999999));
            case "1400/1628": return cancellable(h, p.containsKey("requestdetail") ? p.getOrDefault("poststr", "") : null);
            case "1400/1642": return buy(a, h, p, "0");
            case "1400/1643": return buy(a, h, p, "1");
            case "1400/36": return redeem(h, p);
            case "1400/1644": return switchFund(h, p);
            case "1400/39": return dividend(h, p);
            case "1400/37": return cancel(a, h, p);
            case "1400/1645": return plan(a, h, p);
            case "1400/1627": case "1900/122": return plans(h, f.equals("1900/122"));
            case "1400/1647": return custodyAccounts(h, code);
            case "1400/1637": return resetCost(h, p);
            case "1400/56": case "1400/57": return redeemable(h, p.getOrDefault("ofcode", ""));
            case "1400/64": return wealth(h);
            case "1400/245": return econtract(h, code);
            case "1400/251": return openTaAccount(a, h, p);
            case "1400/244": return riskMatch(a, code);
            case "1400/1639": return suitability(a, code);
            case "1400/1646": return fund(code) == null ? List.of(Table.error("基金代码不存在", "-1"))
                : List.of(Table.text("", "risksignsno").row(String.valueOf(nextSno++)));
            case "1400/1299": return contracts(p.getOrDefault("xylx", ""), code);
            case "1400/248": return signContracts(h, p.getOrDefault("fundcode", ""));
            default: return custodyTransfer(h, p);
        }
    }

    private Fund fund(String code) {
        return funds.get(code);
    }

    private static double amount(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Order order(Holder h, Fund fund, String kind, double amount, double qty) {
        Order o = new Order();
        o.sno = nextSno++;
        o.fund = fund;
        o.kind = kind;
        o.amount = amount;
        o.qty = qty;
        o.time = String.format("%tH%<tM%<tS", new java.util.Date());
        h.orders.add(o);
        return o;
    }

    private static List<Table> sno(Order o) {
        return List.of(Table.text("", "sno", "~msg").row(String.valueOf(o.sno), "委托已受理，委托编号" + o.sno));
    }

    /** 1400/1635: the funds of one company (tacode) open for oftrdid 0 purchase, 1 subscription, 2 fixed investment. */
    private List<Table> fundList(Map<String, String> p) {
        String ta = p.getOrDefault("tacode", ""), kind = p.getOrDefault("oftrdid", "");
        Table t = Table.text("", "ofcode", "ofname", "nav", "~risklevel", "tacode", "taname", "~ofstatus", "poststr");
        for (Fund x : funds.values()) {
            if (!ta.isEmpty() && !ta.equals(x.ta)) continue;
            if (!p.getOrDefault("ofcode", "").isEmpty() && !x.code.equals(p.get("ofcode"))) continue;
            if (kind.equals("1") != x.status.equals("1") || x.status.equals("4") && !kind.isEmpty()) continue;
            t.row(x.code, x.name, String.format("%.4f", x.nav), x.risk, x.ta, companies.get(x.ta), statusText(x), x.code);
        }
        return List.of(t);
    }

    private static String statusText(Fund x) {
        return x.status.equals("0") ? "正常开放" : x.status.equals("1") ? "认购期" : "暂停交易";
    }

    /** 1400/1626: one fund with the shares held (redemption, switch, dividend method). */
    private List<Table> lookup(Broker.Account a, Holder h, String code) {
        Fund x = fund(code);
        if (x == null) return List.of(Table.error("基金代码不存在", "-1"));
        Holding held = h.holdings.get(code);
        return List.of(Table.text("", "ofcode", "ofname", "nav", "tacode", "ofavl", "openfundkind", "~dividmethod")
            .row(x.code, x.name, String.format("%.4f", x.nav), x.ta, held == null ? "0.00" : Broker.money(held.avl),
                "0", held == null ? "" : held.divid.equals("1") ? "现金分红" : "红利再投资"));
    }

    /** 1400/1640: the fund for a purchase, subscription or plan, whether its TA account is open, and the cash available. */
    private List<Table> orderInfo(Broker.Account a, Holder h, String code, String kind) {
        Fund x = fund(code);
        if (x == null) return List.of(Table.error("基金代码不存在", "-1"));
        return List.of(Table.text("ofcodeinfo", "ofcode", "ofname", "nav", "tacode", "taname", "~shareclass", "ischecksdx",
                    "~risklevel", "issign", "ans", "isopen", "minbuy")
                .row(x.code, x.name, String.format("%.4f", x.nav), x.ta, companies.get(x.ta), "前收费", "1", x.risk, "1", "",
                    h.taAccounts.containsKey(x.ta) ? "1" : "0", Broker.money(x.minBuy)),
            Table.text("fundinfo", "fundavl").row(Broker.money(a.balance - a.frozen)));
    }

    /** 1400/1631: holdings at the fund's net value; the detail of one ({@code only}) when asked. */
    private List<Table> positions(Holder h, String only) {
        Table t = Table.text("", "tacode", "taname", "taacc", "ofcode", "ofname", "ofbal", "ofavl", "nav", "mktval",
            "currentcost", "income", "~dividmethod");
        for (Holding x : h.holdings.values()) {
            if (x.shares <= 0 || !only.isEmpty() && !only.equals(x.fund.code)) continue;
            t.row(x.fund.ta, companies.get(x.fund.ta), h.taAccounts.getOrDefault(x.fund.ta, ""), x.fund.code, x.fund.name, Broker.money(x.shares), Broker.money(x.avl),
                String.format("%.4f", x.fund.nav), Broker.money(x.shares * x.fund.nav), String.format("%.4f", x.cost),
                Broker.money((x.fund.nav - x.cost) * x.shares), x.divid.equals("1") ? "现金分红" : "红利再投资");
        }
        return List.of(t);
    }

    private static String kindText(String kind) {
        switch (kind) {
            case "0": return "申购";
            case "1": return "认购";
            case "2": return "赎回";
            case "3": return "转换";
            case "4": return "分红方式设置";
            default: return "转托管";
        }
    }

    /** 1400/1632, 1633 (today's and earlier orders, newest first) and 1628 (those that can still be cancelled). */
    private List<Table> orders(Holder h, boolean openOnly) {
        Table t = Table.text("", "sno3", "operdate", "opertime", "ofcode", "ofname", "tacode", "businesscode",
            "~trdid", "orderamt1", "orderqty1", "otherofcode", "jj_orderstatus", "~jj_orderstatus", "cancelflag");
        for (int i = h.orders.size() - 1; i >= 0; i--) {
            Order o = h.orders.get(i);
            boolean open = !o.cancelled && !o.kind.equals("4") && !o.kind.equals("5");
            if (openOnly && !open) continue;
            t.row(String.valueOf(o.sno), Market.today, o.time, o.fund.code, o.fund.name, o.fund.ta, o.kind, kindText(o.kind),
                Broker.money(o.amount), Broker.money(o.qty), o.other == null ? "" : o.other.code, o.cancelled ? "6" : "2",
                o.cancelled ? "已撤单" : open ? "已报" : "已确认", open ? "1" : "0");
        }
        return List.of(t);
    }

    /** 1400/1634: the trades confirmed between two days (funds.tsv's C rows), newest first. */
    private List<Table> trades(Holder h, int from, int to) {
        Table t = Table.text("", "sno2", "matchdate", "ofcode", "ofname", "~trdid", "orderamt1", "orderqty1", "havematchqty",
            "matchamt", "fee", "otherofcode");
        for (int i = h.confirmed.size() - 1; i >= 0; i--) {
            String[] c = h.confirmed.get(i);
            int day = Integer.parseInt(c[2]);
            if (day < from || day > to) continue;
            Fund x = fund(c[3]);
            t.row(String.valueOf(i + 1), c[2], x.code, x.name, kindText(c[4]), c[5], c[6], c[6], c[5], c[7], "");
        }
        return List.of(t);
    }

    /** 1400/1628: the orders that can be cancelled, under the cancel screen's columns; with requestdetail the one whose poststr is given. */
    private List<Table> cancellable(Holder h, String pick) {
        Table t = Table.text("", "sno3", "orderdate", "ordertime", "ofcode", "ofname", "~trdid", "orderamt1", "orderqty1", "poststr");
        for (int i = h.orders.size() - 1; i >= 0; i--) {
            Order o = h.orders.get(i);
            if (o.cancelled || o.kind.equals("4") || o.kind.equals("5") || pick != null && !pick.equals(String.valueOf(o.sno))) continue;
            t.row(String.valueOf(o.sno), Market.today, o.time, o.fund.code, o.fund.name, kindText(o.kind),
                Broker.money(o.amount), Broker.money(o.qty), String.valueOf(o.sno));
        }
        return List.of(t);
    }

    /** 1400/64 我的理财: the fund holdings (wdlc: shares, profit, market value at the NAV) and their section (extendinfo). */
    private List<Table> wealth(Holder h) {
        Table t = Table.text("wdlc", "sec_kind1", "secname", "stkcode", "dispclass", "value1", "value2", "value3", "hmd_remark");
        for (Holding x : h.holdings.values()) {
            t.row("0", x.fund.name, x.fund.code, "330100", Broker.money(x.shares), Broker.money(x.shares * (x.fund.nav - x.cost)),
                Broker.money(x.shares * x.fund.nav), "");
        }
        return List.of(t, Table.text("extendinfo", "rsinfo", "fielddict", "sec_kind1").row("开放式基金", "[\"名称\",\"份额/盈亏\",\"市值\"]", "0"));
    }

    /** 1400/57 (all holdings) and 56 (one fund): the shares that can be redeemed now, from today on. */
    private List<Table> redeemable(Holder h, String code) {
        Table t = Table.text("", "ofcode", "ofname", "allowredemptdate", "allowqty", "availablevol");
        for (Holding x : h.holdings.values()) {
            if (code.isEmpty() || code.equals(x.fund.code)) t.row(x.fund.code, x.fund.name, Market.today, Broker.money(x.avl), Broker.money(x.avl));
        }
        return List.of(t);
    }

    /** 1400/1642 purchase (open funds) and 1643 subscription (funds in their offer period): takes the cash. */
    private List<Table> buy(Broker.Account a, Holder h, Map<String, String> p, String kind) {
        Fund x = fund(p.getOrDefault("ofcode", ""));
        if (x == null) return List.of(Table.error("基金代码不存在", "-1"));
        if (kind.equals("1") != x.status.equals("1")) {
            return List.of(Table.error(kind.equals("1") ? "该基金不在认购期" : "该基金当前不可申购（" + statusText(x) + "）", "-2"));
        }
        if (!h.taAccounts.containsKey(x.ta)) return List.of(Table.error("尚未开立" + companies.get(x.ta) + "基金账户", "-3"));
        double amt = amount(p, "orderamt");
        if (amt <= 0) return List.of(Table.error("请输入正确的金额", "-4"));
        if (amt < x.minBuy) return List.of(Table.error("金额低于最低" + (kind.equals("1") ? "认购" : "申购") + "金额" + Broker.money(x.minBuy) + "元", "-4"));
        if (amt > a.balance - a.frozen + 1e-6) return List.of(Table.error("可用资金不足", "-5"));
        a.balance -= amt;
        return sno(order(h, x, kind, amt, 0));
    }

    private Holding holding(Holder h, String code) {
        return h.holdings.get(code);
    }

    /** 1400/36: redeems orderqty shares of those held. */
    private List<Table> redeem(Holder h, Map<String, String> p) {
        Holding x = holding(h, p.getOrDefault("ofcode", ""));
        double qty = amount(p, "orderqty");
        if (x == null) return List.of(Table.error("没有该基金的持仓", "-1"));
        if (qty <= 0) return List.of(Table.error("请输入正确的赎回份额", "-4"));
        if (qty > x.avl + 1e-6) return List.of(Table.error("可赎回份额不足", "-5"));
        x.avl -= qty;
        return sno(order(h, x.fund, "2", 0, qty));
    }

    /** 1400/1644: switches shares into another fund of the same company. */
    private List<Table> switchFund(Holder h, Map<String, String> p) {
        Holding x = holding(h, p.getOrDefault("ofcode", ""));
        Fund to = fund(p.getOrDefault("otherofcode", ""));
        double qty = amount(p, "orderqty");
        if (x == null) return List.of(Table.error("没有该基金的持仓", "-1"));
        if (to == null || to == x.fund) return List.of(Table.error("请选择转入基金", "-2"));
        if (!to.ta.equals(x.fund.ta)) return List.of(Table.error("只能转换为同一基金公司的基金", "-2"));
        if (!to.status.equals("0")) return List.of(Table.error(to.name + "当前不可转入", "-2"));
        if (qty <= 0 || qty > x.avl + 1e-6) return List.of(Table.error("可转换份额不足", "-5"));
        x.avl -= qty;
        Order o = order(h, x.fund, "3", 0, qty);
        o.other = to;
        return sno(o);
    }

    /** 1400/1637: sets the reference cost price of a fund held. */
    private List<Table> resetCost(Holder h, Map<String, String> p) {
        Holding x = holding(h, p.getOrDefault("ofcode", ""));
        double cost = amount(p, "currentcost");
        if (x == null) return List.of(Table.error("没有该基金的持仓", "-1"));
        if (cost <= 0) return List.of(Table.error("请输入正确的成本价", "-2"));
        x.cost = cost;
        return List.of(Table.text("", "~msg").row("成本价已调整"));
    }

    /** 1400/39: dividend method 0 (reinvest) or 1 (cash) of a fund held. */
    private List<Table> dividend(Holder h, Map<String, String> p) {
        Holding x = holding(h, p.getOrDefault("ofcode", ""));
        String m = p.getOrDefault("dividmethod", "");
        if (x == null) return List.of(Table.error("没有该基金的持仓", "-1"));
        if (!m.equals("0") && !m.equals("1")) return List.of(Table.error("请选择分红方式", "-2"));
        if (m.equals(x.divid)) return List.of(Table.error("分红方式未改变", "-3"));
        x.divid = m;
        return sno(order(h, x.fund, "4", 0, 0));
    }

    /** 1400/37: cancels an order of today by sno; the cash or shares come back. */
    private List<Table> cancel(Broker.Account a, Holder h, Map<String, String> p) {
        for (Order o : h.orders) {
            if (!String.valueOf(o.sno).equals(p.get("sno"))) continue;
            if (o.cancelled || o.kind.equals("4") || o.kind.equals("5")) return List.of(Table.error("该委托不能撤单", "-2"));
            o.cancelled = true;
            if (o.kind.equals("0") || o.kind.equals("1")) a.balance += o.amount;
            else holding(h, o.fund.code).avl += o.qty;
            return List.of(Table.text("", "sno", "~msg").row(String.valueOf(o.sno), "撤单成功"));
        }
        return List.of(Table.error("委托不存在", "-1"));
    }

    /** 1400/1645: action A adds a plan (monthly on sendday), U changes the one numbered sendsn. */
    private List<Table> plan(Broker.Account a, Holder h, Map<String, String> p) {
        Fund x = fund(p.getOrDefault("ofcode", ""));
        if (x == null) return List.of(Table.error("基金代码不存在", "-1"));
        if (!x.status.equals("0")) return List.of(Table.error("该基金当前不可定投", "-2"));
        if (!h.taAccounts.containsKey(x.ta)) return List.of(Table.error("尚未开立" + companies.get(x.ta) + "基金账户", "-3"));
        double amt = amount(p, "orderamt");
        int day = Functions.num(p.getOrDefault("sendday", ""), 0);
        if (amt < x.minBuy || amt <= 0) return List.of(Table.error("每期金额不能低于" + Broker.money(x.minBuy) + "元", "-4"));
        if (day < 1 || day > 28) return List.of(Table.error("扣款日须在1至28日之间", "-4"));
        Plan plan = null;
        if ("U".equals(p.get("action"))) {
            for (Plan q : h.plans) if (String.valueOf(q.sno).equals(p.get("sendsn"))) plan = q;
            if (plan == null) return List.of(Table.error("定投计划不存在", "-5"));
        } else {
            plan = new Plan();
            plan.sno = nextSno++;
            plan.fund = x;
            plan.begin = Functions.num(p.getOrDefault("begindate", ""), Market.today);
            h.plans.add(plan);
        }
        plan.amount = amt;
        plan.day = day;
        return List.of(Table.text("", "sno", "~msg").row(String.valueOf(plan.sno), "定投计划已受理，计划编号" + plan.sno));
    }

    /** 1400/1627 (a table) and 1900/122 (the JSON the fixed-investment list reads): the plans. */
    private List<Table> plans(Holder h, boolean json) {
        if (!json) {
            Table t = Table.text("", "sendsn", "ofcode", "ofname", "orderamt", "sendday", "begindate", "~status");
            for (Plan q : h.plans) {
                t.row(String.valueOf(q.sno), q.fund.code, q.fund.name, Broker.money(q.amount), String.valueOf(q.day),
                    String.valueOf(q.begin), "正常");
            }
            return List.of(t);
        }
        StringBuilder sb = new StringBuilder("{\"FirstClassSum\":[");
        for (Plan q : h.plans) {
            int months = Math.max(0, (Market.today / 10000 - q.begin / 10000) * 12 + Market.today / 100 % 100 - q.begin / 100 % 100);
            if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
            sb.append(String.format("{\"OfCode\":\"%s\",\"OfName\":\"%s\",\"FinvNo\":\"%d\",\"EachPrdFinvAmt\":\"%.2f\","
                    + "\"AggrFinvAmt\":\"%.2f\",\"FinvType\":\"0\",\"FinvTypeName\":\"按日期\",\"DeduDate\":\"每月%d日\","
                    + "\"BeginDate\":\"%d\",\"EndDate\":\"\",\"AlreadyFinvTimes\":\"%d\",\"SucFinvTimes\":\"%d\",\"Record\":[]}",
                q.fund.code, q.fund.name, q.sno, q.amount, q.amount * months, q.day, q.begin, months, months));
        }
        return List.of(Table.text("", "data").row(sb.append("]}").toString()));
    }

    /** 1400/1647: the accounts a holding can be moved to (the seats of other funds' sellers). */
    private List<Table> custodyAccounts(Holder h, String code) {
        Holding x = holding(h, code);
        Table t = Table.text("", "ofcode", "ofname", "tacode", "taname", "taacc", "transacc", "ortherdbtid",
            "ortherdbtidname", "ofavl", "inparam");
        if (x != null) {
            t.row(x.fund.code, x.fund.name, x.fund.ta, companies.get(x.fund.ta), h.taAccounts.get(x.fund.ta), "T" + x.fund.ta
                + "0001", "701", "直销中心", Broker.money(x.avl), "&channel=1");
        }
        return List.of(t);
    }

    /** 1400/1648: moves orderqty shares of a holding out to another seat. */
    private List<Table> custodyTransfer(Holder h, Map<String, String> p) {
        Holding x = holding(h, p.getOrDefault("ofcode", ""));
        double qty = amount(p, "orderqty");
        if (x == null) return List.of(Table.error("没有该基金的持仓", "-1"));
        if (p.getOrDefault("otherdbtid", "").isEmpty()) return List.of(Table.error("请选择转入的销售机构", "-2"));
        if (qty <= 0 || qty > x.avl + 1e-6) return List.of(Table.error("可转托管份额不足", "-5"));
        x.avl -= qty;
        x.shares -= qty;
        Order o = order(h, x.fund, "5", 0, qty);
        return List.of(Table.text("", "~msg").row("转托管已受理，委托编号" + o.sno));
    }

    /** 1400/245: a fund's e-contract state: whether its company's TA account is open (iskh) and its contracts signed (isqs). */
    private List<Table> econtract(Holder h, String code) {
        Fund one = fund(code);
        if (one == null && !code.isEmpty()) return List.of(Table.error("基金代码不存在", "-1"));
        Table t = Table.text("", "ofcode", "ofname", "qsstatus", "qsdate", "sno", "taacc", "tacode", "taname", "ectype",
            "ofstatus", "risklevel", "iskh", "isqs", "risktype");
        // Without a fund code (the business menu's e-contract list): the funds of the companies where the customer has a TA account.
        for (Fund x : one != null ? List.of(one) : funds.values()) {
            if (one == null && !h.taAccounts.containsKey(x.ta)) continue;
            String day = h.signed.get(x.code);
            t.row(x.code, x.name, day == null ? "未签署" : "已签署", day == null ? "" : day, "", h.taAccounts.getOrDefault(x.ta, ""),
                x.ta, companies.get(x.ta), "1", statusText(x), x.risk, h.taAccounts.containsKey(x.ta) ? "1" : "0",
                day == null ? "0" : "1", "1");
        }
        return List.of(t);
    }

    /** 1400/251: opens a TA account at a company for the customer named, who has none there yet. */
    private List<Table> openTaAccount(Broker.Account a, Holder h, Map<String, String> p) {
        String ta = p.getOrDefault("tacode", "");
        if (!companies.containsKey(ta)) return List.of(Table.error("基金公司代码不存在", "-1"));
        if (h.taAccounts.containsKey(ta)) return List.of(Table.error("已在" + companies.get(ta) + "开立基金账户", "-2"));
        if (!a.name.equals(p.get("name"))) return List.of(Table.error("开户姓名与客户资料不符", "-3"));
        String acc = String.format("%sA%08d", ta, nextSno++);
        h.taAccounts.put(ta, acc);
        h.taOpened.put(ta, String.valueOf(Market.today));
        return List.of(Table.text("", "taacc", "~msg").row(acc, companies.get(ta) + "基金账户已开立：" + acc));
    }

    /**
     * 1400/244: type 0 when the fund's risk level is within the customer's rating; otherwise type 1, the risk
     * disclosure (fxpys, table 2) and the investor's confirmation to sign (khqrs, table 3). No rating counts as 0.
     */
    private List<Table> riskMatch(Broker.Account a, String code) {
        Fund x = fund(code);
        if (x == null) return List.of(Table.error("基金代码不存在", "-1"));
        String[] rating = trade.ratingOf(a.fundid);
        if (RISKS.indexOf(x.risk) + 1 <= (rating == null ? 0 : Integer.parseInt(rating[1]))) {
            return List.of(Table.text("", "type").row("0"));
        }
        String yours = rating == null ? "未测评" : rating[2];
        return List.of(Table.text("", "type").row("1"),
            Table.text("", "fxpys").row(x.name + "的风险等级为" + x.risk + "，高于您的风险承受能力（" + yours + "）。基金投资有风险，"
                + "过往业绩不代表未来表现，请审慎决定。"),
            Table.text("", "khqrs").row("客户投资确认书\n本人已知悉" + x.name + "（" + x.code + "）的风险等级为" + x.risk
                + "，高于本人的风险承受能力（" + yours + "），仍自愿购买，并自行承担投资风险。"));
    }

    /** 1400/1639: sdx_status 1 for a fund within the customer's rating, else the fund's risk disclosure to sign (sdxxy). */
    private List<Table> suitability(Broker.Account a, String code) {
        List<Table> match = riskMatch(a, code);
        if (match.get(0).status.equals("error")) return match;
        if (match.size() == 1) return List.of(Table.text("sdxstatus", "sdx_status").row("1"));
        return List.of(Table.text("sdxstatus", "sdx_status").row("0"), Table.text("sdxxy", "type", "title", "content",
            "webaddr", "req", "ans").row("0", fund(code).name + "风险揭示书", match.get(1).get(0, "fxpys"), "", "", ""));
    }

    /** 1400/1299: for agreement type 4 the fund's e-contracts to read: its contract and its prospectus. */
    private List<Table> contracts(String type, String code) {
        Fund x = fund(code);
        if (!type.equals("4")) return List.of(Table.error("协议类型错误!", "-1"));
        if (x == null) return List.of(Table.error("基金代码参数错误", "-1"));
        return List.of(Table.text("", "type", "title", "content", "webaddr")
            .row("T", x.name + "基金合同", "基金管理人" + companies.get(x.ta) + "与基金份额持有人就" + x.name + "（" + x.code
                + "）的申购、赎回、收益分配及费用约定如下……", "")
            .row("T", x.name + "招募说明书", x.name + "的投资目标、投资范围、风险收益特征（" + x.risk + "）及费率说明……", ""));
    }

    /** 1400/248: signs the fund's e-contracts for the customer, once. */
    private List<Table> signContracts(Holder h, String code) {
        Fund x = fund(code);
        if (x == null) return List.of(Table.error("基金代码不能为空。", "-1"));
        if (h.signed.containsKey(code)) return List.of(Table.error(x.name + "的电子合同已签署", "-2"));
        h.signed.put(code, String.valueOf(Market.today));
        return List.of(Table.text("", "~msg").row(x.name + "电子合同签署成功"));
    }
}
