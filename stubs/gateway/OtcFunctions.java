/*
 * Stand-in for the brokerage gateway (not the real server): the OTC market (柜台市场) functions of
 * the OTC service, answered from the products and holdings in otc.tsv: the product list (1700/1),
 * the account's holdings with their market value (1700/14), a redemption or booked redemption
 * (1700/16), which moves the units out of the holding into a pending order, the orders with their
 * detail rows, or the cancellable ones (1700/17), and the cancel of a pending order (1700/18),
 * which gives the units back.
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
        String fundid, acct;
        Product product;
        double units;
    }

    private static final class Order {
        String sno, date, time;
        Holding holding;
        double units;
        boolean booked, cancelled;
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
                holdings.add(h);
            }
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1700/1": return productList();
            case "1700/14": case "1700/16": case "1700/17": case "1700/18": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return List.of(Table.error("交易登录已失效，请重新登录", "-100"));
        switch (f) {
            case "1700/14": return positions(a);
            case "1700/16": return redeem(a, p);
            case "1700/17": return orders(a, p.containsKey("otcqrywithdrawoptions"));
            default: return cancel(a, p.getOrDefault("ordersno", ""));
        }
    }

    private List<Table> productList() {
        Table t = Table.text("", "prdcode", "prdname", "issueorgno", "payoffrate", "payoffratetitle", "prdinvestterm",
            "prdinvesttermtitle", "~trdsts");
        for (Product p : products.values()) {
            t.row(p.code, p.name, p.org, p.rate + "%", "预期年化收益率", p.term + "天", "投资期限", p.status);
        }
        return List.of(t);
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
                fmt(o.units), "赎回份数", o.cancelled ? "已撤单" : "已报");
            detail.row(o.holding.acct, o.booked ? "预约赎回" : "赎回");
        }
        return List.of(rows, detail);
    }

    private List<Table> cancel(Broker.Account a, String sno) {
        for (Order o : orders) {
            if (o.sno.equals(sno) && o.holding.fundid.equals(a.fundid)) {
                if (o.cancelled) return List.of(Table.error("该委托已撤单", "-1"));
                o.cancelled = true;
                o.holding.units += o.units;
                return List.of(Table.text("", "ordersno").row(String.valueOf(nextSno++)));
            }
        }
        return List.of(Table.error("委托不存在", "-1"));
    }

    private static String fmt(double v) {
        return String.format("%.2f", v);
    }
}
