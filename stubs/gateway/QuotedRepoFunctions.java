/*
 * Stand-in for the brokerage gateway (not the real server): the quoted-repo products 天天利 and 金自来
 * of the common trade account, answered from quoted_repo.tsv and the orders placed: the product lists
 * (1400/1701 天天利, 1729 金自来), the most that can be bought (1702, 1730: the cash and the product's
 * quota, in whole buy units), the purchase (1703, both lines: a whole number of units within the quota
 * and the cash, which it takes; it opens a contract), the contracts held (1704, by the menu's query type,
 * and 1720) and today's orders (1710, 1724; 1725 the orders of a date range).
 * 天天利: the pre-redemption (principal and interest at the rate for the days held paid back) and the stop
 * of a renewing contract (1705), the repurchase booking and its cancel (1706), the bookings (1714, with a
 * booking's detail), the rights (1707), the proxy-rights agreement per Shanghai account with its tips
 * (1716; the agreement's text 1717 and its signing 1718 are the requests this stand-in's own reply names), the
 * opening of the right on the right-setting page (1708: its notice, whose answer asks 1708 again with action=1 to
 * open it), the orders of a date range (1711) and the trades (1712 today's, 1713 a date range's; every order fills)
 * and the retained funds (1735 query, 1736 set, change or delete).
 * 金自来: the partial pre-redemption at the product's call rate (1721), the repurchase and purchase
 * bookings (1722), the renewal-quantity adjustment (1723), the bookings (1726, with a booking's detail),
 * the pledge rates of the bonds in repo_bonds.tsv (1727), the open bookings (1728) and their cancel
 * (1733), the rights (1731) and their opening (1732, as 1708). Functions.call asks here for the codes it does not answer itself.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class QuotedRepoFunctions {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    private static final class Product {
        String line, code, name, days, rate, extra1, extra2, callRate = "";
        double quota, unit;
    }

    private static final class Contract {
        String fundid, date, sno = "", time = "", matchcode;
        Product product;
        double amount, renewal;
        boolean stopped;
    }

    /** A booking: type 1 a purchase on its date, 2 a repurchase of (part of) a contract on its date. */
    private static final class Booking {
        String fundid, sno, type, date, time, execdate;
        Product product;
        Contract contract;
        double qty;
        boolean cancelled;
    }

    private static final class Order {
        String fundid, sno, date, time, side;
        Product product;
        double amount;
    }

    private static final Set<String> CODES = Set.of("1400/1701", "1400/1702", "1400/1703", "1400/1704", "1400/1705",
        "1400/1706", "1400/1707", "1400/1708", "1400/1710", "1400/1711", "1400/1712", "1400/1713", "1400/1714", "1400/1716", "1400/1717", "1400/1718", "1400/1720", "1400/1721",
        "1400/1722", "1400/1723", "1400/1724", "1400/1725", "1400/1726", "1400/1727", "1400/1728", "1400/1729", "1400/1730",
        "1400/1731", "1400/1732", "1400/1733", "1400/1735", "1400/1736");

    private final Broker broker;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final List<Contract> contracts = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String[]> bonds;
    private final Set<String> proxySigned = new HashSet<>(), rightsOpen = new HashSet<>();
    private final Map<String, String[]> retained = new HashMap<>();
    private int nextSno = 70001, nextMatch = 1;

    QuotedRepoFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        bonds = Functions.rows(dir.resolve("repo_bonds.tsv"));
        for (String[] f : Functions.rows(dir.resolve("quoted_repo.tsv"))) {
            if (f[0].equals("C")) {
                Contract c = new Contract();
                c.fundid = f[1];
                c.product = products.get(f[2]);
                c.date = f[3];
                c.amount = c.renewal = Double.parseDouble(f[4]);
                c.matchcode = "M" + nextMatch++;
                contracts.add(c);
                continue;
            }
            Product x = new Product();
            x.line = f[0];
            x.code = f[1];
            x.name = f[2];
            x.days = f[3];
            x.rate = f[4];
            x.quota = Double.parseDouble(f[5]);
            x.unit = Double.parseDouble(f[6]);
            x.extra1 = f[7];
            x.extra2 = f[8];
            if (f.length > 9) x.callRate = f[9];
            products.put(x.code, x);
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        if (!CODES.contains(f)) return null;
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        Product x = products.get(p.getOrDefault("stkcode", ""));
        switch (f) {
            case "1400/1701": case "1400/1729": return List.of(list(f.equals("1400/1701") ? "T" : "J"));
            case "1400/1702": case "1400/1730":
                return x == null ? List.of(Table.error("产品代码不存在", "-1")) : List.of(most(a, x, f.equals("1400/1730")));
            case "1400/1703": return List.of(buy(a, x, p.getOrDefault("qty", "")));
            case "1400/1704": return List.of(held(a, "T", p.get("qrytype")));
            case "1400/1720": return List.of(held(a, "J", null));
            case "1400/1705": return List.of(ttlBreak(a, p));
            case "1400/1706": return List.of(ttlBooking(a, p));
            case "1400/1707": case "1400/1731": return List.of(rights(a, f.equals("1400/1707")));
            case "1400/1714": case "1400/1726": return List.of(bookingList(a, f.equals("1400/1714") ? "T" : "J", p));
            case "1400/1716": return proxyRights(a);
            case "1400/1717": return List.of(Table.text("", "type", "title", "content", "webaddr", "req", "ans")
                .row("T", "天天利委托代理协议", "本人委托证券公司代为办理天天利到期续做及购回预约等业务。", "", "",
                    "tc_mfuncno=1400&tc_sfuncno=1718&secuid=" + p.getOrDefault("secuid", "")));
            case "1400/1708": case "1400/1732": return List.of(openRight(a, p, f.equals("1400/1708")));
            case "1400/1711": return List.of(orders(a, "T", p.getOrDefault("strdate", ""), p.getOrDefault("enddate", "")));
            case "1400/1712": case "1400/1713": return List.of(trades(a, f.equals("1400/1712") ? null : p.getOrDefault("strdate", ""),
                p.getOrDefault("enddate", "")));
            case "1400/1718":
                if (!a.secuidSh.equals(p.get("secuid"))) return List.of(Table.error("股东账户与客户不符", "-1"));
                if (!proxySigned.add(a.secuidSh)) return List.of(Table.error("委托代理协议已签署", "-1"));
                return List.of(Table.text("", "~msgok").row("委托代理协议签署成功"));
            case "1400/1735": return retainedFunds(a);
            case "1400/1736": return List.of(setRetained(a, p));
            case "1400/1721": return List.of(jzlBreak(a, p));
            case "1400/1722": return List.of(jzlBooking(a, p, x));
            case "1400/1723": return List.of(adjust(a, p));
            case "1400/1724": case "1400/1710": return List.of(orders(a, f.equals("1400/1710") ? "T" : "J", null, null));
            case "1400/1725": return List.of(orders(a, "J", p.getOrDefault("strdate", ""), p.getOrDefault("enddate", "")));
            case "1400/1727": return List.of(pledgeRates());
            case "1400/1728": return List.of(openBookings(a));
            default: return List.of(cancelBooking(a, p.getOrDefault("sno", "")));
        }
    }

    private Table list(String line) {
        Table t = Table.text("", "pdctcode", "pdctname", "gh_days", "lastrate", "lastrate_des", "bondavlamt",
            "bondbalamt_des", "remaindays", "remaindays_des", "prodcode", "isbuy", "callrate", "buyunit", "minqty", "market",
            "contmaxdays", "autobuyflag");
        for (Product x : products.values()) {
            if (!x.line.equals(line)) continue;
            boolean jzl = line.equals("J");
            t.row(x.code, x.name, x.days, x.rate, "年化收益率(%)", Broker.money(x.quota), "剩余额度(元)",
                jzl ? x.extra2 : "", "剩余天数", jzl ? x.extra1 : "", "0", x.callRate,
                String.valueOf((long) x.unit), String.valueOf((long) x.unit), jzl ? "0" : "1", jzl ? "" : x.extra2,
                jzl ? "0" : x.extra1);
        }
        return t;
    }

    /** 1702/1730: the cash free, and the most that can be bought in whole units of the cash and the quota. */
    private Table most(Broker.Account a, Product x, boolean jzl) {
        double free = a.balance - a.frozen;
        double max = Math.floor(Math.min(free, x.quota) / x.unit) * x.unit;
        return Table.text(jzl ? "maxqty" : "", "pdctcode", "pdctname", "gh_days", "lastrate", "lastrate_des", "bondavlamt",
                "buyunit", "buyunit_des", "autobuyflag", "contmaxdays", "fundavl", "maxstkqty", "market", "secuid",
                "prodcode", "remaindays", "remaindays_des", "isbuy", "num")
            .row(x.code, x.name, x.days, x.rate, "年化收益率(%)", Broker.money(x.quota), String.valueOf((long) x.unit),
                (long) x.unit + "元整数倍", jzl ? "0" : x.extra1, jzl ? "" : x.extra2, Broker.money(free), String.valueOf((long) max),
                "1", a.secuidSh, jzl ? x.extra1 : "", jzl ? x.extra2 : "", "剩余天数", "0", String.valueOf((long) max));
    }

    /** An amount of whole buy units within the quota, or the error that refuses it (null when it is fine). */
    private static Table checkUnits(Product x, double amount) {
        if (amount <= 0 || amount % x.unit != 0) return Table.error("委托金额须为" + (long) x.unit + "元的整数倍", "-2");
        if (amount > x.quota) return Table.error("超过产品剩余额度" + Broker.money(x.quota) + "元", "-3");
        return null;
    }

    /** 1703: a whole number of units within the quota and the free cash; takes the cash and opens a contract. */
    private Table buy(Broker.Account a, Product x, String qty) {
        if (x == null) return Table.error("产品代码不存在", "-1");
        double amount;
        try {
            amount = Double.parseDouble(qty);
        } catch (NumberFormatException e) {
            return Table.error("请输入委托金额", "-2");
        }
        Table refused = checkUnits(x, amount);
        if (refused != null) return refused;
        if (amount > a.balance - a.frozen + 1e-6) return Table.error("可用资金不足", "-4");
        a.balance -= amount;
        x.quota -= amount;
        Contract c = new Contract();
        c.fundid = a.fundid;
        c.product = x;
        c.date = String.valueOf(Market.today);
        c.amount = c.renewal = amount;
        c.matchcode = "M" + nextMatch++;
        c.sno = order(a, x, "买入", amount).sno;
        c.time = String.format("%tH%<tM%<tS", new java.util.Date());
        contracts.add(c);
        return Table.text("", "ordersno").row(c.sno);
    }

    private Order order(Broker.Account a, Product x, String side, double amount) {
        Order o = new Order();
        o.fundid = a.fundid;
        o.sno = String.valueOf(nextSno++);
        o.date = String.valueOf(Market.today);
        o.time = String.format("%tH%<tM%<tS", new java.util.Date());
        o.side = side;
        o.product = x;
        o.amount = amount;
        orders.add(o);
        return o;
    }

    private static String end(Contract c) {
        return LocalDate.parse(c.date, DAY).plusDays(Long.parseLong(c.product.days)).format(DAY);
    }

    private Booking booking(Contract c) {
        for (Booking b : bookings) if (b.contract == c && !b.cancelled) return b;
        return null;
    }

    /**
     * 1704/1720: the account's contracts of a line. 天天利's query types: 1 those that can be redeemed early,
     * 2 the renewing ones that can be stopped, 3 those without a repurchase booking, 4 those with one.
     */
    private Table held(Broker.Account a, String line, String type) {
        Table t = Table.text("", "pdctcode", "pdctname", "prodname", "prodcode", "stkcode", "lastrate", "lastrate1",
            "callrate1", "orderdate", "matchdate2", "matchcode", "matchqty", "matchamt", "remainqty1", "contqty",
            "enddate2", "market", "secuid", "operflag");
        for (Contract c : contracts) {
            if (!c.fundid.equals(a.fundid) || !c.product.line.equals(line)) continue;
            boolean booked = booking(c) != null;
            if ("2".equals(type) && (c.stopped || !"1".equals(c.product.extra1))) continue;
            if ("3".equals(type) && booked || "4".equals(type) && !booked) continue;
            t.row(c.product.code, c.product.name, c.product.name, c.product.extra1, c.product.code, c.product.rate,
                c.product.rate, c.product.callRate, c.date, c.date, c.matchcode, Broker.money(c.amount),
                Broker.money(c.amount), String.valueOf((long) c.amount), String.valueOf((long) c.renewal), end(c), "1",
                a.secuidSh, "购回");
        }
        return t;
    }

    private Contract contract(Broker.Account a, Map<String, String> p, String line) {
        for (Contract c : contracts) {
            if (c.fundid.equals(a.fundid) && c.product.line.equals(line) && c.matchcode.equals(p.get("matchcode"))
                && c.date.equals(p.get("matchdate"))) return c;
        }
        return null;
    }

    /** Pays back {@code qty} of the contract with the interest at {@code rate} for the days held; the order's reply. */
    private Table payBack(Broker.Account a, Contract c, double qty, String rate, String side) {
        long days = ChronoUnit.DAYS.between(LocalDate.parse(c.date, DAY), LocalDate.parse(String.valueOf(Market.today), DAY));
        double interest = Math.round(qty * Double.parseDouble(rate) / 100 * Math.max(days, 0) / 365 * 100) / 100.0;
        a.balance += qty + interest;
        c.amount -= qty;
        c.renewal = Math.min(c.renewal, c.amount);
        if (c.amount <= 0) contracts.remove(c);
        Order o = order(a, c.product, side, qty);
        return Table.text("", "sno", "~msgok").row(o.sno, "");
    }

    /** 1705: action 0 redeems the whole contract early at its rate, 1 stops a renewing contract's renewal. */
    private Table ttlBreak(Broker.Account a, Map<String, String> p) {
        Contract c = contract(a, p, "T");
        if (c == null) return Table.error("合约不存在", "-1");
        if ("1".equals(p.get("action"))) {
            if (c.stopped || !"1".equals(c.product.extra1)) return Table.error("该合约不在续做中", "-2");
            c.stopped = true;
            return Table.text("", "sno", "~msgok").row("", "终止续做已受理");
        }
        if (booking(c) != null) return Table.error("合约已有购回预约，请先取消预约", "-2");
        return payBack(a, c, c.amount, c.product.rate, "提前购回");
    }

    /** 1706: action A books the contract's repurchase on execdate (a later day), D cancels the booking. */
    private Table ttlBooking(Broker.Account a, Map<String, String> p) {
        Contract c = contract(a, p, "T");
        if (c == null) return Table.error("合约不存在", "-1");
        Booking b = booking(c);
        if ("D".equals(p.get("action"))) {
            if (b == null) return Table.error("该合约没有购回预约", "-2");
            b.cancelled = true;
            return Table.text("", "sno", "~msgok").row("", "购回预约已取消");
        }
        if (b != null) return Table.error("该合约已有购回预约", "-2");
        String exec = p.getOrDefault("execdate", "");
        if (!exec.matches("\\d{8}") || exec.compareTo(String.valueOf(Market.today)) <= 0)
            return Table.error("预约日期须晚于当前交易日", "-3");
        return Table.text("", "sno", "~msgok").row(book(a, c.product, c, "2", c.amount, exec).sno, "");
    }

    private Booking book(Broker.Account a, Product x, Contract c, String type, double qty, String exec) {
        Booking b = new Booking();
        b.fundid = a.fundid;
        b.sno = String.valueOf(nextSno++);
        b.type = type;
        b.date = String.valueOf(Market.today);
        b.time = String.format("%tH%<tM%<tS", new java.util.Date());
        b.execdate = exec;
        b.product = x;
        b.contract = c;
        b.qty = qty;
        bookings.add(b);
        return b;
    }

    private static String bookingType(Booking b) {
        return b.type.equals("1") ? "预约买入" : "预约购回";
    }

    /** 1714/1726: a line's bookings, newest first; with requestdetail=1 the one named by poststr, with captions. */
    private Table bookingList(Broker.Account a, String line, Map<String, String> p) {
        if ("1".equals(p.get("requestdetail"))) {
            for (Booking b : bookings) {
                if (!b.fundid.equals(a.fundid) || !b.sno.equals(p.get("poststr"))) continue;
                return new Table("").col("sno", Table.TEXT, "预约编号").col("prodname", Table.TEXT, "产品名称")
                    .col("~prebooktype", Table.TEXT, "预约类型").col("operdate3", Table.TEXT, "申报日期")
                    .col("execdate", Table.TEXT, "执行日期").col("matchqty2", Table.TEXT, "预约金额")
                    .col("~status", Table.TEXT, "状态")
                    .row(b.sno, b.product.name, bookingType(b), b.date, b.execdate, Broker.money(b.qty),
                        b.cancelled ? "已取消" : "已预约");
            }
            return Table.error("预约不存在", "-1");
        }
        Table t = Table.text("", "poststr", "sno", "stkcode", "stkname", "prodname", "prodcode", "~prebooktype", "operdate3",
            "opertime3", "execdate", "matchqty2", "matchamt2", "~status", "~jstatus");
        for (int i = bookings.size() - 1; i >= 0; i--) {
            Booking b = bookings.get(i);
            if (!b.fundid.equals(a.fundid) || !b.product.line.equals(line)) continue;
            String state = b.cancelled ? "已取消" : "已预约";
            t.row(b.sno, b.sno, b.product.code, b.product.name, b.product.name, b.product.extra1, bookingType(b), b.date,
                b.time, b.execdate, Broker.money(b.qty), Broker.money(b.qty), state, state);
        }
        return t;
    }

    /** 1707/1731: the line's right on the Shanghai account (天天利: 3 closed, 2 open; 金自来: 0 closed, 1 open). */
    private Table rights(Broker.Account a, boolean ttl) {
        boolean open = rightsOpen.contains((ttl ? "T" : "J") + a.secuidSh);
        return Table.text("", "status", "~status", "secuid", "market", "businame").row(
            ttl ? (open ? "2" : "3") : (open ? "1" : "0"), open ? "已开通" : "未开通", a.secuidSh, "1",
            ttl ? "天天利业务权限" : "金自来业务权限");
    }

    /** 1716: the proxy agreement of the Shanghai account (status 0 unsigned) with the request of its text, and the tips. */
    private List<Table> proxyRights(Broker.Account a) {
        boolean signed = proxySigned.contains(a.secuidSh);
        return List.of(Table.text("", "secuid", "status", "~status", "ans").row(a.secuidSh, signed ? "1" : "0",
                signed ? "已签署" : "未签署", "tc_mfuncno=1400&tc_sfuncno=1717&secuid=" + a.secuidSh),
            Table.text("tips", "tips").row("签署委托代理协议后，天天利合约到期将按约定自动续做"));
    }

    /** 1735: the Shanghai account's retained funds (status 1 set) and the tips. */
    private List<Table> retainedFunds(Broker.Account a) {
        String[] r = retained.get(a.secuidSh);
        return List.of(Table.text("qryttl", "reservamt", "begindate", "enddate", "secuid", "~market", "status", "market")
                .row(r == null ? "" : r[0], r == null ? "" : r[1], r == null ? "" : r[2], a.secuidSh, "上海A",
                    r == null ? "0" : "1", "1"),
            Table.text("tips", "tips").row("预留金额不参与天天利自动续做"));
    }

    /** 1736: action A sets and U changes the retained amount (above 0, between two dates in order), D deletes it. */
    private Table setRetained(Broker.Account a, Map<String, String> p) {
        if (!a.secuidSh.equals(p.get("secuid"))) return Table.error("股东账户与客户不符", "-1");
        String action = p.getOrDefault("action", "");
        if (action.equals("D")) {
            if (retained.remove(a.secuidSh) == null) return Table.error("未设置预留金额", "-2");
            return Table.text("", "~msgok").row("预留金额已删除");
        }
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("reservamt", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return Table.error("请输入预留金额", "-3");
        String begin = p.getOrDefault("begindate", ""), end = p.getOrDefault("enddate", "");
        if (!begin.matches("\\d{8}") || !end.matches("\\d{8}") || end.compareTo(begin) < 0)
            return Table.error("失效日期不能早于生效日期", "-3");
        retained.put(a.secuidSh, new String[] {Broker.money(amount), begin, end});
        return Table.text("", "~msgok").row("预留金额设置成功");
    }

    /** 1721: redeems brkqty (whole units, at most what the contract holds) at the product's call rate. */
    private Table jzlBreak(Broker.Account a, Map<String, String> p) {
        Contract c = contract(a, p, "J");
        if (c == null) return Table.error("合约不存在", "-1");
        double qty = Functions.whole(p.getOrDefault("brkqty", ""));
        if (qty <= 0 || qty % c.product.unit != 0) return Table.error("提前赎回数量须为" + (long) c.product.unit + "的整数倍", "-2");
        if (qty > c.amount) return Table.error("提前赎回数量超过合约剩余数量" + (long) c.amount, "-3");
        return payBack(a, c, qty, c.product.callRate, "提前赎回");
    }

    /** 1722: prebooktype 1 books a purchase of matchqty on execdate, 2 the repurchase of matchqty of a contract. */
    private Table jzlBooking(Broker.Account a, Map<String, String> p, Product x) {
        double qty = Functions.whole(p.getOrDefault("matchqty", ""));
        String exec = p.getOrDefault("execdate", "");
        if ("1".equals(p.get("prebooktype"))) {
            if (x == null) return Table.error("产品代码不存在", "-1");
            Table refused = checkUnits(x, qty);
            if (refused != null) return refused;
            return Table.text("", "sno", "~msgok").row(book(a, x, null, "1", qty, exec).sno, "");
        }
        Contract c = contract(a, p, "J");
        if (c == null) return Table.error("合约不存在", "-1");
        if (booking(c) != null) return Table.error("该合约已有购回预约", "-2");
        if (qty <= 0 || qty > c.amount) return Table.error("购回预约数量须在1至" + (long) c.amount + "之间", "-3");
        return Table.text("", "sno", "~msgok").row(book(a, c.product, c, "2", qty, exec).sno, "");
    }

    /** 1723: the quantity that renews at the term's end, at most the contract's quantity. */
    private Table adjust(Broker.Account a, Map<String, String> p) {
        Contract c = contract(a, p, "J");
        if (c == null) return Table.error("合约不存在", "-1");
        double qty = Functions.whole(p.getOrDefault("adjustqty", ""));
        if (qty < 0 || qty > c.amount) return Table.error("调整数量不能超过合约数量" + (long) c.amount, "-2");
        c.renewal = qty;
        return Table.text("", "sno", "~msgok").row("", "续做数量已调整为" + (long) qty);
    }

    /** 1710/1724: a line's orders of today; 1725: those between two dates. All filled. */
    private Table orders(Broker.Account a, String line, String from, String to) {
        Table t = Table.text("", "ordersno", "orderdate", "opertime", "pdctcode", "pdctname", "prodcode", "prodname",
            "~bsflag", "orderprice", "~orderstatus", "orderqty", "matchqty", "cancelqty", "matchamt", "bondintr", "secuid",
            "~market");
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.fundid.equals(a.fundid) || !o.product.line.equals(line)) continue;
            if (from == null ? !o.date.equals(String.valueOf(Market.today))
                : o.date.compareTo(from) < 0 || !to.isEmpty() && o.date.compareTo(to) > 0) continue;
            t.row(o.sno, o.date, o.time, o.product.code, o.product.name, o.product.extra1, o.product.name, o.side,
                o.product.rate, "已成交", Broker.money(o.amount), Broker.money(o.amount), "0", Broker.money(o.amount), "0.00",
                a.secuidSh, "上海A");
        }
        return t;
    }

    /** 1727: the pledge rates of the bonds (standard bonds per unit). */
    private Table pledgeRates() {
        Table t = Table.text("", "~market", "stkcode", "stkname", "exchrate");
        for (String[] b : bonds) t.row(b[1].equals("2") ? "上海A" : "深圳A", b[0], b[2], b[4]);
        return t;
    }

    /** 1728: the 金自来 bookings still open, the ones 1733 can cancel. */
    private Table openBookings(Broker.Account a) {
        Table t = Table.text("", "sno", "prodname", "prodcode", "~prebooktype", "operdate3", "execdate", "matchqty2",
            "matchamt2", "~status", "market", "secuid");
        for (Booking b : bookings) {
            if (b.fundid.equals(a.fundid) && b.product.line.equals("J") && !b.cancelled)
                t.row(b.sno, b.product.name, b.product.extra1, bookingType(b), b.date, b.execdate, Broker.money(b.qty),
                    Broker.money(b.qty), "已预约", "1", a.secuidSh);
        }
        return t;
    }

    /** 1733: cancels the open 金自来 booking sno. */
    private Table cancelBooking(Broker.Account a, String sno) {
        for (Booking b : bookings) {
            if (!b.fundid.equals(a.fundid) || !b.sno.equals(sno) || !b.product.line.equals("J")) continue;
            if (b.cancelled) return Table.error("预约已取消", "-2");
            b.cancelled = true;
            return Table.text("", "sno", "~msgok").row("", "预约已取消");
        }
        return Table.error("预约不存在", "-1");
    }

    /**
     * 1708/1732: the right's notice for the Shanghai account, whose answer (the same function with action=1) opens it;
     * an open right is not opened again.
     */
    private Table openRight(Broker.Account a, Map<String, String> p, boolean ttl) {
        if (!a.secuidSh.equals(p.get("secuid"))) return Table.error("股东账户与客户不符", "-1");
        String name = ttl ? "天天利业务权限" : "金自来业务权限", key = (ttl ? "T" : "J") + a.secuidSh;
        if ("1".equals(p.get("action"))) {
            if (!rightsOpen.add(key)) return Table.error(name + "已开通", "-2");
            return Table.text("", "~msgok").row(name + "已开通");
        }
        return Table.text("", "type", "title", "content", "webaddr", "locktime", "showtips", "tips", "ans", "req")
            .row("T", name + "开通", "报价回购业务存在价格及流动性风险，开通前请阅读并确认本风险揭示。", "", "0", "", "",
                "tc_mfuncno=1400&tc_sfuncno=" + (ttl ? "1708" : "1732") + "&secuid=" + a.secuidSh + "&market=1&action=1", "");
    }

    /** 1712: today's 天天利 trades; 1713: those between two dates (every order fills at once). */
    private Table trades(Broker.Account a, String from, String to) {
        Table t = Table.text("", "ordersno2", "trddate", "cleardate", "matchtime", "pdctcode", "pdctname", "~bsflag",
            "orderprice", "orderqty", "matchqty", "matchamt", "bondintr", "secuid");
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.fundid.equals(a.fundid) || !o.product.line.equals("T")) continue;
            if (from == null ? !o.date.equals(String.valueOf(Market.today))
                : o.date.compareTo(from) < 0 || !to.isEmpty() && o.date.compareTo(to) > 0) continue;
            t.row(o.sno, o.date, o.date, o.time, o.product.code, o.product.name, o.side, o.product.rate,
                Broker.money(o.amount), Broker.money(o.amount), Broker.money(o.amount), "0.00", a.secuidSh);
        }
        return t;
    }
}
