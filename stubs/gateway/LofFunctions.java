/*
 * Stand-in for the brokerage gateway (not the real server): the in-exchange funds (LOF) of the common trade
 * account, answered from lof.tsv (funds, graded funds and the shares held), the cash and the orders placed: the
 * purchase (1400/1524 the fund with the cash free and the most that can be bought, in yuan, with the holder of the
 * fund's market; 1525 at least the fund's least purchase and within the free cash, which it takes), the redemption
 * (1505 the shares held, 1506 whole shares within them, which it takes), the subscription of a fund in its offer
 * period (1522 the cash and the most shares at 1.00, 1523 at least the least purchase, within the cash, which it takes;
 * 1528/1529 the same for an ETF's cash subscription, named by ofcode), the holdings a business can pick from (1507 by
 * ywlx: 4 the graded parent funds, 5 their sub-funds, else every fund held), an ETF's subscription with a stock of
 * its basket (1530 the ETF in its offer period, 1518 the shares of the stock held, 1531 whole lots within them, which
 * it takes from the position), the conversion of one fund's shares into
 * another of the same market at their NAVs (1512 a fund's name and holder, 1513 the shares that can be converted,
 * 1514 the conversion), the split of a graded parent fund into its
 * sub-funds and their merge back (1508/1510 the sub-funds, ratios and the most; a sub-fund's code answers 1010 with
 * its parent's; 1509/1511), and the day's open orders (1520) with their cancel (1521: the cash or shares back).
 * A fund whose risk level (R rows) is above the account's rating (TradeFunctions; none counts as 0) answers
 * ischecksdx 1 with the purchase's most: 1526 then gives its risk disclosure to sign (sdxxy; sdx_status 1 for a fund
 * that suits), 1527 signs it with a number, without which 1525 refuses such a fund.
 * Functions.call asks here for the codes it does not answer itself.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LofFunctions {
    /** An order of the day: 0K a purchase or subscription (cash frozen), 0S a redemption (shares frozen); open until cancelled. */
    private static final class Order {
        String fundid, sno, time, kind, desc;
        String[] fund;
        double qty;
        boolean cancelled;
    }

    private final Broker broker;
    private final TradeFunctions trade;
    /** Fund code -> risk level (1-5); a fund without one is not checked. */
    private final Map<String, Integer> risk = new HashMap<>();
    /** Risk disclosure sign number -> fundid + " " + fund code. */
    private final Map<String, String> signed = new HashMap<>();
    private final Map<String, String[]> funds = new LinkedHashMap<>();
    /** Graded parent fund code -> {parent, sub-fund A, sub-fund B, A per parent share, B per parent share}. */
    private final Map<String, String[]> graded = new HashMap<>();
    /** fundid + " " + code -> shares held. */
    private final Map<String, Double> shares = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /** ETF code + " " + the code of a stock of its basket. */
    private final java.util.Set<String> baskets = new java.util.HashSet<>();
    private int nextSno = 60001;
    private int nextSign = 80001;

    LofFunctions(Path dir, Broker broker, TradeFunctions trade) throws IOException {
        this.broker = broker;
        this.trade = trade;
        for (String[] f : Functions.rows(dir.resolve("lof.tsv"))) {
            if (f[0].equals("S")) graded.put(f[1], new String[] {f[1], f[2], f[3], f[4], f[5]});
            else if (f[0].equals("H")) shares.put(f[1] + " " + f[2], Double.parseDouble(f[3]));
            else if (f[0].equals("B")) baskets.add(f[1] + " " + f[2]);
            else if (f[0].equals("R")) risk.put(f[1], Integer.parseInt(f[2]));
            else funds.put(f[0], f);
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/1505": case "1400/1506": case "1400/1508": case "1400/1509": case "1400/1510": case "1400/1511":
            case "1400/1520": case "1400/1521": case "1400/1522": case "1400/1523": case "1400/1524": case "1400/1525":
            case "1400/1507": case "1400/1528": case "1400/1529": case "1400/1512": case "1400/1513": case "1400/1514":
            case "1400/1518": case "1400/1530": case "1400/1531": case "1400/1526": case "1400/1527": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        if (f.equals("1400/1520")) return List.of(openOrders(a));
        if (f.equals("1400/1521")) return List.of(cancel(a, p.getOrDefault("snos", "")));
        if (f.equals("1400/1507")) return List.of(holdings(a, p.getOrDefault("ywlx", "")));
        if (f.equals("1400/1518") || f.equals("1400/1531")) return List.of(inKind(a, p, f.equals("1400/1531")));
        boolean etf = f.equals("1400/1528") || f.equals("1400/1529") || f.equals("1400/1530");
        String[] x = funds.get(p.getOrDefault(etf ? "ofcode" : "stkcode", ""));
        if (x == null) return List.of(Table.error("该证券不是场内基金", "-1"));
        if (f.equals("1400/1526")) return suitability(a, x);
        if (f.equals("1400/1527")) return List.of(signDisclosure(a, x));
        double free = a.balance - a.frozen;
        boolean offer = x.length > 5 && x[5].equals("1");
        if (f.equals("1400/1522") || f.equals("1400/1523") || etf) {
            if (!offer) return List.of(Table.error(x[1] + "不在认购期", "-1"));
        } else if (offer) {
            return List.of(Table.error(x[1] + "尚在认购期，请使用认购", "-1"));
        }
        switch (f) {
            case "1400/1530":
                return List.of(Table.text("", "ofcode", "ofname", "market", "secuid", "errorinfo").row(x[0], x[1], x[3], secuid(a, x), ""));
            case "1400/1512":
                return List.of(Table.text("", "stkcode", "stkname", "market", "secuid", "errorinfo").row(x[0], x[1], x[3], secuid(a, x), ""));
            case "1400/1513": case "1400/1514": {
                String[] in = funds.get(p.getOrDefault("stkcode_in", ""));
                if (in == null) return List.of(Table.error("转入代码不是场内基金", "-1"));
                if (in == x) return List.of(Table.error("转入基金不能与转出基金相同", "-1"));
                if (!in[3].equals(x[3])) return List.of(Table.error("转入基金须与转出基金在同一市场", "-1"));
                if (f.equals("1400/1513")) {
                    return List.of(Table.text("", "stkcode", "stkname", "unit", "maxstkqty", "market", "secuid", "errorinfo")
                        .row(x[0], x[1], "1", String.valueOf((long) held(a, x[0])), x[3], secuid(a, x), ""));
                }
                return List.of(convert(a, x, in, Functions.whole(p.getOrDefault("qty", ""))));
            }
            case "1400/1524": case "1400/1522": case "1400/1528":
                return List.of(Table.text("", "stkcode", "stkname", "ofcode", "ofname", "unittype", "unit", "fundavl", "maxstkqty",
                        "market", "secuid", "ischecksdx", "errorinfo")
                    .row(x[0], x[1], x[0], x[1], "0", "1", Broker.money(free), String.valueOf((long) Math.floor(free)), x[3],
                        secuid(a, x), aboveRating(a, x) ? "1" : "0", ""));
            case "1400/1505":
                return List.of(Table.text("", "stkcode", "stkname", "unit", "maxstkqty", "market", "secuid", "ischecksdx", "errorinfo")
                    .row(x[0], x[1], "1", String.valueOf((long) held(a, x[0])), x[3], secuid(a, x), "0", ""));
            case "1400/1508": case "1400/1510": return List.of(graded(a, x, f.equals("1400/1508")));
            default: break;
        }
        double qty;
        try {
            qty = Double.parseDouble(p.getOrDefault(etf ? "orderqty" : "qty", ""));
        } catch (NumberFormatException e) {
            qty = 0;
        }
        switch (f) {
            case "1400/1525": case "1400/1523":
                if (f.equals("1400/1525") && aboveRating(a, x)
                    && !(a.fundid + " " + x[0]).equals(signed.get(p.getOrDefault("risksignsno", ""))))
                    return List.of(Table.error("该基金风险等级高于您的风险承受能力，请先签署风险揭示书", "-5"));
                return List.of(purchase(a, x, qty, free, f.equals("1400/1523")));
            case "1400/1529": {
                Table t = purchase(a, x, qty, free, true);
                return List.of(t.status.equals("error") ? t : Table.text("", "sno").row(orders.get(orders.size() - 1).sno));
            }
            case "1400/1506": return List.of(redeem(a, x, qty));
            default: return List.of(splitOrMerge(a, x, qty, f.equals("1400/1509")));
        }
    }

    private boolean aboveRating(Broker.Account a, String[] x) {
        String[] rating = trade.ratingOf(a.fundid);
        return risk.getOrDefault(x[0], 0) > (rating == null ? 0 : Integer.parseInt(rating[1]));
    }

    /** 1526: sdx_status 1 for a fund that suits the account's rating, else the fund's risk disclosure to sign. */
    private List<Table> suitability(Broker.Account a, String[] x) {
        if (!aboveRating(a, x)) return List.of(Table.text("sdxstatus", "sdx_status").row("1"));
        String[] rating = trade.ratingOf(a.fundid);
        return List.of(Table.text("sdxstatus", "sdx_status").row("0"),
            Table.text("sdxxy", "type", "title", "content", "webaddr", "req", "ans").row("0", x[1] + "风险揭示书",
                x[1] + "的风险等级为R" + risk.get(x[0]) + "，高于您的风险承受能力（" + (rating == null ? "未测评" : rating[2])
                    + "），请确认已知晓其风险。", "", "", ""));
    }

    /** 1527: the disclosure signed for the fund, with the number its purchase carries (risksignsno). */
    private Table signDisclosure(Broker.Account a, String[] x) {
        String sno = String.valueOf(nextSign++);
        signed.put(sno, a.fundid + " " + x[0]);
        return Table.text("", "risksignsno").row(sno);
    }

    private static String secuid(Broker.Account a, String[] x) {
        return x[3].equals("1") ? a.secuidSh : a.secuidSz;
    }

    private double held(Broker.Account a, String code) {
        return shares.getOrDefault(a.fundid + " " + code, 0.0);
    }

    private void add(Broker.Account a, String code, double qty) {
        shares.merge(a.fundid + " " + code, qty, Double::sum);
    }

    private Table placed(Broker.Account a, String[] x, String kind, String desc, double qty) {
        Order o = new Order();
        o.fundid = a.fundid;
        o.sno = String.valueOf(nextSno++);
        o.time = String.format("%tH%<tM%<tS", new java.util.Date());
        o.kind = kind;
        o.desc = desc;
        o.fund = x;
        o.qty = qty;
        orders.add(o);
        return Table.text("", "ordersno").row(o.sno);
    }

    /**
     * 1525 (in yuan) and 1523 (in shares at 1.00): at least the fund's least purchase and within the free cash, which it
     * takes until the order is cancelled.
     */
    private Table purchase(Broker.Account a, String[] x, double amount, double free, boolean subscribe) {
        String what = subscribe ? "认购" : "申购";
        if (amount <= 0) return Table.error("请输入" + what + (subscribe ? "份额" : "金额"), "-2");
        if (amount < Double.parseDouble(x[4])) return Table.error(what + (subscribe ? "份额不能低于" + x[4] + "份" : "金额不能低于" + x[4] + "元"), "-2");
        if (amount > free + 1e-6) return Table.error("可用资金不足", "-3");
        a.balance -= amount;
        return placed(a, x, "0K", subscribe ? "基金认购" : "基金申购", amount);
    }

    /** 1506: whole shares, at most those held, which it takes until the order is cancelled. */
    private Table redeem(Broker.Account a, String[] x, double qty) {
        if (qty <= 0 || qty != Math.floor(qty)) return Table.error("赎回份额须为正整数", "-2");
        if (qty > held(a, x[0]) + 1e-6) return Table.error("可赎回份额不足，当前可赎回" + (long) held(a, x[0]) + "份", "-3");
        add(a, x[0], -qty);
        return placed(a, x, "0S", "基金赎回", qty);
    }

    /**
     * 1508 (split) and 1510 (merge): the parent fund's sub-funds with their ratios and the most that can be split (the
     * parent's shares) or merged (the parent shares the sub-funds held make). A sub-fund's code answers 1010 with its
     * parent's code, which the app asks again with.
     */
    private Table graded(Broker.Account a, String[] x, boolean split) {
        String[] g = graded.get(x[0]);
        if (g == null) {
            for (String[] s : graded.values()) {
                if (s[1].equals(x[0]) || s[2].equals(x[0])) {
                    return Table.text("", "errcode", "errorinfo", "mststkcode", "secuid").row("1010", "请输入母基金代码", s[0], secuid(a, x));
                }
            }
            return Table.error(x[1] + "不是分级基金", "-1");
        }
        String[] sa = funds.get(g[1]), sb = funds.get(g[2]);
        return Table.text("", "stkcode", "stkname", "unit", "stkcode1", "stkname1", "bl1", "stkcode2", "stkname2", "bl2",
                "maxstkqty", "market", "secuid", "ischecksdx", "errorinfo")
            .row(x[0], x[1], "1", sa[0], sa[1], g[3], sb[0], sb[1], g[4], String.valueOf((long) (split ? held(a, x[0]) : mergeable(a, g))),
                x[3], secuid(a, x), "0", "");
    }

    private double mergeable(Broker.Account a, String[] g) {
        return Math.floor(Math.min(held(a, g[1]) / Double.parseDouble(g[3]), held(a, g[2]) / Double.parseDouble(g[4])));
    }

    /** 1509/1511: splits parent shares into the sub-funds, or merges the sub-funds' shares into parent shares. */
    private Table splitOrMerge(Broker.Account a, String[] x, double qty, boolean split) {
        String[] g = graded.get(x[0]);
        if (g == null) return Table.error(x[1] + "不是分级母基金", "-1");
        if (qty <= 0 || qty != Math.floor(qty)) return Table.error((split ? "分拆" : "合并") + "份额须为正整数", "-2");
        double most = split ? held(a, x[0]) : mergeable(a, g);
        if (qty > most + 1e-6) return Table.error((split ? "可分拆" : "可合并") + "份额不足，最多" + (long) most + "份", "-3");
        double sign = split ? 1 : -1;
        add(a, x[0], -sign * qty);
        add(a, g[1], sign * qty * Double.parseDouble(g[3]));
        add(a, g[2], sign * qty * Double.parseDouble(g[4]));
        Order o = new Order();
        o.sno = String.valueOf(nextSno++);
        return Table.text("", "ordersno").row(o.sno);
    }

    /** 1520: the day's purchases and redemptions not cancelled. */
    private Table openOrders(Broker.Account a) {
        Table t = Table.text("", "sysdate", "sno3", "stkname", "stkcode", "operdate2", "opertime", "bsflag", "~bsflag", "market",
            "orderfrzamt", "~etf_status", "orderqty", "secuid", "frzcode", "frzname");
        for (Order o : orders) {
            if (!o.fundid.equals(a.fundid) || o.cancelled) continue;
            boolean buy = o.kind.equals("0K");
            t.row(String.valueOf(Market.today), o.sno, o.fund[1], o.fund[0], String.valueOf(Market.today), o.time, o.kind,
                o.desc, o.fund[3], buy ? Broker.money(o.qty) : "0.00", "已报", buy ? "0" : String.valueOf((long) o.qty),
                secuid(a, o.fund), o.fund[0], o.fund[1]);
        }
        return t;
    }

    /** 1521: cancels the orders snos names (comma-separated), giving back their cash or shares; counts those it cannot. */
    private Table cancel(Broker.Account a, String snos) {
        int done = 0, failed = 0;
        for (String sno : snos.split(",")) {
            if (sno.isEmpty()) continue;
            Order hit = null;
            for (Order o : orders) if (o.fundid.equals(a.fundid) && o.sno.equals(sno) && !o.cancelled) hit = o;
            if (hit == null) {
                failed++;
                continue;
            }
            hit.cancelled = true;
            if (hit.kind.equals("0K")) a.balance += hit.qty;
            else add(a, hit.fund[0], hit.qty);
            done++;
        }
        if (done == 0) return Table.error("没有可撤销的委托", "-1");
        return Table.text("", "success", "failed").row(String.valueOf(done), String.valueOf(failed));
    }

    /** 1507: the funds held that the business (ywlx) can pick: 4 split the graded parents, 5 merge their sub-funds. */
    private Table holdings(Broker.Account a, String business) {
        Table t = Table.text("", "stkname", "stkcode", "market", "secuid", "stkqty", "stkavl", "lastprice", "mktval");
        for (String[] x : funds.values()) {
            double qty = held(a, x[0]);
            if (qty <= 0) continue;
            boolean parent = graded.containsKey(x[0]), sub = false;
            for (String[] g : graded.values()) sub |= g[1].equals(x[0]) || g[2].equals(x[0]);
            if (business.equals("4") && !parent || business.equals("5") && !sub) continue;
            t.row(x[1], x[0], x[3], secuid(a, x), String.valueOf((long) qty), String.valueOf((long) qty), x[2],
                Broker.money(qty * Double.parseDouble(x[2])));
        }
        return t;
    }

    /** 1514: converts whole shares held of one fund into the other's at the two NAVs (what is left of a share is dropped). */
    private Table convert(Broker.Account a, String[] out, String[] in, double qty) {
        if (qty <= 0) return Table.error("转换份额须为正整数", "-2");
        if (qty > held(a, out[0]) + 1e-6) return Table.error("可转换份额不足，当前可转换" + (long) held(a, out[0]) + "份", "-3");
        add(a, out[0], -qty);
        add(a, in[0], Math.floor(qty * Double.parseDouble(out[2]) / Double.parseDouble(in[2])));
        return Table.text("", "ordersno").row(String.valueOf(nextSno++));
    }

    /**
     * 1518: a stock held (by its code) with the shares free to subscribe with; 1531: subscribes the ETF (ofcode) with
     * whole lots of a stock of its basket, within those shares, which leave the position.
     */
    private Table inKind(Broker.Account a, Map<String, String> p, boolean order) {
        String code = p.getOrDefault("stkcode", "");
        Broker.Position held = null;
        for (Broker.Position x : a.positions.values()) if (x.stock.code.equals(code)) held = x;
        if (held == null) return Table.error("未持有该股票", "-1");
        String market = held.stock.exchid == 2 ? "1" : "0";
        if (!order) {
            return Table.text("", "stkcode", "stkname", "market", "stkavl", "unit", "errorinfo")
                .row(code, held.stock.name, market, String.valueOf(held.avl), String.valueOf(held.stock.lotsize), "");
        }
        String[] etf = funds.get(p.getOrDefault("ofcode", ""));
        if (etf == null || !baskets.contains(etf[0] + " " + code)) return Table.error("该股票不是ETF的成份股", "-1");
        long qty = (long) Functions.whole(p.getOrDefault("orderqty", ""));
        if (qty <= 0 || qty % held.stock.lotsize != 0) return Table.error("认购数量须为" + held.stock.lotsize + "股的整数倍", "-2");
        if (qty > held.avl) return Table.error("认购数量超过可用股份" + held.avl + "股", "-3");
        held.avl -= qty;
        held.qty -= qty;
        return Table.text("", "sno").row(String.valueOf(nextSno++));
    }
}
