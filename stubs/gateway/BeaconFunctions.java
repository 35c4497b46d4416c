/*
 * Stand-in for the brokerage gateway (not the real server): the beacon tools' stock search
 * (1100/330: &pattern= a code prefix or part of a name; the stocks of stocks.tsv, indexes left out).
 */
package gateway;

import java.util.List;
import java.util.Map;

final class BeaconFunctions {
    private final Market market;

    BeaconFunctions(Market market) {
        this.market = market;
    }

    List<Table> call(String f, Map<String, String> p) {
        if (!f.equals("1100/330")) return null;
        String pattern = p.getOrDefault("pattern", "");
        if (pattern.isEmpty()) return List.of(Table.error("请输入股票代码或名称", "-1"));
        Table t = Table.text("", "searchtype", "clickjumpkey", "displaycontent");
        for (Market.Stock s : market.stocks.values()) {
            if (s.classid == 2 || !(s.code.startsWith(pattern) || s.name.contains(pattern))) continue;
            t.row("1", "{\"stkname\":\"" + s.name + "\",\"stkcode\":\"" + s.code + "\",\"exchid\":\"" + s.exchid
                + "\",\"classid\":\"" + s.classid + "\"}", s.name + " " + s.code);
        }
        return List.of(t);
    }
}
