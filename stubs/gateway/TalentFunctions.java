/*
 * Stand-in for the brokerage gateway (not the real server): the 优顾 consultants (from the views of
 * talent.tsv and whom customers follow), the views on one stock and the 优顾 help and about texts
 * (talent_help.tsv), the portfolios that hold a stock (portfolios.tsv) and the detail page's tip that counts them, a portfolio's page: its basics and record
 * (1100/211), yield against the market (1100/212, the 上证指数 of kline.tsv stands for 沪深300, whose bars the
 * stand-in has not), holdings and latest transfers (1100/213), transfers paged (1100/227, portfolio_transfers.tsv),
 * and the portfolios each customer follows (1800/3, 1800/4, 1800/8, their details 1100/202); the consultants' videos
 * (1100/229 by key, talent_videos.tsv; the videos themselves play through the Polyv stand-in). The device's message
 * poll (1600/5 &id= push id) carries, once each, the latest transfers of the portfolios followed from that device
 * (zhnotice) and the views of the consultants its customer follows (gdnotice).
 * A device registers for push with its utid (1600/1) and its push id is checked (1600/33: an id not given here answers
 * errcode 2001, on which the app registers again).
 * The home's 优顾 floors: the newest views and the portfolios, best return first, each with its largest holding
 * (1200/11, &uidlist=/&zidlist= keep only those named), and the recommended portfolios with their consultants (1200/12).
 * The 优顾 home's best portfolios (1100/204) and the expert product on offer, the best portfolio (1900/106); how many
 * views (qrytype gd) or consultants with portfolios (tg) there are (1100/219).
 */
