/*
 * Stand-in for the brokerage gateway (not the real server): the Hong Kong Stock Connect functions,
 * answered from the Connect stocks of quotes_hq.tsv and the corporate actions and votes of hksc.tsv:
 * a stock's declarable actions with its name and the account's Shanghai holder (1400/1555), its vote
 * notices and bills (1400/1552) and the list of eligible stocks, all or one (1400/1556). Connect
 * orders on the account's own Connect book (holdings in hksc.tsv, kept apart from its A shares, paid in
 * yuan at the reference rates of hksc.tsv): the most that can be bought or sold, board lots or odd lots
 * (1541, 1542 with the quote and the rates, 1543), the order (1573: fills at the quote, else stays open),
 * today's orders, all or the open ones (1548, 1547), today's trades (1549), the cancel (1557) and the exchange
 * rates (1567).
 * The account's Connect trading rights of hksc.tsv: each with whether it is open (1558), the open ones (3011).
 * Its shareholder accounts with the Connect holders of hksc.tsv (1545; secuseq 0 marks a market's main
 * holder) and the choice of the main Connect holder (1546 for markets 5 and S; TradeFunctions the A shares).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HkscFunctions {
    /** Connect stocks: code to {name}. */
    private final Map<String, String[]> stocks = new LinkedHashMap<>();
    private final List<String[]> notices;
    private final Broker broker;
    private final Market market;
    /** Connect market (5 Shanghai, S Shenzhen) to {buyrate, salerate, midrate, settrate}. */
    private final Map<String, String[]> rates = new LinkedHashMap<>();
    /** Each account's (fundid) Connect holdings by code, and its Connect orders. */
    private final Map<String, Map<String, Broker.Position>> holdings = new HashMap<>();
    private final Map<String, List<Broker.Order>> orders = new HashMap<>();
    private int nextSno = 5001;
    /** Connect trading rights: fundid, right code, name, open (1/0), date opened. */
    private final List<String[]> rights = new ArrayList<>();
    /** Connect holders by fundid: {market, secuid, secuseq}. */
    private final Map<String, List<String[]>> holders = new HashMap<>();

    HkscFunctions(Path dir, Broker broker, Market market) throws IOException {
        this.broker = broker;
        this.market = market;
        for (String[] f : Functions.rows(dir.resolve("quotes_hq.tsv"))) {
            if (f.length > 12 && f[12].equals("1")) stocks.put(f[0], new String[] {f[3]});
        }
        notices = Functions.rows(dir.resolve("hksc.tsv"));
        for (String[] n : notices) {
            if (n[0].equals("holder")) holders.computeIfAbsent(n[1], k -> new ArrayList<>()).add(new String[] {n[2], n[3], n[4]});
            if (n[0].equals("right")) rights.add(java.util.Arrays.copyOfRange(n, 1, n.length));
            if (n[0].equals("rate")) rates.put(n[1], new String[] {n[2], n[3], n[4], n[5]});
            if (n[0].equals("hold")) {
                Broker.Position x = new Broker.Position();
                x.stock = market.find(n[2], "3");
                x.qty = x.avl = Long.parseLong(n[3]);
                x.cost = Double.parseDouble(n[4]);
                holdings.computeIfAbsent(n[1], k -> new LinkedHashMap<>()).put(n[2], x);
            }
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/1552": case "1400/1555": case "1400/1556": case "1400/1541": case "1400/1542": case "1400/1543":
            case "1400/1573": case "1400/1547": case "1400/1548": case "1400/1557": case "1400/1567": case "1400/1558":
            case "1400/3011": case "1400/1545": case "1400/1549": break;
            case "1400/1546": if (p.getOrDefault("market", "").matches("5|S")) break; return null; // TradeFunctions: the A shares
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1400/1541": case "1400/1542": case "1400/1543": return maxQty(a, p, f.endsWith("3"));
            case "1400/1573": return order(a, p);
            case "1400/1547": case "1400/1548": return todayOrders(a, f.endsWith("7"));
            case "1400/1557": return cancel(a, p);
            case "1400/1549": return trades(a);
            case "1400/1567": return exchangeRates();
            case "1400/1558": case "1400/3011": return rights(a, f.equals("1400/3011"));
            case "1400/1545": return holders(a);
            case "1400/1546": return setMainHolder(a, p.getOrDefault("market", ""), p.getOrDefault("secuid", ""));
        }
        if (f.equals("1400/1556")) return targets(p.getOrDefault("stkcode", ""));
        String code = p.getOrDefault("zqdm", "");
        String[] s = stocks.get(code);
        if (s == null) return List.of(Table.error("证券代码" + code + "不是港股通标的", "-1"));
        String market = p.getOrDefault("market", "1");
        if (!market.equals("1") || !p.getOrDefault("secuid", a.secuidSh).equals(a.secuidSh)) {
            return List.of(Table.error("股东账户不能交易港股通", "-2"));
        }
        boolean vote = f.equals("1400/1552");
        Table head = Table.text("", "name", "market", "secuid").row(s[0], market, a.secuidSh);
        Table list = vote ? Table.text("", "noticesno", "billsno") : Table.text("", "ywlb", "xwdm");
        for (String[] n : notices) {
            if (n[0].equals(vote ? "vote" : "action") && n[1].equals(code)) list.row(n[2], n[3]);
        }
        return List.of(head, list);
    }

    /** 1400/1556: the eligible stocks, or the one asked for (an empty list when it is none). */
    private List<Table> targets(String code) {
        Table t = Table.text("", "stkcode", "stkname", "market");
        for (Map.Entry<String, String[]> e : stocks.entrySet()) {
            String[] s = e.getValue();
            if (code.isEmpty() || e.getKey().equals(code)) t.row(e.getKey(), s[0], "1");
        }
        return List.of(t);
    }
    private Market.Stock connectStock(String code) {
        return stocks.containsKey(code) ? market.find(code, "3") : null;
    }

    private double rate(boolean buy) {
        return Double.parseDouble(rates.get("5")[buy ? 0 : 1]);
    }

    private Broker.Position holding(Broker.Account a, Market.Stock s) {
        return holdings.computeIfAbsent(a.fundid, k -> new LinkedHashMap<>()).get(s.code);
    }

    /** The Hong Kong price step at a price (0.01 below 10 HKD up to 1 from 1000 HKD). */
    private static String priceUnit(double price) {
        double[] upTo = {10, 20, 100, 200, 500, 1000};
        String[] step = {"0.01", "0.02", "0.05", "0.1", "0.2", "0.5"};
        for (int i = 0; i < upTo.length; i++) if (price < upTo[i]) return step[i];
        return "1";
    }

    /** 1541/1542 (with the quote and the rates) and 1543: the most that can be bought, or sold in board lots (2S, 3S) or odd lots (4S). */
    private List<Table> maxQty(Broker.Account a, Map<String, String> p, boolean only) {
        String code = p.getOrDefault("stkcode", "");
        Market.Stock s = connectStock(code);
        if (s == null) return List.of(Table.error("证券代码" + code + "不是港股通标的", "-1"));
        String bs = p.getOrDefault("bsflag", "");
        double price = Functions.dec(p.get("price"), s.last());
        Broker.Position x = holding(a, s);
        long avl = x == null ? 0 : x.avl, max;
        if (bs.endsWith("B")) max = (long) ((a.balance - a.frozen) / (price * rate(true))) / s.lotsize * s.lotsize;
        else max = bs.equals("4S") ? avl % s.lotsize : avl / s.lotsize * s.lotsize;
        String last = String.format("%.3f", s.last());
        Table head = Table.text("", "market", "secuid", "stkcode", "stkname", "maxstkqty", "price", "calprice", "unit",
            "priceunit", "fundavl").row("5", a.secuidSh, s.code, s.name, max, last, last, s.lotsize, priceUnit(price),
            Broker.money(a.balance - a.frozen));
        if (only) return List.of(head);
        Table rate = Table.text("ggtrate", "market", "buyrate", "salerate");
        for (Map.Entry<String, String[]> e : rates.entrySet()) rate.row(e.getKey(), e.getValue()[0], e.getValue()[1]);
        return List.of(head, Market.quotes("hq.zx", "1|2|3|4|6|8|11|16|24|25", List.of(s)), rate);
    }

    /** 1573: board lots (odd lots only to sell, 4S), paid or credited in yuan at the reference rate; fills at the quote or stays open. */
    private List<Table> order(Broker.Account a, Map<String, String> p) {
        String code = p.getOrDefault("stkcode", "");
        Market.Stock s = connectStock(code);
        if (s == null) return List.of(Table.error("证券代码" + code + "不是港股通标的", "-1"));
        String bs = p.getOrDefault("bsflag", "");
        boolean buy = bs.endsWith("B"), odd = bs.equals("4S");
        long qty = Functions.num(p.get("qty"), 0);
        double price = Functions.dec(p.get("price"), 0), last = s.last();
        if (price <= 0) return List.of(Table.error("委托价格错误", "-4"));
        if (qty <= 0 || (odd ? qty >= s.lotsize : qty % s.lotsize != 0)) {
            return List.of(Table.error(odd ? "零股卖出数量须少于一手（" + s.lotsize + "股）" : "委托数量须为每手" + s.lotsize + "股的整数倍", "-4"));
        }
        Broker.Position x = holding(a, s);
        double cny = price * qty * rate(true);
        if (buy && cny > a.balance - a.frozen + 1e-6) return List.of(Table.error("可用资金不足", "-6"));
        if (!buy && (x == null || x.avl < qty)) return List.of(Table.error("可卖股份不足", "-7"));
        Broker.Order o = new Broker.Order();
        o.sno = nextSno++;
        o.stock = s;
        o.buy = buy;
        o.price = price;
        o.qty = qty;
        o.market = "5";
        o.secuid = a.secuidSh;
        o.time = String.format("%tH%<tM%<tS", new java.util.Date());
        orders.computeIfAbsent(a.fundid, k -> new ArrayList<>()).add(o);
        if (!buy) x.avl -= qty;
        if (buy ? price >= last : price <= last) {
            o.matched = qty;
            o.matchPrice = last;
            if (buy) {
                a.balance -= last * qty * rate(true);
                if (x == null) {
                    x = new Broker.Position();
                    x.stock = s;
                    holdings.get(a.fundid).put(s.code, x);
                }
                x.cost = (x.cost * x.qty + last * qty) / (x.qty + qty);
                x.qty += qty;
            } else {
                a.balance += last * qty * rate(false);
                x.qty -= qty;
            }
        } else if (buy) {
            a.frozen += cny;
        }
        return List.of(Table.text("", "ordersno", "market", "secuid", "stkcode").row(o.sno, o.market, o.secuid, s.code));
    }

    /** 1548 (all) and 1547 (the open ones, to cancel): today's Connect orders, newest first. */
    private List<Table> todayOrders(Broker.Account a, boolean openOnly) {
        Table t = Table.text("", "orderdate", "opertime", "ordersno", "stkcode", "stkname", "market", "~market", "secuid",
            "bsflag", "~bsflag", "orderprice", "orderqty", "matchqty", "matchprice", "cancelqty", "orderstatus",
            "~orderstatus", "cancelflag");
        List<Broker.Order> list = orders.getOrDefault(a.fundid, List.of());
        for (int i = list.size() - 1; i >= 0; i--) {
            Broker.Order o = list.get(i);
            boolean open = o.matched < o.qty && o.cancelled == 0;
            if (openOnly && !open) continue;
            t.row(Market.today, o.time, o.sno, o.stock.code, o.stock.name, o.market, "沪港通", o.secuid, o.buy ? "B" : "S",
                o.buy ? "买入" : "卖出", String.format("%.3f", o.price), o.qty, o.matched, String.format("%.3f", o.matchPrice),
                o.cancelled, o.status(), o.statusText(), open ? "T" : "F");
        }
        return List.of(t);
    }

    /** 1557: cancels the open orders in snos=1,2, and gives back the frozen cash or shares. */
    private List<Table> cancel(Broker.Account a, Map<String, String> p) {
        int ok = 0, failed = 0;
        for (String sno : p.getOrDefault("snos", "").split(",")) {
            if (sno.isEmpty()) continue;
            Broker.Order o = null;
            for (Broker.Order x : orders.getOrDefault(a.fundid, List.of())) if (String.valueOf(x.sno).equals(sno)) o = x;
            if (o == null || o.matched == o.qty || o.cancelled > 0) {
                failed++;
                continue;
            }
            o.cancelled = o.qty - o.matched;
            if (o.buy) a.frozen -= o.price * o.cancelled * rate(true);
            else holding(a, o.stock).avl += o.cancelled;
            ok++;
        }
        return List.of(Table.text("", "success", "failed").row(String.valueOf(ok), String.valueOf(failed)));
    }

    /** 1567: the reference and settlement rates of each Connect market (yuan per Hong Kong dollar). */
    private List<Table> exchangeRates() {
        Table t = Table.text("", "market", "~market", "moneytype", "~moneytype", "sysdate", "buyrate", "salerate",
            "midrate", "settrate");
        for (Map.Entry<String, String[]> e : rates.entrySet()) {
            String[] r = e.getValue();
            t.row(e.getKey(), e.getKey().equals("5") ? "沪港通" : "深港通", "2", "港币", Market.today, r[0], r[1], r[2], r[3]);
        }
        return List.of(t);
    }

    /** 1558: the account's Connect trading rights, each with whether it is open; 3011 (the rights query): the open ones. */
    private List<Table> rights(Broker.Account a, boolean openOnly) {
        Table t = openOnly ? Table.text("", "rightname", "~right", "opendate") : Table.text("", "rightname", "rightfunc",
            "rightshowfunc", "right");
        for (String[] r : rights) {
            if (!r[0].equals(a.fundid) || openOnly && !r[3].equals("1")) continue;
            if (openOnly) t.row(r[2], "已开通", r[4]);
            else t.row(r[2], r[1], r[1], r[3]);
        }
        return List.of(t);
    }

    /** 1545: the account's shareholder accounts, the Connect ones with secuseq 0 for each market's main holder. */
    private List<Table> holders(Broker.Account a) {
        Table t = Broker.holders(a, "");
        for (String[] h : holders.getOrDefault(a.fundid, List.of())) t.row(h[1], h[0], h[0].equals("5") ? "沪港通" : "深港通", h[2]);
        return List.of(t);
    }

    /** 1546: makes a Connect holder of the account the main one of its market; answers the holders. */
    private List<Table> setMainHolder(Broker.Account a, String market, String secuid) {
        List<String[]> list = holders.getOrDefault(a.fundid, List.of());
        boolean found = false;
        for (String[] h : list) found |= h[0].equals(market) && h[1].equals(secuid);
        if (!found) return List.of(Table.error("股东账户" + secuid + "不是本账户的港股通股东", "-1"));
        for (String[] h : list) if (h[0].equals(market)) h[2] = h[1].equals(secuid) ? "0" : "1";
        return holders(a);
    }

    /** 1549: today's Connect trades, newest first, with the amount in Hong Kong dollars. */
    private List<Table> trades(Broker.Account a) {
        Table t = Table.text("", "orderdate", "matchtime", "ordersno", "stkcode", "stkname", "market", "~market", "secuid",
            "bsflag", "~bsflag", "matchqty", "matchprice", "matchamt");
        List<Broker.Order> list = orders.getOrDefault(a.fundid, List.of());
        for (int i = list.size() - 1; i >= 0; i--) {
            Broker.Order o = list.get(i);
            if (o.matched == 0) continue;
            t.row(Market.today, o.time, o.sno, o.stock.code, o.stock.name, o.market, "沪港通", o.secuid, o.buy ? "B" : "S",
                o.buy ? "买入" : "卖出", o.matched, String.format("%.3f", o.matchPrice), Broker.money(o.matched * o.matchPrice));
        }
        return List.of(t);
    }
}
