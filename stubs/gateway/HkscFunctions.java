/*
 * Stand-in for the brokerage gateway (not the real server): the Hong Kong Stock Connect functions,
 * answered from the Connect stocks of quotes_hq.tsv and the corporate actions and votes of hksc.tsv:
 * a stock's declarable actions with its name and the account's Shanghai holder (1400/1555), its vote
 * notices and bills (1400/1552) and the list of eligible stocks, all or one (1400/1556). Connect
 * orders on the account's own Connect book (holdings in hksc.tsv, kept apart from its A shares, paid in
 * yuan at the reference rates of hksc.tsv): the most that can be bought or sold, board lots or odd lots
 * (1541, 1542 with the quote and the rates, 1543), the order (1573: fills at the quote, else stays open),
 * today's orders, all or the open ones (1548, 1547), today's trades (1549) and those between two dates (1564), the cancel (1557) and the exchange
 * rates (1567).
 * The account's Connect trading rights of hksc.tsv: each with whether it is open (1558) and the requests to open it:
 * its risk disclosure to sign (1559) and the opening once signed (1560); the open ones with the market's main holder (3011).
 * Its shareholder accounts with the Connect holders of hksc.tsv (1545; secuseq 0 marks a market's main
 * holder) and the choice of the main Connect holder (1546 for markets 5 and S; TradeFunctions the A shares).
 * The Connect queries, from the trades (today's filled orders and the earlier ones of hksc.tsv, settled two
 * trading days later): the statement (1565) and delivery notes (1570) between two dates, the unsettled
 * trades (1571), the portfolio fee of the holdings this month (1572), the money in and out by market
 * (revolving funds, 1562), the daily quotas left after today's net buying (1563), the price steps (1566),
 * the trading and settlement calendar (1550, holidays of hksc.tsv) and a stock's notices (1551, its
 * actions and votes). Declaring a corporate action and its cancel (1553, trust_type WT or CD), voting
 * (1554) and their queries (1575, 1561): within the Connect shares held.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
    /** Earlier Connect trades: fundid, date, code, bsflag, qty, price (HKD). */
    private final List<String[]> history = new ArrayList<>();
    /** Daily quota of each Connect market (yuan), and the market holidays. */
    private final Map<String, Double> quotas = new LinkedHashMap<>();
    private final java.util.Set<Integer> holidays = new java.util.HashSet<>();
    /** Declarations and votes by fundid: the fields of the reply, by name. */
    private final Map<String, List<Map<String, String>>> declarations = new HashMap<>(), votes = new HashMap<>();
    private int nextSerial = 9001;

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
            if (n[0].equals("trade")) history.add(java.util.Arrays.copyOfRange(n, 1, n.length));
            if (n[0].equals("quota")) quotas.put(n[1], Double.parseDouble(n[2]));
            if (n[0].equals("holiday")) holidays.add(Integer.parseInt(n[1]));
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
            case "1400/3011": case "1400/1545": case "1400/1549": case "1400/1564": case "1400/1559": case "1400/1560": case "1400/1550": case "1400/1551": case "1400/1553":
            case "1400/1554": case "1400/1561": case "1400/1562": case "1400/1563": case "1400/1565": case "1400/1566":
            case "1400/1570": case "1400/1571": case "1400/1572": case "1400/1575": break;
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
            case "1400/1564": return tradeHistory(a, p);
            case "1400/1559": case "1400/1560": return openRight(a, p.getOrDefault("rightcode", ""), f.endsWith("59"), "1".equals(p.get("sign")));
            case "1400/1567": return exchangeRates();
            case "1400/1558": case "1400/3011": return rights(a, f.equals("1400/3011"));
            case "1400/1545": return holders(a);
            case "1400/1546": return setMainHolder(a, p.getOrDefault("market", ""), p.getOrDefault("secuid", ""));
            case "1400/1550": return calendar();
            case "1400/1551": return notices(p.getOrDefault("zqdm", ""));
            case "1400/1553": return "CD".equals(p.get("trust_type")) ? cancelDeclaration(a, p) : declare(a, p);
            case "1400/1554": return vote(a, p);
            case "1400/1561": case "1400/1575": return records(f.endsWith("1561") ? votes : declarations, a, p);
            case "1400/1562": return revolvingFunds(a);
            case "1400/1563": return quotas();
            case "1400/1566": return spreads();
            case "1400/1565": case "1400/1570": case "1400/1571": return tradeList(a, p, f.substring(5));
            case "1400/1572": return portfolioFees(a, p);
        }
        if (f.equals("1400/1556")) return targets(p.getOrDefault("stkcode", ""));
        String code = p.getOrDefault("zqdm", "");
        String[] s = stocks.get(code);
        if (s == null) return List.of(Table.error("证券代码" + code + "不是港股通标的", "-1"));
        String market = p.getOrDefault("market", "1");
        if (!tradesConnect(a, market, p.getOrDefault("secuid", a.secuidSh))) {
            return List.of(Table.error("股东账户不能交易港股通", "-2"));
        }
        boolean vote = f.equals("1400/1552");
        Table head = Table.text("", "name", "market", "secuid").row(s[0], market, p.getOrDefault("secuid", a.secuidSh));
        Table list = vote ? Table.text("", "noticesno", "billsno") : Table.text("", "ywlb", "xwdm");
        for (String[] n : notices) {
            if (n[0].equals(vote ? "vote" : "action") && n[1].equals(code)) list.row(n[2], n[3]);
        }
        return List.of(head, list);
    }

    /** 1400/1556: the eligible stocks (board lots trade both ways, odd lots sell only), or the one asked for (an empty list when it is none). */
    private List<Table> targets(String code) {
        Table t = Table.text("", "stkcode", "stkname", "market", "~market", "~zstrdstatus", "~lgtrdstatus", "upddate");
        for (Map.Entry<String, String[]> e : stocks.entrySet()) {
            String[] s = e.getValue();
            if (code.isEmpty() || e.getKey().equals(code)) t.row(e.getKey(), s[0], "1", "沪港通", "正常", "只能卖出", String.valueOf(Market.today));
        }
        return List.of(t);
    }
    /** Whether a holder trades Shanghai Connect: the Shanghai A holder (market 1) or one of the account's Connect holders (5). */
    private boolean tradesConnect(Broker.Account a, String market, String secuid) {
        if (market.equals("1")) return secuid.equals(a.secuidSh);
        for (String[] h : holders.getOrDefault(a.fundid, List.of())) if (h[0].equals(market) && h[1].equals(secuid)) return true;
        return false;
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

    /** 1558: the account's Connect trading rights, each with whether it is open; 3011 (the rights query): the open ones, with the market's main Connect holder. */
    private List<Table> rights(Broker.Account a, boolean openOnly) {
        Table t = openOnly ? Table.text("", "rightname", "~open_flag", "appt_date", "trdacct") : Table.text("", "rightname", "rightfunc",
            "rightshowfunc", "right");
        for (String[] r : rights) {
            if (!r[0].equals(a.fundid) || openOnly && !r[3].equals("1")) continue;
            if (openOnly) t.row(r[2], "已开通", r[4], mainHolder(a, r[1].equals("HGT") ? "5" : "S"));
            else t.row(r[2], RIGHT + "1560&rightcode=" + r[1], RIGHT + "1559&rightcode=" + r[1], r[3]);
        }
        return List.of(t);
    }

    private static final String RIGHT = "tc_mfuncno=1400&tc_sfuncno=";
    /** The fundid and right code of the rights whose risk disclosure was signed. */
    private final java.util.Set<String> signed = new java.util.HashSet<>();

    /** 1559 the steps of opening a right (its risk disclosure to sign; sign=1 signs it) and 1560 the opening, once signed. */
    private List<Table> openRight(Broker.Account a, String code, boolean steps, boolean sign) {
        String[] right = null;
        for (String[] r : rights) if (r[0].equals(a.fundid) && r[1].equals(code)) right = r;
        if (right == null) return List.of(Table.error("交易权限" + code + "不存在", "-1"));
        if (sign) {
            signed.add(a.fundid + code);
            return List.of(Table.text("", "~msgok").row(right[2].replace("交易权限", "交易风险揭示书") + "签署成功"));
        }
        if (steps) {
            return List.of(Table.text("", "title", "type", "content", "webaddr", "locktime", "showtips", "tips", "ans", "req")
                .row(right[2].replace("交易权限", "交易风险揭示书"), "T", "港股通股票以港币报价、人民币交收，存在汇率风险；港股无涨跌幅限制，"
                    + "投资者可能面临较大的价格波动风险。投资者应充分了解上述风险，审慎参与。", "", "0", "", "我已阅读并知晓上述风险",
                    RIGHT + "1559&rightcode=" + code + "&sign=1", ""));
        }
        if (!signed.contains(a.fundid + code)) return List.of(Table.error("请先签署风险揭示书", "-2"));
        right[3] = "1";
        right[4] = String.valueOf(Market.today);
        return List.of(Table.text("", "~msgok").row(right[2] + "已开通"));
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

    /** 1564: the Connect trades between strdate and enddate (hksc.tsv's and today's), paged after poststr, the amount in Hong Kong dollars. */
    private List<Table> tradeHistory(Broker.Account a, Map<String, String> p) {
        int from = Functions.num(p.getOrDefault("strdate", ""), 0), to = Functions.num(p.getOrDefault("enddate", ""), 99999999);
        int count = Functions.num(p.getOrDefault("count", ""), 20), post = Functions.num(p.getOrDefault("poststr", ""), 0);
        Table t = Table.text("", "trddate", "cleardate1", "stkcode", "stkname", "market", "~market", "secuid", "bsflag",
            "~bsflag", "matchqty", "matchprice", "matchamt", "poststr");
        List<Object[]> all = connectTrades(a);
        for (int i = post; i < all.size() && count > 0; i++) {
            Object[] r = all.get(i);
            int day = (Integer) r[0];
            if (day < from || day > to) continue;
            Market.Stock s = (Market.Stock) r[1];
            boolean buy = (Boolean) r[2];
            t.row(day, settles(day), s.code, s.name, "5", "沪港通", mainHolder(a, "5"), buy ? "B" : "S", buy ? "买入" : "卖出",
                r[3], String.format("%.3f", r[4]), Broker.money((Long) r[3] * (Double) r[4]), String.valueOf(i + 1));
            count--;
        }
        return List.of(t);
    }

    /** The account's main Connect holder of a market (5 Shanghai, S Shenzhen), or "". */
    private String mainHolder(Broker.Account a, String market) {
        for (String[] h : holders.getOrDefault(a.fundid, List.of())) if (h[0].equals(market) && h[2].equals("0")) return h[1];
        return "";
    }

    // ---- queries of trades, money and the market -------------------------------------------------

    private static LocalDate date(int d) {
        return Functions.day(String.valueOf(d));
    }

    private static int number(LocalDate d) {
        return Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    private boolean tradingDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY && !holidays.contains(number(d));
    }

    /** The day a trade of {@code day} settles: two trading days later. */
    private int settles(int day) {
        LocalDate d = date(day);
        for (int n = 0; n < 2; ) if (tradingDay(d = d.plusDays(1))) n++;
        return number(d);
    }

    /** The account's Connect trades, oldest first: date, stock, buy, qty, price (HKD). */
    private List<Object[]> connectTrades(Broker.Account a) {
        List<Object[]> list = new ArrayList<>();
        for (String[] h : history) {
            if (h[0].equals(a.fundid)) {
                list.add(new Object[] {Integer.parseInt(h[1]), connectStock(h[2]), h[3].equals("B"), Long.parseLong(h[4]),
                    Double.parseDouble(h[5])});
            }
        }
        for (Broker.Order o : orders.getOrDefault(a.fundid, List.of())) {
            if (o.matched > 0) list.add(new Object[] {Market.today, o.stock, o.buy, o.matched, o.matchPrice});
        }
        return list;
    }

    /**
     * 1565 (statement) and 1570 (delivery notes) between strdate and enddate, and 1571 (the trades not yet settled),
     * paged after poststr; requestdetail=1 answers the one trade numbered poststr. The money is in yuan at the rates.
     */
    private List<Table> tradeList(Broker.Account a, Map<String, String> p, String f) {
        int from = Functions.num(p.getOrDefault("strdate", ""), 0), to = Functions.num(p.getOrDefault("enddate", ""), 99999999);
        int count = Functions.num(p.getOrDefault("count", ""), 20), post = Functions.num(p.getOrDefault("poststr", ""), 0);
        boolean detail = "1".equals(p.get("requestdetail"));
        Table t = Table.text("", f.equals("1565") ? "bizdate" : "orderdate", "digestname", "stkcode", "stkname", "matchqty",
            "matchprice", "fundeffect", "settdate", "exchrate", "poststr");
        List<Object[]> all = connectTrades(a);
        for (int i = 0; i < all.size() && count > 0; i++) {
            Object[] r = all.get(i);
            int day = (Integer) r[0], settle = settles(day);
            boolean in = f.equals("1571") ? settle > Market.today : day >= from && day <= to;
            if (detail ? i + 1 != post : !in || i + 1 <= post) continue;
            boolean buy = (Boolean) r[2];
            Market.Stock s = (Market.Stock) r[1];
            double rate = rate(buy), cny = (Long) r[3] * (Double) r[4] * rate;
            t.row(day, buy ? "港股通买入" : "港股通卖出", s.code, s.name, r[3], String.format("%.3f", r[4]),
                Broker.money(buy ? -cny : cny), settle, String.format("%.4f", rate), String.valueOf(i + 1));
            count--;
        }
        return List.of(t);
    }

    /** 1572: the portfolio fee (0.008% a year of the value held, in yuan at the settlement rate) of each holding this month. */
    private List<Table> portfolioFees(Broker.Account a, Map<String, String> p) {
        boolean detail = "1".equals(p.get("requestdetail"));
        int days = date(Market.today).getDayOfMonth(), n = 0;
        double settle = Double.parseDouble(rates.get("5")[3]);
        Table t = Table.text("", "sno", "qsdate", "~debtsid", "stkcode", "stkname", "stkqty", "mktval", "combinfee_rmb", "poststr");
        for (Broker.Position x : holdings.getOrDefault(a.fundid, Map.of()).values()) {
            String sno = String.valueOf(++n);
            if (x.qty == 0 || detail && !sno.equals(p.get("poststr"))) continue;
            double value = x.qty * x.stock.last();
            t.row(sno, Market.today, "证券组合费", x.stock.code, x.stock.name, x.qty, Broker.money(value),
                Broker.money(value * 0.00008 * days / 365 * settle), sno);
        }
        return List.of(t);
    }

    /** 1562: by Connect market, the account's money at the start of the day and now, with today's and unsettled trades. */
    private List<Table> revolvingFunds(Broker.Account a) {
        Table t = Table.text("", "fundid", "market", "~market", "lasttotalamt", "totalamt", "avlamt", "funduncomein",
            "funduncomeout", "fundrealin", "fundrealout", "fundnightout", "fundtranin", "fundtranout", "otheramt");
        for (String m : rates.keySet()) {
            double in = 0, out = 0, pendingIn = 0, pendingOut = 0;
            if (m.equals("5")) {
                for (Object[] r : connectTrades(a)) {
                    boolean buy = (Boolean) r[2];
                    double cny = (Long) r[3] * (Double) r[4] * rate(buy);
                    if ((Integer) r[0] == Market.today) { if (buy) out += cny; else in += cny; }
                    else if (settles((Integer) r[0]) > Market.today) { if (buy) pendingOut += cny; else pendingIn += cny; }
                }
            }
            t.row(a.fundid, m, m.equals("5") ? "沪港通" : "深港通", Broker.money(a.balance + out - in), Broker.money(a.balance),
                Broker.money(a.balance - a.frozen), Broker.money(pendingIn), Broker.money(pendingOut), Broker.money(in),
                Broker.money(out), "0.00", "0.00", "0.00", "0.00");
        }
        return List.of(t);
    }

    /** 1563: each market's daily quota and what today's net buying of all accounts leaves of it. */
    private List<Table> quotas() {
        Table t = Table.text("", "market", "~market", "quotabal", "quotaavl", "~quotastatus", "~mkttrdstatus", "upddate");
        for (Map.Entry<String, Double> q : quotas.entrySet()) {
            double used = 0;
            if (q.getKey().equals("5")) {
                for (List<Broker.Order> list : orders.values()) {
                    for (Broker.Order o : list) used += (o.buy ? 1 : -1) * o.matched * o.matchPrice * rate(o.buy);
                }
            }
            double left = q.getValue() - Math.max(0, used);
            t.row(q.getKey(), q.getKey().equals("5") ? "沪港通" : "深港通", Broker.money(q.getValue()), Broker.money(left),
                left > 0 ? "额度可用" : "额度用完", tradingDay(date(Market.today)) ? "正常交易" : "休市", Market.today);
        }
        return List.of(t);
    }

    /** 1566: the Hong Kong price steps (the ones orders are checked against), for each Connect market. */
    private List<Table> spreads() {
        double[] upTo = {0.01, 10, 20, 100, 200, 500, 1000, 9995};
        Table t = Table.text("", "market", "~market", "~stktype", "beginprice", "endprice", "priceunit1");
        for (String m : rates.keySet()) {
            for (int i = 0; i + 1 < upTo.length; i++) {
                t.row(m, m.equals("5") ? "沪港通" : "深港通", "港股", String.format("%.3f", upTo[i]), String.format("%.3f", upTo[i + 1]),
                    priceUnit(upTo[i]));
            }
        }
        return List.of(t);
    }

    /** 1550: the next fourteen days from today, each a trading and settlement day or not, for each Connect market. */
    private List<Table> calendar() {
        Table t = Table.text("", "market", "~market", "phydate", "~businessflag", "~commitflag");
        for (String m : rates.keySet()) {
            LocalDate d = date(Market.today);
            for (int i = 0; i < 14; i++, d = d.plusDays(1)) {
                boolean open = tradingDay(d);
                t.row(m, m.equals("5") ? "沪港通" : "深港通", number(d), open ? "交易日" : "非交易日", open ? "交收日" : "非交收日");
            }
        }
        return List.of(t);
    }

    /** 1551: the notices of a Connect stock: its corporate actions and vote notices, as name=value pairs. */
    private List<Table> notices(String code) {
        String[] s = stocks.get(code);
        if (s == null) return List.of(Table.error("证券代码" + code + "不是港股通标的", "-1"));
        Table t = Table.text("", "title", "content");
        for (String[] n : notices) {
            if (n[0].equals("action") && n[1].equals(code)) {
                t.row(s[0] + "公司行为" + n[2], "证券代码=" + code + "|业务类型=" + n[2] + "|行为代码=" + n[3].replace('|', ','));
            } else if (n[0].equals("vote") && n[1].equals(code)) {
                t.row(s[0] + "投票通知" + n[2], "证券代码=" + code + "|公告编号=" + n[2] + "|议案编号=" + n[3].replace('|', ','));
            }
        }
        return List.of(t);
    }

    // ---- declarations and votes ------------------------------------------------------------------

    /** The notice row of {@code kind} (action, vote) of a stock whose first field is {@code first}, or null. */
    private String[] notice(String kind, String code, String first) {
        for (String[] n : notices) if (n[0].equals(kind) && n[1].equals(code) && n[2].equals(first)) return n;
        return null;
    }

    private List<Table> recorded(Broker.Account a, Map<String, List<Map<String, String>>> book, Map<String, String> r) {
        r.put("serial_no", String.valueOf(nextSerial++));
        r.put("occur_time", String.valueOf(Market.today));
        r.put("~market", "沪港通");
        book.computeIfAbsent(a.fundid, k -> new ArrayList<>()).add(r);
        return List.of(Table.text("", "serial_no").row(r.get("serial_no")));
    }

    /** Checks the stock, the holder and the quantity against the Connect shares held; null when all is right. */
    private String refusal(Broker.Account a, Map<String, String> p, long qty) {
        String code = p.getOrDefault("stk_code", "");
        Market.Stock s = connectStock(code);
        if (s == null) return "证券代码" + code + "不是港股通标的";
        if (!tradesConnect(a, p.getOrDefault("market", ""), p.getOrDefault("trdacct", ""))) return "股东账户不能交易港股通";
        Broker.Position x = holding(a, s);
        if (qty <= 0) return "申报数量须大于0";
        if (x == null || qty > x.qty) return "申报数量超过持有数量" + (x == null ? 0 : x.qty);
        return null;
    }

    /** 1553 trust_type WT: declares one of the stock's corporate actions (hk_type, org_no) for shares held. */
    private List<Table> declare(Broker.Account a, Map<String, String> p) {
        String code = p.getOrDefault("stk_code", ""), type = p.getOrDefault("hk_type", ""), org = p.getOrDefault("org_no", "");
        String why = refusal(a, p, Functions.num(p.get("declare_quan"), 0));
        String[] n = notice("action", code, type);
        if (why == null && (n == null || !("|" + n[3] + "|").contains("|" + org + "|"))) why = "没有可申报的公司行为" + type + " " + org;
        if (why != null) return List.of(Table.error(why, "-1"));
        Map<String, String> r = new HashMap<>();
        for (String k : new String[] {"stk_code", "hk_type", "org_no", "declare_quan", "trdacct", "market"}) r.put(k, p.get(k));
        r.put("~hk_type", type);
        r.put("~trust_type", "申报");
        r.put("~status", "已申报");
        r.put("remark", stocks.get(code)[0]);
        return recorded(a, declarations, r);
    }

    /** 1553 trust_type CD: cancels the declaration declare_no while it stands. */
    private List<Table> cancelDeclaration(Broker.Account a, Map<String, String> p) {
        for (Map<String, String> r : declarations.getOrDefault(a.fundid, List.of())) {
            if (r.get("serial_no").equals(p.get("declare_no")) && r.get("~status").equals("已申报")) {
                r.put("~status", "已撤销");
                Map<String, String> c = new HashMap<>(r);
                c.put("~trust_type", "撤销");
                return recorded(a, declarations, c);
            }
        }
        return List.of(Table.error("申报" + p.get("declare_no") + "不存在或已撤销", "-2"));
    }

    /** 1554: votes for, against and abstaining on a bill of one of the stock's notices, within the shares held. */
    private List<Table> vote(Broker.Account a, Map<String, String> p) {
        String code = p.getOrDefault("stk_code", ""), pub = p.getOrDefault("pub_no", ""), bill = p.getOrDefault("bill_no", "");
        long qty = Functions.num(p.get("up_no"), 0) + Functions.num(p.get("down_no"), 0) + Functions.num(p.get("free_no"), 0);
        String why = refusal(a, p, qty);
        String[] n = notice("vote", code, pub);
        if (why == null && (n == null || !("|" + n[3] + "|").contains("|" + bill + "|"))) why = "公告" + pub + "没有议案" + bill;
        if (why != null) return List.of(Table.error(why, "-1"));
        Map<String, String> r = new HashMap<>();
        for (String k : new String[] {"stk_code", "pub_no", "bill_no", "up_no", "down_no", "free_no", "trdacct", "market"}) r.put(k, p.get(k));
        r.put("~status", "已申报");
        r.put("remark", stocks.get(code)[0]);
        return recorded(a, votes, r);
    }

    /** 1575 (declarations) and 1561 (votes) made between bgn_date and end_date, newest first. */
    private List<Table> records(Map<String, List<Map<String, String>>> book, Broker.Account a, Map<String, String> p) {
        int from = Functions.num(p.getOrDefault("bgn_date", ""), 0), to = Functions.num(p.getOrDefault("end_date", ""), 99999999);
        boolean vote = book == votes;
        String[] keys = vote ? new String[] {"serial_no", "occur_time", "stk_code", "market", "~market", "trdacct", "pub_no",
            "bill_no", "up_no", "down_no", "free_no", "~status", "remark"} : new String[] {"serial_no", "occur_time", "stk_code",
            "market", "~market", "trdacct", "hk_type", "~hk_type", "org_no", "declare_quan", "~trust_type", "~status", "remark"};
        Table t = Table.text("", keys);
        List<Map<String, String>> list = book.getOrDefault(a.fundid, List.of());
        for (int i = list.size() - 1; i >= 0; i--) {
            Map<String, String> r = list.get(i);
            int day = Integer.parseInt(r.get("occur_time"));
            if (day < from || day > to) continue;
            Object[] row = new Object[keys.length];
            for (int k = 0; k < keys.length; k++) row[k] = r.get(keys[k]);
            t.row(row);
        }
        return List.of(t);
    }
}
