/*
 * Stand-in for the brokerage gateway (not the real server): the margin-trading info digest (多空宝) from bbinfo.tsv: the
 * latest issue of each channel with its article titles (1100/43), a channel's issues before &publishtime= (1100/44),
 * and one issue's articles with their 融资/融券 stocks (1100/45), whose full text needs a credit account (&loginflag=1;
 * else errcode 5001).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DigestFunctions {
    /** Issues newest first: categoryid + publishtime to the articles in file order. */
    private final Map<String, List<String[]>> issues = new LinkedHashMap<>();

    DigestFunctions(Path dir) throws IOException {
        for (String[] r : Functions.rows(dir.resolve("bbinfo.tsv"))) {
            issues.computeIfAbsent(r[1] + "/" + r[2], k -> new ArrayList<>()).add(r);
        }
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1100/43": return List.of(latest());
            case "1100/44": return List.of(issueList(p.getOrDefault("categoryid", ""), p.get("publishtime"),
                Functions.num(p.getOrDefault("count", "20"), 20)));
            case "1100/45": return issue(p);
            default: return null;
        }
    }

    /** Each channel's newest issue: its first block as heading, the article titles as lines. */
    private Table latest() {
        Table t = Table.text("", "categoryid", "commontitle", "publishtime", "title");
        List<String> seen = new ArrayList<>();
        for (List<String[]> a : issues.values()) {
            if (seen.contains(a.get(0)[1])) continue;
            seen.add(a.get(0)[1]);
            StringBuilder lines = new StringBuilder();
            for (String[] r : a) lines.append(r[4]).append('\n');
            t.row(a.get(0)[1], a.get(0)[3], a.get(0)[2], lines.toString());
        }
        return t;
    }

    private Table issueList(String channel, String before, int count) {
        Table t = Table.text("", "title", "publishtime");
        for (List<String[]> a : issues.values()) {
            String[] first = a.get(0);
            if (!first[1].equals(channel) || before != null && !before.isEmpty() && first[2].compareTo(before) >= 0) continue;
            if (count-- > 0) t.row(first[4], first[2]);
        }
        return t;
    }

    private List<Table> issue(Map<String, String> p) {
        List<String[]> a = issues.get(p.getOrDefault("categoryid", "") + "/" + p.getOrDefault("publishtime", ""));
        if (a == null) return List.of(Table.error("该期资讯不存在", "-1"));
        if (!"1".equals(p.get("loginflag"))) return List.of(Table.error("登录信用账户后可查看全文", "5001"));
        Table articles = Table.text("", "block", "commontitle", "publishtime", "content");
        Table stocks = Table.text("", "stklist", "rzrqflag");
        for (String[] r : a) {
            articles.row(r[3], r[4], r[2], r[5]);
            if (r.length > 6 && !r[6].isEmpty()) stocks.row(r[6], r[7]);
        }
        return List.of(articles, stocks);
    }
}
