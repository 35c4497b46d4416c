/*
 * Stand-in for the brokerage gateway (not the real server): the in-exchange fund (LOF) purchase of the
 * common trade account, answered from lof.tsv and the cash: the fund with the cash free and the most
 * that can be bought (1400/1524, in yuan, with the holder of the fund's market), and the purchase
 * (1400/1525: at least the fund's least purchase and within the free cash, which it takes).
 * Functions.call asks here for the codes it does not answer itself.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LofFunctions {
    private final Broker broker;
    private final Map<String, String[]> funds = new LinkedHashMap<>();
    private int nextSno = 60001;

    LofFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        for (String[] f : Functions.rows(dir.resolve("lof.tsv"))) funds.put(f[0], f);
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        if (!f.equals("1400/1524") && !f.equals("1400/1525")) return null;
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        String[] x = funds.get(p.getOrDefault("stkcode", ""));
        if (x == null) return List.of(Table.error("该证券不是场内基金", "-1"));
        double free = a.balance - a.frozen;
        if (f.equals("1400/1524")) {
            return List.of(Table.text("", "stkcode", "stkname", "unittype", "unit", "fundavl", "maxstkqty", "market", "secuid",
                    "ischecksdx", "errorinfo")
                .row(x[0], x[1], "0", "1", Broker.money(free), String.valueOf((long) Math.floor(free)), x[3],
                    x[3].equals("1") ? a.secuidSh : a.secuidSz, "0", ""));
        }
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("qty", ""));
        } catch (NumberFormatException e) {
            return List.of(Table.error("请输入申购金额", "-2"));
        }
        if (amount < Double.parseDouble(x[4])) return List.of(Table.error("申购金额不能低于" + x[4] + "元", "-2"));
        if (amount > free + 1e-6) return List.of(Table.error("可用资金不足", "-3"));
        a.balance -= amount;
        return List.of(Table.text("", "ordersno").row(String.valueOf(nextSno++)));
    }
}
