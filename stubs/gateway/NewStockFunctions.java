/*
 * Stand-in for the brokerage gateway (not the real server): new-share subscription. Answers the
 * new-share lists (1500/1 keys jrsglist, xgsgwsslist) and a new share's issue (xgxqex_<code>) from newstock.tsv, and for the common
 * account the subscription quotas worked out from the market value held in each market (1400/273:
 * 1000 shares per 10000 yuan in Shanghai, 500 per 5000 yuan in Shenzhen), the most each new share
 * can take (1008), one-click subscription (1006) and the subscriptions made (1011). Convertible-bond
 * allotment to holders (配售, rows P): the bonds each holder may take, 10 at a time, from the shares of
 * the underlying stock held (1019), taken and paid for at 100 yuan a bond through 1006 (orderclass=kzz).
 * The earlier subscriptions of issued, not yet listed shares (rows H): their allotment numbers, given the day
 * after the subscription (1400/23), the winnings announced (1010, both between strdate and enddate), the
 * winnings to pay for with the cash they need (1009) and the allotment-and-winning check list (1023).
 */
package gateway;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NewStockFunctions {
    private static final class Issue {
        String code, name, subCode, exchid, price, pe, type, subDate, listDate;
        long limit;

        long unit() {
            return exchid.equals("2") ? 1000 : 500;
        }
    }

    private static final class Subscription {
        int sno;
        Issue issue;
        long qty;
    }

    private final Broker broker;
    private final Map<String, Issue> today = new LinkedHashMap<>();
    private final List<Issue> unlisted = new ArrayList<>();
    /** Allotments by bond code; subCode holds the underlying stock, price the yuan of bonds per share held. */
    private final Map<String, Issue> allotments = new LinkedHashMap<>();
    private final Map<String, List<Subscription>> subscriptions = new HashMap<>();
    /** Earlier subscriptions (rows H): fundid, code, shares, first allotment number, shares won. */
    private final List<String[]> history = new ArrayList<>();
    private int nextSno = 50001;

    NewStockFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        for (String[] f : Functions.rows(dir.resolve("newstock.tsv"))) {
            if (f[0].equals("H")) {
                history.add(f);
                continue;
            }
            Issue i = new Issue();
            i.code = f[1];
            i.name = f[2];
            if (f[0].equals("S")) {
                i.subCode = f[3];
                i.exchid = f[4];
                i.price = f[5];
                i.pe = f[6];
                i.limit = Long.parseLong(f[7]);
                i.type = f[8];
                i.subDate = String.valueOf(Market.today);
                today.put(i.subCode, i);
            } else if (f[0].equals("P")) {
                i.subCode = f[3];
                i.exchid = f[4];
                i.price = f[5];
                allotments.put(i.code, i);
            } else {
                i.subCode = i.code;
                i.exchid = f[3];
                i.price = f[4];
                i.subDate = f[5];
                i.listDate = f[6];
                unlisted.add(i);
            }
        }
    }

    private static String market(String exchid) {
        return exchid.equals("2") ? "1" : "0";
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        if (f.equals("1500/1")) {
            switch (p.getOrDefault("key", "")) {
                case "jrsglist": return List.of(todayList());
                case "xgsgwsslist": return unlistedByDate();
                default: return p.getOrDefault("key", "").startsWith("xgxqex_") ? detail(p.get("key").substring(7)) : null;
            }
        }
        if (!f.matches("1400/(273|1008|1006|1011|1019|23|1010|1009|1023)")) return null;
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1400/273": {
                Table t = Table.text("", "custid", "secuid", "market", "~market", "custquota", "kccustquota", "remark5");
                t.row(a.custid, a.secuidSh, "1", "上海A", String.valueOf(quota(a, "2")), String.valueOf(quota(a, "2") / 2), "");
                t.row(a.custid, a.secuidSz, "0", "深圳A", String.valueOf(quota(a, "1")), "0", "");
                return List.of(t);
            }
            case "1400/1008": return maxAmounts(a, p);
            case "1400/1006": return subscribe(a, p);
            case "1400/1019": return allotmentRights(a);
            case "1400/23": case "1400/1010": return earlier(a, p, f.equals("1400/1010"));
            case "1400/1009": return toPay(a);
            case "1400/1023": return checkList(a);
            default: return details(a);
        }
    }

    private Table todayList() {
        Table t = Table.text("", "zqdm", "zqjc", "sgdm", "fxjg", "fxsyl", "sgsx", "market", "stktype", "sgrq");
        for (Issue i : today.values()) {
            t.row(i.code, i.name, i.subCode, i.price, i.pe, String.valueOf(i.limit), market(i.exchid), i.type, i.subDate);
        }
        return t;
    }

    /** One table per subscription date; its status is Base64 of "xgsgwsslist@date", as the list reads it. */
    private List<Table> unlistedByDate() {
        Map<String, Table> byDate = new LinkedHashMap<>();
        for (Issue i : unlisted) {
            String status = Base64.getEncoder().encodeToString(("xgsgwsslist@" + i.subDate).getBytes(StandardCharsets.UTF_8));
            byDate.computeIfAbsent(i.subDate, d -> Table.text(status, "zqdm", "zqjc", "ssrq", "fxjg", "zqrq", "market", "sgdm"))
                .row(i.code, i.name, i.subDate, i.price, i.listDate, market(i.exchid), i.subCode);
        }
        return new ArrayList<>(byDate.values());
    }

    /** 1500/1 xgxqex_<code>: a new share's issue, a table whose status is Base64 of "xgxqex@发行信息", its columns captioned. */
    private List<Table> detail(String code) {
        Issue i = issue(code);
        for (Issue x : unlisted) if (i == null && (x.code.equals(code) || x.subCode.equals(code))) i = x;
        if (i == null) return List.of(Table.error("结果为空", "-1"));
        String status = Base64.getEncoder().encodeToString("xgxqex@发行信息".getBytes(StandardCharsets.UTF_8));
        Table t = new Table(status).col("zqdm", Table.TEXT, "股票代码").col("zqjc", Table.TEXT, "股票简称")
            .col("sgdm", Table.TEXT, "申购代码").col("fxjg", Table.TEXT, "发行价格").col("fxsyl", Table.TEXT, "发行市盈率")
            .col("sgsx", Table.TEXT, "申购上限（股）").col("sgrq", Table.TEXT, "申购日期").col("zqrq", Table.TEXT, "中签公布日");
        return List.of(t.row(i.code, i.name, i.subCode, i.price, i.pe == null ? "null" : i.pe, i.limit == 0 ? "null" : String.valueOf(i.limit), i.subDate,
            i.listDate == null ? "null" : i.listDate));
    }

    /** Shares the account may subscribe in a market (exchid), from yesterday's value of what it holds there. */
    private static long quota(Broker.Account a, String exchid) {
        double value = 0;
        for (Broker.Position x : a.positions.values()) {
            if (String.valueOf(x.stock.exchid).equals(exchid)) value += x.qty * x.stock.prevClose();
        }
        return exchid.equals("2") ? (long) (value / 10000) * 1000 : (long) (value / 5000) * 500;
    }

    private long maxFor(Broker.Account a, Issue i) {
        return i.type.equals("1") ? i.limit : Math.min(i.limit, quota(a, i.exchid));
    }

    private Issue issue(String code) {
        Issue i = today.get(code);
        if (i == null) for (Issue x : today.values()) if (x.code.equals(code)) i = x;
        return i;
    }

    /** 1400/1008: bundle=market,code,qty,price,B|...: the most of each new share, or why none. */
    private List<Table> maxAmounts(Broker.Account a, Map<String, String> p) {
        Table t = Table.text("", "stkcode", "errorinfo");
        t.col("maxstkqty", Table.LONG);
        for (String item : p.getOrDefault("bundle", "").split("\\|")) {
            String[] f = item.split(",");
            if (f.length < 2) continue;
            Issue i = issue(f[1]);
            long max = i == null ? 0 : maxFor(a, i);
            t.row(f[1], i == null ? "非今日可申购新股" : max <= 0 ? "申购额度不足" : "", max);
        }
        return List.of(t);
    }

    /** 1400/1006: bundle=secuid,code,bpv,price,B,qty|...: one row per share, with its order number or error. */
    private List<Table> subscribe(Broker.Account a, Map<String, String> p) {
        List<Subscription> done = subscriptions.computeIfAbsent(a.fundid, k -> new ArrayList<>());
        Table t = Table.text("", "stkcode", "ordersno", "error");
        for (String item : p.getOrDefault("bundle", "").split("\\|")) {
            String[] f = item.split(",");
            if (f.length < 6) continue;
            boolean kzz = "kzz".equals(p.get("orderclass"));
            Issue i = kzz ? allotments.get(f[1]) : issue(f[1]);
            long qty = Functions.num(f[5], 0), unit = kzz ? 10 : i == null ? 0 : i.unit(), max = i == null ? 0 : kzz ? allotted(a, i) : maxFor(a, i);
            String error = null;
            if (i == null) error = kzz ? "无此可转债配售权益" : "非今日可申购新股";
            else if (qty <= 0 || qty % unit != 0) error = "申购数量须为" + unit + "的整数倍";
            else if (qty > max) error = "申购数量超过可申购上限" + max;
            else if (kzz && qty * 100 > a.balance - a.frozen + 1e-6) error = "可用资金不足";
            else for (Subscription s : done) if (s.issue == i) error = "同一新股不能重复申购";
            if (error != null) {
                t.row(f[1], "", error);
                continue;
            }
            Subscription s = new Subscription();
            s.sno = nextSno++;
            s.issue = i;
            s.qty = qty;
            done.add(s);
            if (kzz) a.balance -= qty * 100;
            t.row(f[1], String.valueOf(s.sno), "");
        }
        return List.of(t);
    }

    /** Bonds (10 at a time) allotted to the shares of the underlying stock held. */
    private static long allotted(Broker.Account a, Issue i) {
        long held = 0;
        for (Broker.Position x : a.positions.values()) {
            if (x.stock.code.equals(i.subCode) && String.valueOf(x.stock.exchid).equals(i.exchid)) held = x.qty;
        }
        return (long) (held * Double.parseDouble(i.price) / 100) / 10 * 10;
    }

    /** 1400/1019: the allotments of the stocks held, with the bonds each allows (as numbers, and as shown: price, bonds, cost). */
    private List<Table> allotmentRights(Broker.Account a) {
        Table t = Table.text("", "stkname", "stkcode", "fixprice", "market", "secuid", "minqty1", "maxstkqty", "errorinfo",
            "fixprice1", "maxqty1", "maxstkqty1");
        for (Issue i : allotments.values()) {
            boolean held = false;
            for (Broker.Position x : a.positions.values()) held |= x.stock.code.equals(i.subCode) && x.qty > 0;
            if (!held) continue;
            long max = allotted(a, i);
            t.row(i.name, i.code, "100.00", market(i.exchid), i.exchid.equals("2") ? a.secuidSh : a.secuidSz, "10",
                String.valueOf(max), max > 0 ? "" : "可配售数量不足10张", "100.00元", max + "张", Broker.money(max * 100.0) + "元");
        }
        return List.of(t);
    }

    /** 1400/1011: today's subscriptions. */
    private List<Table> details(Broker.Account a) {
        Table t = Table.text("", "orderdate", "ordersno", "stkcode", "stkname", "market", "orderprice", "orderqty",
            "~orderstatus");
        for (Subscription s : subscriptions.getOrDefault(a.fundid, List.of())) {
            t.row(String.valueOf(Market.today), String.valueOf(s.sno), s.issue.subCode, s.issue.name, market(s.issue.exchid),
                s.issue.price, String.valueOf(s.qty), "已报");
        }
        return List.of(t);
    }

    /** The issue of an earlier subscription (row H) when the subscription is the account's, else null. */
    private Issue issueOf(Broker.Account a, String[] h) {
        if (!h[1].equals(a.fundid)) return null;
        for (Issue i : unlisted) if (i.code.equals(h[2])) return i;
        return null;
    }

    private static String allotDate(Issue i) {
        return Functions.day(i.subDate).plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** 1400/23: the allotment numbers (one per unit) of the subscriptions; 1010: the winnings announced. */
    private List<Table> earlier(Broker.Account a, Map<String, String> p, boolean won) {
        Table t = won ? Table.text("", "matchdate3", "stkname", "stkcode", "matchprice2", "hitqty", "secuid", "market")
            : Table.text("", "bizdate1", "stkname", "stkcode", "mateno", "matchqty1", "secuid", "market");
        for (String[] h : history) {
            Issue i = issueOf(a, h);
            if (i == null) continue;
            String date = won ? i.listDate : allotDate(i);
            if ((won && (h[5].equals("0") || Integer.parseInt(date) > Market.today)) || !Functions.within(Integer.parseInt(date), p, "strdate")) continue;
            String secuid = i.exchid.equals("2") ? a.secuidSh : a.secuidSz;
            t.row(date, i.name, i.code, won ? i.price : h[4], won ? h[5] : String.valueOf(Long.parseLong(h[3]) / i.unit()), secuid,
                market(i.exchid));
        }
        return List.of(t);
    }

    /** 1400/1009: the winnings announced and not yet listed, the cash they need and what is short of it, and the tips. */
    private List<Table> toPay(Broker.Account a) {
        Table t = Table.text("", "stkname", "stkcode", "market", "hitqty", "hitamt", "matchprice2");
        double due = 0;
        for (String[] h : history) {
            Issue i = issueOf(a, h);
            if (i == null) continue;
            if (h[5].equals("0") || Integer.parseInt(i.listDate) > Market.today) continue;
            double amount = Long.parseLong(h[5]) * Double.parseDouble(i.price);
            due += amount;
            t.row(i.name, i.code, market(i.exchid), h[5], Broker.money(amount), i.price);
        }
        double free = a.balance - a.frozen;
        Table sums = Table.text("").col("fundavl", Table.TEXT, "可用资金").col("xjje", Table.TEXT, "需缴金额")
            .col("sqje", Table.TEXT, "尚缺金额").row(Broker.money(free), Broker.money(due), Broker.money(Math.max(0, due - free)));
        return List.of(t, sums, Table.text("", "tips").row("中签后请于公布中签结果当日16:00前确保资金账户有足额资金，资金不足部分视为放弃认购。"));
    }

    /** 1400/1023: per subscription its allotment (content1) and its winning (content2, or why none yet), and the notice. */
    private List<Table> checkList(Broker.Account a) {
        Table t = Table.text("info", "title1", "title2", "content1", "content2");
        for (String[] h : history) {
            Issue i = issueOf(a, h);
            if (i == null) continue;
            String first = "[{\"T\":\"申购日期\",\"V\":\"" + i.subDate + "\"},{\"T\":\"申购数量\",\"V\":\"" + h[3]
                + "\"},{\"T\":\"起始配号\",\"V\":\"" + h[4] + "\"},{\"T\":\"配号数量\",\"V\":\""
                + Long.parseLong(h[3]) / i.unit() + "\"}]";
            String second = Integer.parseInt(i.listDate) > Market.today ? "{\"error\":\"中签结果将于" + i.listDate + "公布\"}"
                : "{\"nomal\":\"[{\\\"T\\\":\\\"中签数量\\\",\\\"V\\\":\\\"" + h[5] + "\\\"}]\"}";
            t.row(i.name, i.code, first, second);
        }
        return List.of(t, Table.text("notice", "content3").row("配号与中签结果以交易所公布为准。"));
    }
}
