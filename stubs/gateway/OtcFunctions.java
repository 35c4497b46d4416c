/*
 * Stand-in for the brokerage gateway (not the real server): the OTC market (柜台市场) functions of
 * the OTC service, answered from the products and holdings in otc.tsv: the product list (1700/1),
 * the account's holdings with their market value (1700/14), a redemption or booked redemption
 * (1700/16), which moves the units out of the holding into a pending order, the orders with their
 * detail rows, or the cancellable ones (1700/17), and the cancel of a pending order (1700/18),
 * which gives the units back (or the cash of a purchase). The purchase of a product on sale: its order
 * information (1700/3), the documents to read before buying (1700/4), the suitability check (1700/11) and
 * the order (1700/12), which takes the cash and leaves a pending purchase order. The e-contracts signed, one per
 * product held, on its first purchase (1700/19). A product's page (1700/2: its name, kind and term, and whether it
 * sells) and a holding's page (1700/15: its units and value, and the redemption it allows: 1 at once for a product
 * on sale, 2 booked for one that is not).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OtcFunctions {
    private static final class Product {
        String code, name, org, rate, term, status;
        double nav;
    }

    private static final class Holding {
        String fundid, acct, signed;
        Product product;
        double units;
    }

    private static final class Order {
        String sno, date, time;
        Holding holding;
        double units, amount;
        boolean booked, cancelled, purchase;
    }

    private final Broker broker;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final List<Holding> holdings = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextSno = 7001;

    OtcFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        for (String[] f : Functions.rows(dir.resolve("otc.tsv"))) {
            if (f[0].equals("P")) {
                Product p = new Product();
                p.code = f[1];
                p.name = f[2];
                p.org = f[3];
                p.rate = f[4];
                p.term = f[5];
                p.status = f[6];
                p.nav = Double.parseDouble(f[7]);
                products.put(p.code, p);
            } else {
                Holding h = new Holding();
                h.fundid = f[1];
                h.product = products.get(f[2]);
                h.acct = f[3];
                h.units = Double.parseDouble(f[4]);
                h.signed = f[5];
                holdings.add(h);
            }
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1700/1": return productList();
            case "1700/2": return productPage(p.getOrDefault("prdcode", ""));
            case "1700/3": case "1700/4": case "1700/11": case "1700/12":
            case "1700/14": case "1700/15": case "1700/16": case "1700/17": case "1700/18": case "1700/19": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1700/3": return buyInfo(a, p.getOrDefault("prdcode", ""));
            case "1700/4": return documents(p.getOrDefault("prdcode", ""));
            case "1700/11": return suitability(p.getOrDefault("prdcode", ""));
            case "1700/12": return purchase(a, p);
            case "1700/14": return positions(a);
            case "1700/16": return redeem(a, p);
            case "1700/17": return orders(a, p.containsKey("otcqrywithdrawoptions"));
            case "1700/19": return contracts(a);
            case "1700/15": return holdingPage(a, p.getOrDefault("prdcode", ""));
            default: return cancel(a, p.getOrDefault("ordersno", ""));
        }
    }

    /** 1700/2: the product's page: head (name, kind, term), no further rows, tail (what its buy page needs). */
    private List<Table> productPage(String code) {
        Product pr = products.get(code);
        if (pr == null) return List.of(Table.error("产品不存在", "-1"));
        return List.of(Table.text("head", "prdname", "timedelta", "~prdtype").row(pr.name, "投资期限" + pr.term + "天", "收益凭证"),
            Table.text("display", "caption", "value"),
            Table.text("tail", "prdcode", "issueorgno", "soldout", "busitype", "investkind", "prdinvestterm", "collectfeemode",
                "couponmode", "trdsts").row(pr.code, pr.org, pr.status.equals("在售") ? "0" : "1", "认购", "1", pr.term, "0", "0",
                pr.status));
    }

    /** 1700/15: a holding's page: its name, units and value, and the redemption it allows. */
    private List<Table> holdingPage(Broker.Account a, String code) {
        Holding h = null;
        for (Holding x : holdings) if (x.fundid.equals(a.fundid) && x.product.code.equals(code)) h = x;
        if (h == null) return List.of(Table.error("未持有该产品", "-1"));
        Table rows = Table.text("display1").col("avlamt", Table.TEXT, "可用份数").col("mktval", Table.TEXT, "参考市值")
            .col("nav", Table.TEXT, "单位净值");
        rows.row(fmt(h.units), fmt(h.units * h.product.nav), String.format("%.4f", h.product.nav));
        return List.of(Table.text("head", "prdname", "~prdtype").row(h.product.name, "收益凭证"), rows,
            Table.text("display2").col("prdname", Table.TEXT, "产品名称").col("prdacct", Table.TEXT, "产品账号")
                .row(h.product.name, h.acct),
            Table.text("transfer", "prdcode", "prdacct", "issueorgno", "agtno", "redeem").row(h.product.code, h.acct,
                h.product.org, "", h.product.status.equals("在售") ? "1" : "2"));
    }

    /** 1700/19: the e-contract of each product held, signed on its first purchase. */
    private List<Table> contracts(Broker.Account a) {
        Table t = Table.text("", "prdname", "prdcode", "signcontdate", "custid", "prdacct", "eleccontsigncontlogno");
        for (Holding h : holdings) {
            if (h.fundid.equals(a.fundid)) t.row(h.product.name, h.product.code, h.signed, a.custid, h.acct,
                "EC" + h.signed + h.product.code);
        }
        return List.of(t);
    }

    private List<Table> productList() {
        Table t = Table.text("", "prdcode", "prdname", "issueorgno", "payoffrate", "payoffratetitle", "prdinvestterm",
            "prdinvesttermtitle", "~trdsts");
        for (Product p : products.values()) {
            t.row(p.code, p.name, p.org, p.rate + "%", "预期年化收益率", p.term + "天", "投资期限", p.status);
        }
        return List.of(t);
    }

    /** The product on sale named by {@code code}, or null. */
    private Product onSale(String code) {
        Product pr = products.get(code);
        return pr != null && pr.status.equals("在售") ? pr : null;
    }

    /** 1700/3: what the purchase screen shows (display) and the fields the order sends back (tail). */
    private List<Table> buyInfo(Broker.Account a, String code) {
        Product pr = onSale(code);
        if (pr == null) return List.of(Table.error("该产品当前不可购买", "-1"));
        Table display = new Table("display").col("prdname", Table.TEXT, "产品名称").col("payoffrate", Table.TEXT, "预期年化收益率")
            .col("prdinvestterm", Table.TEXT, "投资期限").col("fundavl", Table.TEXT, "可用资金")
            .row(pr.name, pr.rate + "%", pr.term + "天", fmt(a.balance - a.frozen));
        Table tail = Table.text("tail", "prdcode", "issueorgno", "collectfeemode", "couponmode", "investkind", "prdinvestterm",
            "trdsts").row(pr.code, pr.org, "0", "0", "0", pr.term, "0");
        return List.of(display, tail);
    }

    /** 1700/4: the product's contract and risk disclosure, each to be read (no answer needed). */
    private List<Table> documents(String code) {
        Product pr = products.get(code);
        if (pr == null) return List.of(Table.error("产品不存在", "-1"));
        return List.of(Table.text("", "type", "title", "content", "webaddr", "ans", "req")
            .row("P", pr.name + "产品合同", pr.name + "的产品合同。", "", "", "1")
            .row("T", pr.name + "风险揭示书", pr.name + "投资期限" + pr.term + "天，到期前不能赎回。", "", "", "1"));
    }

    /** 1700/11: the suitability notes shown one by one before the order: the product's risk against the client's. */
    private List<Table> suitability(String code) {
        Product pr = onSale(code);
        if (pr == null) return List.of(Table.error("该产品当前不可购买", "-1"));
        String risk = Integer.parseInt(pr.term) > 180 ? "中风险(R3)" : "中低风险(R2)";
        return List.of(Table.text("", "title", "content").row("适当性匹配", "产品风险等级" + risk + "，与您的风险承受能力相匹配。"));
    }

    /** 1700/12: a purchase of orderamt yuan, taken from the available cash into a pending order. */
    private List<Table> purchase(Broker.Account a, Map<String, String> p) {
        Product pr = onSale(p.getOrDefault("prdcode", ""));
        if (pr == null) return List.of(Table.error("该产品当前不可购买", "-1"));
        double amount = Functions.dec(p.getOrDefault("orderamt", ""), 0);
        if (amount < 1000) return List.of(Table.error("认购金额不能低于1000.00元", "-1"));
        if (amount > a.balance - a.frozen + 1e-6) return List.of(Table.error("可用资金不足", "-1"));
        a.balance -= amount;
        Holding h = null;
        for (Holding x : holdings) if (x.fundid.equals(a.fundid) && x.product == pr) h = x;
        if (h == null) {
            h = new Holding();
            h.fundid = a.fundid;
            h.product = pr;
            h.acct = "OTC" + a.fundid.substring(Math.max(0, a.fundid.length() - 5));
            h.signed = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            holdings.add(h);
        }
        Order o = new Order();
        o.sno = String.valueOf(nextSno++);
        o.date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        o.time = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        o.holding = h;
        o.amount = amount;
        o.purchase = true;
        orders.add(o);
        return List.of(Table.text("", "ordersno").row(o.sno));
    }

    private List<Table> positions(Broker.Account a) {
        Table content = Table.text("content", "prdcode", "prdname", "prdacct", "issueorgno", "agtno", "avlamt", "mktval");
        double total = 0;
        for (Holding h : holdings) {
            if (!h.fundid.equals(a.fundid) || h.units <= 0) continue;
            double value = h.units * h.product.nav;
            total += value;
            content.row(h.product.code, h.product.name, h.acct, h.product.org, "", fmt(h.units), fmt(value));
        }
        return List.of(Table.text("title", "totalmktval").row(fmt(total)), content);
    }

    private List<Table> redeem(Broker.Account a, Map<String, String> p) {
        Holding h = null;
        for (Holding x : holdings) {
            if (x.fundid.equals(a.fundid) && x.product.code.equals(p.getOrDefault("prdcode", ""))
                && x.acct.equals(p.getOrDefault("prdacct", ""))) h = x;
        }
        if (h == null) return List.of(Table.error("未持有该产品", "-1"));
        double units = Functions.dec(p.getOrDefault("orderqty", ""), 0);
        if (units <= 0) return List.of(Table.error("赎回份数必须大于0", "-1"));
        if (units > h.units) return List.of(Table.error("可用份数不足，可赎回" + fmt(h.units) + "份", "-1"));
        h.units -= units;
        Order o = new Order();
        o.sno = String.valueOf(nextSno++);
        o.date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        o.time = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        o.holding = h;
        o.units = units;
        o.booked = "1".equals(p.get("rsrvcate"));
        orders.add(o);
        return List.of(Table.text("", "ordersno").row(o.sno));
    }

    private List<Table> orders(Broker.Account a, boolean cancellable) {
        Table rows = new Table("")
            .col("prdname", Table.TEXT, "产品名称").col("prdcode", Table.TEXT, "产品代码")
            .col("issueorgno", Table.TEXT, "发行机构编号").col("ordersno", Table.TEXT, "委托序号")
            .col("orderdate", Table.TEXT, "委托日期").col("ordertime", Table.TEXT, "委托时间")
            .col("ordernumber", Table.TEXT, "委托数量").col("ordernumbertitle", Table.TEXT, "委托数量描述")
            .col("~bizcode", Table.TEXT, "委托状态");
        Table detail = new Table("").col("prdacct", Table.TEXT, "产品账号").col("ordertype", Table.TEXT, "委托类别");
        for (Order o : orders) {
            if (!o.holding.fundid.equals(a.fundid) || cancellable && o.cancelled) continue;
            rows.row(o.holding.product.name, o.holding.product.code, o.holding.product.org, o.sno, o.date, o.time,
                fmt(o.purchase ? o.amount : o.units), o.purchase ? "认购金额" : "赎回份数", o.cancelled ? "已撤单" : "已报");
            detail.row(o.holding.acct, o.purchase ? "认购" : o.booked ? "预约赎回" : "赎回");
        }
        return List.of(rows, detail);
    }

    private List<Table> cancel(Broker.Account a, String sno) {
        for (Order o : orders) {
            if (o.sno.equals(sno) && o.holding.fundid.equals(a.fundid)) {
                if (o.cancelled) return List.of(Table.error("该委托已撤单", "-1"));
                o.cancelled = true;
                if (o.purchase) a.balance += o.amount;
                else o.holding.units += o.units;
                return List.of(Table.text("", "ordersno").row(String.valueOf(nextSno++)));
            }
        }
        return List.of(Table.error("委托不存在", "-1"));
    }

    private static String fmt(double v) {
        return String.format("%.2f", v);
    }
}
