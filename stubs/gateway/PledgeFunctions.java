/*
 * Stand-in for the brokerage gateway (not the real server): the stock-pledge loan (鑫易雨) functions
 * of the OTC service, answered from the contracts in pledge.tsv and the common account's cash:
 * the contracts (1900/17: 1 open, 0 finished in a date range), the repayable contracts with the
 * buy-back amount owed (principal and interest at the year rate for the days held, 1900/14), the
 * totals of the contracts chosen (1900/15) and the repayment itself (1900/16), which takes the cash
 * and closes each contract it can pay for.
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

    PledgeFunctions(Path dir, Market market, Broker broker) throws IOException {
        this.broker = broker;
        for (String[] f : Functions.rows(dir.resolve("pledge.tsv"))) {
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
            case "1900/14": case "1900/15": case "1900/16": case "1900/17": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1900/17": return list(a, p);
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

    /** 1900/17: contsts 1 the open contracts, 0 those closed within trdbegindate..trdenddate. */
    private List<Table> list(Broker.Account a, Map<String, String> p) {
        boolean open = "1".equals(p.get("contsts"));
        int from = Functions.num(p.getOrDefault("trdbegindate", ""), 0);
        int to = Functions.num(p.getOrDefault("trdenddate", ""), 99999999);
        Table t = Table.text("", "contno", "trddate", "stkcode", "secname", "market", "underlyingqty", "initrdamt",
            "interest", "buybackamt", "contsts", "~contsts", "closedate");
        for (Contract c : contracts) {
            if (!c.fundid.equals(a.fundid) || open != (c.closed == 0)) continue;
            if (!open && (c.closed < from || c.closed > to)) continue;
            double i = interest(c);
            t.row(c.no, String.valueOf(c.date), c.stock.code, c.stock.name, c.market, String.valueOf(c.qty),
                Broker.money(c.principal), Broker.money(i), Broker.money(c.principal + i), open ? "1" : "0",
                open ? "未了结" : "已了结", open ? "" : String.valueOf(c.closed));
        }
        return List.of(t);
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
}
