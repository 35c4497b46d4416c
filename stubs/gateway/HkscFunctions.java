/*
 * Stand-in for the brokerage gateway (not the real server): the Hong Kong Stock Connect functions,
 * answered from the Connect stocks of quotes_hq.tsv and the corporate actions and votes of hksc.tsv:
 * a stock's declarable actions with its name and the account's Shanghai holder (1400/1555), its vote
 * notices and bills (1400/1552) and the list of eligible stocks, all or one (1400/1556).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HkscFunctions {
    /** Connect stocks: code to {name}. */
    private final Map<String, String[]> stocks = new LinkedHashMap<>();
    private final List<String[]> notices;
    private final Broker broker;

    HkscFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        for (String[] f : Functions.rows(dir.resolve("quotes_hq.tsv"))) {
            if (f.length > 12 && f[12].equals("1")) stocks.put(f[0], new String[] {f[3]});
        }
        notices = Functions.rows(dir.resolve("hksc.tsv"));
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/1552": case "1400/1555": case "1400/1556": break;
            default: return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        if (f.equals("1400/1556")) return targets(p.getOrDefault("stkcode", ""));
        String code = p.getOrDefault("zqdm", "");
        String[] s = stocks.get(code);
        if (s == null) return List.of(Table.error("证券代码" + code + "不是港股通标的", "-1"));
        String market = p.getOrDefault("market", "1");
        if (!market.equals("1") || !p.getOrDefault("secuid", a.secuidSh).equals(a.secuidSh)) {
            return List.of(Table.error("股东账户不能交易港股通", "-2"));
        }
        boolean vote = f.equals("1400/1552");
        Table head = Table.text("", "name", "market", "secuid").row(s[0], market, a.secuidSh);
        Table list = vote ? Table.text("", "noticesno", "billsno") : Table.text("", "ywlb", "xwdm");
        for (String[] n : notices) {
            if (n[0].equals(vote ? "vote" : "action") && n[1].equals(code)) list.row(n[2], n[3]);
        }
        return List.of(head, list);
    }

    /** 1400/1556: the eligible stocks, or the one asked for (an empty list when it is none). */
    private List<Table> targets(String code) {
        Table t = Table.text("", "stkcode", "stkname", "market");
        for (Map.Entry<String, String[]> e : stocks.entrySet()) {
            String[] s = e.getValue();
            if (code.isEmpty() || e.getKey().equals(code)) t.row(e.getKey(), s[0], "1");
        }
        return List.of(t);
    }
}
