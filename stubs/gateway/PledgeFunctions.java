/*
 * Stand-in for the brokerage gateway (not the real server): the stock-pledge loan (鑫易雨) functions
 * of the OTC service, answered from the contracts in pledge.tsv and the common account's cash:
 * the contracts (1900/17: 1 open, 0 finished in a date range), the repayable contracts with the
 * buy-back amount owed (principal and interest at the year rate for the days held, 1900/14), the
 * totals of the contracts chosen (1900/15) and the repayment itself (1900/16), which takes the cash
 * and closes each contract it can pay for. The borrowing: the loan kinds (rows K: 1900/9), the shares held
 * that a kind takes as pledge with the most they lend at the pledge rate (rows S: 1900/10), what one stock's
 * quantity lends (1900/11: stkcode, trdmktcode, underlyingqty, in whole hundreds), the trial of a pledge
 * (1900/12) and the loan (1900/13), which pledges the shares, pays the cash and opens the contract.
 * The 鑫易雨 right (1900/1): opened (status 2) for an account that has borrowed, else to be signed (status 1).
 * The orders the contracts made (the loan's initial trade on its date, the repayment's buy-back on its close):
 * today's (1900/19) and those of a date range (1900/20); the points, one for every 10,000 yuan lent (1900/23).
 * The open contracts carry their cover ratio (the pledged shares' value over what is owed) and its state.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PledgeFunctions {
    private static final class Contract {
        String fundid, no, market;
        int date, closed;
        Market.Stock stock;
        long qty;
        double principal, rate;
    }

    private final Broker broker;
    private final List<Contract> contracts = new ArrayList<>();
    private final Market market;
    /** Loan kinds {K, code, name, term days, year rate} and the pledge rate of each stock taken as pledge. */
    private final List<String[]> kinds = new ArrayList<>();
    private final Map<Market.Stock, Double> pledgeRates = new java.util.LinkedHashMap<>();

    PledgeFunctions(Path dir, Market market, Broker broker) throws IOException {
        this.broker = broker;
        this.market = market;
        for (String[] f : Functions.rows(dir.resolve("pledge.tsv"))) {
            if (f[0].equals("K")) kinds.add(f);
            if (f[0].equals("S")) pledgeRates.put(market.find(f[1], f[2]), Double.parseDouble(f[3]));
            if (f[0].equals("K") || f[0].equals("S")) continue;
            Contract c = new Contract();
            c.fundid = f[0];
            c.no = f[1];
            c.date = Integer.parseInt(f[2]);
            c.stock = market.find(f[3], f[4]);
            c.market = f[4].equals("2") ? "1" : "0";
            c.qty = Long.parseLong(f[5]);
            c.principal = Double.parseDouble(f[6]);
            c.rate = Double.parseDouble(f[7]);
            contracts.add(c);
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1900/14": case "1900/15": case "1900/16": case "1900/17": case "1900/9": case "1900/10": case "1900/12":
            case "1900/13": case "1900/11": case "1900/1": case "1900/19": case "1900/20": case "1900/23": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1900/1": return right(a);
            case "1900/19": return orders(a, String.valueOf(Market.today), String.valueOf(Market.today));
            case "1900/20": return orders(a, p.getOrDefault("beginorderdate", ""), p.getOrDefault("endorderdate", ""));
            case "1900/23": return points(a);
            case "1900/17": return list(a, p);
            case "1900/9": return kinds();
            case "1900/11": return borrow(a, f, Map.of("kindcode", p.getOrDefault("kindcode", ""), "snos",
                p.getOrDefault("trdmktcode", "") + "," + p.getOrDefault("underlyingqty", "") + ",," + p.getOrDefault("stkcode", "")));
            case "1900/10": case "1900/12": case "1900/13": return borrow(a, f, p);
            case "1900/14": return repayable(a);
            case "1900/15": return confirm(a, p.getOrDefault("contnos", ""));
            default: return repay(a, p.getOrDefault("snos", ""));
        }
    }

    private static double interest(Contract c) {
        DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
        long days = Math.max(1, ChronoUnit.DAYS.between(LocalDate.parse(String.valueOf(c.date), f),
            LocalDate.parse(String.valueOf(Market.today), f)));
        return Math.round(c.principal * c.rate * days / 360 * 100) / 100.0;
    }

    private List<Contract> open(Broker.Account a) {
        List<Contract> out = new ArrayList<>();
        for (Contract c : contracts) if (c.fundid.equals(a.fundid) && c.closed == 0) out.add(c);
        return out;
    }

    /** 1900/1: the right's state (status, ~status), the tips of a signing, the business name and the button's word. */
    private List<Table> right(Broker.Account a) {
        boolean opened = false;
        for (Contract c : contracts) opened |= c.fundid.equals(a.fundid);
        return List.of(Table.text("", "status", "~status", "tips", "businame", "buttontext").row(opened ? "2" : "1",
            opened ? "已开通" : "未开通", opened ? "" : "开通鑫易雨须签署股票质押式回购业务协议，是否前往签署？",
            "股票质押式回购（鑫易雨）", opened ? "去借款" : "签署协议"));
    }

    /** 1900/17: contsts 1 the open contracts, 0 those closed within trdbegindate..trdenddate. */
    private List<Table> list(Broker.Account a, Map<String, String> p) {
        boolean open = "1".equals(p.get("contsts"));
        int from = Functions.num(p.getOrDefault("trdbegindate", ""), 0);
        int to = Functions.num(p.getOrDefault("trdenddate", ""), 99999999);
        Table t = Table.text("", "contno", "trddate", "stkcode", "secname", "market", "underlyingqty", "initrdamt",
            "interest", "buybackamt", "contsts", "~contsts", "closedate", "trdbegindate", "prctassrrto", "~inbucontrisksts");
        for (Contract c : contracts) {
            if (!c.fundid.equals(a.fundid) || open != (c.closed == 0)) continue;
            if (!open && (c.closed < from || c.closed > to)) continue;
            double i = interest(c), cover = c.qty * c.stock.last() / (c.principal + i) * 100;
            t.row(c.no, String.valueOf(c.date), c.stock.code, c.stock.name, c.market, String.valueOf(c.qty),
                Broker.money(c.principal), Broker.money(i), Broker.money(c.principal + i), open ? "1" : "0",
                open ? "未了结" : "已了结", open ? "" : String.valueOf(c.closed), String.valueOf(c.date),
                Broker.money(cover) + "%", cover >= 160 ? "正常" : "预警");
        }
        return List.of(t);
    }

    /** 1900/19, 20: the initial trades and buy-backs of the account's contracts between the two dates. */
    private List<Table> orders(Broker.Account a, String from, String to) {
        int begin = Functions.num(from, 0), end = Functions.num(to, 99999999);
        Table t = Table.text("", "secname", "stkcode", "trdmktcode", "~inbuordertype", "orderdate", "orderqty", "orderamt",
            "market", "contno");
        for (Contract c : contracts) {
            if (!c.fundid.equals(a.fundid)) continue;
            if (c.date >= begin && c.date <= end) t.row(c.stock.name, c.stock.code, c.market, "初始交易",
                String.valueOf(c.date), String.valueOf(c.qty), Broker.money(c.principal), c.market, c.no);
            if (c.closed >= begin && c.closed <= end && c.closed > 0) t.row(c.stock.name, c.stock.code, c.market,
                "购回交易", String.valueOf(c.closed), String.valueOf(c.qty), Broker.money(c.principal), c.market, c.no);
        }
        return List.of(t);
    }

    /** 1900/23: the points, one for every full 10,000 yuan of each loan, on the loan's date; the level by the total. */
    private List<Table> points(Broker.Account a) {
        Table detail = Table.text("custjfmx", "accumpointcaldate", "occurdate", "~accumpointchildtype", "accumpoint", "contno");
        long total = 0;
        for (Contract c : contracts) {
            if (!c.fundid.equals(a.fundid)) continue;
            long points = (long) (c.principal / 10000);
            total += points;
            detail.row(String.valueOf(c.date), String.valueOf(c.date), "借款积分", String.valueOf(points), c.no);
        }
        return List.of(Table.text("custjfxq", "custname", "~custaccumpointlvl", "aggraccumpoint").row(a.name,
            total >= 10 ? "金卡" : "普通", String.valueOf(total)), detail);
    }

    private Table tail(List<Contract> list) {
        Table t = Table.text("tail", "contno", "trdmktcode", "stkcode", "secname", "underlyingqty", "buybackamt", "market");
        for (Contract c : list) {
            t.row(c.no, c.market, c.stock.code, c.stock.name, String.valueOf(c.qty), Broker.money(c.principal + interest(c)),
                c.market);
        }
        return t;
    }

    /** 1900/14: the cash available and the open contracts with what buying each back costs. */
    private List<Table> repayable(Broker.Account a) {
        return List.of(Table.text("head", "fundavl").row(Broker.money(a.balance - a.frozen)), tail(open(a)));
    }

    /** 1900/15: the chosen contracts (contnos=a,b) and their total buy-back, principal and interest. */
    private List<Table> confirm(Broker.Account a, String contnos) {
        List<Contract> chosen = new ArrayList<>();
        for (String no : contnos.split(",")) {
            for (Contract c : open(a)) if (c.no.equals(no)) chosen.add(c);
        }
        if (chosen.isEmpty()) return List.of(Table.error("请选择要还款的合约", "-1"));
        double principal = 0, interest = 0;
        for (Contract c : chosen) {
            principal += c.principal;
            interest += interest(c);
        }
        return List.of(Table.text("head", "totalbuybackamt", "totalinittrdamt", "totalfee")
            .row(Broker.money(principal + interest), Broker.money(principal), Broker.money(interest)), tail(chosen));
    }

    /** 1900/16: snos=code,market,contno,2,qty|...: repays each contract in turn while the cash lasts. */
    private List<Table> repay(Broker.Account a, String snos) {
        Table t = Table.text("tail", "stkcode", "result", "remark");
        int ok = 0, failed = 0;
        for (String item : snos.split("\\|")) {
            String[] f = item.split(",");
            Contract c = null;
            if (f.length >= 3) for (Contract x : open(a)) if (x.no.equals(f[2])) c = x;
            String remark;
            if (c == null) {
                remark = "合约不存在或已了结";
            } else if (c.principal + interest(c) > a.balance - a.frozen + 1e-6) {
                remark = "可用资金不足，需" + Broker.money(c.principal + interest(c)) + "元";
            } else {
                a.balance -= c.principal + interest(c);
                c.closed = Market.today;
                Broker.Position x = a.positions.get(c.stock.key());
                if (x == null) {
                    x = new Broker.Position();
                    x.stock = c.stock;
                    a.positions.put(c.stock.key(), x);
                }
                x.cost = (x.cost * x.qty + c.principal) / (x.qty + c.qty);
                x.qty += c.qty; // the pledged shares come back
                x.avl += c.qty;
                remark = "还款成功";
            }
            if (remark.equals("还款成功")) ok++;
            else failed++;
            t.row(f.length > 0 ? f[0] : "", remark.equals("还款成功") ? "1" : "0", remark);
        }
        String sum = failed == 0 ? "全部成功" : ok == 0 ? "全部失败" : "部分成功";
        return List.of(Table.text("head", "sumresult").row(sum), t);
    }

    /** 1900/9: the loan kinds with their term and year rate. */
    private List<Table> kinds() {
        Table t = Table.text("", "kindcode", "kindname").col("kindterm", Table.TEXT, "期限").col("repointrrate", Table.TEXT, "年利率");
        for (String[] k : kinds) t.row(k[1], k[2], k[3] + "天", k[4]);
        return List.of(t);
    }

    /** 1900/10 (the pledgeable shares held), 12 (trial) and 13 (the loan) of a kind; snos=market,qty,..,code|. */
    private List<Table> borrow(Broker.Account a, String f, Map<String, String> p) {
        String[] kind = null;
        for (String[] k : kinds) if (k[1].equals(p.getOrDefault("kindcode", ""))) kind = k;
        if (kind == null) return List.of(Table.error("质押品种不存在", "-1"));
        if (f.equals("1900/10")) {
            Table t = Table.text("", "secacct", "stkcode", "secname", "trdmktcode", "market", "pledgerate",
                "custmaxiumcanfinamt", "custmaxiumcanpledgeqty", "custmincanpledgeqty");
            for (Broker.Position x : a.positions.values()) {
                Double rate = pledgeRates.get(x.stock);
                if (rate == null || x.avl <= 0) continue;
                t.row(Broker.secuid(a, x.stock), x.stock.code, x.stock.name, Broker.marketOf(x.stock), Broker.marketOf(x.stock),
                    String.valueOf(rate), Broker.money(x.avl * x.stock.last() * rate), String.valueOf(x.avl), "100");
            }
            return List.of(t);
        }
        List<Object[]> items = new ArrayList<>();
        double total = 0;
        for (String item : p.getOrDefault("snos", "").split("\\|")) {
            String[] e = item.split(",");
            if (e.length < 4) continue;
            Market.Stock s = market.find(e[3], "1".equals(e[0]) ? "2" : "1");
            Broker.Position x = s == null ? null : a.positions.get(s.key());
            long qty = Functions.num(e[1], 0);
            if (x == null || !pledgeRates.containsKey(s)) return List.of(Table.error(e[3] + "不可质押", "-2"));
            if (qty < 100 || qty > x.avl) return List.of(Table.error(s.name + "质押数量须在100至" + x.avl + "之间", "-3"));
            if (qty % 100 != 0) return List.of(Table.error(s.name + "质押数量须为100股的整数倍", "-3"));
            double loan = Math.floor(qty * s.last() * pledgeRates.get(s) * 100) / 100;
            items.add(new Object[] {s, x, qty, loan});
            total += loan;
        }
        if (items.isEmpty()) return List.of(Table.error("请选择质押证券", "-4"));
        if (f.equals("1900/11")) return List.of(Table.text("", "canfinamt").row(Broker.money(total)));
        if (f.equals("1900/12")) {
            Table t = Table.text("tail", "stkcode", "market", "canfinamt", "underlyingqty", "warnline", "triggerline");
            for (Object[] o : items) {
                Market.Stock s = (Market.Stock) o[0];
                t.row(s.code, Broker.marketOf(s), Broker.money((Double) o[3]), String.valueOf(o[2]), "160%", "140%");
            }
            return List.of(Table.text("head").col("sumamt", Table.TEXT, "融资金额合计").col("rate", Table.TEXT, "年利率")
                .col("term", Table.TEXT, "期限").row(Broker.money(total), kind[4], kind[3] + "天"), t);
        }
        Table t = Table.text("tail", "stkcode", "result", "remark");
        for (Object[] o : items) {
            Contract c = new Contract();
            c.fundid = a.fundid;
            c.no = "P" + Market.today + String.format("%02d", contracts.size() + 1);
            c.date = Market.today;
            c.stock = (Market.Stock) o[0];
            c.market = Broker.marketOf(c.stock);
            c.qty = (Long) o[2];
            c.principal = (Double) o[3];
            c.rate = Double.parseDouble(kind[4]);
            contracts.add(c);
            Broker.Position x = (Broker.Position) o[1];
            x.qty -= c.qty; // the pledged shares leave the account until the loan is repaid
            x.avl -= c.qty;
            a.balance += c.principal;
            t.row(c.stock.code, "1", "合约" + c.no);
        }
        return List.of(Table.text("head", "sumresult").row("全部成功"), t);
    }
}
