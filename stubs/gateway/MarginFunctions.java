/*
 * Stand-in for the brokerage gateway (not the real server): the margin (融资融券) functions, answered
 * from the credit accounts in margin_accounts.tsv and margin_positions.tsv (a Broker of their own)
 * and the credit state in margin.tsv: financing and securities-lending limits, open contracts
 * (debts), target securities and repayment priorities. Orders change positions, cash and debts;
 * the collateral ratio is worked out from them at the quote. Functions.call asks here first for the
 * 1400 codes it does not answer itself. The credit business bulletins (两融业务公告, rows G of margin.tsv):
 * their list, newest first and paged after a pid (1500/2 key rzrqywgglist), and each one (1500/1).
 * The other credit queries: the statement and delivery notes of the credit account's trades (1400/519,
 * 520: the contracts opened before today and today's filled orders), the collateral securities with
 * their discount rates (521, rows C of margin.tsv), the closed or open contracts (524), the lending
 * positions of the short-able targets (562) and the shares the account may still sell short (564).
 * Contract extension (合约展期): the open contracts (1400/526), the notice shown before applying (556), and the
 * application (527: debtsnos "sno,date|...", each open contract found gets six months more; the others fail).
 * The credit login's holders carry creditflag 1; 1400/539 lists them with the holder's name (信用股东账户). The credit session's unlock (1400/545, as 1400/1007: a password unlock checks the trade password).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MarginFunctions {
    private static final double FIN_RATE = 0.0835, SHORT_RATE = 0.1035, WARN_RATIO = 130, CLOSE_RATIO = 110;

    /** One contract: a financing debt (money) or a short debt (shares). */
    private static final class Debt {
        int sno, date, prior;
        /** The contract's term in months from its date (6, and 6 more for each extension). */
        int months = 6;
        boolean fin;
        Market.Stock stock;
        long qty, qtyLeft;
        double amount, amountLeft, paidFee;

        boolean open() {
            return fin ? amountLeft > 0.005 : qtyLeft > 0;
        }

        /** The day the contract ends (yyyyMMdd). */
        String end() {
            return Functions.day(String.valueOf(date)).plusMonths(months).format(DateTimeFormatter.BASIC_ISO_DATE);
        }
    }

    private static final class Credit {
        double finLimit, shortLimit, total, shortProceeds;
        final List<Debt> debts = new ArrayList<>();
    }

    private static final class Target {
        Market.Stock stock;
        String finRatio, shortRatio;
        long shortAvl;
    }

    private final Market market;
    private final Broker common;
    final Broker credit;
    private final Map<String, Credit> credits = new HashMap<>();
    private final Map<String, Target> targets = new LinkedHashMap<>();
    /** Bulletins, newest first: id date title content. */
    private final List<String[]> bulletins = new ArrayList<>();
    /** Collateral securities: the stock and its discount rate. */
    private final Map<Market.Stock, String> collaterals = new LinkedHashMap<>();
    /** What each credit order was (融资买入, 融券卖出, ...), by its number. */
    private final Map<Integer, String> digests = new HashMap<>();
    private int nextSno = 70001;

    MarginFunctions(Path dir, Market market, Broker common) throws IOException {
        this.market = market;
        this.common = common;
        credit = new Broker(dir, market, "margin_accounts.tsv", "margin_positions.tsv");
        for (String[] f : Functions.rows(dir.resolve("margin.tsv"))) {
            switch (f[0]) {
                case "L": {
                    Credit c = credits.computeIfAbsent(f[1], k -> new Credit());
                    c.finLimit = Double.parseDouble(f[2]);
                    c.shortLimit = Double.parseDouble(f[3]);
                    c.total = c.finLimit + c.shortLimit;
                    break;
                }
                case "D": {
                    Debt d = new Debt();
                    d.sno = nextSno++;
                    d.date = Integer.parseInt(f[2]);
                    d.fin = "0".equals(f[3]);
                    d.stock = market.find(f[4], f[5]);
                    d.qty = d.qtyLeft = Long.parseLong(f[6]);
                    d.amount = d.amountLeft = Double.parseDouble(f[7]);
                    if (d.fin) d.qtyLeft = 0;
                    if (f.length > 8) { // what is left of it; 0: a closed contract, its interest paid
                        if (d.fin) d.amountLeft = Double.parseDouble(f[8]);
                        else d.qtyLeft = Long.parseLong(f[8]);
                        d.paidFee = fee(d);
                    }
                    Credit c = credits.computeIfAbsent(f[1], k -> new Credit());
                    c.debts.add(d);
                    if (!d.fin) c.shortProceeds += d.amount; // a short sale's proceeds stay in the account
                    break;
                }
                case "T": {
                    Target t = new Target();
                    t.stock = market.find(f[1], f[2]);
                    t.finRatio = f[3];
                    t.shortRatio = f[4];
                    t.shortAvl = Long.parseLong(f[5]);
                    targets.put(t.stock.key(), t);
                    break;
                }
                case "G":
                    bulletins.add(f);
                    break;
                case "C":
                    collaterals.put(market.find(f[1], f[2]), f[3]);
                    break;
                default:
                    break;
            }
        }
    }

    /** Whether the request's session is a credit account's. */
    boolean credit(Map<String, String> p) {
        return credit.account(p) != null;
    }

    /** The credit account of the request's session, or null. */
    Broker.Account account(Map<String, String> p) {
        return credit.account(p);
    }

    /** The answer for {@code f}, or null when it is none of the margin functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        String key = p.getOrDefault("key", "");
        if (f.equals("1500/2") && key.equals("rzrqywgglist") || f.equals("1500/1") && key.startsWith("rzrqywgg_")) {
            return bulletins(key, p.get("pid"), Functions.num(p.get("count"), 20));
        }
        switch (f) {
            case "1400/501": {
                List<Table> out = new ArrayList<>(credit.login(p));
                for (int i = 0; i < out.size(); i++) { // the holders are the credit account's (creditflag 1)
                    if (!out.get(i).status.equals("seculist")) continue;
                    Table t = Table.text("seculist", "secuid", "market", "~market", "secuseq", "creditflag");
                    for (Object[] r : out.get(i).rows()) t.row(r[0], r[1], r[2], r[3], "1");
                    out.set(i, t);
                }
                return out;
            }
            case "1400/545": {
                Broker.Account a = credit.account(p);
                if (a == null) return List.of(Table.error("信用账户登录已失效，请重新登录", "-100"));
                if ("1".equals(p.get("unlock_type")) && !a.password.equals(CodeTable.plain(p, "password"))) {
                    return List.of(Table.error("交易密码错误", "-2"));
                }
                return List.of(Table.text("baseinfo", "custid", "custname").row(a.custid, a.name));
            }
            case "1400/513": return withKinds(credit.account(p), credit.todayOrders(p));
            case "1400/514": return cancel(p);
            case "1400/516": return credit.positions(p);
            case "1400/503": case "1400/505": case "1400/506": case "1400/507": case "1400/508": case "1400/510":
            case "1400/511": case "1400/512": case "1400/522": case "1400/525": case "1400/528": case "1400/533":
            case "1400/534": case "1400/548": case "1400/549": case "1400/554": case "1400/555": case "1400/1600":
            case "1400/519": case "1400/520": case "1400/521": case "1400/524": case "1400/562": case "1400/564":
            case "1400/526": case "1400/527": case "1400/556": case "1400/515": case "1400/539":
                break;
            default:
                return null;
        }
        Broker.Account a = credit.account(p);
        if (a == null) return List.of(Table.error("信用账户登录已失效，请重新登录", "-100"));
        Credit c = credits.computeIfAbsent(a.fundid, k -> new Credit());
        switch (f) {
            case "1400/505": return List.of(Table.text("", "fundavl", "ftotaldebts")
                .row(Broker.money(a.balance - a.frozen), Broker.money(finDebt(c) + fees(c, true))));
            case "1400/506": case "1400/515": return List.of(summary(a, c));
            case "1400/510": return order(a, c, p);
            case "1400/511": return repayCash(a, c, p);
            case "1400/512": return debts(c, p.getOrDefault("creditdirect", ""), 0, 99999999, false);
            case "1400/526": return debts(c, "", 0, 99999999, false);
            case "1400/556": return List.of(Table.text("", "state", "content")
                .row("open", "每笔合约可申请展期6个月，展期后按原利率计息，请在合约到期前申请。"));
            case "1400/527": return extend(c, p.getOrDefault("debtsnos", ""));
            case "1400/528": return debts(c, "", Functions.num(p.getOrDefault("startdate", ""), 0),
                Functions.num(p.getOrDefault("enddate", ""), 99999999), true);
            case "1400/522": case "1400/548": return targets(p);
            case "1400/533": return List.of(limits(a, c));
            case "1400/534": return adjustLimit(c, p);
            case "1400/554": return priorities(c);
            case "1400/555": return setPriorities(c, p);
            case "1400/1600": return stockholders(a);
            case "1400/539": { // the credit shareholder accounts, each with the holder's name and customer number
                Table t = Table.text("", "secuid", "market", "~market", "secuseq", "name", "custid");
                for (Object[] r : Broker.holders(a, "").rows()) t.row(r[0], r[1], r[2], r[3], a.name, a.custid);
                return List.of(t);
            }
            case "1400/519": case "1400/520": return trades(a, c, p, f.endsWith("520"));
            case "1400/521": return collaterals(p);
            case "1400/524": return contracts(c, p);
            case "1400/562": return lendingPositions(p.getOrDefault("stkcode", ""));
            case "1400/564": return shortQuota(c);
            default: return maxQty(a, c, p);
        }
    }

    // ---- figures -------------------------------------------------------------------------------

    private static int days(int from) {
        return (int) Math.max(0, ChronoUnit.DAYS.between(Functions.day(String.valueOf(from)),
            Functions.day(String.valueOf(Market.today))));
    }

    /** Interest owed on a contract so far: the sum borrowed (or the shares' value) times rate times days / 360, less what was paid. */
    private static double fee(Debt d) {
        double base = d.fin ? d.amount : d.qty * d.stock.last();
        return Math.max(0, base * (d.fin ? FIN_RATE : SHORT_RATE) * days(d.date) / 360 - d.paidFee);
    }

    private static double finDebt(Credit c) {
        double v = 0;
        for (Debt d : c.debts) if (d.fin) v += d.amountLeft;
        return v;
    }

    private static double shortValue(Credit c, boolean atClose) {
        double v = 0;
        for (Debt d : c.debts) if (!d.fin) v += d.qtyLeft * (atClose ? d.stock.prevClose() : d.stock.last());
        return v;
    }

    private static double fees(Credit c, boolean fin) {
        double v = 0;
        for (Debt d : c.debts) if (d.fin == fin) v += fee(d);
        return v;
    }

    private static double collateral(Broker.Account a, boolean atClose) {
        double v = 0;
        for (Broker.Position x : a.positions.values()) v += x.qty * (atClose ? x.stock.prevClose() : x.stock.last());
        return v;
    }

    /** (cash + collateral + short proceeds) / (financing debt + short value + interest), in percent; -1 without debt. */
    private static double ratio(Broker.Account a, Credit c, boolean atClose) {
        double debt = finDebt(c) + shortValue(c, atClose) + fees(c, true) + fees(c, false);
        return debt <= 0 ? -1 : (a.balance + c.shortProceeds + collateral(a, atClose)) / debt * 100;
    }

    private static String percent(double r) {
        return r < 0 ? "--" : String.format("%.2f%%", r);
    }

    private double finUsed(Credit c) {
        return finDebt(c);
    }

    private double shortUsed(Credit c) {
        double v = 0;
        for (Debt d : c.debts) if (!d.fin) v += d.qtyLeft * d.stock.last();
        return v;
    }

    /** 1400/506 (and 515, the assets page's summary): the credit account's assets, debts, limits and collateral ratios. */
    private Table summary(Broker.Account a, Credit c) {
        double real = ratio(a, c, false), hold = ratio(a, c, true);
        String status = real < 0 || real >= WARN_RATIO ? "0" : real >= CLOSE_RATIO ? "1" : "2";
        String statusText = "0".equals(status) ? "正常" : "1".equals(status) ? "追保" : "平仓";
        double stk = collateral(a, false), fin = finDebt(c), shortV = shortValue(c, false);
        double liability = fin + shortV + fees(c, true) + fees(c, false), asset = a.balance + c.shortProceeds + stk;
        return Table.text("", "fundid", "fundbal", "fundavl", "marginavl", "gagemktavl", "asset", "ftotaldebts",
                "dtotaldebts", "liability", "zhjzc", "realrate", "marginrates", "creditstatus", "~creditstatus",
                "fcreditbal", "fcreditavl", "dcreditbal", "dcreditavl", "acreditbal", "dsaleamtbal", "ffee", "dfee", "marketvalue",
                "stkvalue")
            .row(a.fundid, Broker.money(a.balance), Broker.money(a.balance - a.frozen),
                Broker.money(Math.max(0, asset - liability * WARN_RATIO / 100)), Broker.money(stk), Broker.money(asset),
                Broker.money(fin), Broker.money(shortV), Broker.money(liability), Broker.money(asset - liability),
                percent(real), percent(hold), status, statusText, Broker.money(c.finLimit),
                Broker.money(Math.max(0, c.finLimit - finUsed(c))), Broker.money(c.shortLimit),
                Broker.money(Math.max(0, c.shortLimit - shortUsed(c))), Broker.money(c.total),
                Broker.money(c.shortProceeds), Broker.money(fees(c, true)), Broker.money(fees(c, false)), Broker.money(asset),
                Broker.money(stk));
    }

    /** 1400/512 (open contracts of one direction) and 1400/528 (contracts opened in a date range). */
    private List<Table> debts(Credit c, String direction, int from, int to, boolean all) {
        Table t = Table.text("", "sno", "debtsno", "debtdate", "sysdate", "stkcode", "stkname", "market", "creditdirect",
            "~creditdirect", "orderqty", "clearamt", "fundremain", "stkremain", "stkremainvalue", "fee1", "enddate1",
            "lifestatus", "~lifestatus", "prior", "orderdate");
        for (Debt d : c.debts) {
            boolean open = d.open();
            if (!all && !open || !direction.isEmpty() && !direction.equals(d.fin ? "0" : "1")) continue;
            if (d.date < from || d.date > to) continue;
            t.row(String.valueOf(d.sno), String.valueOf(d.sno), d.date, d.date, d.stock.code, d.stock.name,
                Broker.marketOf(d.stock), d.fin ? "0" : "1", d.fin ? "融资" : "融券", d.qty, Broker.money(d.amount),
                Broker.money(d.amountLeft), d.qtyLeft, Broker.money(d.qtyLeft * d.stock.last()), Broker.money(fee(d)),
                d.end(), open ? "0" : "1", open ? "未了结" : "已了结", String.valueOf(d.prior), d.date);
        }
        return List.of(t);
    }

    /** 1400/527: each "sno,date" of an open contract gets six months more; the count of those that failed. */
    private List<Table> extend(Credit c, String debtsnos) {
        int ok = 0, failed = 0;
        for (String one : debtsnos.split("\\|")) {
            Debt found = null;
            for (Debt d : c.debts) if (d.open() && one.equals(d.sno + "," + d.date)) found = d;
            if (found == null) {
                failed++;
            } else {
                found.months += 6;
                ok++;
            }
        }
        return List.of(Table.text("", "success", "failed").row(ok, failed));
    }

    /** 1400/522 (creditdirect 0 financing targets, 1 short-able ones) and 1400/548 (search by code or name). */
    private List<Table> targets(Map<String, String> p) {
        String direction = p.getOrDefault("creditdirect", ""), pattern = p.getOrDefault("pattern", "");
        boolean search = p.containsKey("pattern"), byName = !pattern.matches("[0-9]+");
        int count = Functions.num(p.getOrDefault("count", ""), 20), after = Functions.num(p.getOrDefault("poststr", ""), 0);
        Table t = Table.text("", "stkcode", "stkname", "market", "exchid", "marginratefund", "marginratestk",
            "~creditfundctrl", "~creditstkctrl", "stkavl", "poststr");
        int n = 0, shown = 0;
        for (Target x : targets.values()) {
            n++;
            if (n <= after) continue;
            if ("1".equals(direction) && x.shortAvl <= 0) continue;
            if (search && !(byName ? x.stock.name.contains(pattern) : x.stock.code.startsWith(pattern))) continue;
            if (shown++ >= count) break;
            t.row(x.stock.code, x.stock.name, Broker.marketOf(x.stock), x.stock.exchid, x.finRatio, x.shortRatio,
                "允许", x.shortAvl > 0 ? "允许" : "暂停", x.shortAvl, String.valueOf(n));
        }
        return List.of(t);
    }

    /** 1400/533: the limits granted (dqrzed, dqrqed), the current total (dqsxed) and its ceiling (sxedsx). */
    private Table limits(Broker.Account a, Credit c) {
        return Table.text("", "fundid", "dqrzed", "dqrqed", "dqsxed", "sxedsx").row(a.fundid, Broker.money(c.finLimit),
            Broker.money(c.shortLimit), Broker.money(c.total), Broker.money(ceiling(a, c)));
    }

    /** The highest total limit the account may ask for: twice its net assets, at least 100000. */
    private double ceiling(Broker.Account a, Credit c) {
        double net = a.balance + c.shortProceeds + collateral(a, false) - finDebt(c) - shortValue(c, false);
        return Math.max(100000, Math.floor(net * 2 / 10000) * 10000);
    }

    /** 1400/534: a new total limit (ap_alllimitamt), split as asked; it may not fall below what is in use. */
    private List<Table> adjustLimit(Credit c, Map<String, String> p) {
        double all = Functions.dec(p.getOrDefault("ap_alllimitamt", ""), -1);
        double fin = Functions.dec(p.getOrDefault("ap_fundlimitamt", ""), all);
        double stk = Functions.dec(p.getOrDefault("ap_stklimitamt", ""), all);
        if (all <= 0) return List.of(Table.error("请输入申请额度", "-1"));
        Broker.Account a = credit.account(p);
        if (all > ceiling(a, c)) return List.of(Table.error("申请额度超过授信上限" + Broker.money(ceiling(a, c)) + "元", "-2"));
        if (fin < finUsed(c) || stk < shortUsed(c)) return List.of(Table.error("申请额度低于已用额度", "-3"));
        c.total = all;
        c.finLimit = Math.min(fin, all);
        c.shortLimit = Math.min(stk, all);
        return List.of(Table.text("", "~msgok").row("额度调整成功，当前授信额度" + Broker.money(all) + "元"));
    }

    /** 1400/554: open financing contracts with their direction, end and repayment priority (0: none). */
    private List<Table> priorities(Credit c) {
        Table t = Table.text("", "sno", "sysdate", "stkcode", "stkname", "market", "~creditdirect", "enddate1",
            "fundremain", "prior");
        for (Debt d : c.debts) {
            if (d.fin && d.amountLeft > 0.005) {
                t.row(String.valueOf(d.sno), d.date, d.stock.code, d.stock.name, Broker.marketOf(d.stock), "融资", d.end(),
                    Broker.money(d.amountLeft), String.valueOf(d.prior));
            }
        }
        return List.of(t);
    }

    /** 1400/555: bundle=sysdate,sno,prior|...; a priority another contract holds, or an unknown contract, fails. */
    private List<Table> setPriorities(Credit c, Map<String, String> p) {
        String bundle = p.getOrDefault("bundle", "");
        if (bundle.isEmpty()) return List.of(Table.error("请选择合约", "-1"));
        int ok = 0, failed = 0;
        for (String item : bundle.split("\\|")) {
            String[] f = item.split(",");
            Debt d = f.length == 3 ? find(c, f[1]) : null;
            int prior = f.length == 3 ? Functions.num(f[2], -1) : -1;
            boolean taken = false;
            for (Debt o : c.debts) taken |= o != d && prior > 0 && o.prior == prior && o.amountLeft > 0.005;
            if (d == null || !d.fin || prior < 0 || taken || !f[0].equals(String.valueOf(d.date))) {
                failed++;
            } else {
                d.prior = prior;
                ok++;
            }
        }
        return List.of(Table.text("", "success", "failed").row(String.valueOf(ok), String.valueOf(failed)));
    }

    private static Debt find(Credit c, String sno) {
        for (Debt d : c.debts) if (String.valueOf(d.sno).equals(sno)) return d;
        return null;
    }

    /** 1400/1600: the credit shareholder accounts (status 0 ChiNext right not opened) and a tip. */
    private List<Table> stockholders(Broker.Account a) {
        Table t = Table.text("ktxx", "market", "secuid", "status", "~status");
        t.row("1", a.secuidSh, "1", "已开通").row("0", a.secuidSz, "0", "未开通创业板权限");
        return List.of(t, Table.text("wxts", "content").row("信用账户开通创业板交易权限须先在普通账户开通。"));
    }

    // ---- orders and repayments -----------------------------------------------------------------

    private static String flag(Map<String, String> p) {
        return p.getOrDefault("creditflag", "");
    }

    private Market.Stock stock(Map<String, String> p) {
        String m = p.get("market"), ex = p.get("exchid");
        if ((ex == null || ex.isEmpty()) && m != null && !m.isEmpty()) ex = "1".equals(m) ? "2" : "1";
        Market.Stock s = market.find(p.getOrDefault("stkcode", ""), ex);
        return s == null || s.classid == 2 ? null : s;
    }

    private static long shortLeft(Credit c, Market.Stock s) {
        long v = 0;
        for (Debt d : c.debts) if (!d.fin && d.stock == s) v += d.qtyLeft;
        return v;
    }

    private static long held(Broker.Account a, Market.Stock s) {
        Broker.Position x = a.positions.get(s.key());
        return x == null ? 0 : x.avl;
    }

    /**
     * 503/507/508/549 (by creditflag) and 525 (collateral transfer, creditflag 0 in, 1 out): the most that can be ordered,
     * the shares still owed (stkremain), the holder, the last price to start from (calprice), the money available, and
     * the stock's margin ratio, credit limit left and lendable shares (of the short side for creditflag A), its discount rate.
     */
    private List<Table> maxQty(Broker.Account a, Credit c, Map<String, String> p) {
        Market.Stock s = stock(p);
        if (s == null) return List.of(Table.error("证券代码不存在", "-1"));
        double price = Functions.dec(p.get("price"), s.last());
        Target t = targets.get(s.key());
        long max;
        String flag = flag(p);
        if (p.get("tc_sfuncno").equals("525")) {
            Broker.Account from = "0".equals(flag) ? common.byCustomer(a.custid) : a;
            max = from == null ? 0 : held(from, s);
        } else {
            switch (flag) {
                case "6": case "B": max = lots((a.balance - a.frozen + c.shortProceeds) / price, s); break;
                case "a": max = t == null ? 0 : lots(Math.max(0, c.finLimit - finUsed(c)) / price, s); break;
                case "A":
                    max = t == null ? 0 : Math.min(t.shortAvl, lots(Math.max(0, c.shortLimit - shortUsed(c)) / price, s));
                    break;
                case "3": max = Math.min(held(a, s), shortLeft(c, s)); break;
                default: max = held(a, s);
            }
            if ("B".equals(flag)) max = Math.min(max, shortLeft(c, s));
        }
        boolean shortSide = "A".equals(flag);
        return List.of(Table.text("", "market", "secuid", "stkcode", "stkname", "maxstkqty", "price", "calprice", "stkremain",
                "fundavl", "marginrate", "creditavl", "stkavl", "pledgerate")
                .row(Broker.marketOf(s), Broker.secuid(a, s), s.code, s.name, max, Broker.money(s.last()),
                    Broker.money(s.last()), shortLeft(c, s), Broker.money(a.balance - a.frozen),
                    t == null ? "--" : shortSide ? t.shortRatio : t.finRatio, Broker.money(shortSide
                    ? Math.max(0, c.shortLimit - shortUsed(c)) : Math.max(0, c.finLimit - finUsed(c))),
                    t == null ? 0 : t.shortAvl, collaterals.getOrDefault(s, "--")),
            Market.quotes("hq.zx", "1|2|3|4|6|8|11|16|24|25", List.of(s)));
    }

    private static long lots(double shares, Market.Stock s) {
        return shares <= 0 ? 0 : (long) shares / s.lotsize * s.lotsize;
    }

    /**
     * 1400/510 by creditflag: 6/7 collateral buy/sell (an ordinary order), a financing buy, A short
     * sell, b sell to repay, B buy to return, 3 direct return of held shares, 0/1 collateral
     * transfer in/out. Credit orders fill at the quote; at a price within the day's limits that does not fill, a
     * limit order stays open (and takes nothing until it fills), as the cash account's orders do.
     */
    private List<Table> order(Broker.Account a, Credit c, Map<String, String> p) {
        String flag = flag(p);
        if (flag.equals("6") || flag.equals("7")) return credit.order(p);
        Market.Stock s = stock(p);
        if (s == null) return List.of(Table.error("证券代码不存在", "-1"));
        long qty = Functions.num(p.getOrDefault("qty", ""), 0);
        if (qty <= 0) return List.of(Table.error("委托数量错误", "-4"));
        if (flag.equals("0") || flag.equals("1")) return transfer(a, s, qty, flag.equals("0"));
        if (flag.equals("3")) return returnShares(a, c, s, qty);
        boolean buy = flag.equals("a") || flag.equals("B");
        if (!buy && !flag.equals("A") && !flag.equals("b")) return List.of(Table.error("信用交易类别错误", "-3"));
        double last = s.last(), price = Functions.dec(p.get("price"), last);
        if (Broker.outsideLimits(s, price)) return List.of(Table.error("委托价格超出涨跌停限制", "-5"));
        boolean fills = buy ? price >= last : price <= last;
        if (buy && qty % s.lotsize != 0) return List.of(Table.error("委托数量须为" + s.lotsize + "的整数倍", "-4"));
        Target t = targets.get(s.key());
        double value = qty * last;
        Broker.Position x = a.positions.get(s.key());
        switch (flag) {
            case "a":
                if (t == null) return List.of(Table.error(s.name + "不是融资标的证券", "-6"));
                if (value > c.finLimit - finUsed(c) + 1e-6) return List.of(Table.error("融资可用额度不足", "-7"));
                if (fills) c.debts.add(debt(true, s, qty, value));
                break;
            case "A":
                if (t == null || t.shortAvl <= 0) return List.of(Table.error(s.name + "暂不可融券卖出", "-6"));
                if (qty > t.shortAvl) return List.of(Table.error("券源不足，可融券数量" + t.shortAvl, "-7"));
                if (value > c.shortLimit - shortUsed(c) + 1e-6) return List.of(Table.error("融券可用额度不足", "-7"));
                if (!fills) break;
                t.shortAvl -= qty;
                c.shortProceeds += value;
                c.debts.add(debt(false, s, qty, value));
                break;
            case "b":
                if (x == null || x.avl < qty) return List.of(Table.error("可卖股份不足", "-7"));
                if (finDebt(c) <= 0) return List.of(Table.error("没有需偿还的融资负债", "-8"));
                if (fills) a.balance += value - repay(c, value);
                break;
            default: // B
                long owed = shortLeft(c, s);
                if (owed <= 0) return List.of(Table.error("没有" + s.name + "的融券负债", "-8"));
                if (qty > owed) return List.of(Table.error("买券还券数量超过应还数量" + owed, "-7"));
                if (value > a.balance - a.frozen + c.shortProceeds + 1e-6) return List.of(Table.error("可用资金不足", "-6"));
                if (!fills) break;
                double fromProceeds = Math.min(value, c.shortProceeds);
                c.shortProceeds -= fromProceeds;
                a.balance -= value - fromProceeds;
                returnOwed(c, s, qty);
                if (t != null) t.shortAvl += qty;
                break;
        }
        if (fills && flag.equals("a")) {
            if (x == null) {
                x = new Broker.Position();
                x.stock = s;
                a.positions.put(s.key(), x);
            }
            x.cost = (x.cost * x.qty + value) / (x.qty + qty);
            x.qty += qty;
        } else if (fills && flag.equals("b")) {
            x.qty -= qty;
            x.avl -= qty;
        }
        Broker.Order o = new Broker.Order();
        o.sno = nextSno++;
        o.stock = s;
        o.buy = buy;
        o.price = price;
        o.qty = qty;
        o.matched = fills ? qty : 0;
        o.matchPrice = fills ? last : 0;
        o.market = Broker.marketOf(s);
        o.secuid = Broker.secuid(a, s);
        o.time = String.format("%tH%<tM%<tS", new java.util.Date());
        a.orders.add(o);
        digests.put(o.sno, flag.equals("a") ? "融资买入" : flag.equals("A") ? "融券卖出" : flag.equals("b") ? "卖券还款" : "买券还券");
        return List.of(Table.text("", "ordersno", "market", "secuid", "stkcode").row(o.sno, o.market, o.secuid, s.code));
    }

    /** 1400/514: cancels the open orders in snos; a financing or short order (a, A, b, B) took nothing, the others are the Broker's. */
    private List<Table> cancel(Map<String, String> p) {
        Broker.Account a = credit.account(p);
        if (a == null) return credit.cancel(p);
        int ok = 0;
        StringBuilder rest = new StringBuilder();
        for (String sno : p.getOrDefault("snos", "").split(",")) {
            Broker.Order o = null;
            for (Broker.Order x : a.orders) {
                if (String.valueOf(x.sno).equals(sno) && digests.containsKey(x.sno) && x.matched == 0 && x.cancelled == 0) o = x;
            }
            if (o == null) {
                rest.append(sno).append(',');
            } else {
                o.cancelled = o.qty;
                ok++;
            }
        }
        Map<String, String> others = new HashMap<>(p);
        others.put("snos", rest.toString());
        Table t = credit.cancel(others).get(0);
        return List.of(Table.text("", "success", "failed").row(String.valueOf(ok + Functions.num(t.get(0, "success"), 0)),
            t.get(0, "failed")));
    }

    /** Order or trade rows of the credit account with what each order was: creditflag and ~creditflag (6, 7: a collateral buy or sell). */
    synchronized List<Table> withKinds(Broker.Account a, List<Table> out) {
        List<String> flags = new ArrayList<>(), names = new ArrayList<>();
        for (int i = 0; a != null && i < out.get(0).rows().size(); i++) {
            String sno = out.get(0).get(i, "ordersno"), name = digests.get(Functions.num(sno, 0));
            for (Broker.Order o : a.orders) if (name == null && String.valueOf(o.sno).equals(sno)) name = o.buy ? "担保品买入" : "担保品卖出";
            int k = name == null ? -1 : List.of("担保品买入", "担保品卖出", "融资买入", "融券卖出", "卖券还款", "买券还券").indexOf(name);
            flags.add(k < 0 ? "" : "67aAbB".substring(k, k + 1));
            names.add(k < 0 ? "" : name);
        }
        if (a != null) out.get(0).col("creditflag", Table.TEXT, flags).col("~creditflag", Table.TEXT, names);
        return out;
    }

    private Debt debt(boolean fin, Market.Stock s, long qty, double value) {
        Debt d = new Debt();
        d.sno = nextSno++;
        d.date = Market.today;
        d.fin = fin;
        d.stock = s;
        d.qty = qty;
        d.qtyLeft = fin ? 0 : qty;
        d.amount = d.amountLeft = value;
        return d;
    }

    /** Pays financing debts with {@code money}: interest first, by priority (1 first, 0 last) then oldest. */
    private static double repay(Credit c, double money) {
        List<Debt> order = new ArrayList<>();
        for (Debt d : c.debts) if (d.fin && d.amountLeft > 0.005) order.add(d);
        order.sort((x, y) -> x.prior != y.prior ? (x.prior == 0 ? 1 : y.prior == 0 ? -1 : x.prior - y.prior)
            : Integer.compare(x.date, y.date));
        double paid = 0;
        for (Debt d : order) {
            double f = Math.min(fee(d), money - paid);
            d.paidFee += f;
            paid += f;
            double part = Math.min(d.amountLeft, money - paid);
            d.amountLeft -= part;
            paid += part;
        }
        return paid;
    }

    private static void returnOwed(Credit c, Market.Stock s, long qty) {
        for (Debt d : c.debts) {
            if (d.fin || d.stock != s || qty <= 0) continue;
            long part = Math.min(d.qtyLeft, qty);
            d.qtyLeft -= part;
            qty -= part;
        }
    }

    /** 510 creditflag 3: returns held shares against the short debt of the same stock. */
    private List<Table> returnShares(Broker.Account a, Credit c, Market.Stock s, long qty) {
        long owed = shortLeft(c, s);
        if (owed <= 0) return List.of(Table.error("没有" + s.name + "的融券负债", "-8"));
        if (qty > owed) return List.of(Table.error("还券数量超过应还数量" + owed, "-7"));
        Broker.Position x = a.positions.get(s.key());
        if (x == null || x.avl < qty) return List.of(Table.error("可用股份不足", "-7"));
        x.qty -= qty;
        x.avl -= qty;
        returnOwed(c, s, qty);
        Target t = targets.get(s.key());
        if (t != null) t.shortAvl += qty;
        return List.of(Table.text("", "ordersno").row(String.valueOf(nextSno++)));
    }

    /** 510 creditflag 0/1: moves held shares from the common account in, or back out. */
    private List<Table> transfer(Broker.Account a, Market.Stock s, long qty, boolean in) {
        Broker.Account other = common.byCustomer(a.custid);
        if (other == null) return List.of(Table.error("未找到对应的普通账户", "-9"));
        Broker.Account from = in ? other : a, to = in ? a : other;
        Broker.Position x = from.positions.get(s.key());
        if (x == null || x.avl < qty) return List.of(Table.error("可划转数量不足", "-7"));
        x.qty -= qty;
        x.avl -= qty;
        Broker.Position y = to.positions.computeIfAbsent(s.key(), k -> {
            Broker.Position n = new Broker.Position();
            n.stock = s;
            return n;
        });
        y.cost = (y.cost * y.qty + x.cost * qty) / (y.qty + qty);
        y.qty += qty;
        y.avl += qty;
        return List.of(Table.text("", "ordersno").row(String.valueOf(nextSno++)));
    }

    /** 1400/511: repays financing debt in cash (fundeffect); the reply's fundeffect is the amount repaid. */
    private List<Table> repayCash(Broker.Account a, Credit c, Map<String, String> p) {
        double amount = Functions.dec(p.getOrDefault("fundeffect", ""), -1);
        if (amount <= 0) return List.of(Table.error("请输入正确的还款金额", "-1"));
        if (amount > a.balance - a.frozen + 1e-6) return List.of(Table.error("可用资金不足", "-6"));
        if (finDebt(c) <= 0) return List.of(Table.error("没有需偿还的融资负债", "-8"));
        double paid = repay(c, amount);
        a.balance -= paid;
        return List.of(Table.text("", "fundeffect").row(Broker.money(paid)));
    }

    /** The bulletin list after pid (count at most), or the bulletin of key rzrqywgg_id. */
    private List<Table> bulletins(String key, String pid, int count) {
        if (key.startsWith("rzrqywgg_")) {
            for (String[] g : bulletins) {
                if (g[1].equals(key.substring(9))) {
                    return List.of(Table.text("", "title", "content", "publishdate", "source").row(g[3], g[4], g[2], "融资融券部"));
                }
            }
            return List.of(Table.error("该公告已不存在", "-1"));
        }
        Table t = Table.text("", "pid", "title", "publishdate");
        boolean after = pid == null;
        for (String[] g : bulletins) {
            if (after && count-- > 0) t.row(g[1], g[3], g[2]);
            after |= g[1].equals(pid);
        }
        return List.of(t);
    }

    // ---- other queries -------------------------------------------------------------------------

    /** Rows count at most, after the row numbered poststr; with requestdetail=1 only the row numbered poststr. */
    private static List<Table> page(Table t, List<Object[]> rows, Map<String, String> p) {
        int count = Functions.num(p.getOrDefault("count", ""), 20), post = Functions.num(p.getOrDefault("poststr", ""), 0);
        boolean detail = "1".equals(p.get("requestdetail"));
        for (int i = 0; i < rows.size() && count > 0; i++) {
            if (detail ? i + 1 != post : i + 1 <= post) continue;
            Object[] r = java.util.Arrays.copyOf(rows.get(i), rows.get(i).length + 1);
            r[r.length - 1] = String.valueOf(i + 1);
            t.row(r);
            count--;
        }
        return List.of(t);
    }

    /**
     * 519 (statement) and 520 (delivery notes) between strdate and enddate: the trades that opened the
     * contracts before today, then today's filled orders, with the money each moved.
     */
    private List<Table> trades(Broker.Account a, Credit c, Map<String, String> p, boolean delivery) {
        List<Object[]> rows = new ArrayList<>();
        for (Debt d : c.debts) {
            if (d.date >= Market.today || !Functions.within(d.date, p, "strdate")) continue;
            rows.add(new Object[] {d.date, d.fin ? "融资买入" : "融券卖出", d.stock.code, d.stock.name, Broker.marketOf(d.stock),
                Broker.money(d.amount / d.qty), d.qty, Broker.money(d.fin ? -d.amount : d.amount)});
        }
        for (Broker.Order o : a.orders) {
            if (o.matched == 0 || !Functions.within(Market.today, p, "strdate")) continue;
            String digest = digests.getOrDefault(o.sno, o.buy ? "担保品买入" : "担保品卖出");
            double money = o.matched * o.matchPrice;
            rows.add(new Object[] {Market.today, digest, o.stock.code, o.stock.name, o.market, Broker.money(o.matchPrice),
                o.matched, Broker.money(o.buy ? -money : money)});
        }
        Table t = Table.text("", delivery ? "bizdate3" : "orderdate", "digestname", "stkcode", "stkname", "market",
            "matchprice", "matchqty", "fundeffect2", "poststr");
        return page(t, rows, p);
    }

    /** 521: the collateral securities with their discount rates. */
    private List<Table> collaterals(Map<String, String> p) {
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<Market.Stock, String> e : collaterals.entrySet()) {
            Market.Stock s = e.getKey();
            rows.add(new Object[] {s.code, s.name, Broker.marketOf(s), e.getValue()});
        }
        return page(Table.text("", "stkcode", "stkname", "market", "pledgerate", "poststr"), rows, p);
    }

    /** 524: the contracts closed (lifestatus=1, opened between begindate and enddate) or open, of one direction or both. */
    private List<Table> contracts(Credit c, Map<String, String> p) {
        boolean closed = "1".equals(p.get("lifestatus"));
        String direction = p.getOrDefault("creditdirect", "");
        List<Object[]> rows = new ArrayList<>();
        for (Debt d : c.debts) {
            if (d.open() == closed || !direction.isEmpty() && !direction.equals(d.fin ? "0" : "1")) continue;
            if (closed && !Functions.within(d.date, p, "begindate")) continue;
            rows.add(new Object[] {String.valueOf(d.sno), d.stock.code, d.stock.name, Broker.marketOf(d.stock),
                d.fin ? "融资" : "融券", d.date, d.qty, Broker.money(d.amount), d.end(), Broker.money(d.amountLeft), d.qtyLeft,
                Broker.money(fee(d))});
        }
        return page(Table.text("", "sno", "stkcode", "stkname", "market", "~creditdirect", "orderdate", "matchqty",
            "clearamt", "enddate1", "fundremain", "stkremain", "fee1", "poststr"), rows, p);
    }

    /** 562: the shares the broker can lend, of each short-able target (or of stkcode). */
    private List<Table> lendingPositions(String code) {
        Table t = Table.text("", "stkcode", "stkname", "market", "stktotal", "~positype");
        for (Target x : targets.values()) {
            if (x.shortAvl > 0 && (code.isEmpty() || x.stock.code.equals(code))) {
                t.row(x.stock.code, x.stock.name, Broker.marketOf(x.stock), x.shortAvl, "普通头寸");
            }
        }
        return List.of(t);
    }

    /** 564: per short-able target, the shares the account may still sell short (lending left and short limit left at the quote). */
    private List<Table> shortQuota(Credit c) {
        String end = Functions.day(String.valueOf(Market.today)).plusMonths(6)
            .format(DateTimeFormatter.BASIC_ISO_DATE);
        Table t = Table.text("", "stkcode", "stkname", "market", "stkusedreal", "debtenddate", "poststr");
        int n = 0;
        for (Target x : targets.values()) {
            if (x.shortAvl <= 0) continue;
            long avl = Math.min(x.shortAvl, lots(Math.max(0, c.shortLimit - shortUsed(c)) / x.stock.last(), x.stock));
            t.row(x.stock.code, x.stock.name, Broker.marketOf(x.stock), avl, end, String.valueOf(++n));
        }
        return List.of(t);
    }
}
