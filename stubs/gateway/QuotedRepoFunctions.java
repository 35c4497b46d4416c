/*
 * Stand-in for the brokerage gateway (not the real server): the quoted-repo products 天天利 and 金自来
 * of the common trade account, answered from quoted_repo.tsv and the orders placed: the product lists
 * (1400/1701 天天利, 1729 金自来), the most that can be bought (1702, 1730: the cash and the product's
 * quota, in whole buy units), the purchase (1703, both lines: a whole number of units within the quota
 * and the cash, which it takes; it opens a contract), the contracts held (1704, 1720) and today's
 * orders (1710). Functions.call asks here for the codes it does not answer itself.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QuotedRepoFunctions {
    private static final class Product {
        String line, code, name, days, rate, extra1, extra2;
        double quota, unit;
    }

    private static final class Contract {
        String fundid, date, sno = "", time = "";
        Product product;
        double amount;
    }

    private final Broker broker;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final List<Contract> contracts = new ArrayList<>();
    private int nextSno = 70001;

    QuotedRepoFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        for (String[] f : Functions.rows(dir.resolve("quoted_repo.tsv"))) {
            if (f[0].equals("C")) {
                Contract c = new Contract();
                c.fundid = f[1];
                c.product = products.get(f[2]);
                c.date = f[3];
                c.amount = Double.parseDouble(f[4]);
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
            products.put(x.code, x);
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/1701": case "1400/1702": case "1400/1703": case "1400/1704": case "1400/1710":
            case "1400/1720": case "1400/1729": case "1400/1730": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        Product x = products.get(p.getOrDefault("stkcode", ""));
        switch (f) {
            case "1400/1701": case "1400/1729": return List.of(list(f.equals("1400/1701") ? "T" : "J"));
            case "1400/1702": case "1400/1730":
                return x == null ? List.of(Table.error("产品代码不存在", "-1")) : List.of(most(a, x, f.equals("1400/1730")));
            case "1400/1703": return List.of(buy(a, x, p.getOrDefault("qty", "")));
            case "1400/1704": case "1400/1720": return List.of(held(a, f.equals("1400/1704") ? "T" : "J"));
            default: return List.of(orders(a));
        }
    }

    private Table list(String line) {
        Table t = Table.text("", "pdctcode", "pdctname", "gh_days", "lastrate", "lastrate_des", "bondavlamt",
            "bondbalamt_des", "remaindays", "remaindays_des", "prodcode", "isbuy");
        for (Product x : products.values()) {
            if (!x.line.equals(line)) continue;
            boolean jzl = line.equals("J");
            t.row(x.code, x.name, x.days, x.rate, "年化收益率(%)", Broker.money(x.quota), "剩余额度(元)",
                jzl ? x.extra2 : "", "剩余天数", jzl ? x.extra1 : "", "0");
        }
        return t;
    }

    /** 1702/1730: the cash free, and the most that can be bought in whole units of the cash and the quota. */
    private Table most(Broker.Account a, Product x, boolean jzl) {
        double free = a.balance - a.frozen;
        double max = Math.floor(Math.min(free, x.quota) / x.unit) * x.unit;
        return Table.text(jzl ? "maxqty" : "", "pdctcode", "pdctname", "gh_days", "lastrate", "lastrate_des", "bondavlamt",
                "buyunit", "buyunit_des", "autobuyflag", "contmaxdays", "fundavl", "maxstkqty", "market", "secuid",
                "prodcode", "remaindays", "remaindays_des", "isbuy")
            .row(x.code, x.name, x.days, x.rate, "年化收益率(%)", Broker.money(x.quota), String.valueOf((long) x.unit),
                (long) x.unit + "元整数倍", jzl ? "0" : x.extra1, jzl ? "" : x.extra2, Broker.money(free), String.valueOf((long) max),
                "1", a.secuidSh, jzl ? x.extra1 : "", jzl ? x.extra2 : "", "剩余天数", "0");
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
        if (amount <= 0 || amount % x.unit != 0) return Table.error("委托金额须为" + (long) x.unit + "元的整数倍", "-2");
        if (amount > x.quota) return Table.error("超过产品剩余额度" + Broker.money(x.quota) + "元", "-3");
        if (amount > a.balance - a.frozen + 1e-6) return Table.error("可用资金不足", "-4");
        a.balance -= amount;
        x.quota -= amount;
        Contract c = new Contract();
        c.fundid = a.fundid;
        c.product = x;
        c.date = String.valueOf(Market.today);
        c.amount = amount;
        c.sno = String.valueOf(nextSno++);
        c.time = String.format("%tH%<tM%<tS", new java.util.Date());
        contracts.add(c);
        return Table.text("", "ordersno").row(c.sno);
    }

    private Table held(Broker.Account a, String line) {
        Table t = Table.text("", "pdctcode", "pdctname", "prodname", "lastrate", "lastrate1", "matchdate2", "matchqty",
            "matchamt", "enddate2", "operflag");
        for (Contract c : contracts) {
            if (!c.fundid.equals(a.fundid) || !c.product.line.equals(line)) continue;
            String end = java.time.LocalDate.parse(c.date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                .plusDays(Long.parseLong(c.product.days)).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            t.row(c.product.code, c.product.name, c.product.name, c.product.rate, c.product.rate, c.date,
                Broker.money(c.amount), Broker.money(c.amount), end, "购回");
        }
        return t;
    }

    /** 1710: today's orders (the purchases made today), all filled. */
    private Table orders(Broker.Account a) {
        Table t = Table.text("", "ordersno", "orderdate", "opertime", "pdctcode", "pdctname", "~bsflag", "orderprice",
            "~orderstatus", "orderqty", "matchqty", "cancelqty", "matchamt", "bondintr", "secuid");
        for (int i = contracts.size() - 1; i >= 0; i--) {
            Contract c = contracts.get(i);
            if (!c.fundid.equals(a.fundid) || c.sno.isEmpty()) continue;
            t.row(c.sno, c.date, c.time, c.product.code, c.product.name, "买入", c.product.rate, "已成交",
                Broker.money(c.amount), Broker.money(c.amount), "0", Broker.money(c.amount), "0.00", a.secuidSh);
        }
        return t;
    }
}
