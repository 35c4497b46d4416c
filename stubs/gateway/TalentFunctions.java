/*
 * Stand-in for the brokerage gateway (not the real server): the 优顾 consultants (from the views of
 * talent.tsv and whom customers follow), the views on one stock and the 优顾 help and about texts
 * (talent_help.tsv), the portfolios that hold a stock (portfolios.tsv). The home's 优顾 floors: the newest views and
 * the portfolios, best return first, each with its largest holding (1200/11, &uidlist=/&zidlist= keep only those named),
 * and the recommended portfolios with their consultants (1200/12). Videos (videos.tsv, 1100/229): newest first, ten a page
 * after &vid=, one consultant's only with &uid=.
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

final class TalentFunctions {
    private final WealthFunctions wealth;
    private final Market market;
    private final List<String[]> help, portfolios, videos;

    TalentFunctions(Path dir, WealthFunctions wealth, Market market) throws IOException {
        this.wealth = wealth;
        this.market = market;
        help = Functions.rows(dir.resolve("talent_help.tsv"));
        portfolios = Functions.rows(dir.resolve("portfolios.tsv"));
        videos = Functions.rows(dir.resolve("videos.tsv"));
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
            case "1100/210": return List.of(portfolioList(p));
            case "1200/11": return List.of(homeViews(p.get("uidlist")), homePortfolios(p.get("zidlist")));
            case "1200/12": return List.of(recommended());
            case "1100/229": return List.of(videoList(p.get("uid"), p.get("vid")));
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
        return Table.text("", "tgzs", "zhzs", "gdzs").row(String.valueOf(n), "0", "0");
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

    /** 1100/210: the portfolio ranking (any labeltype), the highest total return first, count after poststr (a zid). */
    private Table portfolioList(Map<String, String> p) {
        List<String[]> rows = new ArrayList<>(portfolios);
        rows.sort((a, b) -> Double.compare(Double.parseDouble(b[4]), Double.parseDouble(a[4])));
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

    /** 1200/12: the portfolios recommended on the home page, best return first, with their consultant. */
    private Table recommended() {
        Table t = Table.text("", "zid", "prdcode", "zname", "zcname", "value1title", "value1", "uimgurl", "drxq");
        for (String[] z : bestFirst(null)) t.row(z[0], z[0], z[1], z[3], "总收益", z[4] + "%", "", "");
        return t;
    }

    private Table videoList(String uid, String after) {
        Table t = Table.text("", "vid", "uid", "ucname", "ptime", "duration", "cataname", "~title", "~context");
        boolean past = after == null || after.isEmpty();
        int n = 0;
        for (String[] v : videos) {
            if (past && (uid == null || uid.equals(v[1])) && n++ < 10) t.row((Object[]) v);
            past |= v[0].equals(after);
        }
        return t;
    }
}
