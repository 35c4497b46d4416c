/*
 * Stand-in for the brokerage gateway (not the real server): the stock detail page's functions
 * beyond the snapshot, minutes and K-line that Market.detail answers (1100/24, 1100/34).
 *   1100/18  tick-by-tick trades of &code=, one trade a minute from minutes.tsv (direct 1 when the
 *            price rose, 2 when it fell, 0 else): the newest &count= first; &direct=0 with &time=
 *            the trades at and after that time, oldest first; &direct=1 with &time= the &count=
 *            trades before it, newest first
 *   1100/31  a fund's net asset values of the last &month= months (wealthnav.tsv), newest first,
 *            with the change against the day before
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DetailFunctions {
    private final Market market;
    private final List<String[]> navs;

    DetailFunctions(Path dir, Market market) throws IOException {
        this.market = market;
        navs = Functions.rows(dir.resolve("wealthnav.tsv"));
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1100/18": return ticks(p);
            case "1100/31": return navHistory(p);
            default: return null;
        }
    }

    private List<Table> ticks(Map<String, String> p) {
        Market.Stock s = market.find(p.get("code"));
        if (s == null) return List.of(Table.error("无此证券代码：" + p.get("code"), "-1"));
        List<Market.Bar> m = s.minutes;
        int count = Functions.num(p.get("count"), 20), time = Functions.num(p.get("time"), -1);
        String direct = p.get("direct");
        List<Integer> rows = new ArrayList<>();
        if (time >= 0 && "0".equals(direct)) {
            for (int i = 0; i < m.size(); i++) if (m.get(i).time >= time) rows.add(i);
        } else {
            for (int i = m.size() - 1; i >= 0 && rows.size() < count; i--) {
                if (time < 0 || m.get(i).time < time) rows.add(i);
            }
        }
        Table t = new Table("hq.fb").col("fbtm", Table.INT).col("zjcj", Table.FLOAT).col("cjsl", Table.LONG)
            .col("cjje", Table.LONG).col("direct", Table.INT).col("tcount", Table.INT);
        for (int i : rows) {
            Market.Bar b = m.get(i);
            double before = i > 0 ? m.get(i - 1).close : s.prevClose();
            t.row(b.time, (float) b.close, b.volume, b.amount, b.close > before ? 1 : b.close < before ? 2 : 0, 1);
        }
        return List.of(t);
    }

    private List<Table> navHistory(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        code = code.contains(".") ? code.substring(0, code.indexOf('.')) : code;
        List<String[]> fund = new ArrayList<>();
        for (String[] r : navs) if (r[0].equals(code)) fund.add(r);
        if (fund.isEmpty()) return List.of(Table.error("无此基金净值：" + code, "-1"));
        int last = Functions.num(fund.get(fund.size() - 1)[1], 0);
        int months = Math.max(1, Functions.num(p.get("month"), 1));
        int y = last / 10000, mo = last / 100 % 100 - months;
        while (mo < 1) { mo += 12; y--; }
        int from = y * 10000 + mo * 100 + last % 100;
        Table t = Table.text("", "publishdate", "dwjz", "ljjz", "rzdf");
        for (int i = fund.size() - 1; i >= 0; i--) {
            String[] r = fund.get(i);
            if (Functions.num(r[1], 0) <= from) break;
            String change = "--";
            if (i > 0) {
                double prev = Double.parseDouble(fund.get(i - 1)[2]);
                change = String.format(java.util.Locale.US, "%.2f", (Double.parseDouble(r[2]) - prev) / prev * 100);
            }
            t.row(r[1], r[2], r[3], change);
        }
        return List.of(t);
    }
}
