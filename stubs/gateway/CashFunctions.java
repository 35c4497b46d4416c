/*
 * Stand-in for the brokerage gateway (not the real server): the cash product 水星1号 (现金产品),
 * answered from cash.tsv and the bookings made: the product with the account's balance in it
 * (1400/215), a withdrawal booking (1400/212 action=A), which must fit the balance not yet booked,
 * its cancel (212 action=D, by product, date and amount), and the bookings, the open ones with
 * status=0 (1400/213), and the account's holding in it at 1.00 a share (1400/1041, the product's page).
 * The quick withdrawal: its agreement signed once (1400/201), the most that can be taken today (1400/298: the
 * balance not booked, within 50,000 yuan a day; errcode 6003 while the agreement is unsigned, 6002 with nothing
 * left), its fee (308: none) and the withdrawal itself (299), which moves the amount from the product to the
 * account's cash. The product's daily yields per 10,000 shares (1100/48, rows Y of cash.tsv, newest first).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CashFunctions {
    private static final class Booking {
        String fundid, ofcode, date, occur, sno;
        double amount;
        boolean cancelled;
    }

    private final Broker broker;
    private final Map<String, String[]> products = new LinkedHashMap<>();
    private final Map<String, Double> balances = new LinkedHashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private int nextSno = 1;
    /** The accounts that signed the quick-withdrawal agreement, and what each took out by quick withdrawal today. */
    private final java.util.Set<String> quickSigned = new java.util.HashSet<>();
    private final Map<String, Double> quickToday = new java.util.HashMap<>();
    private final List<String[]> yields = new ArrayList<>();
    private static final double QUICK_LIMIT = 50000;

    CashFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        for (String[] f : Functions.rows(dir.resolve("cash.tsv"))) {
            switch (f[0]) {
                case "P": products.put(f[1], f); break;
                case "H": balances.put(f[1] + "/" + f[2], Double.parseDouble(f[3])); break;
                case "Y": yields.add(f); break;
                default:
                    Booking b = new Booking();
                    b.fundid = f[1];
                    b.ofcode = f[2];
                    b.date = f[3];
                    b.amount = Double.parseDouble(f[4]);
                    b.occur = f[5];
                    b.sno = f[6];
                    bookings.add(b);
            }
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/212": case "1400/213": case "1400/215": case "1400/1041": case "1400/201": case "1400/298":
            case "1400/308": case "1400/299": break;
            case "1100/48": return yieldList();
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1400/215": return product(a);
            case "1400/213": return list(a, p);
            case "1400/1041": return holding(a);
            case "1400/201":
                if (!quickSigned.add(a.fundid)) return List.of(Table.error("快速取现协议已签署", "-1"));
                return List.of(Table.text("", "~msgok").row("快速取现协议签署成功"));
            case "1400/298": return quickInfo(a);
            case "1400/308": case "1400/299": return quickWithdraw(a, p, f.equals("1400/299"));
            default: return "D".equals(p.get("action")) ? cancel(a, p) : book(a, p);
        }
    }

    private List<Table> product(Broker.Account a) {
        Table t = Table.text("", "ofcode", "ofname", "ofbal", "nexttradeday");
        for (String[] pr : products.values()) {
            t.row(pr[1], pr[2], fmt(free(a, pr[1])), pr[3]);
        }
        return List.of(t);
    }

    private List<Table> holding(Broker.Account a) {
        Table t = Table.text("", "ofcode", "ofname", "ofbal", "marketvalue");
        for (String[] pr : products.values()) {
            Double bal = balances.get(a.fundid + "/" + pr[1]);
            if (bal != null) t.row(pr[1], pr[2], fmt(bal), fmt(bal));
        }
        return List.of(t);
    }

    /** The balance not yet booked for withdrawal. */
    private double free(Broker.Account a, String ofcode) {
        double left = balances.getOrDefault(a.fundid + "/" + ofcode, 0.0);
        for (Booking b : bookings) {
            if (b.fundid.equals(a.fundid) && b.ofcode.equals(ofcode) && !b.cancelled) left -= b.amount;
        }
        return left;
    }

    private List<Table> list(Broker.Account a, Map<String, String> p) {
        Table t = Table.text("", "ofcode", "ofname", "reservedate", "cptlamt", "occurdate", "sno", "status");
        String status = p.getOrDefault("status", "");
        for (Booking b : bookings) {
            if (!b.fundid.equals(a.fundid) || !b.ofcode.equals(p.getOrDefault("ofcode", b.ofcode))) continue;
            if (status.equals("0") && b.cancelled) continue;
            t.row(b.ofcode, products.get(b.ofcode)[2], b.date, fmt(b.amount), b.occur, b.sno, b.cancelled ? "1" : "0");
        }
        return List.of(t);
    }

    private List<Table> book(Broker.Account a, Map<String, String> p) {
        String ofcode = p.getOrDefault("ofcode", "");
        if (!products.containsKey(ofcode)) return List.of(Table.error("产品不存在", "-1"));
        double amount = Functions.dec(p.getOrDefault("cptlamt", ""), 0);
        if (amount <= 0) return List.of(Table.error("请输入正确的预约取款金额", "-1"));
        if (amount > free(a, ofcode)) return List.of(Table.error("预约取款金额超过可取金额", "-1"));
        Booking b = new Booking();
        b.fundid = a.fundid;
        b.ofcode = ofcode;
        b.date = p.getOrDefault("reservedate", "").replace("-", "");
        b.amount = amount;
        b.occur = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        b.sno = "R" + (1000 + nextSno++);
        bookings.add(b);
        return List.of(Table.text("", "sno").row(b.sno));
    }

    private List<Table> cancel(Broker.Account a, Map<String, String> p) {
        for (Booking b : bookings) {
            if (b.fundid.equals(a.fundid) && !b.cancelled && b.ofcode.equals(p.getOrDefault("ofcode", ""))
                && b.date.equals(p.getOrDefault("reservedate", "")) && fmt(b.amount).equals(p.getOrDefault("cptlamt", ""))) {
                b.cancelled = true;
                return List.of(Table.text("", "sno").row(b.sno));
            }
        }
        return List.of(Table.error("预约不存在或已撤销", "-1"));
    }

    /** What can be quick-withdrawn today: the balance not booked, within the day's limit less what was taken. */
    private double quickLeft(Broker.Account a, String ofcode) {
        return Math.max(0, Math.min(free(a, ofcode), QUICK_LIMIT - quickToday.getOrDefault(a.fundid, 0.0)));
    }

    private List<Table> quickInfo(Broker.Account a) {
        if (!quickSigned.contains(a.fundid)) return List.of(Table.error("您尚未签署快速取现协议，签署后方可快速取现", "6003"));
        String[] pr = products.values().iterator().next();
        if (quickLeft(a, pr[1]) <= 0) return List.of(Table.error("今日可快速取现金额为0", "6002"));
        return List.of(Table.text("", "ofcode", "ofname", "ofbal", "orderablefund", "offline", "taacc").row(pr[1], pr[2],
                fmt(free(a, pr[1])), fmt(quickLeft(a, pr[1])), "100.00", a.fundid),
            Table.text("", "type", "title", "content").row("T", "温馨提示", "快速取现单日累计不超过" + fmt(QUICK_LIMIT)
                + "元，取现资金当日可用。"));
    }

    /** 308 (the fee: none) and 299 (the withdrawal): at least 100 yuan and within what is left today. */
    private List<Table> quickWithdraw(Broker.Account a, Map<String, String> p, boolean order) {
        String ofcode = p.getOrDefault("ofcode", "");
        if (!products.containsKey(ofcode)) return List.of(Table.error("产品不存在", "-1"));
        double qty = Functions.dec(p.getOrDefault("orderqty", ""), 0);
        if (qty < 100) return List.of(Table.error("快速取现金额不能低于100元", "-1"));
        if (qty > quickLeft(a, ofcode) + 1e-6) return List.of(Table.error("取现金额超过今日可快速取现金额", "-1"));
        if (!order) return List.of(Table.text("", "orderqty", "isfee", "fee", "realqty").row(fmt(qty), "0", "0.00", fmt(qty)));
        balances.merge(a.fundid + "/" + ofcode, -qty, Double::sum);
        quickToday.merge(a.fundid, qty, Double::sum);
        a.balance += qty;
        return List.of(Table.text("", "sno").row("Q" + (1000 + nextSno++)));
    }

    /** 1100/48: the daily yields (tdate, nav: the yield per 10,000 shares), newest first. */
    private List<Table> yieldList() {
        Table t = Table.text("", "tdate", "nav");
        for (String[] y : yields) t.row(y[1], y[2]);
        return List.of(t);
    }

    private static String fmt(double v) {
        return String.format("%.2f", v);
    }
}
