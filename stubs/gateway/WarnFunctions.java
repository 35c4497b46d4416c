/*
 * Stand-in for the brokerage gateway (not the real server): price alerts (盯盘助手) kept as state per
 * customer (&custid=).
 *   1600/24  fixed-price alerts (&alertprices= "10.5|11|", &prdterm= months); 1600/27 a tracking alert
 *            (&alertprice= percent, &alertdirect= 1 track the bottom, 2 trailing take-profit); 1600/32 the
 *            limit-up-open alert. A second running alert of the same kind on one stock answers
 *            errorcode 1014 (the app offers 我的盯盘).
 *   1600/20  running alerts, 1600/21 triggered ones, 1600/22 ended ones (cancelled); 1600/23 one alert
 *   1600/25  cancels the running alert &contractid=; 1600/26 extends it by &prdterm= months
 *   1600/28  whether the holdings break-even alert is on; 1600/29 turns it on (&sub_type=1) or off
 *   1600/30  today's limit-up stocks (change of 9.9% or more), with whether an alert is set on each;
 *   1600/31  today's new listings: the stand-in's data hold no listing dates, so the list is empty
 * Alerts are not triggered here: the stand-in has no live quote feed that would reach a trigger.
 */
package gateway;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WarnFunctions {
    static final class Alert {
        int id;
        String custid, type, typeName, price, term;
        Market.Stock stock;
        LocalDate expires;
        String status = "1"; // 1 running, 2 triggered, 3 ended
    }

    private final Market market;
    private final List<Alert> alerts = new ArrayList<>();
    private final Set<String> breakEven = new HashSet<>();
    private int nextId = 7001;

    WarnFunctions(Market market) {
        this.market = market;
    }

    List<Table> call(String f, Map<String, String> p) {
        if (!f.startsWith("1600/")) return null;
        int n = Functions.num(f.substring(5), 0);
        if (n < 20 || n > 32) return null;
        String custid = p.getOrDefault("custid", "");
        if (custid.isEmpty()) return List.of(Table.error("客户号不能为空", "-1"));
        synchronized (this) {
            switch (n) {
                case 24: return add(custid, p, "1", "定价提醒", p.getOrDefault("alertprices", ""));
                case 27: return add(custid, p, "2".equals(p.get("alertdirect")) ? "4" : "2",
                        "2".equals(p.get("alertdirect")) ? "跟踪止盈提醒" : "跟踪抄底提醒", p.getOrDefault("alertprice", ""));
                case 32: return add(custid, p, "3", "打开涨停板提醒", "");
                case 20: return list(custid, "1");
                case 21: return list(custid, "2");
                case 22: return list(custid, "3");
                case 23: return detail(custid, p.getOrDefault("contractid", ""));
                case 25: case 26: return change(custid, p, n == 25);
                case 28: return List.of(Table.text("", "isset").row(breakEven.contains(custid) ? "1" : "0"));
                case 29: return breakEven(custid, "1".equals(p.get("sub_type")));
                case 30: return limitUp(custid);
                case 31: return List.of(Table.text("", "code", "name", "zjcj", "zdf", "installed").col("exchid", Table.INT));
                default: return null;
            }
        }
    }

    private static Table result(String errorcode, String title, String msg) {
        return Table.text("", "errorcode", "title", "msg").row(errorcode, title, msg);
    }

    private List<Table> add(String custid, Map<String, String> p, String type, String typeName, String price) {
        Market.Stock s = market.find(p.getOrDefault("stkcode", ""), p.get("market"));
        if (s == null) return List.of(result("-1", "添加失败", "证券代码不存在"));
        if (!type.equals("3")) {
            boolean priced = false;
            for (String v : price.split("\\|")) {
                if (Functions.dec(v, 0) > 0) priced = true;
            }
            if (!priced) return List.of(result("-2", "添加失败", "请输入提醒价格"));
        }
        for (Alert a : alerts) {
            if (a.custid.equals(custid) && a.stock == s && a.type.equals(type) && a.status.equals("1")) {
                return List.of(result("1014", "提醒已存在", s.name + "已设置" + typeName + "，可在我的盯盘中查看"));
            }
        }
        Alert a = new Alert();
        a.id = nextId++;
        a.custid = custid;
        a.stock = s;
        a.type = type;
        a.typeName = typeName;
        a.price = price.endsWith("|") ? price.substring(0, price.length() - 1).replace('|', ',') : price;
        a.term = p.getOrDefault("prdterm", "1");
        a.expires = LocalDate.now().plusMonths(Functions.num(a.term, 1));
        alerts.add(a);
        return List.of(result("0", "添加成功", s.name + typeName + "已添加"));
    }

    private Alert find(String custid, String id) {
        for (Alert a : alerts) {
            if (a.custid.equals(custid) && String.valueOf(a.id).equals(id)) return a;
        }
        return null;
    }

    private List<Table> list(String custid, String status) {
        Table t = Table.text("", "contractid", "stkcode", "stkname", "exchid", "prodtype", "prodtypestr", "triggertips",
                "exptimestr", "postpone", "zjcj", "zdf", "triggertime", "~triggerstatus");
        for (int i = alerts.size() - 1; i >= 0; i--) {
            Alert a = alerts.get(i);
            if (!a.custid.equals(custid) || !a.status.equals(status)) continue;
            t.row(String.valueOf(a.id), a.stock.code, a.stock.name, String.valueOf(a.stock.exchid), a.type, a.typeName,
                    a.price, a.expires.toString(), "1", Broker.money(a.stock.last()), change(a.stock), "",
                    status.equals("3") ? "已取消" : "");
        }
        return List.of(t);
    }

    private static String change(Market.Stock s) {
        double zrsp = s.prevClose();
        return zrsp <= 0 ? "0.00" : String.format("%.2f", (s.last() - zrsp) / zrsp * 100);
    }

    private List<Table> detail(String custid, String id) {
        Alert a = find(custid, id);
        if (a == null) return List.of(Table.error("预警不存在", "-3"));
        Table top = Table.text("OrderDetail_top", "stkcode", "stkname", "exchid", "classid", "triggerstatus", "postpone",
                "zjcj", "zdf", "prodtype", "exptime").row(a.stock.code, a.stock.name, String.valueOf(a.stock.exchid),
                String.valueOf(a.stock.classid), a.status, a.status.equals("1") ? "1" : "0",
                Broker.money(a.stock.last()), change(a.stock), a.type, a.expires.toString().replace("-", ""));
        Table rows = new Table("OrderDetail")
                .col("prodtypestr", Table.TEXT, "提醒类型").col("alertprice", Table.TEXT, "提醒条件")
                .col("exptime", Table.TEXT, "有效期至").row(a.typeName, a.price, a.expires.toString());
        return List.of(top, rows);
    }

    private List<Table> change(String custid, Map<String, String> p, boolean cancel) {
        Alert a = find(custid, p.getOrDefault("contractid", ""));
        if (a == null || !a.status.equals("1")) return List.of(Table.error("预警不存在或已失效", "-3"));
        if (cancel) {
            a.status = "3";
            return List.of(Table.text("", "title", "msg").row("", "预警已取消"));
        }
        a.expires = a.expires.plusMonths(Functions.num(p.get("prdterm"), 1));
        return List.of(Table.text("", "title", "msg").row("", "预警已顺延至" + a.expires));
    }

    private List<Table> breakEven(String custid, boolean on) {
        if (on) breakEven.add(custid);
        else breakEven.remove(custid);
        return List.of(Table.text("", "errorcode", "title", "msg", "isset")
                .row("0", "", on ? "持仓回本提醒已开启" : "持仓回本提醒已关闭", on ? "1" : "0"));
    }

    private List<Table> limitUp(String custid) {
        Table t = Table.text("", "code", "name", "zjcj", "zdf", "installed").col("exchid", Table.INT).col("precision", Table.INT);
        for (Market.Stock s : market.stocks.values()) {
            double zrsp = s.prevClose();
            if (s.classid == 2 || zrsp <= 0 || (s.last() - zrsp) / zrsp < 0.099) continue;
            boolean set = false;
            for (Alert a : alerts) {
                if (a.custid.equals(custid) && a.stock == s && a.type.equals("3") && a.status.equals("1")) set = true;
            }
            t.row(s.code, s.name, Broker.money(s.last()), change(s), set ? "1" : "0", s.exchid, s.precision); // the app reads exchid as a number
        }
        return List.of(t);
    }
}