package gateway;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TalentFunctions {
    private final WealthFunctions wealth;
    private final Market market;
    private final List<String[]> help, portfolios, transfers, videos;
    /** custid/zid pairs: the customer follows the portfolio. */
    private final Set<String> followedPortfolios = ConcurrentHashMap.newKeySet();
    /** push id -> the customer who followed from that device; what each device's poll has carried. */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Set<String> delivered = ConcurrentHashMap.newKeySet();

    TalentFunctions(Path dir, WealthFunctions wealth, Market market) throws IOException {
        this.wealth = wealth;
        this.market = market;
        help = Functions.rows(dir.resolve("talent_help.tsv"));
        portfolios = Functions.rows(dir.resolve("portfolios.tsv"));
        transfers = Functions.rows(dir.resolve("portfolio_transfers.tsv"));
        videos = Functions.rows(dir.resolve("talent_videos.tsv"));
        videos.sort((a, b) -> b[3].compareTo(a[3]));
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1100/206": return labelsAndRegions();
            case "1100/207": return List.of(consultants(p.getOrDefault("labeltype", "0"), null, p));
            case "1100/217": return List.of(consultants("0", p.getOrDefault("regionid", ""), p));
            case "1100/318": return List.of(search(p.getOrDefault("pattern", "")));
            case "1100/222": return texts("zhsm", "bdzb");
            case "1100/224": return texts("top", "yggd", "ygzh");
            case "1800/19": return List.of(followCounts(p.getOrDefault("custid", "")));
            case "1100/216": return List.of(stockViews(p));
            case "1100/215": return List.of(holdingPortfolios(p.getOrDefault("symbol", "")));
            case "1100/214": return List.of(stockTip(p.getOrDefault("symbol", "")));
            case "1100/210": return List.of(portfolioList(p));
            case "1100/204": return List.of(bestPortfolios());
            case "1100/219": return List.of(Table.text("", "totalnum").row(String.valueOf("gd".equals(p.get("qrytype"))
                ? wealth.views.size() : portfolios.stream().map(z -> z[2]).distinct().count())));
            case "1900/106": return List.of(expertProduct());
            case "1100/211": return portfolioBasic(p.getOrDefault("zid", ""));
            case "1100/212": return List.of(yieldSeries(p));
            case "1100/213": return portfolioHoldings(p.getOrDefault("zid", ""));
            case "1100/227": return List.of(transferPage(p));
            case "1100/229": return List.of(videoList(p));
            case "1100/202": return List.of(followedDetails(p.getOrDefault("zidlist", "")));
            case "1600/5": return pushedNotices(p.getOrDefault("id", ""));
            case "1600/1": return List.of(registerDevice(p.getOrDefault("utid", "")));
            case "1600/33": return List.of(devices.containsKey(p.getOrDefault("id", "")) ? Table.text("").col("fallback", Table.INT).row(0)
                : Table.error("推送标识无效，请重新注册", "2001"));
            case "1800/3": case "1800/4": return List.of(followPortfolio(p, f.equals("1800/3")));
            case "1800/8": return List.of(followedPortfolios(p.getOrDefault("custid", ""), p.getOrDefault("zid", "")));
            case "1200/11": return List.of(homeViews(p.get("uidlist")), homePortfolios(p.get("zidlist")));
            case "1200/12": return List.of(recommended());
            default: return null;
        }
    }

    /** The regions are the consultants' branches, numbered in order of first view. */
    private List<String> regions() {
        List<String> out = new ArrayList<>();
        for (String[] v : wealth.views) if (!out.contains(v[3])) out.add(v[3]);
        return out;
    }

    private List<Table> labelsAndRegions() {
        Table labels = Table.text("querysymbol", "desc", "labeltype").row("个股", "2").row("行业", "3").row("大盘", "4");
        Table regions = Table.text("regionlist", "region").col("regionid", Table.INT);
        List<String> all = regions();
        for (int i = 0; i < all.size(); i++) regions.row(all.get(i), i + 1);
        return List.of(labels, regions);
    }

    /** One row per consultant: his views, followers and reads, most read first. */
    private Map<String, long[]> totals(String labeltype, String region) {
        Map<String, long[]> out = new LinkedHashMap<>();
        List<String> regions = regions();
        for (String[] v : wealth.views) {
            boolean inRegion = region == null || String.valueOf(regions.indexOf(v[3]) + 1).equals(region);
            if (!inRegion) continue;
            long[] t = out.computeIfAbsent(v[1], k -> new long[3]);
            t[0]++;
            t[2] += Long.parseLong(v[9]);
        }
        if (!labeltype.isEmpty() && !labeltype.equals("0")) {
            out.keySet().removeIf(uid -> wealth.views.stream().noneMatch(v -> v[1].equals(uid) && v[6].equals(labeltype)));
        }
        for (String fo : wealth.follows) {
            long[] t = out.get(fo.substring(fo.indexOf('/') + 1));
            if (t != null) t[1]++;
        }
        return out;
    }

    private Table consultantTable() {
        return Table.text("", "uid", "ucname", "photo", "org", "zstatus")
            .col("value1", Table.TEXT, "观点").col("value2", Table.TEXT, "粉丝").col("value3", Table.TEXT, "阅读");
    }

    private void row(Table t, String uid, long[] n) {
        for (String[] v : wealth.views) {
            if (v[1].equals(uid)) {
                t.row(uid, v[2], "", v[3], "0", String.valueOf(n[0]), String.valueOf(n[1]), String.valueOf(n[2]));
                return;
            }
        }
    }

    /** 1100/207 (by label) and 1100/217 (by region): count after the consultant named by poststr. */
    private Table consultants(String labeltype, String region, Map<String, String> p) {
        Map<String, long[]> all = totals(labeltype, region);
        List<String> uids = new ArrayList<>(all.keySet());
        uids.sort((a, b) -> Long.compare(all.get(b)[2], all.get(a)[2]));
        int count = Functions.num(p.getOrDefault("count", ""), Integer.MAX_VALUE);
        String after = p.getOrDefault("poststr", "");
        int from = after.isEmpty() ? 0 : uids.indexOf(after) + 1;
        Table t = consultantTable();
        for (int i = from; i < uids.size() && i < from + count; i++) row(t, uids.get(i), all.get(uids.get(i)));
        return t;
    }

    /** 1100/318: consultants whose name or branch holds the pattern. */
    private Table search(String pattern) {
        if (pattern.isEmpty()) return Table.error("请输入投顾姓名", "-1");
        Map<String, long[]> all = totals("0", null);
        Table t = consultantTable();
        for (Map.Entry<String, long[]> e : all.entrySet()) {
            for (String[] v : wealth.views) {
                if (v[1].equals(e.getKey()) && (v[2].contains(pattern) || v[3].contains(pattern))) {
                    row(t, e.getKey(), e.getValue());
                    break;
                }
            }
        }
        return t;
    }

    /** One table per section; its status is "section@label" in Base64, as the help and about pages read it. */
    private List<Table> texts(String... sections) {
        List<Table> out = new ArrayList<>();
        for (String s : sections) {
            Table t = null;
            for (String[] h : help) {
                if (!h[0].equals(s)) continue;
                if (t == null) t = Table.text(Base64.getEncoder().encodeToString((s + "@" + h[1])
                    .getBytes(StandardCharsets.UTF_8)), "title", "content");
                t.row(h[2], h[3]);
            }
            if (t != null) out.add(t);
        }
        return out;
    }

    /** 1800/19: how many consultants (tgzs), portfolios (zhzs) and views' authors (gdzs) a customer follows. */
    private Table followCounts(String custid) {
        if (custid.isEmpty()) return Table.error("请先登录交易账户", "-1");
        int n = 0;
        for (String fo : wealth.follows) if (fo.startsWith(custid + "/")) n++;
        int z = 0;
        for (String fo : followedPortfolios) if (fo.startsWith(custid + "/")) z++;
        return Table.text("", "tgzs", "zhzs", "gdzs").row(String.valueOf(n), String.valueOf(z), "0");
    }

    /** 1100/216: the 个股 views that name the stock of &symbol=, newest first, count after poststr. */
    private Table stockViews(Map<String, String> p) {
        Market.Stock s = market.find(p.getOrDefault("symbol", ""));
        if (s == null) return Table.error("证券代码不存在", "-1");
        List<String[]> list = new ArrayList<>();
        for (String[] v : wealth.views) if (v[6].equals("2") && v[11].contains(s.name)) list.add(v);
        list.sort((a, b) -> b[5].compareTo(a[5]));
        int count = Functions.num(p.getOrDefault("count", ""), Integer.MAX_VALUE);
        String after = p.getOrDefault("poststr", "");
        int from = 0;
        for (int i = 0; i < list.size() && !after.isEmpty(); i++) if (list.get(i)[0].equals(after)) from = i + 1;
        Table t = WealthFunctions.viewTable();
        for (int i = from; i < list.size() && i < from + count; i++) WealthFunctions.viewRow(t, list.get(i));
        return t;
    }

    /** 1100/215: the portfolios holding the stock (ggcc), the largest weight first; no trades today, so no jrtc. */
    private Table holdingPortfolios(String symbol) {
        Market.Stock s = market.find(symbol);
        if (s == null) return Table.error("证券代码不存在", "-1");
        List<String[]> rows = new ArrayList<>();
        for (String[] z : portfolios) {
            for (String h : z[5].split(",")) {
                if (h.startsWith(s.code + ":")) rows.add(new String[] {z[0], z[1], z[2], z[3], z[4], h.substring(h.indexOf(':') + 1)});
            }
        }
        rows.sort((a, b) -> Integer.parseInt(b[5]) - Integer.parseInt(a[5]));
        Table t = Table.text("ggcc", "zid", "zname", "uid", "ucname", "photo", "zsy", "cw", "sold");
        for (String[] r : rows) t.row(r[0], r[1], r[2], r[3], "", r[4], r[5], "0");
        return t;
    }

    /** 1100/214: the detail page's tip, how many portfolios hold the stock (empty when none does). */
    private Table stockTip(String symbol) {
        Market.Stock s = market.find(symbol);
        if (s == null) return Table.error("证券代码不存在", "-1");
        int n = 0;
        for (String[] z : portfolios) if (("," + z[5]).contains("," + s.code + ":")) n++;
        return Table.text("", "tips").row(n == 0 ? "" : n + "个优顾组合持有" + s.name + "，点击查看");
    }

    /** The portfolios, the highest total return first. */
    private List<String[]> ranked() {
        List<String[]> rows = new ArrayList<>(portfolios);
        rows.sort((a, b) -> Double.compare(Double.parseDouble(b[4]), Double.parseDouble(a[4])));
        return rows;
    }

    /** 1100/204: the 优顾 home's best portfolios, the highest total return first. */
    private Table bestPortfolios() {
        Table t = Table.text("", "zid", "zname", "ucname").col("exp1", Table.TEXT, "总收益");
        for (String[] z : ranked()) t.row(z[0], z[1], z[3], z[4] + "%");
        return t;
    }

    /**
     * 1900/106: the expert product on offer (ygdr): the best portfolio, since its first transfer, its page on loopback
     * (where no page answers). No customer has bought one (mydr): paid products stay unpaid here.
     */
    private Table expertProduct() {
        String[] z = ranked().get(0);
        List<String[]> moves = transfersOf(z[0]);
        return Table.text("ygdr", "prdcode", "zid", "zname", "zsdate", "exp_all", "zcname", "zuid", "tagname", "drxq")
            .row("DR" + z[0], z[0], z[1], moves.isEmpty() ? "" : moves.get(moves.size() - 1)[1], z[4] + "%", z[3], z[2],
                "组合", "http://127.0.0.1/web/master_detail.html?zid=" + z[0]);
    }

    /** 1100/210: the portfolio ranking (any labeltype), the highest total return first, count after poststr (a zid). */
    private Table portfolioList(Map<String, String> p) {
        List<String[]> rows = ranked();
        int count = Functions.num(p.getOrDefault("count", ""), Integer.MAX_VALUE);
        String after = p.getOrDefault("poststr", "");
        int from = 0;
        for (int i = 0; i < rows.size() && !after.isEmpty(); i++) if (rows.get(i)[0].equals(after)) from = i + 1;
        Table t = Table.text("syph", "zid", "zname", "uid", "ucname", "photo", "focusnum")
            .col("value1", Table.TEXT, "总收益").col("value2", Table.TEXT, "持仓数");
        for (int i = from; i < rows.size() && i < from + count; i++) {
            String[] z = rows.get(i);
            t.row(z[0], z[1], z[2], z[3], "", "0", z[4] + "%", String.valueOf(z[5].split(",").length));
        }
        return t;
    }

    private String[] portfolio(String zid) {
        for (String[] z : portfolios) if (z[0].equals(zid)) return z;
        return null;
    }

    /** The portfolio's transfers, newest first. */
    private List<String[]> transfersOf(String zid) {
        List<String[]> out = new ArrayList<>();
        for (String[] t : transfers) if (t[0].equals(zid)) out.add(0, t);
        out.sort((a, b) -> (b[1] + b[2]).compareTo(a[1] + a[2]));
        return out;
    }

    /** The closes of one stock on the benchmark's days (the last known close where a day is missing). */
    private double[] closes(Market.Stock s, List<Market.Bar> days) {
        double[] out = new double[days.size()];
        double last = s.days.isEmpty() ? 0 : s.days.get(0).close;
        int j = 0;
        for (int i = 0; i < days.size(); i++) {
            while (j < s.days.size() && s.days.get(j).date <= days.get(i).date) last = s.days.get(j++).close;
            out[i] = last;
        }
        return out;
    }

    /** Day by day, the portfolio's return in % since the first of {@code days}: the holdings by weight, the rest cash. */
    private double[] portfolioReturns(String[] z, List<Market.Bar> days) {
        double[] out = new double[days.size()];
        for (String h : z[5].split(",")) {
            Market.Stock s = market.find(h.substring(0, h.indexOf(':')));
            double w = Double.parseDouble(h.substring(h.indexOf(':') + 1)) / 100;
            double[] c = closes(s, days);
            for (int i = 0; i < c.length; i++) out[i] += w * (c[i] / c[0] - 1) * 100;
        }
        return out;
    }

    private List<Market.Bar> benchmarkDays(int n) {
        List<Market.Bar> all = market.find("000001", "2").days;
        return all.subList(Math.max(0, all.size() - n), all.size());
    }

    private static String pct(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f%%#{%s}", v, v > 0 ? "t1" : v < 0 ? "t2" : "t0");
    }

    /** The return over the last n days (n + 1 closes). */
    private String lastDays(String[] z, int n) {
        double[] r = portfolioReturns(z, benchmarkDays(n + 1));
        return pct(r[r.length - 1]);
    }

    /** 1100/211: the portfolio's basics (zhbasic) and its record (zhzsy). */
    private List<Table> portfolioBasic(String zid) {
        String[] z = portfolio(zid);
        if (z == null) return List.of(Table.text("errinfo", "errmsg").row("组合不存在"));
        List<String[]> ts = transfersOf(zid);
        String created = ts.isEmpty() ? "" : ts.get(ts.size() - 1)[1];
        int follows = 0;
        for (String fo : followedPortfolios) if (fo.endsWith("/" + zid)) follows++;
        Table basic = Table.text("zhbasic", "zname", "zdesc", "ztag", "uid", "ucname", "photo", "contact", "focusnum")
            .row(z[1], z[1] + "，持仓" + z[5].split(",").length + "只", "A股|" + (Double.parseDouble(z[4]) >= 0 ? "正收益" : "回撤中"),
                z[2], z[3], "", "S0" + z[2].substring(1) + "0000000001", String.valueOf(follows));
        List<Market.Bar> all = market.find("000001", "2").days, since = new ArrayList<>();
        for (Market.Bar b : all) if (String.valueOf(b.date).compareTo(created) >= 0) since.add(b);
        if (since.isEmpty()) since.add(all.get(all.size() - 1));
        double tqdp = (since.get(since.size() - 1).close / since.get(0).close - 1) * 100;
        List<Market.Bar> d60 = benchmarkDays(61);
        double[] r = portfolioReturns(z, d60);
        double peak = 100, drawdown = 0;
        for (double v : r) {
            peak = Math.max(peak, 100 + v);
            drawdown = Math.max(drawdown, (peak - 100 - v) / peak * 100);
        }
        int changes = 0, wins = 0, buys = 0;
        for (String[] t : ts) {
            if (String.valueOf(d60.get(0).date).compareTo(t[1]) <= 0) changes++;
            if (t[4].equals("1")) {
                buys++;
                if (market.find(t[3]).last() > Double.parseDouble(t[5])) wins++;
            }
        }
        Table record = new Table("zhzsy").col("zsdate", Table.TEXT)
            .col("zsy", Table.TEXT, "总收益").col("tqdp", Table.TEXT, "同期大盘").col("exp1", Table.TEXT, "近1日")
            .col("down60", Table.TEXT, "60日最大回撤").col("chg60", Table.TEXT, "60日调仓").col("suc250", Table.TEXT, "调仓成功率")
            .col("exp5", Table.TEXT, "近5日").col("exp20", Table.TEXT, "近20日").col("exp60", Table.TEXT, "近60日")
            .col("exp250", Table.TEXT, "近250日")
            .row(created.isEmpty() ? "" : created.substring(0, 4) + "-" + created.substring(4, 6) + "-" + created.substring(6),
                pct(Double.parseDouble(z[4])), pct(tqdp), lastDays(z, 1), pct(-drawdown), changes + "次",
                buys == 0 ? "--" : (wins * 100 / buys) + "%", lastDays(z, 5), lastDays(z, 20), lastDays(z, 60), lastDays(z, 250));
        return List.of(basic, record);
    }

    /** 1100/212: the portfolio's and the market's return since the term's first day, newest first, maxnum points at most. */
    private Table yieldSeries(Map<String, String> p) {
        String[] z = portfolio(p.getOrDefault("zid", ""));
        if (z == null) return Table.error("组合不存在", "-1");
        int[] termDays = {21, 21, 63, 250, Integer.MAX_VALUE};
        int term = Functions.num(p.getOrDefault("labeltype", ""), 2);
        int n = Math.min(termDays[term >= 1 && term <= 4 ? term : 2], Functions.num(p.getOrDefault("maxnum", ""), Integer.MAX_VALUE));
        List<Market.Bar> days = benchmarkDays(n);
        double[] r = portfolioReturns(z, days);
        Table t = Table.text("", "zdate", "zhsyl", "hs300syl");
        for (int i = days.size() - 1; i >= 0; i--) {
            t.row(String.valueOf(days.get(i).date), String.format(java.util.Locale.ROOT, "%.2f", r[i]),
                String.format(java.util.Locale.ROOT, "%.2f", (days.get(i).close / days.get(0).close - 1) * 100));
        }
        return t;
    }

    private Table transferTable(String status) {
        Table t = Table.text(status, "pageid", "zdate", "ztime", "code", "name", "act", "cjjg", "wtsl", "des", "cjzt");
        return t.col("exchid", Table.INT).col("classid", Table.INT);
    }

    private void transferRow(Table t, String[] r) {
        Market.Stock s = market.find(r[3]);
        t.row(r[0] + r[1] + r[2] + r[3], r[1], r[2].substring(0, 2) + ":" + r[2].substring(2), r[3], s.name, r[4], r[5], r[6], r[7],
            "已成交", s.exchid, s.classid);
    }

    /** 1100/213: the latest position (zcw), the holdings bought through the transfers (zhcc) and the latest day's transfers (zxtc). */
    private List<Table> portfolioHoldings(String zid) {
        String[] z = portfolio(zid);
        if (z == null) return List.of(Table.error("组合不存在", "-1"));
        List<String[]> ts = transfersOf(zid);
        Table holdings = Table.text("zhcc", "code", "name", "sold", "snow", "ykbl", "cgsl", "cw").col("exchid", Table.INT).col("classid", Table.INT);
        int total = 0;
        for (String h : z[5].split(",")) {
            Market.Stock s = market.find(h.substring(0, h.indexOf(':')));
            long qty = 0, bought = 0;
            double paid = 0;
            for (String[] t : ts) {
                if (!t[3].equals(s.code)) continue;
                long q = Long.parseLong(t[6]);
                qty += t[4].equals("1") ? q : -q;
                if (t[4].equals("1")) {
                    bought += q;
                    paid += q * Double.parseDouble(t[5]);
                }
            }
            double cost = bought == 0 ? s.prevClose() : paid / bought, last = s.last();
            String w = h.substring(h.indexOf(':') + 1);
            total += Integer.parseInt(w);
            holdings.row(s.code, s.name, Broker.money(cost), Broker.money(last),
                String.format(java.util.Locale.ROOT, "%.2f", (last / cost - 1) * 100), String.valueOf(qty), w, s.exchid, s.classid);
        }
        Table latest = transferTable("zxtc");
        for (String[] t : ts) if (t[1].equals(ts.get(0)[1])) transferRow(latest, t);
        return List.of(Table.text("zcw", "zcw").row(String.valueOf(total)), holdings, latest);
    }

    /** 1100/227: the portfolio's transfers, newest first, count after the row whose pageid is poststr. */
    private Table transferPage(Map<String, String> p) {
        String zid = p.getOrDefault("zid", "");
        if (portfolio(zid) == null) return Table.error("组合不存在", "-1");
        List<String[]> ts = transfersOf(zid);
        int count = Functions.num(p.getOrDefault("count", ""), Integer.MAX_VALUE);
        String after = p.getOrDefault("poststr", "");
        int from = 0;
        for (int i = 0; i < ts.size() && !after.isEmpty(); i++) {
            String[] r = ts.get(i);
            if ((r[0] + r[1] + r[2] + r[3]).equals(after)) from = i + 1;
        }
        Table t = transferTable("zxtc");
        for (int i = from; i < ts.size() && i < from + count; i++) transferRow(t, ts.get(i));
        return t;
    }

    /** 1800/3 follows the portfolio &zid=, 1800/4 unfollows those of &zidlist=|a|b|; zs: how many follow it now. */
    private Table followPortfolio(Map<String, String> p, boolean on) {
        String custid = p.getOrDefault("custid", "");
        if (custid.isEmpty()) return Table.error("请先登录交易账户", "-1");
        if (!p.getOrDefault("id", "").isEmpty()) devices.put(p.get("id"), custid);
        String zid = on ? p.getOrDefault("zid", "") : "";
        if (on) {
            if (portfolio(zid) == null) return Table.error("组合不存在", "-2");
            followedPortfolios.add(custid + "/" + zid);
        } else {
            for (String z : p.getOrDefault("zidlist", "").split("\\|")) {
                if (!z.isEmpty()) followedPortfolios.remove(custid + "/" + (zid = z));
            }
        }
        int n = 0;
        for (String f : followedPortfolios) if (f.endsWith("/" + zid)) n++;
        return new Table("").col("zs", Table.INT).row(n);
    }

    /** 1800/8: the portfolios a customer follows (only the given one when zid is sent). */
    private Table followedPortfolios(String custid, String zid) {
        Table t = Table.text("", "zid");
        for (String f : followedPortfolios) {
            String[] cz = f.split("/", 2);
            if (cz[0].equals(custid) && (zid.isEmpty() || cz[1].equals(zid))) t.row(cz[1]);
        }
        return t;
    }

    /** 1100/202: the followed portfolios of &zidlist=a|b| with their 1- and 5-day returns and latest transfer. */
    private Table followedDetails(String zidlist) {
        Table t = Table.text("", "zid", "zname", "uid", "ucname", "photo").col("exp1", Table.TEXT, "近1日")
            .col("exp5", Table.TEXT, "近5日");
        for (String c : new String[] {"zdate", "act", "code", "name", "zstatus"}) t.col(c, Table.TEXT);
        for (String zid : zidlist.split("\\|")) {
            String[] z = portfolio(zid);
            if (z == null) continue;
            List<String[]> ts = transfersOf(zid);
            String[] last = ts.isEmpty() ? new String[] {zid, "", "", "", "", "", "", ""} : ts.get(0);
            t.row(z[0], z[1], z[2], z[3], "", lastDays(z, 1), lastDays(z, 5), last[1], last[4], last[3],
                last[3].isEmpty() ? "" : market.find(last[3]).name, "1"); // zstatus 1: running
        }
        return t;
    }

    /**
     * 1100/229: the videos of &key=: yghomepage and homepage the newest three, fulllist and ygfulllist all of them
     * (&count= after &vid=), personalpage a consultant's (&uid=), myfocusvideo those of &uid=a|b|, introduce the one of
     * &vid=, ygreview the market reviews (复盘); newest first.
     */
    private Table videoList(Map<String, String> p) {
        String key = p.getOrDefault("key", ""), vid = p.getOrDefault("vid", ""), uid = p.getOrDefault("uid", "");
        List<String[]> rows = new ArrayList<>();
        for (String[] v : videos) {
            boolean in;
            switch (key) {
                case "yghomepage": case "homepage": in = rows.size() < 3; break;
                case "fulllist": case "ygfulllist": in = true; break;
                case "personalpage": in = v[1].equals(uid); break;
                case "myfocusvideo": in = ("|" + uid).contains("|" + v[1] + "|"); break;
                case "introduce": in = v[0].equals(vid); break;
                case "ygreview": in = v[5].equals("复盘"); break;
                default: return Table.error("视频列表类型错误", "-1");
            }
            if (in) rows.add(v);
        }
        if (key.endsWith("fulllist") && !vid.isEmpty()) { // the next page, after the video of &vid=
            int at = 0;
            while (at < rows.size() && !rows.get(at)[0].equals(vid)) at++;
            rows = rows.subList(Math.min(rows.size(), at + 1), rows.size());
        }
        int count = Functions.num(p.getOrDefault("count", ""), 10);
        Table t = Table.text("", "vid", "uid", "ucname", "~title", "ptime", "duration", "cataname", "~context", "yg_title",
            "yg_photo", "image", "first_image", "contact", "subscribable");
        for (int i = 0; i < rows.size() && i < count; i++) {
            String[] v = rows.get(i);
            String name = "", org = "", contact = "";
            for (String[] w : wealth.views) {
                if (w[1].equals(v[1])) {
                    name = w[2];
                    org = w[3];
                    contact = w[4];
                    break;
                }
            }
            t.row(v[0], v[1], name, v[2], v[3], v[4], v[5], v[6], org, "", "", "", contact, "1");
        }
        return t;
    }

    /** The portfolios best return first, those of the |-separated ids only when a list is given. */
    private List<String[]> bestFirst(String ids) {
        List<String[]> rows = new ArrayList<>();
        for (String[] z : portfolios) if (ids == null || ids.isEmpty() || List.of(ids.split("\\|")).contains(z[0])) rows.add(z);
        rows.sort((a, b) -> Double.compare(Double.parseDouble(b[4]), Double.parseDouble(a[4])));
        return rows;
    }

    /** 1200/11 guandian: the views, newest first (of the consultants listed, when a list is given). */
    private Table homeViews(String uids) {
        List<String[]> rows = new ArrayList<>();
        for (String[] v : wealth.views) if (uids == null || uids.isEmpty() || List.of(uids.split("\\|")).contains(v[1])) rows.add(v);
        rows.sort((a, b) -> b[5].compareTo(a[5]));
        Table t = Table.text("guandian", "uid", "gid", "ucname", "photo", "publishdate", "content", "issign", "ztype");
        for (String[] v : rows) t.row(v[1], v[0], v[2], "", v[5], v[11], "0", v[7]);
        return t;
    }

    /** 1200/11 zuhe: each portfolio's return and holdings count, and its largest holding. */
    private Table homePortfolios(String zids) {
        Table t = Table.text("zuhe", "zid", "zname", "ucname", "displayucname", "value1title", "value2title", "value1", "value2",
            "zdate", "act", "code", "name");
        for (String[] z : bestFirst(zids)) {
            String[] top = z[5].split(",")[0].split(":");
            Market.Stock s = market.find(top[0]);
            t.row(z[0], z[1], z[3], z[3], "总收益", "持仓数", z[4] + "%", String.valueOf(z[5].split(",").length),
                String.valueOf(Market.today), "持有" + top[1] + "%", top[0], s == null ? "" : s.name);
        }
        return t;
    }

    /** 1600/1: the device (its utid) gets its push id, which its message poll (1600/5) then carries. */
    private Table registerDevice(String utid) {
        if (utid.isEmpty()) return Table.error("设备标识不能为空", "-1");
        devices.putIfAbsent("P" + utid, "");
        return Table.text("", "id").col("fallback", Table.INT).row("P" + utid, 0);
    }

    /** 1600/5: what the device has not been sent yet: its customer's portfolios' latest transfers and consultants' views. */
    private List<Table> pushedNotices(String pushId) {
        String custid = devices.getOrDefault(pushId, "");
        Table zh = Table.text("zhnotice", "zid", "zname", "act", "code", "name", "zdate", "cjjg", "wtsl", "des");
        for (String f : followedPortfolios) {
            if (custid.isEmpty() || !f.startsWith(custid + "/")) continue;
            String[] z = portfolio(f.substring(f.indexOf('/') + 1));
            List<String[]> ts = transfersOf(z[0]);
            for (String[] t : ts) {
                if (!t[1].equals(ts.get(0)[1]) || !delivered.add(pushId + "/" + t[0] + t[1] + t[2] + t[3])) continue;
                zh.row(z[0], z[1], t[4], t[3], market.find(t[3]).name, t[1], t[5], t[6], t[7]);
            }
        }
        Table gd = Table.text("gdnotice", "gid", "content", "ztype", "ztypedesc", "issign", "publishdate", "uid", "ucname",
            "photo", "contact");
        for (String[] v : wealth.views) {
            if (custid.isEmpty() || !wealth.follows.contains(custid + "/" + v[1]) || !delivered.add(pushId + "/" + v[0])) continue;
            gd.row(v[0], v[11], v[7], "", "0", v[5], v[1], v[2], "", v[4]);
        }
        return List.of(zh, gd);
    }

    /** 1200/12: the portfolios recommended on the home page, best return first, with their consultant and page on loopback. */
    private Table recommended() {
        Table t = Table.text("", "zid", "prdcode", "zname", "zcname", "value1title", "value1", "uimgurl", "drxq");
        for (String[] z : bestFirst(null)) t.row(z[0], z[0], z[1], z[3], "总收益", z[4] + "%", "", "http://127.0.0.1/web/master_detail.html?zid=" + z[0]);
        return t;
    }
}
