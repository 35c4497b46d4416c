/*
 * Stand-in for the brokerage gateway (not the real server): the quotes tab's functions beyond the
 * plain quote list. Hong Kong securities come from quotes_hq.tsv, sectors from sectors_hq.tsv (their
 * quotes are computed from the members' minutes), the main rank pages from ranks_hq.tsv.
 *   1100/7   main rank page of a market (yh_kind hs, hk, hgt): one block table plus one table a block
 *            (a quota block, ed, holds the last day's Connect quota and what is left of it, quota_hq.tsv)
 *   1100/327 the quotes of the codes listed (&code= code.exchid|...) with their code and exchange (holdings)
 *   1100/4   sectors of a sector class (market 99), sorted and paged like 1100/2
 *   1300/5, 1300/4  keep a customer's watchlist (merged into the kept one with &ishb=1) and give it back
 *   1200/30  the hot sectors of sector classes by change, each with its leading member
 *   1100/10  one sector's counts (ups, downs, normals, volume, amount) and quote
 *   1200/31  the industry sectors by their members' revenue (&tab=income), net profit (profit; of their last
 *            report, finance_hq.tsv), market value (val) or count (qty), largest first, &count= of them
 *   1100/318 stocks whose code starts with, or whose name contains, the pattern
 *   1100/2, 1100/5 with class = a sector code (the sector's members) or 20000 (HK Stock Connect)
 *   1100/51  Connect quota history by &term= (day, week, month, season, year), dates before &offset=
 *   1100/52  Connect quota used in the last day, week, month, season and year (quota_hq.tsv)
 *   1100/46, 1100/50  register a watchlist (&stklst= code.exchid|...): its zxgid and maximum size
 *   1100/49  a registered watchlist's quotes sorted by &type= and &direct=, paged; unknown zxgid: 1005
 *   1100/64  with &zxgid=: the watchlist's abnormal moves today (异动直播), newest first, &count= after &poststr=:
 *            a rise or fall of 1 % within five minutes, and the limit-up or limit-down price reached
 *   1100/65  the stock news (detail_news.tsv, ggxwlist) of a registered watchlist's stocks, newest first; unknown zxgid: 1005;
 *            by &key=dtcj_largeunit_CODE that stock's moves today as 1100/64 gives them (other keys: the investment
 *            graph, BeaconFunctions)
 *   1200/5   search by &pattern= in stocks (type 1), funds (2) or other wealth products (3)
 *   1200/6   hot list of the same kinds: most traded stocks, wealth products marked hot
 *            (funds and products from wealth.tsv and wealthnav.tsv)
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class QuoteFunctions {
    /** The class id of the HK Stock Connect list (港股通). */
    static final String CONNECT = "20000";
    static final int SECTOR_EXCHANGE = 99;

    private final Market market;
    private final List<String[]> ranks;
    private final Map<String, List<Market.Stock>> members = new LinkedHashMap<>();
    private final Set<String> connect = new TreeSet<>();
    /** Daily quota rows: date, hgt_init_ed, hgt_used_ed, sgt_init_ed, sgt_used_ed; ascending. */
    private final List<String[]> quota;
    static final String[] TERMS = {"day", "week", "month", "season", "year"};
    static final String[] TERM_LABELS = {"当日", "本周", "本月", "本季", "本年"};
    private final List<String[]> products;
    /** The customers' watchlists kept by the server (1300/5, 1300/4), code.exchid|... by custid. */
    private final Map<String, String> cloudWatchlists = new HashMap<>();
    /** Registered watchlists by zxgid: the codes as sent. */
    private final Map<String, List<String>> watchlists = new java.util.concurrent.ConcurrentHashMap<>();
    static final int MAX_WATCHLIST = 200;
    private final List<String[]> navs;
    private final List<String[]> news;
    private final Map<String, String[]> reports = new HashMap<>();

    QuoteFunctions(Path dir, Market market) throws IOException {
        this.market = market;
        ranks = Functions.rows(dir.resolve("ranks_hq.tsv"));
        quota = Functions.rows(dir.resolve("quota_hq.tsv"));
        products = Functions.rows(dir.resolve("wealth.tsv"));
        navs = Functions.rows(dir.resolve("wealthnav.tsv"));
        news = Functions.rows(dir.resolve("detail_news.tsv"));
        for (String[] f : Functions.rows(dir.resolve("quotes_hq.tsv"))) {
            Market.Stock s = stock(f[0], Functions.num(f[1], 3), Functions.num(f[2], 0), f[3], f[4], f[5], f[6], f[7]);
            Market.Bar y = new Market.Bar(), now = new Market.Bar();
            y.date = Market.today;
            y.close = Double.parseDouble(f[8]);
            now.date = Market.today;
            now.time = 1600;
            now.close = Double.parseDouble(f[9]);
            now.volume = Long.parseLong(f[10]);
            now.amount = Long.parseLong(f[11]);
            s.days.add(y);
            s.minutes.add(now);
            if ("1".equals(f[12])) connect.add(s.key());
        }
        for (String[] r : Functions.rows(dir.resolve("finance_hq.tsv"))) reports.put(r[0] + "." + r[1], r);
        for (String[] f : Functions.rows(dir.resolve("sectors_hq.tsv"))) {
            Market.Stock s = stock(f[0], SECTOR_EXCHANGE, Functions.num(f[1], 0), f[2], "2", "100", "0", "0");
            List<Market.Stock> in = new ArrayList<>();
            for (String m : f[3].split(",")) {
                Market.Stock t = market.find(m);
                if (t != null) in.add(t);
            }
            members.put(s.code, in);
            sectorBars(s, in);
        }
    }

    private Market.Stock stock(String code, int exchid, int classid, String name, String precision, String lotsize,
                               String zgb, String ltgb) {
        Market.Stock s = new Market.Stock();
        s.code = code;
        s.exchid = exchid;
        s.classid = classid;
        s.name = name;
        s.precision = Functions.num(precision, 2);
        s.lotsize = Functions.num(lotsize, 100);
        s.zgb = Long.parseLong(zgb);
        s.ltgb = Long.parseLong(ltgb);
        market.stocks.put(s.key(), s);
        return s;
    }

    /** A sector index: 1000 at yesterday's close, moving each minute by the members' mean change. */
    private static void sectorBars(Market.Stock s, List<Market.Stock> in) {
        Market.Bar y = new Market.Bar();
        y.date = Market.today;
        y.open = y.high = y.low = y.close = 1000;
        s.days.add(y);
        if (in.isEmpty()) return;
        Map<Integer, double[]> byTime = new java.util.TreeMap<>();
        for (Market.Stock m : in) {
            for (Market.Bar b : m.minutes) {
                double[] acc = byTime.computeIfAbsent(b.time, t -> new double[3]);
                acc[0] += b.close / m.prevClose();
                acc[1] += b.volume;
                acc[2] += b.amount;
            }
        }
        for (Map.Entry<Integer, double[]> e : byTime.entrySet()) {
            Market.Bar b = new Market.Bar();
            b.date = Market.today;
            b.time = e.getKey();
            b.close = Math.round(1000 * e.getValue()[0] / in.size() * 100) / 100.0;
            b.volume = (long) e.getValue()[1];
            b.amount = (long) e.getValue()[2];
            s.minutes.add(b);
        }
    }

    /** The answer for the pair, or null when the pair is not one of these. */
    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1100/7": return mainRank(p);
            case "1100/327": { // rows keyed by code and exchange, whatever fields are asked
                Map<String, String> q = new HashMap<>(p);
                q.put("field", "3|1|" + p.getOrDefault("field", ""));
                return market.byCode(q);
            }
            case "1100/4": return market.list(p);
            case "1200/30": return hotSectors(p);
            case "1200/31": return sectorTotals(p);
            case "1300/5": return uploadWatchlist(p);
            case "1300/4": return List.of(Table.text("", "zxlist").row(cloudWatchlists.getOrDefault(p.getOrDefault("custid", ""), "")));
            case "1100/10": return sectorDetail(p);
            case "1100/318": return search(p);
            case "1100/51": return quotaHistory(p);
            case "1100/52": return quotaTerms();
            case "1100/46": case "1100/50": return registerWatchlist(p);
            case "1100/49": return sortedWatchlist(p);
            case "1100/64": return p.containsKey("zxgid") ? watchlistMoves(p) : null;
            case "1100/65": // by another key: the investment graph (BeaconFunctions)
                if (!p.containsKey("key")) return watchlistNews(p);
                return p.get("key").startsWith("dtcj_largeunit_") ? moves(List.of(p.get("key").substring(15)), p) : null;
            case "1200/5": return productSearch(p, false);
            case "1200/6": return productSearch(p, true);
            case "1100/2": case "1100/5": {
                List<Market.Stock> in = members(p.get("class"));
                if (in == null) return null;
                Map<String, String> q = new HashMap<>(p);
                StringBuilder codes = new StringBuilder();
                for (Market.Stock s : in) codes.append(s.key()).append('|');
                q.put("code", codes.toString());
                return "1100/5".equals(f) ? List.of(new Table("").col("total", Table.INT).row(in.size()))
                    : sorted(q, in);
            }
            default:
                return null;
        }
    }

    /** The members of a sector code, the Connect list for 20000, else null. */
    private List<Market.Stock> members(String cls) {
        if (cls == null) return null;
        if (members.containsKey(cls)) return members.get(cls);
        if (!CONNECT.equals(cls)) return null;
        List<Market.Stock> out = new ArrayList<>();
        for (String k : connect) out.add(market.stocks.get(k));
        return out;
    }

    /** Sorted by &type= (a field id), &direct=1 descending, paged by &offset= and &count=. */
    private static List<Table> sorted(Map<String, String> p, List<Market.Stock> in) {
        return List.of(Market.quotes("", p.get("field"), sortedPage(in, p)));
    }

    /** The stocks sorted by the field &type= (&direct=1 descending), the page of &offset= and &count=. */
    static List<Market.Stock> sortedPage(List<Market.Stock> in, Map<String, String> p) {
        List<Market.Stock> all = new ArrayList<>(in);
        int type = Functions.num(p.get("type"), 0);
        Comparator<Market.Stock> c = Comparator.comparingDouble(s -> {
            Object v = Market.field(s, type);
            return v instanceof Number ? ((Number) v).doubleValue() : 0;
        });
        all.sort("1".equals(p.get("direct")) ? c.reversed() : c);
        int offset = Math.max(0, Functions.num(p.get("offset"), 0));
        int count = Math.max(0, Functions.num(p.get("count"), all.size()));
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + count));
    }

    /** 1100/7: the block table of the market, then each block's stocks. */
    private List<Table> mainRank(Map<String, String> p) {
        String kind = p.getOrDefault("yh_kind", "");
        Table blocks = Table.text("", "name", "type", "desc", "sort", "direct", "class", "market");
        List<Table> out = new ArrayList<>();
        out.add(blocks);
        for (String[] r : ranks) {
            if (!r[0].equals(kind)) continue;
            blocks.row(r[1], r[2], r[3], r[4], r[5], r[6], r[7]);
            if (r[2].equals("ed")) {
                out.add(quotaLeft());
                continue;
            }
            Map<String, String> q = new HashMap<>();
            q.put("type", r[4]);
            q.put("direct", r[5]);
            q.put("class", r[6]);
            q.put("market", r[7]);
            q.put("count", r[8]);
            q.put("field", "3|4|1|2|6|8|11|16|20|21|18");
            List<Market.Stock> in = members(r[6]);
            out.addAll(in != null ? sorted(q, in) : market.list(q));
        }
        if (out.size() == 1) return List.of(Table.error("无此市场：" + kind, "-1"));
        return out;
    }

    /** The quota block (ed) of 1100/7: the last day's initial Connect quota and what is left of it. */
    private Table quotaLeft() {
        String[] r = quota.get(quota.size() - 1);
        long hgt = Long.parseLong(r[1]), sgt = Long.parseLong(r[3]);
        return new Table("").col("ggt_init_ed", Table.LONG).col("ggt_left_ed", Table.LONG).col("sgt_init_ed", Table.LONG)
            .col("sgt_left_ed", Table.LONG).row(hgt, hgt - Long.parseLong(r[2]), sgt, sgt - Long.parseLong(r[4]));
    }

    /**
     * 1300/5: keeps the customer's watchlist (&zxlist= code.exchid|...); with &ishb=1 the list sent is
     * merged into the one kept (the kept codes first) and the merged list answered.
     */
    private List<Table> uploadWatchlist(Map<String, String> p) {
        String customer = p.getOrDefault("custid", "");
        if (customer.isEmpty()) return List.of(Table.error("客户号不能为空", "-1"));
        Set<String> codes = new LinkedHashSet<>();
        if ("1".equals(p.get("ishb"))) codes.addAll(List.of(cloudWatchlists.getOrDefault(customer, "").split("\\|")));
        codes.addAll(List.of(p.getOrDefault("zxlist", "").split("\\|")));
        codes.remove("");
        String list = String.join("|", codes);
        cloudWatchlists.put(customer, list);
        return List.of(Table.text("", "zxlist").row(list));
    }

    /**
     * 1200/30: the sectors of the classes asked (&classid=a|b), by change, highest first, paged by
     * &offset= and &count=, each with its leading member (lzname, lzzjcj, lzzdf).
     */
    private List<Table> hotSectors(Map<String, String> p) {
        Set<String> classes = Set.of(p.getOrDefault("classid", "").split("\\|"));
        List<Market.Stock> in = new ArrayList<>();
        for (Market.Stock s : market.stocks.values()) {
            if (s.exchid == SECTOR_EXCHANGE && classes.contains(String.valueOf(s.classid))) in.add(s);
        }
        Comparator<Market.Stock> byChange = Comparator.comparingDouble(s -> ((Number) Market.field(s, 21)).doubleValue());
        in.sort(byChange.reversed());
        int offset = Math.max(0, Functions.num(p.get("offset"), 0));
        int count = Math.max(0, Functions.num(p.get("count"), in.size()));
        Table t = new Table("hq.px").col("code", Table.TEXT).col("name", Table.TEXT).col("exchid", Table.INT)
            .col("classid", Table.INT).col("precision", Table.INT).col("zjcj", Table.FLOAT).col("zdf", Table.FLOAT)
            .col("lzname", Table.TEXT).col("lzzjcj", Table.FLOAT).col("lzzdf", Table.FLOAT);
        for (Market.Stock s : in.subList(Math.min(offset, in.size()), Math.min(in.size(), offset + count))) {
            Market.Stock lead = members.get(s.code).stream().max(byChange).orElse(s);
            t.row(s.code, s.name, s.exchid, s.classid, s.precision, Market.field(s, 16), Market.field(s, 21),
                lead.name, Market.field(lead, 16), Market.field(lead, 21));
        }
        return List.of(t);
    }

    /** 1200/31: the industry sectors by their members' total of &tab=, with the total shown (亿元, 家) and as a number. */
    private List<Table> sectorTotals(Map<String, String> p) {
        String tab = p.getOrDefault("tab", "");
        int column = List.of("", "", "", "income", "", "profit").indexOf(tab);
        if (column < 0 && !"val".equals(tab) && !"qty".equals(tab)) return List.of(Table.error("未知的板块排行：" + tab, "-1"));
        Map<Market.Stock, Double> totals = new HashMap<>();
        List<Market.Stock> in = new ArrayList<>();
        for (Market.Stock s : market.stocks.values()) {
            if (s.exchid != SECTOR_EXCHANGE || s.classid != 10181) continue;
            double total = 0;
            for (Market.Stock m : members.get(s.code)) {
                String[] r = reports.get(m.key());
                total += column > 0 ? (r == null ? 0 : Double.parseDouble(r[column])) : "val".equals(tab) ? m.last() * m.zgb : 1;
            }
            totals.put(s, total);
            in.add(s);
        }
        in.sort(Comparator.comparingDouble(s -> -totals.get(s)));
        in = in.subList(0, Math.min(in.size(), Math.max(0, Functions.num(p.get("count"), in.size()))));
        List<String> shown = new ArrayList<>(), values = new ArrayList<>();
        for (Market.Stock s : in) {
            double total = totals.get(s);
            shown.add("qty".equals(tab) ? (long) total + "家" : String.format("%.2f亿", total / 1e8));
            values.add(String.valueOf(total));
        }
        return List.of(Market.quotes("hq.px", "3|4|1|2|6|16|21", in).col("val".equals(tab) ? "marketvalue" : tab, Table.TEXT, shown)
            .col("value", Table.TEXT, values));
    }

    /** 1100/10: the sector's counts of rising, falling and unchanged members and its quote. */
    private List<Table> sectorDetail(Map<String, String> p) {
        Market.Stock s = market.find(p.get("code"), String.valueOf(SECTOR_EXCHANGE));
        List<Market.Stock> in = s == null ? null : members.get(s.code);
        if (in == null) return List.of(Table.error("无此板块：" + p.get("code"), "-1"));
        int ups = 0, downs = 0, normals = 0;
        long volume = 0, amount = 0;
        for (Market.Stock m : in) {
            Market.Bar t = m.today();
            volume += t.volume;
            amount += t.amount;
            if (t.close > m.prevClose()) ups++;
            else if (t.close < m.prevClose()) downs++;
            else normals++;
        }
        Table counts = new Table("").col("ups", Table.INT).col("downs", Table.INT).col("normals", Table.INT)
            .col("cjsl", Table.LONG).col("cjje", Table.DOUBLE).row(ups, downs, normals, volume, (double) amount);
        return List.of(counts, Market.quotes("", "3|4|6|8|16|20|21", List.of(s)));
    }

    /** 1100/318: up to &count= stocks whose code starts with the pattern or whose name holds it. */
    private List<Table> search(Map<String, String> p) {
        String pattern = p.getOrDefault("pattern", "").trim();
        if (pattern.isEmpty()) return List.of(Table.error("请输入股票代码或名称", "-1"));
        int count = Functions.num(p.get("count"), 20);
        List<Market.Stock> out = new ArrayList<>();
        for (Market.Stock s : market.stocks.values()) {
            if (out.size() >= count) break;
            if (s.exchid != SECTOR_EXCHANGE && (s.code.startsWith(pattern) || s.name.contains(pattern))) out.add(s);
        }
        Table t = Table.text("", "code", "name", "exchid", "classid");
        for (Market.Stock s : out) t.row(s.code, s.name, String.valueOf(s.exchid), String.valueOf(s.classid));
        return List.of(t);
    }

    /** The period a yyyymmdd date falls in for a term: itself, its week, month, quarter or year. */
    static int period(int date, int term) {
        switch (term) {
            case 1: return (int) ((java.time.LocalDate.of(date / 10000, date / 100 % 100, date % 100).toEpochDay() + 3) / 7);
            case 2: return date / 100;
            case 3: return date / 10000 * 10 + (date / 100 % 100 - 1) / 3;
            case 4: return date / 10000;
            default: return date;
        }
    }

    /** The quota rows summed per period of the term, ascending; each dated by its last day. */
    private List<long[]> quotaByTerm(int term) {
        List<long[]> out = new ArrayList<>();
        for (String[] r : quota) {
            int date = Functions.num(r[0], 0);
            long[] last = out.isEmpty() ? null : out.get(out.size() - 1);
            if (last == null || period((int) last[0], term) != period(date, term)) {
                last = new long[5];
                out.add(last);
            }
            last[0] = date;
            for (int i = 1; i < 5; i++) last[i] += Long.parseLong(r[i]);
        }
        return out;
    }

    /** 1100/51: up to &count= periods before the &offset= date (or the latest), ascending. */
    private List<Table> quotaHistory(Map<String, String> p) {
        int term = java.util.Arrays.asList(TERMS).indexOf(p.getOrDefault("term", "day"));
        if (term < 0) return List.of(Table.error("不支持的周期：" + p.get("term"), "-1"));
        List<long[]> rows = quotaByTerm(term);
        int end = rows.size();
        int offset = Functions.num(p.get("offset"), 0);
        if (offset > 0) {
            while (end > 0 && rows.get(end - 1)[0] > offset) end--;
        }
        int start = Math.max(0, end - Math.max(0, Functions.num(p.get("count"), 20)));
        Table t = Table.text("", "date", "hgt_init_ed", "hgt_used_ed", "sgt_init_ed", "sgt_used_ed");
        for (long[] r : rows.subList(start, end)) {
            t.row(String.valueOf(r[0]), String.valueOf(r[1]), String.valueOf(r[2]), String.valueOf(r[3]), String.valueOf(r[4]));
        }
        return List.of(t);
    }

    /** 1100/52: the last day, then the quota used in each term up to it. */
    private List<Table> quotaTerms() {
        if (quota.isEmpty()) return List.of(Table.error("暂无额度数据", "-1"));
        Table t = Table.text("", "~term", "hgt_used_ed", "sgt_used_ed", "total");
        for (int term = 0; term < TERMS.length; term++) {
            List<long[]> rows = quotaByTerm(term);
            long[] r = rows.get(rows.size() - 1);
            t.row(TERM_LABELS[term], String.valueOf(r[2]), String.valueOf(r[4]), String.valueOf(r[2] + r[4]));
        }
        return List.of(Table.text("", "lastday").row(quota.get(quota.size() - 1)[0]), t);
    }

    /** 1200/5 (the matches of &pattern=) and 1200/6 (the hot list), of the kind &type= asks. */
    private List<Table> productSearch(Map<String, String> p, boolean hot) {
        String pattern = p.getOrDefault("pattern", "").trim();
        if (!hot && pattern.isEmpty()) return List.of(Table.error("请输入搜索内容", "-1"));
        String type = p.getOrDefault("type", "1");
        if ("1".equals(type)) {
            List<Market.Stock> found = new ArrayList<>();
            for (Market.Stock s : market.stocks.values()) {
                if (s.exchid != SECTOR_EXCHANGE && (hot ? s.classid != 2 : s.code.startsWith(pattern) || s.name.contains(pattern))) found.add(s);
            }
            if (hot) {
                found.sort(Comparator.comparingLong((Market.Stock s) -> s.today().amount).reversed());
                found = found.subList(0, Math.min(5, found.size()));
            }
            Table t = Table.text(hot ? "" : "stockdata", "name", "code", "exchid", "classid", "zjcj", "zdf", "tag");
            for (Market.Stock s : found) {
                t.row(s.name, s.code, String.valueOf(s.exchid), String.valueOf(s.classid), String.valueOf(Market.field(s, 16)),
                    String.valueOf(Market.field(s, 21)), s.exchid == 3 ? "港" : "");
            }
            return List.of(t);
        }
        boolean funds = "2".equals(type);
        Table t = funds ? Table.text(hot ? "" : "jjdata", "jjmc", "jjdm", "name", "code", "dispclass", "salesys", "netdate", "net", "zdf")
            : Table.text(hot ? "" : "fndata", "name", "code", "dispclass", "salesys", "righttoken", "prdrename", "title", "rate");
        for (String[] r : products) {
            boolean nav = "-".equals(r[12]);
            if (funds != nav || (hot ? !"1".equals(r[11]) : !(r[0].startsWith(pattern) || r[1].contains(pattern)))) continue;
            if (!funds) {
                t.row(r[1], r[0], r[2], "", "", r[1], r[4], r[12]);
                continue;
            }
            String[] last = null, prev = null;
            for (String[] n : navs) {
                if (n[0].equals(r[0])) {
                    prev = last;
                    last = n;
                }
            }
            String zdf = last == null || prev == null ? "" : String.format("%.2f",
                (Double.parseDouble(last[2]) / Double.parseDouble(prev[2]) - 1) * 100);
            t.row(r[1], r[0], r[1], r[0], r[2], "", last == null ? "" : last[1], last == null ? "" : last[2], zdf);
        }
        return List.of(t);
    }

    /** 1100/46, 1100/50: the zxgid of the codes in &stklst= (the same codes give the same id). */
    private List<Table> registerWatchlist(Map<String, String> p) {
        List<String> codes = new ArrayList<>();
        for (String c : p.getOrDefault("stklst", "").split("\\|")) {
            if (!c.isEmpty()) codes.add(c);
        }
        if (codes.size() > MAX_WATCHLIST) return List.of(Table.error("自选股超过" + MAX_WATCHLIST + "只", "1003"));
        String id = Integer.toHexString(String.join("|", codes).hashCode());
        watchlists.put(id, codes);
        return List.of(Table.text("", "zxgid", "maxstknum", "errstring").row(id, String.valueOf(MAX_WATCHLIST), ""));
    }

    /** 1100/49: the watchlist's stocks sorted and paged like 1100/2; an unknown zxgid answers 1005. */
    private List<Table> sortedWatchlist(Map<String, String> p) {
        List<String> codes = watchlists.get(p.getOrDefault("zxgid", ""));
        if (codes == null) return List.of(Table.error("自选股编号已失效，请重新提交", "1005"));
        List<Market.Stock> in = new ArrayList<>();
        for (String c : codes) {
            Market.Stock s = market.find(c);
            if (s != null) in.add(s);
        }
        return sorted(p, in);
    }

    /** 1100/64 by zxgid: the watchlist's moves today as the JSON the feed reads (jsonvalue); an unknown zxgid: 1005. */
    private List<Table> watchlistMoves(Map<String, String> p) {
        List<String> codes = watchlists.get(p.getOrDefault("zxgid", ""));
        if (codes == null) return List.of(Table.error("自选股编号已失效，请重新提交", "1005"));
        return moves(codes, p);
    }

    /** The moves today of the stocks (codes as sent), newest first, &count= after &poststr=. */
    private List<Table> moves(List<String> codes, Map<String, String> p) {
        List<String[]> moves = new ArrayList<>(); // id, time, json
        for (String c : codes) {
            Market.Stock s = market.find(c);
            if (s == null) continue;
            List<Market.Bar> m = s.minutes;
            double zrsp = s.prevClose(), up = Math.round(zrsp * 110) / 100.0, down = Math.round(zrsp * 90) / 100.0;
            int quiet = -1; // one move per five minutes
            boolean atUp = false, atDown = false;
            for (int i = 0; i < m.size(); i++) {
                Market.Bar b = m.get(i);
                String title = null, content = null;
                if (!atUp && b.close >= up - 1e-6) {
                    atUp = true;
                    title = "涨停";
                    content = "封涨停板";
                } else if (!atDown && b.close <= down + 1e-6) {
                    atDown = true;
                    title = "跌停";
                    content = "封跌停板";
                } else if (i >= 5 && i > quiet) {
                    double change = (b.close / m.get(i - 5).close - 1) * 100;
                    if (Math.abs(change) >= 1) {
                        title = change > 0 ? "快速拉升" : "快速下跌";
                        content = String.format(java.util.Locale.ROOT, "5分钟%s%.2f%%", change > 0 ? "涨幅" : "跌幅", Math.abs(change));
                    }
                }
                if (title == null) continue;
                quiet = i + 4;
                double zdf = (b.close - zrsp) / zrsp * 100;
                String time = String.format("%02d:%02d", b.time / 100, b.time % 100);
                String id = s.code + "." + s.exchid + "-" + b.time;
                String json = "{\"id\":\"" + id + "\",\"event_time\":\"" + time + "\",\"sDtSecCode\":{\"classid\":\"" + s.classid
                    + "\",\"exchid\":\"" + s.exchid + "\",\"stkcode\":\"" + s.code + "\",\"precision\":\"" + s.precision
                    + "\"},\"sSecName\":\"" + s.name + "\",\"Title\":\"" + title + "\",\"Content\":\"" + content
                    + "\",\"ContentColor\":\"" + (title.contains("拉升") || title.equals("涨停") ? "E94B3C" : "1AA34A")
                    + "\",\"Tips\":\"" + String.format(java.util.Locale.ROOT, "%.2f %+.2f%%", b.close, zdf) + "\"}";
                moves.add(new String[] {id, String.format("%04d", b.time), json});
            }
        }
        moves.sort((a, b) -> b[1].compareTo(a[1]));
        String after = p.getOrDefault("poststr", "");
        int from = 0;
        for (int i = 0; i < moves.size() && !after.isEmpty(); i++) if (moves.get(i)[0].equals(after)) from = i + 1;
        int count = Functions.num(p.getOrDefault("count", ""), 20);
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i < moves.size() && i < from + count; i++) json.append(i > from ? "," : "").append(moves.get(i)[2]);
        return List.of(Table.text("", "jsonvalue").row(moves.size() <= from ? "" : json.append("]").toString()));
    }

    /** 1100/65: the news of the watchlist's stocks, newest first, with each stock's name and exchange. */
    private List<Table> watchlistNews(Map<String, String> p) {
        List<String> codes = watchlists.get(p.getOrDefault("zxgid", ""));
        if (codes == null) return List.of(Table.error("自选股编号已失效，请重新提交", "1005"));
        List<String[]> rows = new ArrayList<>();
        for (String[] n : news) {
            Market.Stock s = market.find(n[0]);
            if (s != null && n[1].equals("ggxwlist") && codes.contains(s.code + "." + s.exchid)) rows.add(n);
        }
        rows.sort(Comparator.comparing((String[] n) -> n[3]).reversed());
        Table t = Table.text("", "pid", "stkcode", "stkname", "zxtype", "poststr", "zxtypedesc", "title", "content",
            "publishdate", "exchid", "url");
        for (String[] n : rows) {
            Market.Stock s = market.find(n[0]);
            t.row(n[2], s.code, s.name, "1", n[2], "新闻", n[4], n[7], n[3], String.valueOf(s.exchid), HomeFunctions.articleUrl(n[2]));
        }
        return List.of(t);
    }
}
