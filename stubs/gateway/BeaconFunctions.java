/*
 * Stand-in for the brokerage gateway (not the real server): the beacon tools' stock search
 * (1100/330: &pattern= a code prefix or part of a name; the stocks of stocks.tsv, indexes left out, and with
 * &busitype=3, the investment graph's, the holders and executives whose name holds it), and
 * the investment graph (1100/65 by &key=, from graph.tsv, as the JSON of jsonvalue; newest period first; its stocks
 * are those of stocks.tsv and the listed companies graph.tsv adds, which have no quotes):
 *   dtcj_tzgd_CODE   the stock's shareholders by period (name, key, percent)
 *   dtcj_gltz_CODE   by period, the other listed stocks its shareholders also hold, those held by the same of its
 *                    shareholders together, with those shareholders
 *   dtcj_ggtp_CODE   the stock's executives, each with all their posts in listed companies (by an executive's key: his)
 *   dtcj_dwtz_KEY    a shareholder's outward investments by period (stock, percent)
 *   dtcj_tzdna_KEY   a shareholder's investment DNA by period: count, industries' shares, co-investing holders
 *   A stock the market lacks, an unknown shareholder key or other key: an error; a stock with no rows: [].
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BeaconFunctions {
    private static final Pattern GRAPH_KEY = Pattern.compile("dtcj_(tzgd|gltz|ggtp|dwtz|tzdna)_(.+)");
    private final Market market;
    /** graph.tsv's holdings (period, holder key, holder name, stock, percent), newest period first. */
    private final List<String[]> holdings = new ArrayList<>();
    /** graph.tsv's posts (person key, person, stock, posts). */
    private final List<String[]> posts = new ArrayList<>();
    /** Industry names by stock (code.exchid), from sectors_hq.tsv and graph.tsv's companies. */
    private final Map<String, String> industries = new HashMap<>();
    /** graph.tsv's listed companies that the market lacks, by code.exchid. */
    private final Map<String, Market.Stock> companies = new HashMap<>();

    BeaconFunctions(Path dir, Market market) throws IOException {
        this.market = market;
        for (String[] f : Functions.rows(dir.resolve("graph.tsv"))) {
            if (f[0].equals("holder")) holdings.add(Arrays.copyOfRange(f, 1, 6));
            else if (f[0].equals("post")) posts.add(Arrays.copyOfRange(f, 1, 5));
            else {
                Market.Stock c = new Market.Stock();
                c.code = f[1].substring(0, 6);
                c.exchid = Integer.parseInt(f[1].substring(7));
                c.name = f[2];
                c.classid = 100;
                c.precision = 2;
                companies.put(f[1], c);
                industries.put(f[1], f[3]);
            }
        }
        holdings.sort(Comparator.comparing((String[] h) -> h[0]).reversed());
        industries.putAll(Functions.industries(dir));
    }

    List<Table> call(String f, Map<String, String> p) {
        if (f.equals("1100/65") && p.containsKey("key")) return graph(p.get("key"));
        if (!f.equals("1100/330")) return null;
        String pattern = p.getOrDefault("pattern", "");
        if (pattern.isEmpty()) return List.of(Table.error("请输入股票代码或名称", "-1"));
        Table t = Table.text("", "searchtype", "clickjumpkey", "displaycontent");
        for (Market.Stock s : market.stocks.values()) {
            if (s.classid == 2 || !(s.code.startsWith(pattern) || s.name.contains(pattern))) continue;
            t.row("1", "{\"stkname\":\"" + s.name + "\",\"stkcode\":\"" + s.code + "\",\"exchid\":\"" + s.exchid
                + "\",\"classid\":\"" + s.classid + "\"}", s.name + " " + s.code);
        }
        if (!"3".equals(p.get("busitype"))) return List.of(t);
        Set<String> seen = new HashSet<>();
        for (String[] h : holdings) if (h[2].contains(pattern) && seen.add(h[1])) t.row("2", h[1], h[2]);
        for (String[] post : posts) if (post[1].contains(pattern) && seen.add(post[0])) t.row("3", post[0], post[1]);
        return List.of(t);
    }

    private List<Table> graph(String key) {
        Matcher m = GRAPH_KEY.matcher(key);
        if (!m.matches()) return List.of(Table.error("无此数据", "-1"));
        String kind = m.group(1), id = m.group(2);
        StringBuilder json = new StringBuilder("[");
        if (kind.equals("dwtz") || kind.equals("tzdna")) {
            if (holdings.stream().noneMatch(h -> h[1].equals(id))) return List.of(Table.error("无该股东的投资数据", "-1"));
            for (String period : periods(h -> h[1].equals(id))) {
                List<String[]> own = rows(period, h -> h[1].equals(id));
                if (json.length() > 1) json.append(',');
                json.append("{\"sEndDate\":\"").append(period).append('"');
                if (kind.equals("dwtz")) {
                    json.append(",\"subTitle\":\"持有").append(own.size()).append("家上市公司\",\"vInvestItems\":[");
                    for (int i = 0; i < own.size(); i++) {
                        json.append(i > 0 ? "," : "").append("{\"stSecurity\":").append(security(own.get(i)[3]))
                            .append(",\"fPercent\":").append(own.get(i)[4]).append('}');
                    }
                    json.append("]}");
                } else {
                    json.append(",\"stInvestDNA\":").append(dna(period, id, own)).append('}');
                }
            }
        } else {
            Market.Stock s = find(id);
            boolean person = kind.equals("ggtp") && posts.stream().anyMatch(post -> post[0].equals(id));
            if (s == null && !person) return List.of(Table.error("无该公司的投资关系数据", "-1"));
            String stock = person ? id : s.code + "." + s.exchid;
            if (kind.equals("ggtp")) {
                Map<String, String> people = new LinkedHashMap<>(); // key: name
                for (String[] post : posts) if (post[0].equals(stock) || post[2].equals(stock)) people.put(post[0], post[1]);
                for (Map.Entry<String, String> one : people.entrySet()) {
                    json.append(json.length() > 1 ? "," : "").append("{\"sName\":\"").append(one.getValue()).append("\",\"vPostItems\":[");
                    String sep = "";
                    for (String[] post : posts) {
                        if (!post[0].equals(one.getKey())) continue;
                        json.append(sep).append("{\"stSecurity\":").append(security(post[2])).append(",\"vPostNames\":[\"")
                            .append(post[3].replace(",", "\",\"")).append("\"]}");
                        sep = ",";
                    }
                    json.append("]}");
                }
            }
            for (String period : kind.equals("ggtp") ? List.<String>of() : periods(h -> h[3].equals(stock))) {
                List<String[]> holders = rows(period, h -> h[3].equals(stock));
                json.append(json.length() > 1 ? "," : "").append("{\"sEndDate\":\"").append(period).append('"');
                if (kind.equals("tzgd")) {
                    json.append(",\"vShareholderItems\":[");
                    for (int i = 0; i < holders.size(); i++) json.append(i > 0 ? "," : "").append(holder(holders.get(i)));
                    json.append("]}");
                    continue;
                }
                // gltz: each other stock held by this stock's holders, with those holders
                Map<String, List<String[]>> others = new LinkedHashMap<>();
                for (String[] h : holders) {
                    for (String[] o : rows(period, x -> x[1].equals(h[1]) && !x[3].equals(stock))) {
                        others.computeIfAbsent(o[3], k -> new ArrayList<>()).add(h);
                    }
                }
                Map<List<String[]>, List<String>> pairs = new LinkedHashMap<>(); // the same holders: their stocks
                for (Map.Entry<String, List<String[]>> o : others.entrySet()) {
                    pairs.computeIfAbsent(o.getValue(), k -> new ArrayList<>()).add(o.getKey());
                }
                json.append(",\"vSecurityShareholderPairs\":[");
                String sep = "";
                for (Map.Entry<List<String[]>, List<String>> o : pairs.entrySet()) {
                    json.append(sep).append("{\"vSecurities\":[");
                    for (int i = 0; i < o.getValue().size(); i++) json.append(i > 0 ? "," : "").append(security(o.getValue().get(i)));
                    json.append("],\"vShareholders\":[");
                    for (int i = 0; i < o.getKey().size(); i++) json.append(i > 0 ? "," : "").append(holder(o.getKey().get(i)));
                    json.append("]}");
                    sep = ",";
                }
                json.append("]}");
            }
        }
        return List.of(Table.text("", "jsonvalue").row(json.append(']').toString()));
    }

    /** A holder's DNA in a period: how many stocks, the industries' shares of them, the holders investing beside it. */
    private String dna(String period, String id, List<String[]> own) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String[] h : own) counts.merge(industries.getOrDefault(h[3], "其他"), 1, Integer::sum);
        StringBuilder json = new StringBuilder("{\"iInvestSecCount\":").append(own.size()).append(",\"vInvestIndustries\":[");
        String sep = "";
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            json.append(sep).append("{\"sName\":\"").append(c.getKey()).append("\",\"fPercent\":")
                .append(String.format(Locale.ROOT, "%.4f", c.getValue() / (double) own.size())).append('}');
            sep = ",";
        }
        json.append("],\"vSecurityShareholderPairs\":[");
        Map<String, List<String[]>> beside = new LinkedHashMap<>(); // other holder key: the stocks both hold
        for (String[] h : own) {
            for (String[] o : rows(period, x -> x[3].equals(h[3]) && !x[1].equals(id))) {
                beside.computeIfAbsent(o[1], k -> new ArrayList<>()).add(o);
            }
        }
        sep = "";
        for (List<String[]> common : beside.values()) {
            json.append(sep).append("{\"vShareholders\":[").append(holder(common.get(0))).append("],\"vSecurities\":[");
            for (int i = 0; i < common.size(); i++) json.append(i > 0 ? "," : "").append(security(common.get(i)[3]));
            json.append("]}");
            sep = ",";
        }
        return json.append("]}").toString();
    }

    /** The periods of the holdings that match, newest first. */
    private List<String> periods(Predicate<String[]> match) {
        Set<String> out = new LinkedHashSet<>();
        for (String[] h : holdings) if (match.test(h)) out.add(h[0]);
        return new ArrayList<>(out);
    }

    private List<String[]> rows(String period, Predicate<String[]> match) {
        List<String[]> out = new ArrayList<>();
        for (String[] h : holdings) if (h[0].equals(period) && match.test(h)) out.add(h);
        return out;
    }

    private static String holder(String[] h) {
        return "{\"sName\":\"" + h[2] + "\",\"ClickJumpKey\":\"" + h[1] + "\",\"fPercent\":" + h[4] + "}";
    }

    /** A stock of the market or of graph.tsv's companies, by code.exchid or bare code. */
    private Market.Stock find(String code) {
        Market.Stock s = market.find(code);
        if (s != null) return s;
        for (Market.Stock c : companies.values()) if (c.key().equals(code) || c.code.equals(code)) return c;
        return null;
    }

    private String security(String stock) {
        Market.Stock s = find(stock);
        return "{\"sDtSecCode\":{\"classid\":\"" + s.classid + "\",\"exchid\":\"" + s.exchid + "\",\"stkcode\":\"" + s.code
            + "\",\"precision\":\"" + s.precision + "\"},\"sSecName\":\"" + s.name + "\"}";
    }
}
