/*
 * Stand-in for the brokerage gateway (not the real server): the precious-metal orders of the store,
 * from metal_orders.tsv per fund account (the orders are placed in the store, an outside H5 page).
 * 1900/109 lists the logged-in account's orders; each row hands on the command for what may still be
 * done to it, as the orders' server does: a booked (4) or unshipped (1) order may be cancelled, a
 * shipped one (2) confirmed as received, a done one (3) bought again. The commands are this
 * stand-in's own: 1900/110 cancels (status 5), 1900/111 confirms receipt (status 3); each refuses an
 * order past that step.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MetalFunctions {
    private static final String[] STATUS = {"", "待发货", "待收货", "已完成", "预约", "已撤销"};
    private final Broker broker;
    private final List<String[]> orders = new ArrayList<>();

    MetalFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        orders.addAll(Functions.rows(dir.resolve("metal_orders.tsv")));
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        if (!f.equals("1900/109") && !f.equals("1900/110") && !f.equals("1900/111")) return null;
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        if (f.equals("1900/109")) return List.of(list(a));
        String[] o = null;
        for (String[] r : orders) if (r[0].equals(a.fundid) && r[1].equals(p.getOrDefault("ordersno", ""))) o = r;
        if (o == null) return List.of(Table.error("订单不存在", "-1"));
        boolean cancel = f.equals("1900/110");
        if (cancel ? !o[8].equals("1") && !o[8].equals("4") : !o[8].equals("2")) {
            return List.of(Table.error(cancel ? "订单已发货，不能撤销" : "订单未发货，不能确认收货", "-1"));
        }
        o[8] = cancel ? "5" : "3";
        return List.of(Table.text("", "~msgok").row(cancel ? "订单已撤销" : "已确认收货"));
    }

    private Table list(Broker.Account a) {
        Table t = Table.text("", "ordersno", "prdcode", "prdname", "orderdate", "ordertime", "orderqty", "orderprice",
            "orderamt", "totalamt", "ordersts", "~ordersts", "express", "expressid", "sendtime", "dealresult", "delivery",
            "billtype", "billtitle", "billcontent", "mailinfo", "noblemetalbuychildclass", "contactaddr", "conpermob",
            "coname", "custname", "cancelcommand", "confirmdelivered", "continuebuy", "continuebuytitle");
        for (String[] o : orders) {
            if (!o[0].equals(a.fundid)) continue;
            String amount = String.format(java.util.Locale.ROOT, "%.2f", Integer.parseInt(o[6]) * Double.parseDouble(o[7]));
            String sts = o[8], cmd = "tc_mfuncno=1900&tc_sfuncno=%s&ordersno=" + o[1];
            t.row(o[1], o[2], o[3], o[4], o[5], o[6], o[7], amount, amount, sts, STATUS[Integer.parseInt(sts)], o[9], o[10],
                o[11], "", o[12], o[13], o[14], o[15], o[16], o[17], o[18], o[19], o[20], a.name,
                sts.equals("1") || sts.equals("4") ? String.format(cmd, "110") : "",
                sts.equals("2") ? String.format(cmd, "111") : "", sts.equals("3") ? "1" : "", "再次购买");
        }
        return t;
    }
}
