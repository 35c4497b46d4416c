/*
 * Stand-in for the brokerage gateway (not the real server): the cash product 水星1号 (现金产品),
 * answered from cash.tsv and the bookings made: the product with the account's balance in it
 * (1400/215), a withdrawal booking (1400/212 action=A), which must fit the balance not yet booked,
 * its cancel (212 action=D, by product, date and amount), and the bookings, the open ones with
 * status=0 (1400/213), and the account's holding in it at 1.00 a share (1400/1041, the product's page).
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

    CashFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        for (String[] f : Functions.rows(dir.resolve("cash.tsv"))) {
            switch (f[0]) {
                case "P": products.put(f[1], f); break;
                case "H": balances.put(f[1] + "/" + f[2], Double.parseDouble(f[3])); break;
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
            case "1400/212": case "1400/213": case "1400/215": case "1400/1041": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1400/215": return product(a);
            case "1400/213": return list(a, p);
            case "1400/1041": return holding(a);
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

    private static String fmt(double v) {
        return String.format("%.2f", v);
    }
}
