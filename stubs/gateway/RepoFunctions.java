/*
 * Stand-in for the brokerage gateway (not the real server): the treasury reverse-repo products
 * (国债逆回购) of repo.tsv by market (1100/303, exchid 1 Shenzhen, 2 Shanghai), each with the date
 * the money comes back (the term from today, moved past a weekend), the days that earn interest and
 * the expected income of one unit lent (1000 yuan in Shenzhen, 100000 in Shanghai) at its annual rate;
 * the bonds pledged of repo_bonds.tsv (1400/208) and the standard bonds they make by market (207: the
 * pledged quantity times the exchange rate). Pledging in and out (1400/6 with bsflag 0n, 0p; the most
 * that can be pledged or taken out 1029 and 1015): an order freezes the bonds held (in) or the pledged
 * ones (out) and stays reported until the exchange confirms it after the close, so it may be cancelled
 * (1400/7), which frees them. The account's repo orders today (60, cancancel=1 the open ones) and between
 * two dates (65), its lends of repo_contracts.tsv not yet due (59, with the income at their rate) and
 * their trades, today's (62) or between two dates (63), with today's lends that the account's sells of a
 * repo code made (Broker: a sell of 204001 or 131810 lends its cash).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RepoFunctions {
    /** code exchid name term(days) rate(% a year) classid. */
    private final List<String[]> products;
    /** code exchid name pledged-qty exchrate held-qty. */
    private final List<String[]> bonds;
    /** Bonds frozen by open pledge orders: code to {held frozen, pledged frozen}. */
    private final Map<String, long[]> frozen = new HashMap<>();
    /** fundid code date units rate(% a year) term(days): the account's lends. */
    private final List<String[]> lends;
    private final Broker broker;
    private final List<Pledge> orders = new ArrayList<>();
    private int nextSno = 8001;

    /** A pledge order: in (0n) or out (0p) of one bond. */
    private static final class Pledge {
        String fundid, time, secuid;
        String[] bond;
        boolean in, cancelled;
        int sno;
        long qty;
    }

    RepoFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        products = Functions.rows(dir.resolve("repo.tsv"));
        bonds = Functions.rows(dir.resolve("repo_bonds.tsv"));
        lends = Functions.rows(dir.resolve("repo_contracts.tsv"));
    }

    private String[] bond(String code) {
        for (String[] b : bonds) if (b[0].equals(code)) return b;
        return null;
    }

    private long[] frozen(String[] b) {
        return frozen.computeIfAbsent(b[0], k -> new long[2]);
    }

    /** The bonds that can still be pledged in (held, not frozen) or taken out (pledged, not frozen). */
    private long free(String[] b, boolean in) {
        return Long.parseLong(in ? b[5] : b[3]) - frozen(b)[in ? 0 : 1];
    }

    /** 1029 and 1015 for bsflag 0n/0p: the bond, its holder and the most that can be pledged in or out. */
    private List<Table> pledgeMax(Broker.Account a, Map<String, String> p, boolean in) {
        String[] b = bond(p.getOrDefault("stkcode", ""));
        if (b == null) return List.of(Table.error("证券代码" + p.getOrDefault("stkcode", "") + "不是可质押债券", "-1"));
        boolean sh = b[1].equals("2");
        return List.of(Table.text("", "market", "secuid", "stkcode", "stkname", "maxstkqty", "price")
            .row(sh ? "1" : "0", sh ? a.secuidSh : a.secuidSz, b[0], b[2], free(b, in), "1.00"));
    }

    /** 1400/6 bsflag 0n/0p: a pledge order, refused beyond the bonds that can be pledged in or out. */
    private List<Table> pledge(Broker.Account a, Map<String, String> p, boolean in) {
        String[] b = bond(p.getOrDefault("stkcode", ""));
        if (b == null) return List.of(Table.error("证券代码" + p.getOrDefault("stkcode", "") + "不是可质押债券", "-1"));
        long qty = Functions.num(p.get("qty"), 0);
        if (qty <= 0) return List.of(Table.error("委托数量错误", "-4"));
        if (qty > free(b, in)) return List.of(Table.error((in ? "可入库数量不足，最多" : "可出库数量不足，最多") + free(b, in), "-7"));
        frozen(b)[in ? 0 : 1] += qty;
        Pledge o = new Pledge();
        o.fundid = a.fundid;
        o.sno = nextSno++;
        o.bond = b;
        o.in = in;
        o.qty = qty;
        o.secuid = b[1].equals("2") ? a.secuidSh : a.secuidSz;
        o.time = String.format("%tH%<tM%<tS", new java.util.Date());
        orders.add(o);
        return List.of(Table.text("", "ordersno", "market", "secuid", "stkcode").row(o.sno, b[1].equals("2") ? "1" : "0", o.secuid, b[0]));
    }

    /** 1400/7 for repo orders: cancels the open ones and frees their bonds; null when snos names no repo order. */
    private List<Table> cancel(Broker.Account a, Map<String, String> p) {
        List<Pledge> named = new ArrayList<>();
        for (String sno : p.getOrDefault("snos", "").split(",")) {
            for (Pledge o : orders) if (o.fundid.equals(a.fundid) && String.valueOf(o.sno).equals(sno)) named.add(o);
        }
        if (named.isEmpty()) return null;
        int ok = 0, failed = 0;
        for (Pledge o : named) {
            if (o.cancelled) { failed++; continue; }
            o.cancelled = true;
            frozen(o.bond)[o.in ? 0 : 1] -= o.qty;
            ok++;
        }
        return List.of(Table.text("", "success", "failed").row(String.valueOf(ok), String.valueOf(failed)));
    }

    /** 60 (today's, cancancel=1 the open ones) and 65 (between strdate and enddate): the account's repo orders, newest first. */
    private List<Table> orderList(Broker.Account a, Map<String, String> p, boolean today) {
        boolean openOnly = "1".equals(p.get("cancancel"));
        Table t = Table.text("", "orderdate", "opertime", "ordersno", "stkcode", "stkname", "market", "secuid", "bsflag",
            "~bsflag", "orderprice", "orderqty", "matchqty", "matchprice", "cancelqty", "orderstatus", "~orderstatus", "cancelflag");
        if (!today && !Functions.within(Market.today, p, "strdate")) return List.of(t);
        for (int i = orders.size() - 1; i >= 0; i--) {
            Pledge o = orders.get(i);
            if (!o.fundid.equals(a.fundid) || openOnly && o.cancelled) continue;
            t.row(Market.today, o.time, o.sno, o.bond[0], o.bond[2], o.bond[1].equals("2") ? "1" : "0", o.secuid, o.in ? "0n" : "0p",
                o.in ? "质押入库" : "质押出库", "1.00", o.qty, 0, "0.00", o.cancelled ? o.qty : 0, o.cancelled ? "6" : "2",
                o.cancelled ? "已撤" : "已报", o.cancelled ? "F" : "T");
        }
        return List.of(t);
    }

    /** The product of a repo code: code exchid name term rate classid. */
    private String[] product(String code) {
        for (String[] r : products) if (r[0].equals(code)) return r;
        return null;
    }

    /** The day a lend of {@code term} days made on {@code from} is paid back: moved past a weekend. */
    private static LocalDate due(LocalDate from, String term) {
        LocalDate back = from.plusDays(Long.parseLong(term));
        while (back.getDayOfWeek() == DayOfWeek.SATURDAY || back.getDayOfWeek() == DayOfWeek.SUNDAY) back = back.plusDays(1);
        return back;
    }

    /**
     * 59: the lends not yet paid back, with the amount lent, the day and the sum paid back (the income at the rate
     * for the days lent); 62 (today's) and 63 (between strdate and enddate): the lends as trades.
     */
    private List<Table> lends(Broker.Account a, Map<String, String> p, String f) {
        LocalDate today = Functions.day(String.valueOf(Market.today));
        Table t = f.equals("59") ? Table.text("", "orderdate", "stkcode", "stkname", "orderqty", "orderprice", "matchamt",
            "gh_matchdate", "gh_clearedamt") : Table.text("", "bizdate", "trddate", "matchtime", "ordersno", "stkcode", "stkname",
            "market", "bsflag", "~bsflag", "matchqty", "matchprice", "matchamt");
        List<String[]> all = new ArrayList<>();
        for (int i = 0; i < lends.size(); i++) all.add(new String[] {lends.get(i)[0], lends.get(i)[1], lends.get(i)[2], lends.get(i)[3],
            lends.get(i)[4], String.valueOf(7999 - i)});
        for (Broker.Order o : a.orders) { // today's lends: sells of a repo code on the order page (Broker), once filled
            String[] r = product(o.stock.code);
            if (r == null || !Broker.lends(o.stock) || o.matched == 0) continue;
            all.add(new String[] {a.fundid, r[0], String.valueOf(Market.today),
                String.format("%.0f", o.matched * Broker.FACE / (r[1].equals("2") ? 100000 : 1000)), String.valueOf(o.matchPrice), String.valueOf(o.sno)});
        }
        for (String[] l : all) {
            String[] r = product(l[1]);
            if (!l[0].equals(a.fundid) || r == null) continue;
            LocalDate from = Functions.day(l[2]), back = due(from, r[3]);
            double unit = r[1].equals("2") ? 100000 : 1000, amount = Long.parseLong(l[3]) * unit;
            double rate = Double.parseDouble(l[4]), income = amount * rate / 100 * java.time.temporal.ChronoUnit.DAYS.between(from, back) / 365;
            if (f.equals("59")) {
                if (back.isAfter(today)) {
                    t.row(l[2], r[0], r[2], l[3], String.format("%.3f", rate), Broker.money(amount),
                        back.format(DateTimeFormatter.BASIC_ISO_DATE), Broker.money(amount + income));
                }
            } else if (f.equals("62") ? from.equals(today) : Functions.within(Integer.parseInt(l[2]), p, "strdate")) {
                t.row(l[2], l[2], "100000", l[5], r[0], r[2], r[1].equals("2") ? "1" : "0", "S", "融券回购",
                    l[3], String.format("%.3f", rate), Broker.money(amount));
            }
        }
        return List.of(t);
    }

    private List<Table> bonds(String f) {
        if (f.equals("1400/208")) {
            Table t = Table.text("", "poststr", "stkcode", "stkname", "bondlastbal", "bondbal", "bondavl", "exchrate", "~market", "secuid");
            for (String[] b : bonds) t.row(b[0], b[0], b[2], b[3], b[3], b[3], b[4], b[1].equals("2") ? "上海" : "深圳", "");
            return List.of(t);
        }
        Table t = Table.text("", "poststr", "stkcode", "~stktype", "bondassetavl", "bondunfrz", "bondfrz", "remainqty", "~market", "secuid");
        for (String exchid : new String[] {"1", "2"}) {
            double sum = 0;
            for (String[] b : bonds) if (b[1].equals(exchid)) sum += Double.parseDouble(b[3]) * Double.parseDouble(b[4]);
            String code = exchid.equals("2") ? "888880" : "131990", avl = String.format("%.0f", Math.floor(sum));
            t.row(code, code, "标准券", avl, "0", "0", avl, exchid.equals("2") ? "上海" : "深圳", "");
        }
        return List.of(t);
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/207": case "1400/208": return bonds(f);
            case "1400/59": case "1400/60": case "1400/62": case "1400/63": case "1400/65": case "1400/6": case "1400/7":
            case "1400/1029": case "1400/1015": {
                String bs = p.getOrDefault("bsflag", "");
                boolean pledge = bs.equals("0n") || bs.equals("0p");
                if ((f.equals("1400/6") || f.equals("1400/1029") || f.equals("1400/1015")) && !pledge) return null;
                Broker.Account a = broker.account(p);
                if (a == null) return f.equals("1400/7") ? null : Broker.notLoggedIn();
                switch (f) {
                    case "1400/6": return pledge(a, p, bs.equals("0n"));
                    case "1400/7": return cancel(a, p);
                    case "1400/1029": case "1400/1015": return pledgeMax(a, p, bs.equals("0n"));
                    case "1400/60": case "1400/65": return orderList(a, p, f.endsWith("60"));
                    default: return lends(a, p, f.substring(5));
                }
            }
            default: if (!f.equals("1100/303")) return null;
        }
        String exchid = p.getOrDefault("exchid", "");
        if (!exchid.equals("1") && !exchid.equals("2")) return List.of(Table.error("市场代码错误", "-1"));
        double unit = exchid.equals("2") ? 100000 : 1000;
        LocalDate today = Functions.day(String.valueOf(Market.today));
        Table t = Table.text(exchid.equals("2") ? "sh" : "sz", "name", "code", "ygsy", "jxdays", "kyrq", "ssnhsyl", "typename")
            .col("exchid", Table.INT).col("classid", Table.INT);
        for (String[] r : products) {
            if (!r[1].equals(exchid)) continue;
            LocalDate back = today.plusDays(Long.parseLong(r[3]));
            while (back.getDayOfWeek() == DayOfWeek.SATURDAY || back.getDayOfWeek() == DayOfWeek.SUNDAY) back = back.plusDays(1);
            long days = ChronoUnit.DAYS.between(today, back);
            double rate = Double.parseDouble(r[4]);
            t.row(r[2], r[0], String.format("%.2f", unit * rate / 100 * days / 365), String.valueOf(days),
                back.format(DateTimeFormatter.BASIC_ISO_DATE), String.format("%.3f", rate), r[3] + "天", Integer.parseInt(r[1]),
                Integer.parseInt(r[5]));
        }
        return List.of(t);
    }
}
