/*
 * Stand-in for the brokerage gateway (not the real server): trade accounts from accounts.tsv and
 * positions.tsv, and the state that orders change, answering the trade functions (1400/x). A sell of a
 * treasury repo code (classid 1004) lends cash: whole lots of 100-yuan 张, frozen while open, paid out when filled.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Broker {
    static final class Position {
        Market.Stock stock;
        long qty, avl;
        double cost;
    }

    static final class Order {
        int sno;
        Market.Stock stock;
        boolean buy;
        double price, matchPrice;
        long qty, matched, cancelled;
        String time, secuid, market;

        String status() {
            return cancelled > 0 ? "6" : matched == qty ? "8" : "2";
        }

        String statusText() {
            return cancelled > 0 ? "已撤" : matched == qty ? "已成" : "已报";
        }
    }

    static final class Account {
        String custid, fundid, password, name, orgid, secuidSh, secuidSz;
        /** The fund account's kind (fundseq): 0 a common account, 2 a wealth account. */
        String kind = "0";
        /** Further Shanghai A shareholder accounts; secuidSh is the main one, that orders use. */
        final List<String> otherSh = new ArrayList<>();
        double balance, frozen;
        String token;
        /** The reserved greeting the login shows (1400/3704 sets it). */
        String prompt = "";
        /** The Shanghai A accounts with the STAR market (科创板) right, and the date it opened (StarFunctions). */
        final Map<String, String> kcbRight = new LinkedHashMap<>();
        final Map<String, Position> positions = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
    }

    private final Market market;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextSno = 1001;

    Broker(Path dir, Market market) throws IOException {
        this(dir, market, "accounts.tsv", "positions.tsv");
    }

    /** Accounts and opening positions from the named files (the margin accounts have their own). */
    Broker(Path dir, Market market, String accountFile, String positionFile) throws IOException {
        this.market = market;
        for (String[] f : Functions.rows(dir.resolve(accountFile))) {
            Account a = new Account();
            a.custid = f[0];
            a.fundid = f[1];
            a.password = f[2];
            a.name = f[3];
            a.orgid = f[4];
            String[] sh = f[5].split(",");
            a.secuidSh = sh[0];
            for (int i = 1; i < sh.length; i++) a.otherSh.add(sh[i]);
            a.secuidSz = f[6];
            a.balance = Double.parseDouble(f[7]);
            if (f.length > 8) a.kind = f[8];
            accounts.put(a.fundid, a);
        }
        for (String[] f : Functions.rows(dir.resolve(positionFile))) {
            Position p = new Position();
            p.stock = market.find(f[1], f[2]);
            p.qty = p.avl = Long.parseLong(f[3]);
            p.cost = Double.parseDouble(f[4]);
            accounts.get(f[0]).positions.put(p.stock.key(), p);
        }
    }

    static String marketOf(Market.Stock s) {
        return s.exchid == 2 ? "1" : "0"; // trade market codes: 1 Shanghai A, 0 Shenzhen A
    }

    static String secuid(Account a, Market.Stock s) {
        return s.exchid == 2 ? a.secuidSh : a.secuidSz;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** 1400/1001: the account and password; the reply's com_url is the trade session. */
    synchronized List<Table> login(Map<String, String> p) {
        String id = p.getOrDefault("inputid", "");
        Account a = null;
        for (Account x : accounts.values()) {
            // a customer number may also be typed as the branch code and the account
            if (x.fundid.equals(id) || x.custid.equals(id) || (x.orgid + x.custid).equals(id)) a = x;
        }
        if (a == null) return List.of(Table.error("账号不存在", "-1"));
        if (!a.password.equals(CodeTable.plain(p, "password"))) return List.of(Table.error("密码错误，请重新输入", "-2"));
        a.token = Long.toHexString(random.nextLong());
        String comUrl = "custid=" + a.custid + "&fundid=" + a.fundid + "&orgid=" + a.orgid + "&token=" + a.token
            + "&netaddr=MA;IIP:127.0.0.1;mdn:" + p.getOrDefault("phone_num", "") + "|" + p.getOrDefault("os", "");
        List<Table> out = new ArrayList<>();
        out.add(Table.text("baseinfo", "com_url", "custid", "custname", "orgid", "orgname", "singleflag", "riskflag",
            "enojd", "prompt", "righttoken").row(comUrl, a.custid, a.name, a.orgid, "营业部" + a.orgid, "0", "1", "", a.prompt, ""));
        out.add(holders(a, "seculist"));
        out.add(Table.text("fundlist", "fundid", "fundname", "fundseq").row(a.fundid, "人民币", a.kind));
        return out;
    }

    /** The account's shareholder accounts: secuseq 0 marks the main one of each market. */
    static Table holders(Account a, String name) {
        Table t = Table.text(name, "secuid", "market", "~market", "secuseq").row(a.secuidSh, "1", "上海A", "0");
        for (String x : a.otherSh) t.row(x, "1", "上海A", "1");
        return t.row(a.secuidSz, "0", "深圳A", "0");
    }

    /** Every account of the stand-in. */
    synchronized List<Account> all() {
        return new ArrayList<>(accounts.values());
    }

    /** The account of a customer, or null. */
    synchronized Account byCustomer(String custid) {
        for (Account a : accounts.values()) {
            if (a.custid.equals(custid)) return a;
        }
        return null;
    }

    /** The account of a fund account number, or null. */
    synchronized Account byFund(String fundid) {
        return accounts.get(fundid);
    }

    /** The account that a request's com_url names, or null when its session is not valid. */
    Account account(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("fundid", ""));
        return a != null && a.token != null && a.token.equals(p.get("token")) ? a : null;
    }

    static List<Table> notLoggedIn() {
        return List.of(Table.error("交易登录已失效，请重新登录", "-100"));
    }

    double marketValue(Account a) {
        double v = 0;
        for (Position p : a.positions.values()) v += p.qty * p.stock.last();
        return v;
    }

    /** 1400/2: funds. */
    synchronized List<Table> funds(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return notLoggedIn();
        double mv = marketValue(a);
        return List.of(Table.text("", "fundid", "moneytype", "~moneytype", "fundbal", "fundavl", "maxdraw", "stkvalue",
            "marketvalue", "asset").row(a.fundid, "0", "人民币", money(a.balance), money(a.balance - a.frozen),
            money(a.balance - a.frozen), money(mv), money(a.balance + mv), money(a.balance + mv)));
    }

    /** 1400/3: positions (profitprice: the cost price that profits count from). */
    synchronized List<Table> positions(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return notLoggedIn();
        Table t = Table.text("", "stkname", "stkcode", "zhcode", "market", "~market", "secuid", "stkqty", "stkavl",
            "costprice", "lastprice", "mktval", "zrsp", "proincome", "ykbl", "fundid", "exchid", "classid", "profitprice");
        for (Position x : a.positions.values()) {
            if (x.qty == 0) continue;
            double last = x.stock.last(), mv = x.qty * last, income = (last - x.cost) * x.qty;
            t.row(x.stock.name, x.stock.code, x.stock.code, marketOf(x.stock), x.stock.exchid == 2 ? "上海A" : "深圳A",
                secuid(a, x.stock), x.qty, x.avl, money(x.cost), money(last), money(mv), money(x.stock.prevClose()),
                money(income), money(x.cost > 0 ? (last - x.cost) / x.cost * 100 : 0), a.fundid, x.stock.exchid,
                x.stock.classid, money(x.cost));
        }
        return List.of(t);
    }

    private Market.Stock stock(Map<String, String> p) {
        String m = p.get("market"), ex = p.get("exchid");
        if ((ex == null || ex.isEmpty()) && m != null && !m.isEmpty()) ex = "1".equals(m) ? "2" : "1";
        Market.Stock s = market.find(p.getOrDefault("stkcode", ""), ex);
        return s == null || s.classid == 2 ? null : s; // indexes are not traded
    }

    /** 1400/4 (buy) and 1400/5, 1400/1016 (sell): the most the account can order at the price, the last price as the order's starting price (calprice), the available money. */
    synchronized List<Table> maxQty(Map<String, String> p, boolean buy) {
        Account a = account(p);
        if (a == null) return notLoggedIn();
        Market.Stock s = stock(p);
        if (s == null) return List.of(Table.error("证券代码不存在", "-1"));
        double price = Functions.dec(p.get("price"), s.last());
        long max;
        if (buy) {
            max = price <= 0 ? 0 : (long) ((a.balance - a.frozen) / price) / s.lotsize * s.lotsize;
        } else {
            Position x = a.positions.get(s.key());
            max = lends(s) ? (long) ((a.balance - a.frozen) / FACE) / s.lotsize * s.lotsize : x == null ? 0 : x.avl;
        }
        return List.of(Table.text("", "market", "secuid", "stkcode", "stkname", "maxstkqty", "price", "calprice", "fundavl")
                .row(marketOf(s), secuid(a, s), s.code, s.name, max, money(s.last()), money(s.last()), money(a.balance - a.frozen)),
            Market.quotes("hq.zx", "1|2|3|4|6|8|11|16|24|25", List.of(s)));
    }

    /** Whether the price lies outside the day's limits, 10 % either side of the previous close. */
    static boolean outsideLimits(Market.Stock s, double price) {
        return price < Math.round(s.prevClose() * 90) / 100.0 - 1e-6 || price > Math.round(s.prevClose() * 110) / 100.0 + 1e-6;
    }

    /** The face value of one repo 张 (a quantity unit of a lend). */
    static final double FACE = 100;

    /** A sell of a treasury repo code (MarketBoard 1004) lends the cash: qty 张 of FACE yuan, in whole lots. */
    static boolean lends(Market.Stock s) {
        return s.classid == 1004;
    }

    /**
     * 1400/6: check, record, fill at the quote when the price allows it. A STAR market after-hours fixed-price
     * order (bsflag 3m buy, 3n sell) needs the account's STAR right, is priced at the close and waits for the
     * after-hours matching.
     */
    synchronized List<Table> order(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return notLoggedIn();
        Market.Stock s = stock(p);
        if (s == null) return List.of(Table.error("证券代码不存在", "-1"));
        String bs = p.getOrDefault("bsflag", "");
        boolean afterHours = bs.equals("3m") || bs.equals("3n");
        boolean buy = bs.endsWith("B") || bs.equals("3m");
        if (!buy && !bs.endsWith("S") && !afterHours) return List.of(Table.error("买卖方向错误", "-3"));
        if (afterHours && s.classid != 116) return List.of(Table.error("盘后固定价格交易仅限科创板股票", "-8"));
        if (afterHours && !a.kcbRight.containsKey(a.secuidSh)) {
            return List.of(Table.error("股东账户" + a.secuidSh + "未开通科创板股票交易权限", "-9"));
        }
        long qty = Functions.num(p.get("qty"), 0);
        double last = s.last();
        double price = afterHours ? last : Functions.dec(p.get("price"), last);
        boolean lend = !buy && lends(s);
        if (qty <= 0 || (buy || lend) && qty % s.lotsize != 0) return List.of(Table.error("委托数量错误", "-4"));
        if (outsideLimits(s, price)) return List.of(Table.error("委托价格超出涨跌停限制", "-5"));
        Position x = a.positions.get(s.key());
        if (buy && price * qty > a.balance - a.frozen + 1e-6) return List.of(Table.error("可用资金不足", "-6"));
        if (lend && qty * FACE > a.balance - a.frozen + 1e-6) return List.of(Table.error("可用资金不足", "-6"));
        if (!buy && !lend && (x == null || x.avl < qty)) return List.of(Table.error("可卖股份不足", "-7"));
        Order o = new Order();
        o.sno = nextSno++;
        o.stock = s;
        o.buy = buy;
        o.price = price;
        o.qty = qty;
        o.secuid = secuid(a, s);
        o.market = marketOf(s);
        o.time = String.format("%tH%<tM%<tS", new java.util.Date());
        a.orders.add(o);
        if (buy || lend) a.frozen += (lend ? FACE : price) * qty;
        else x.avl -= qty;
        if (!afterHours && (buy ? price >= last : price <= last)) fill(a, o, last);
        return List.of(Table.text("", "ordersno", "market", "secuid", "stkcode").row(o.sno, o.market, o.secuid, s.code));
    }

    private static void fill(Account a, Order o, double at) {
        o.matched = o.qty;
        o.matchPrice = at;
        if (lends(o.stock)) { // the cash lent is paid out; RepoFunctions lists the lend until it is paid back
            a.frozen -= FACE * o.qty;
            a.balance -= FACE * o.qty;
            return;
        }
        Position x = a.positions.computeIfAbsent(o.stock.key(), k -> {
            Position n = new Position();
            n.stock = o.stock;
            return n;
        });
        if (o.buy) {
            a.frozen -= o.price * o.qty;
            a.balance -= at * o.qty;
            x.cost = (x.cost * x.qty + at * o.qty) / (x.qty + o.qty);
            x.qty += o.qty; // bought shares can be sold from the next trading day
        } else {
            a.balance += at * o.qty;
            x.qty -= o.qty;
        }
    }

    /** 1400/7: cancels the open orders in snos=1,2, . */
    synchronized List<Table> cancel(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return notLoggedIn();
        int ok = 0, failed = 0;
        for (String sno : p.getOrDefault("snos", "").split(",")) {
            if (sno.isEmpty()) continue;
            Order o = null;
            for (Order x : a.orders) {
                if (String.valueOf(x.sno).equals(sno)) o = x;
            }
            if (o == null || o.matched == o.qty || o.cancelled > 0) {
                failed++;
                continue;
            }
            o.cancelled = o.qty - o.matched;
            if (o.buy || lends(o.stock)) a.frozen -= (o.buy ? o.price : FACE) * o.cancelled;
            else a.positions.get(o.stock.key()).avl += o.cancelled;
            ok++;
        }
        // The app reads failed as the number of cancels that failed.
        return List.of(Table.text("", "success", "failed").row(String.valueOf(ok), String.valueOf(failed)));
    }

    /** 1400/8: today's orders (cancancel=1: only those that can still be cancelled; cancelflag T marks them). */
    synchronized List<Table> todayOrders(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return notLoggedIn();
        boolean openOnly = "1".equals(p.get("cancancel"));
        String code = p.get("stkcode");
        Table t = Table.text("", "orderdate", "opertime", "ordersno", "stkcode", "stkname", "market", "secuid",
            "bsflag", "~bsflag", "orderprice", "orderqty", "matchqty", "matchprice", "cancelqty", "orderstatus",
            "~orderstatus", "cancelflag");
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Order o = a.orders.get(i);
            boolean open = o.matched < o.qty && o.cancelled == 0;
            if (openOnly && !open || code != null && !code.isEmpty() && !code.equals(o.stock.code)) continue;
            t.row(Market.today, o.time, o.sno, o.stock.code, o.stock.name, o.market, o.secuid, o.buy ? "B" : "S",
                o.buy ? "买入" : "卖出", money(o.price), o.qty, o.matched, money(o.matchPrice), o.cancelled, o.status(),
                o.statusText(), open ? "T" : "F");
        }
        return List.of(t);
    }
}
