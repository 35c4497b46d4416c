/*
 * Stand-in for the brokerage gateway (not the real server): the 沪深 page's analytics computed from
 * the stand-in's data: the A shares' last report (finance_hq.tsv), institutional holdings
 * (holders_hq.tsv), equity pledges (hq_pledge.tsv) and the quotes (Market).
 *   1200/47  a distribution by &key=: hqgb_szfb the A shares by market value (亿元), hqgb_rjcgfb by
 *            shares per holder (万股), hqgb_gdrsfb by holder count (万人), hqsy_zyblfb the pledged
 *            stocks by pledge ratio; part1 rows of {desc, data (stocks), seckey}; hqsy_pledgor the pledgors'
 *            kinds (hq_pledge.tsv) by their share of the pledged market value, {key, desc, percent}; another
 *            key an error
 *   1200/38  the bands of a capital distribution (&key=hqgb_szqj_title, hqgb_rjcgqj_title, hqgb_gdrsqj_title),
 *            or the pledgors' kinds (hqsy_pledgortype)
 *   1200/52  the pledgors of the kind &seckey= by their share of the pledged market value, a page after
 *            &poststr=, with the kind's pledgor count
 *   1200/48  the A shares in one band (&key= a band's seckey), with their holder count and shares per holder
 *   1200/41  the holdings of &block= (gb_social, gb_qfii, ...): the stocks by their share held, largest first
 *   1200/27, 1200/45  the A shares by dynamic PE (price / annualised Q3 profit per share), by PB
 *   1200/40  the indexes with their members' PE and PB (上证指数: the Shanghai A shares, 深证成指: the Shenzhen ones)
 *   1200/49  the A and ChiNext shares of &classid= sorted by field &type= (26 PE, 108 PB), a page
 *   1200/33  the reports published on &publishdate= (default today): count and stocks
 *   1200/34  the report statistics by period: Q3 of this year and of the year before, published share
 *   1200/35, 1200/36  the A shares by revenue and net-profit growth (35) or scale (36), in percent
 *   1200/37  the A shares' reports, sorted by &sortkey= (1 amount, 2 growth, of net profit; of revenue for
 *            &qrytype=6, the revenue ranking) and &direct=
 *   1200/50  the pledged shares of all A shares (亿股) and their share of all shares at month ends
 *            (&qrytype= 1: three months, 2: twelve) or year ends (3: five years), the last one today
 *   1200/51  the pledged stocks by ratio (&sortkey=1), shares (2) or market value (3), a page after &poststr=
 *   1200/53  the latest pledges of all stocks, 1200/56 of &stkcode=, newest first, after &poststr=
 *   1200/54  &stkcode='s pledge ratio at the last twelve month ends
 *   1200/55  &stkcode='s pledgors by pledged shares, largest first
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StatsFunctions {
    private final Market market;
    private final List<String[]> pledges;
    private final List<String[]> holdings;
    private final Map<Market.Stock, String[]> reports = new LinkedHashMap<>();

    StatsFunctions(Path dir, Market market, List<String[]> pledges) throws IOException {
        this.market = market;
        this.pledges = pledges;
        holdings = Functions.rows(dir.resolve("holders_hq.tsv"));
        for (String[] r : Functions.rows(dir.resolve("finance_hq.tsv"))) {
            Market.Stock s = market.find(r[0], r[1]);
            reports.put(s, r);
            s.pe = (float) (cap(s) / annualProfit(r));
            s.pb = (float) (cap(s) / Double.parseDouble(r[7]));
        }
        for (Market.Stock index : market.stocks.values()) {
            if (index.classid != 2) continue;
            double cap = 0, profit = 0, assets = 0;
            for (Map.Entry<Market.Stock, String[]> e : reports.entrySet()) {
                if (e.getKey().exchid != index.exchid) continue;
                cap += cap(e.getKey());
                profit += annualProfit(e.getValue());
                assets += Double.parseDouble(e.getValue()[7]);
            }
            if (profit > 0) index.pe = (float) (cap / profit);
            if (assets > 0) index.pb = (float) (cap / assets);
        }
    }

    private static double cap(Market.Stock s) {
        return s.last() * s.zgb;
    }

    /** The Q3 net profit of finance_hq.tsv over a whole year. */
    private static double annualProfit(String[] r) {
        return Double.parseDouble(r[5]) * 4 / 3;
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1200/47": return List.of(distribution(p.getOrDefault("key", "")));
            case "1200/38": return List.of(bandDictionary(p.getOrDefault("key", "")));
            case "1200/48": return List.of(bandMembers(p.getOrDefault("key", "")));
            case "1200/41": return List.of(holdingList(p.getOrDefault("block", "")));
            case "1200/27": return List.of(bands(s -> s.pe, new double[] {10, 20, 30, 50}, "syl"));
            case "1200/45": return List.of(bands(s -> s.pb, new double[] {1, 2, 3, 5}, "sjl"));
            case "1200/40": return List.of(Market.quotes("hq.zx", p.get("field"), page(sorted(indexes(), p), p)));
            case "1200/49": return List.of(Market.quotes("", p.get("field"), page(sorted(members(p.getOrDefault("classid", "")), p), p)));
            case "1200/33": return List.of(published(p.getOrDefault("publishdate", String.valueOf(Market.today))));
            case "1200/34": return List.of(reportStats());
            case "1200/35": return List.of(growthBands(true));
            case "1200/36": return List.of(growthBands(false));
            case "1200/37": return List.of(reportList(p));
            case "1200/50": return List.of(pledgeOverview(p.getOrDefault("qrytype", "1")));
            case "1200/51": return List.of(pledgeRank(p));
            case "1200/52": return pledgorRank(p);
            case "1200/53": return List.of(pledgeNews(null, p));
            case "1200/56": return List.of(pledgeNews(market.find(p.getOrDefault("stkcode", ""), p.get("exchid")), p));
            case "1200/54": return List.of(pledgeRatios(market.find(p.getOrDefault("stkcode", ""), p.get("exchid"))));
            case "1200/55": return List.of(pledgors(market.find(p.getOrDefault("stkcode", ""), p.get("exchid")), p));
            default: return null;
        }
    }

    // ---- JSON of the replies ------------------------------------------------------------------

    /** {"k":v,...}: numbers as they are, everything else as a string. */
    private static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append('"').append(kv[i]).append("\":");
            Object v = kv[i + 1];
            if (v instanceof Number || v.toString().startsWith("[")) b.append(v);
            else b.append('"').append(v.toString().replace("\"", "\\\"")).append('"');
        }
        return b.append('}').toString();
    }

    private static String array(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    private static Table json(String status, String value) {
        return Table.text(status, "jsonvalue").row(value);
    }

    private static String two(double v) {
        return String.format("%.2f", v);
    }

    private static String date(int yyyymmdd) {
        return String.format("%04d-%02d-%02d", yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    // ---- distributions ------------------------------------------------------------------------

    private Table distribution(String key) {
        if ("hqsy_pledgor".equals(key)) {
            List<String> kinds = pledgorKinds();
            double all = pledgedValue(null, null);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < kinds.size(); i++) {
                rows.add(obj("key", "hqsy_pledgor_" + (i + 1), "desc", kinds.get(i), "percent", two(pledgedValue(kinds.get(i), null) * 100 / all)));
            }
            return json("", array(rows));
        }
        if ("hqsy_zyblfb".equals(key)) {
            List<Market.Stock> pledged = pledgedStocks();
            double[] edges = {10, 20, 50};
            List<String> rows = new ArrayList<>();
            for (int i = 0; i <= edges.length; i++) {
                int n = 0;
                for (Market.Stock s : pledged) if (inBand(pledgeRatio(s, Market.today), edges, i)) n++;
                rows.add(obj("desc", bandName(edges, i, "%"), "data", n, "seckey", "zybl_" + (i + 1), "dj_desc", bandName(edges, i, "%")));
            }
            return json("", obj("bizdate", date(Market.today), "part1", array(rows)));
        }
        if (!CAPITAL.containsKey(key)) return Table.error("未知的分布：" + key, "-1");
        Object[] spec = CAPITAL.get(key);
        return counted(key, capitalMeasure(key), (double[]) spec[0], (String) spec[1]);
    }

    /** The capital distributions: their band edges (亿元, 万股, 万人) and unit (the page adds it). */
    private static final Map<String, Object[]> CAPITAL = Map.of(
        "hqgb_szfb", new Object[] {new double[] {2000, 5000, 10000}, ""},
        "hqgb_rjcgfb", new Object[] {new double[] {2, 5, 10}, ""},
        "hqgb_gdrsfb", new Object[] {new double[] {20, 50}, ""});

    private Measure capitalMeasure(String key) {
        switch (key) {
            case "hqgb_szfb": return s -> cap(s) / 1e8;
            case "hqgb_rjcgfb": return s -> s.ltgb / Double.parseDouble(reports.get(s)[8]) / 1e4;
            default: return s -> Double.parseDouble(reports.get(s)[8]) / 1e4;
        }
    }

    /** 1200/38: the bands of a capital distribution (&key= its title key) as {desc, seckey}. */
    private Table bandDictionary(String titleKey) {
        if ("hqsy_pledgortype".equals(titleKey)) {
            List<String> kinds = pledgorKinds();
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < kinds.size(); i++) rows.add(obj("desc", kinds.get(i), "seckey", "hqsy_pledgor_" + (i + 1)));
            return json("qrydict", array(rows));
        }
        String key = titleKey.replace("qj_title", "fb");
        if (!CAPITAL.containsKey(key)) return Table.error("未知的字典：" + titleKey, "-1");
        double[] edges = (double[]) CAPITAL.get(key)[0];
        List<String> rows = new ArrayList<>();
        for (int i = 0; i <= edges.length; i++) rows.add(obj("desc", bandName(edges, i, (String) CAPITAL.get(key)[1]), "seckey", key + "_" + (i + 1)));
        return json("qrydict", array(rows));
    }

    /** 1200/48: the A shares in band &key= (a seckey of 1200/38) with their holder count and shares per holder. */
    private Table bandMembers(String seckey) {
        int cut = seckey.lastIndexOf('_');
        String key = cut < 0 ? "" : seckey.substring(0, cut);
        int band = cut < 0 ? 0 : Functions.num(seckey.substring(cut + 1), 0) - 1;
        if (!CAPITAL.containsKey(key) || band < 0 || band > ((double[]) CAPITAL.get(key)[0]).length) {
            return Table.error("未知的区间：" + seckey, "-1");
        }
        Measure m = capitalMeasure(key);
        Table t = Table.text("", "member");
        for (Market.Stock s : reports.keySet()) {
            if (!inBand(m.of(s), (double[]) CAPITAL.get(key)[0], band)) continue;
            double holders = Double.parseDouble(reports.get(s)[8]);
            t.row(obj("code", s.code, "market", String.valueOf(s.exchid), "gdrs", two(holders / 1e4) + "万",
                "rjcg", two(s.ltgb / holders / 1e4) + "万股"));
        }
        return t;
    }

    private interface Measure {
        double of(Market.Stock s);
    }

    private static boolean inBand(double v, double[] edges, int band) {
        return (band == 0 || v >= edges[band - 1]) && (band == edges.length || v < edges[band]);
    }

    private static String bandName(double[] edges, int band, String unit) {
        String lo = band == 0 ? null : String.format("%.0f", edges[band - 1]);
        String hi = band == edges.length ? null : String.format("%.0f", edges[band]);
        if (unit.isEmpty()) return lo == null ? "<" + hi : hi == null ? ">" + lo : lo + "-" + hi; // the page adds the unit
        return lo == null ? hi + unit + "以下" : hi == null ? lo + unit + "以上" : lo + "-" + hi + unit;
    }

    /** The A shares counted in the bands between {@code edges} of {@code measure}. */
    private Table counted(String key, Measure measure, double[] edges, String unit) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i <= edges.length; i++) {
            int n = 0;
            for (Market.Stock s : reports.keySet()) if (inBand(measure.of(s), edges, i)) n++;
            rows.add(obj("desc", bandName(edges, i, unit), "data", n, "seckey", key + "_" + (i + 1)));
        }
        return json("", obj("bizdate", date(Market.today), "part1", array(rows)));
    }

    /** 1200/27 and 1200/45: the A shares by PE or PB band. */
    private Table bands(Measure measure, double[] edges, String key) {
        return counted(key, measure, edges, "倍");
    }

    // ---- holdings -----------------------------------------------------------------------------

    private Table holdingList(String block) {
        List<String[]> rows = new ArrayList<>();
        for (String[] h : holdings) if (h[2].equals(block)) rows.add(h);
        if (rows.isEmpty() && !block.startsWith("gb_")) return Table.error("未知的机构类别：" + block, "-1");
        Comparator<String[]> byShare = Comparator.comparingDouble(h -> held(h));
        rows.sort(byShare.reversed());
        Table t = new Table("").col("code", Table.TEXT).col("name", Table.TEXT).col("exchid", Table.INT)
            .col("classid", Table.INT).col("precision", Table.INT).col("zjcj", Table.FLOAT).col("zdf", Table.FLOAT)
            .col("hld", Table.TEXT).col("updw", Table.TEXT).col("trddate", Table.TEXT);
        for (String[] h : rows) {
            Market.Stock s = market.find(h[0], h[1]);
            t.row(s.code, s.name, s.exchid, s.classid, s.precision, Market.field(s, 16), Market.field(s, 21), two(held(h)), h[4], h[5]);
        }
        return t;
    }

    /** The share of the floating shares that a holding holds, in percent. */
    private double held(String[] h) {
        return Double.parseDouble(h[3]) * 100 / market.find(h[0], h[1]).ltgb;
    }

    // ---- valuation ----------------------------------------------------------------------------

    private List<Market.Stock> indexes() {
        List<Market.Stock> out = new ArrayList<>();
        for (Market.Stock s : market.stocks.values()) if (s.classid == 2 && s.pe > 0) out.add(s);
        return out;
    }

    /** The A shares with a report whose class is one of &classid= ("100|110"). */
    private List<Market.Stock> members(String classes) {
        List<Market.Stock> out = new ArrayList<>();
        for (Market.Stock s : reports.keySet()) if (("|" + classes + "|").contains("|" + s.classid + "|")) out.add(s);
        return out;
    }

    private static List<Market.Stock> sorted(List<Market.Stock> all, Map<String, String> p) {
        int type = Functions.num(p.getOrDefault("type", ""), 0);
        if (type == 0) return all;
        Comparator<Market.Stock> c = Comparator.comparingDouble(s -> {
            Object v = Market.field(s, type);
            return v instanceof Number ? ((Number) v).doubleValue() : 0;
        });
        all.sort("1".equals(p.get("direct")) ? c.reversed() : c);
        return all;
    }

    private static List<Market.Stock> page(List<Market.Stock> all, Map<String, String> p) {
        int offset = Math.min(all.size(), Math.max(0, Functions.num(p.getOrDefault("offset", ""), 0)));
        int count = Math.max(0, Functions.num(p.getOrDefault("count", ""), all.size()));
        return all.subList(offset, Math.min(all.size(), offset + count));
    }

    // ---- earnings -----------------------------------------------------------------------------

    private static double growth(String now, String before) {
        return (Double.parseDouble(now) - Double.parseDouble(before)) * 100 / Math.abs(Double.parseDouble(before));
    }

    private Table published(String day) {
        List<String> stocks = new ArrayList<>();
        for (Map.Entry<Market.Stock, String[]> e : reports.entrySet()) {
            if (e.getValue()[2].equals(day)) stocks.add(obj("stkcode", e.getKey().code, "stkname", e.getKey().name));
        }
        return json("plcountinfo", obj("stkcount", stocks.size(), "stklist", array(stocks)));
    }

    /** Q3 (period "3") of this year and the year before, newest first: totals (万亿元) of the reports published by today. */
    private Table reportStats() {
        double income = 0, incomeBefore = 0, profit = 0, profitBefore = 0;
        int n = 0;
        for (String[] r : reports.values()) {
            if (Integer.parseInt(r[2]) > Market.today) continue;
            n++;
            income += Double.parseDouble(r[3]);
            incomeBefore += Double.parseDouble(r[4]);
            profit += Double.parseDouble(r[5]);
            profitBefore += Double.parseDouble(r[6]);
        }
        int year = Market.today / 10000;
        String plrate = two(n * 100.0 / reports.size());
        String before = obj("year", String.valueOf(year - 1), "bgq", (year - 1) + "三季报", "reportdate", (year - 1) + "0930",
            "plrate", "100.00", "stkcount", reports.size(), "yysr", two(incomeBefore / 1e12), "jlr", two(profitBefore / 1e12), "lastest", "0");
        String now = obj("year", String.valueOf(year), "bgq", year + "三季报", "reportdate", year + "0930", "plrate", plrate,
            "stkcount", n, "yysr", two(income / 1e12), "yysr_rate", two((income - incomeBefore) * 100 / incomeBefore),
            "jlr", two(profit / 1e12), "jlr_rate", two((profit - profitBefore) * 100 / profitBefore), "lastest", "1");
        return json("yjpl", obj("3", array(List.of(now, before))));
    }

    /** The share of the reports in each band of growth (growth) or of amount (亿元), revenue and net profit. */
    private Table growthBands(boolean growth) {
        double[] edges = growth ? new double[] {0, 10, 30} : new double[] {300, 1000};
        String unit = growth ? "%" : "亿";
        StringBuilder out = new StringBuilder("{");
        for (int k = 0; k < 2; k++) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i <= edges.length; i++) {
                int n = 0;
                for (String[] r : reports.values()) {
                    double v = growth ? growth(r[3 + 2 * k], r[4 + 2 * k]) : Double.parseDouble(r[3 + 2 * k]) / 1e8;
                    if (inBand(v, edges, i)) n++;
                }
                rows.add(obj("key", (k == 0 ? "yysr_" : "jlr_") + (i + 1), "desc", bandName(edges, i, unit), "percent", two(n * 100.0 / reports.size())));
            }
            out.append(k == 0 ? "\"yysr\":" : ",\"jlr\":").append(array(rows));
        }
        return json("", out.append('}').toString());
    }

    private Table reportList(Map<String, String> p) {
        List<Market.Stock> all = new ArrayList<>();
        String day = p.get("publishdate");
        for (Map.Entry<Market.Stock, String[]> e : reports.entrySet()) if (day == null || e.getValue()[2].equals(day)) all.add(e.getKey());
        boolean byGrowth = "2".equals(p.get("sortkey"));
        int col = "6".equals(p.get("qrytype")) ? 3 : 5;
        Comparator<Market.Stock> c = Comparator.comparingDouble(s -> {
            String[] r = reports.get(s);
            return byGrowth ? growth(r[col], r[col + 1]) : Double.parseDouble(r[col]);
        });
        all.sort("0".equals(p.get("direct")) ? c : c.reversed());
        int from = after(all, p.get("poststr"));
        int count = Functions.num(p.getOrDefault("count", ""), all.size());
        List<String> rows = new ArrayList<>();
        int year = Market.today / 10000;
        for (int i = from; i < all.size() && rows.size() < count; i++) {
            Market.Stock s = all.get(i);
            String[] r = reports.get(s);
            rows.add(obj("classid", String.valueOf(s.classid), "market", String.valueOf(s.exchid), "stkcode", s.code, "stkname", s.name,
                "yysr", two(Double.parseDouble(r[3]) / 1e8), "yysr_rate", two(growth(r[3], r[4])), "jlr", two(Double.parseDouble(r[5]) / 1e8),
                "jlr_rate", two(growth(r[5], r[6])), "bgq", year + "三季报", "year", String.valueOf(year), "poststr", s.code));
        }
        return json("plstklist", array(rows));
    }

    /** The index after the stock whose code is poststr (0 without one). */
    private static int after(List<Market.Stock> all, String poststr) {
        if (poststr == null || poststr.isEmpty()) return 0;
        for (int i = 0; i < all.size(); i++) if (all.get(i).code.equals(poststr)) return i + 1;
        return all.size();
    }

    // ---- pledges ------------------------------------------------------------------------------

    private List<Market.Stock> pledgedStocks() {
        List<Market.Stock> out = new ArrayList<>();
        for (String[] r : pledges) {
            Market.Stock s = market.find(r[0], r[1]);
            if (!out.contains(s)) out.add(s);
        }
        return out;
    }

    /** The shares of {@code s} pledged on {@code day} (all stocks when s is null). */
    private long pledged(Market.Stock s, int day) {
        long n = 0;
        for (String[] r : pledges) {
            if ((s == null || market.find(r[0], r[1]) == s) && Integer.parseInt(r[4]) <= day) n += Long.parseLong(r[3]);
        }
        return n;
    }

    private double pledgeRatio(Market.Stock s, int day) {
        return pledged(s, day) * 100.0 / s.zgb;
    }

    private static int yyyymmdd(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    /** {@code n} month ends (or year ends) before today, then today, oldest first. */
    private static List<Integer> dates(int n, boolean years) {
        LocalDate today = LocalDate.of(Market.today / 10000, Market.today / 100 % 100, Market.today % 100);
        List<Integer> out = new ArrayList<>();
        out.add(Market.today);
        LocalDate d = years ? today.withDayOfYear(1).minusDays(1) : today.withDayOfMonth(1).minusDays(1);
        for (int i = 1; i < n; i++) {
            out.add(0, yyyymmdd(d));
            d = years ? d.withDayOfYear(1).minusDays(1) : d.withDayOfMonth(1).minusDays(1);
        }
        return out;
    }

    private Table pledgeOverview(String qrytype) {
        List<Integer> days = "3".equals(qrytype) ? dates(5, true) : dates("2".equals(qrytype) ? 12 : 3, false);
        long all = 0;
        for (Market.Stock s : reports.keySet()) all += s.zgb;
        List<String> rows = new ArrayList<>();
        for (int day : days) {
            long n = pledged(null, day);
            rows.add(obj("ddln_date", date(day), "all_stk_num", two(n / 1e8), "ratio", two(n * 100.0 / all)));
        }
        return json("gqzy", array(rows));
    }

    private Table pledgeRank(Map<String, String> p) {
        List<Market.Stock> all = pledgedStocks();
        String key = p.getOrDefault("sortkey", "1");
        Comparator<Market.Stock> c = Comparator.comparingDouble(s -> "2".equals(key) ? pledged(s, Market.today)
            : "3".equals(key) ? pledged(s, Market.today) * s.last() : pledgeRatio(s, Market.today));
        all.sort("0".equals(p.get("direct")) ? c : c.reversed());
        int from = after(all, p.get("poststr"));
        int count = Functions.num(p.getOrDefault("count", ""), all.size());
        List<String> rows = new ArrayList<>();
        for (int i = from; i < all.size() && rows.size() < count; i++) {
            Market.Stock s = all.get(i);
            long n = pledged(s, Market.today);
            rows.add(obj("exchid", String.valueOf(s.exchid), "stkcode", s.code, "stkname", s.name, "market_value", two(n * s.last() / 1e8),
                "ratio", two(pledgeRatio(s, Market.today)), "shares", two(n / 1e4), "poststr", s.code));
        }
        return json("", array(rows));
    }

    /** The pledgors' kinds (hq_pledge.tsv's last column) in the order they first appear. */
    private List<String> pledgorKinds() {
        List<String> kinds = new ArrayList<>();
        for (String[] r : pledges) if (!kinds.contains(r[5])) kinds.add(r[5]);
        return kinds;
    }

    /** The market value of the pledges of pledgors of {@code kind} (any when null), of {@code pledgor} (any when null). */
    private double pledgedValue(String kind, String pledgor) {
        double v = 0;
        for (String[] r : pledges) {
            if ((kind == null || r[5].equals(kind)) && (pledgor == null || r[2].equals(pledgor))) v += Long.parseLong(r[3]) * market.find(r[0], r[1]).last();
        }
        return v;
    }

    /** 1200/52: the pledgors of kind &seckey= (hqsy_pledgor_n), largest share of the pledged market value first. */
    private List<Table> pledgorRank(Map<String, String> p) {
        String seckey = p.getOrDefault("seckey", "");
        List<String> kinds = pledgorKinds();
        int kind = seckey.startsWith("hqsy_pledgor_") ? Functions.num(seckey.substring(13), 0) - 1 : -1;
        if (kind < 0 || kind >= kinds.size()) return List.of(Table.error("未知的质押方类别：" + seckey, "-1"));
        List<String> names = new ArrayList<>();
        for (String[] r : pledges) if (r[5].equals(kinds.get(kind)) && !names.contains(r[2])) names.add(r[2]);
        names.sort(Comparator.comparingDouble((String n) -> pledgedValue(null, n)).reversed());
        double all = pledgedValue(null, null);
        int count = Functions.num(p.getOrDefault("count", ""), names.size());
        List<String> rows = new ArrayList<>();
        for (int i = Math.max(0, Functions.num(p.getOrDefault("poststr", ""), 0)); i < names.size() && rows.size() < count; i++) {
            rows.add(obj("pledgor", names.get(i), "ratio", two(pledgedValue(null, names.get(i)) * 100 / all) + "%", "poststr", String.valueOf(i + 1)));
        }
        return List.of(Table.text("count", "count").row(String.valueOf(names.size())), json("pledgorlist", array(rows)));
    }

    /** The close of {@code s} on the last trading day at or before {@code day}, or its last price. */
    private static double closeOn(Market.Stock s, int day) {
        double price = s.days.isEmpty() ? s.last() : s.days.get(0).close;
        for (Market.Bar b : s.days) if (b.date <= day) price = b.close;
        return price;
    }

    /** Pledges newest first (of one stock, or all when s is null); poststr is the row's place in that order. */
    private Table pledgeNews(Market.Stock only, Map<String, String> p) {
        if (only == null && p.containsKey("stkcode")) return Table.error("证券代码不存在", "-1");
        List<String[]> rows = new ArrayList<>();
        for (String[] r : pledges) if (only == null || market.find(r[0], r[1]) == only) rows.add(r);
        rows.sort((a, b) -> b[4].compareTo(a[4]));
        int from = Math.max(0, Functions.num(p.getOrDefault("poststr", ""), 0));
        int count = Functions.num(p.getOrDefault("count", ""), rows.size());
        List<String> out = new ArrayList<>();
        for (int i = from; i < rows.size() && out.size() < count; i++) {
            String[] r = rows.get(i);
            Market.Stock s = market.find(r[0], r[1]);
            long n = Long.parseLong(r[3]);
            int start = Integer.parseInt(r[4]);
            out.add(obj("holdername", r[2], "pledgor", r[2], "ann_dt", date(start), "exchid", String.valueOf(s.exchid),
                "stkcode", s.code, "stkname", s.name, "shares", two(n / 1e4), "market_value", two(n * closeOn(s, start) / 1e8),
                "pledge_bgdate", date(start), "pledge_bgprice", two(closeOn(s, start)), "pledge_enddate", "", "pledge_endprice", "",
                "shr_ratio", "", "total_shr_ratio", two(n * 100.0 / s.zgb), "poststr", String.valueOf(i + 1)));
        }
        return json("", array(out));
    }

    private Table pledgeRatios(Market.Stock s) {
        if (s == null) return Table.error("证券代码不存在", "-1");
        List<String> rows = new ArrayList<>();
        for (int day : dates(12, false)) rows.add(obj("date", date(day), "ratio", two(pledgeRatio(s, day))));
        return json("", obj("ratios", array(rows)));
    }

    private Table pledgors(Market.Stock s, Map<String, String> p) {
        if (s == null) return Table.error("证券代码不存在", "-1");
        Map<String, Long> by = new LinkedHashMap<>();
        for (String[] r : pledges) if (market.find(r[0], r[1]) == s) by.merge(r[2], Long.parseLong(r[3]), Long::sum);
        List<Map.Entry<String, Long>> all = new ArrayList<>(by.entrySet());
        all.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<String> rows = new ArrayList<>();
        int count = Functions.num(p.getOrDefault("count", ""), all.size());
        for (int i = Math.max(0, Functions.num(p.getOrDefault("poststr", ""), 0)); i < all.size() && rows.size() < count; i++) {
            rows.add(obj("holdername", all.get(i).getKey(), "shares", two(all.get(i).getValue() / 1e4), "shr_ratio", "",
                "total_shr_ratio", two(all.get(i).getValue() * 100.0 / s.zgb), "poststr", String.valueOf(i + 1)));
        }
        return json("", array(rows));
    }
}
