/*
 * Stand-in for the brokerage gateway (not the real server): the home tab's content functions,
 * answered from home.tsv and news.tsv: the shortcut grid and floor template (1200/1), the search
 * bar's hint (1200/10), headlines (1200/7), the hot news feed (1200/9) and the A-share moves (1200/4, from
 * the quotes), the index floor (1200/17, 1200/3), hot topics (1200/8), selected products (1200/2, from wealth.tsv),
 * the wealth banner (1200/14) and the home ad banner (1200/13), their pictures plain colours served on GET /pic/,
 * and what a scanned QR code resolves to (1400/1022). Functions.call asks here for the codes it and TradeFunctions
 * do not answer.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeFunctions {
    private final List<String[]> shortcuts = new ArrayList<>();
    private final List<String> modules = new ArrayList<>();
    private final List<String[]> qrCodes = new ArrayList<>();
    private final List<String[]> hot = new ArrayList<>();
    private final List<String[]> banners = new ArrayList<>();
    private final List<String[]> ads = new ArrayList<>();
    /** The port the app reaches the stand-in on, where the ads' pictures are. */
    int port;
    private final List<String[]> products;
    private final List<String[]> navs;
    private String[] search;
    private final List<String[]> news;
    private final Market market;

    HomeFunctions(Path dir, Market market) throws IOException {
        this.market = market;
        for (String[] f : Functions.rows(dir.resolve("home.tsv"))) {
            switch (f[0]) {
                case "shortcut": shortcuts.add(f); break;
                case "module": modules.add(f[1]); break;
                case "search": search = f; break;
                case "qr": qrCodes.add(f); break;
                case "hot": hot.add(f); break;
                case "banner": banners.add(f); break;
                case "ad": ads.add(f); break;
                default: break;
            }
        }
        news = Functions.rows(dir.resolve("news.tsv"));
        products = Functions.rows(dir.resolve("wealth.tsv"));
        navs = Functions.rows(dir.resolve("wealthnav.tsv"));
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1200/1": return upgrades(p);
            case "1200/10": return List.of(json("", "{\"display\":" + jsonString(search[1]) + ",\"pattern\":" + jsonString(search[2])
                + ",\"type\":" + jsonString(search[3]) + ",\"searchable\":" + jsonString(search[4]) + "}"));
            case "1200/7": return List.of(json("", newsJson(false)));
            case "1200/9": return List.of(json("", newsJson(true)));
            case "1200/4": return List.of(json("", moves()));
            case "1200/17": return List.of(json("dpzscodelist", indexes()));
            case "1200/3": return List.of(indexQuotes(p), Table.text("dpzstips", "tips").row(tips()));
            case "1200/8": return List.of(investHot());
            case "1200/2": return List.of(selective());
            case "1200/14": return List.of(banners());
            case "1200/13": return List.of(ads(p.get("id")));
            case "1400/1022": return List.of(qr(p.getOrDefault("qrcode", "")));
            default: return null;
        }
    }

    /** A股异动: rises, falls and limit moves of today's shares (indexes left out), and the spread of their changes. */
    private String moves() {
        String[] titles = {"涨停", "5%以上", "0-5%", "0-5%", "5%以上", "跌停"};
        int[] spread = new int[6];
        int up = 0, down = 0;
        for (Market.Stock s : market.stocks.values()) {
            if (!share(s) || s.prevClose() == 0) continue;
            double pct = (s.last() - s.prevClose()) * 100 / s.prevClose();
            if (pct == 0) continue;
            if (pct > 0) up++; else down++;
            spread[pct >= 9.9 ? 0 : pct >= 5 ? 1 : pct > 0 ? 2 : pct > -5 ? 3 : pct > -9.9 ? 4 : 5]++;
        }
        StringBuilder part2 = new StringBuilder();
        for (int i = 0; i < spread.length; i++) {
            if (i > 0) part2.append(',');
            part2.append("{\"title\":").append(jsonString(titles[i])).append(",\"data\":").append(spread[i])
                .append(",\"zd\":").append(i < 3 ? 1 : -1).append('}');
        }
        return "{\"timenew\":" + jsonString(String.valueOf(Market.today)) + ",\"part1\":{\"sz\":\"" + up + "\",\"xd\":\"" + down
            + "\",\"zt\":\"" + spread[0] + "\",\"dt\":\"" + spread[5] + "\"},\"part2\":[" + part2 + "]}";
    }

    /** 大盘指数: the codes of the indexes the stand-in quotes (1200/17); 1200/3 quotes the codes asked. */
    private String indexes() {
        StringBuilder b = new StringBuilder("[");
        for (Market.Stock s : market.stocks.values()) {
            if (s.classid != 2) continue;
            if (b.length() > 1) b.append(',');
            b.append("{\"code\":").append(jsonString(s.code)).append(",\"exchid\":\"").append(s.exchid).append("\"}");
        }
        return b.append(']').toString();
    }

    private Table indexQuotes(Map<String, String> p) {
        List<Market.Stock> rows = new ArrayList<>();
        for (String c : p.getOrDefault("code", "").split("\\|")) {
            Market.Stock s = market.find(c);
            if (s != null) rows.add(s);
        }
        return Market.quotes("hq.zx", p.get("field"), rows);
    }

    /** A share the moves count: not an index (2), a fund (ETF 1020, LOF 1021, money-market 1031, 1024), a convertible bond (107) or a future (8). */
    private static boolean share(Market.Stock s) {
        return s.classid != 2 && s.classid != 1020 && s.classid != 1021 && s.classid != 1031 && s.classid != 1024 && s.classid != 107 && s.classid != 8;
    }

    /** The line over the index strip: how many shares rise and fall today. */
    private String tips() {
        int up = 0, down = 0;
        for (Market.Stock s : market.stocks.values()) {
            if (!share(s) || s.last() == s.prevClose()) continue;
            if (s.last() > s.prevClose()) up++; else down++;
        }
        return "今日上涨" + up + "家，下跌" + down + "家";
    }

    /** 投资热点 (1200/8): each topic with its shares' names and classes from the quotes. */
    private Table investHot() {
        Table t = Table.text("", "pid", "title", "content", "url", "stkinfo");
        for (String[] h : hot) {
            StringBuilder stk = new StringBuilder("[");
            for (String c : h[4].split("\\|")) {
                Market.Stock s = market.find(c);
                if (s == null) continue;
                if (stk.length() > 1) stk.append(',');
                stk.append("{\"stkname\":").append(jsonString(s.name)).append(",\"stkcode\":").append(jsonString(s.code))
                    .append(",\"exchid\":\"").append(s.exchid).append("\",\"classid\":\"").append(s.classid).append("\"}");
            }
            t.row(h[1], h[2], h[3], "", stk.append(']').toString());
        }
        return t;
    }

    /**
     * 精选 (1200/2): the products marked hot in wealth.tsv: a yearly rate where the product has one, else its
     * net value's change over the NAVs on file; the minimum purchase; risk and first tag as labels.
     */
    private Table selective() {
        Table t = Table.text("", "name", "code", "cpbq", "value1", "value1title", "value2", "value2title", "value3",
            "value3title", "dispclass", "righttoken");
        for (String[] r : products) {
            if (!"1".equals(r[11])) continue;
            String value1, title1;
            if (!"-".equals(r[12])) {
                value1 = r[12] + "%";
                title1 = "年化收益率";
            } else {
                double first = 0, last = 0;
                for (String[] n : navs) {
                    if (!n[0].equals(r[0])) continue;
                    if (first == 0) first = Double.parseDouble(n[2]);
                    last = Double.parseDouble(n[2]);
                }
                value1 = first == 0 ? "--" : String.format("%+.2f%%", (last - first) * 100 / first);
                title1 = "近期净值涨幅";
            }
            t.row(r[1], r[0], r[8].split("\\|")[0], value1, title1, r[9] + "元起购", "起购金额", r[7], "风险等级", r[2], "");
        }
        return t;
    }

    /** The wealth banner (1200/14): its ads with their pictures and the link each opens. */
    private Table banners() {
        Table t = new Table("").col("id", Table.INT);
        for (String c : new String[] {"mt", "title", "pic_path", "content", "url", "param", "lowest_support_version"}) {
            t.col(c, Table.TEXT);
        }
        for (String[] b : banners) {
            t.row(Integer.parseInt(b[1]), b[2], b[3], "http://127.0.0.1:" + port + "/pic/banner" + b[1] + ".png", b[4], b[5], "", "");
        }
        return t;
    }

    /** The home ad banner (1200/13): the ads' ids; asked with id=1,2, those ads with their pictures and links. */
    private Table ads(String ids) {
        Table t = new Table("").col("id", Table.INT);
        if (ids == null) {
            for (String[] a : ads) t.row(Integer.parseInt(a[1]));
            return t;
        }
        for (String c : new String[] {"pic_path", "lowest_support_version", "mt", "title", "content", "url"}) t.col(c, Table.TEXT);
        for (String[] a : ads) {
            if (List.of(ids.split(",")).contains(a[1])) {
                t.row(Integer.parseInt(a[1]), "http://127.0.0.1:" + port + "/pic/ad" + a[1] + ".png", "", a[3], a[4], a[5],
                    a.length > 6 ? a[6] : "");
            }
        }
        return t;
    }

    /** GET /pic/ad<id>.png or /pic/banner<id>.png: the ad's picture, a plain banner in its colour (null for no such ad). */
    byte[] picture(String path) throws IOException {
        for (String[] a : ads) {
            if (path.equals("/pic/ad" + a[1] + ".png")) return png(a[2]);
        }
        for (String[] b : banners) {
            if (path.equals("/pic/banner" + b[1] + ".png")) return png(b[6]);
        }
        return null;
    }

    private static byte[] png(String colour) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(750, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.decode(colour));
        g.fillRect(0, 0, 750, 300);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Table qr(String code) {
        for (String[] r : qrCodes) {
            if (r[1].equals(code)) return Table.text("", "type", "title", "content", "link").row(r[2], r[3], r[4], r.length > 5 ? r[5] : "");
        }
        return Table.error("无法识别的二维码", "-1");
    }

    private static Table json(String status, String value) {
        return Table.text(status, "jsonvalue").row(value);
    }

    static String jsonString(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    /** The shortcut sets and the floor template; a set the app already holds (same version) is left out. */
    private List<Table> upgrades(Map<String, String> p) {
        String version = String.valueOf(shortcuts.size());
        StringBuilder funcs = new StringBuilder();
        for (String[] s : shortcuts) {
            if (funcs.length() > 0) funcs.append(',');
            funcs.append("{\"funcid\":").append(jsonString(s[1])).append(",\"desc\":").append(jsonString(s[2]))
                .append(",\"funcjump\":").append(jsonString(s[3])).append(",\"isnew\":").append(jsonString(s[4]))
                .append(",\"supportversion\":").append(jsonString(s.length > 5 ? s[5] : "")).append('}');
        }
        String set = "{\"version\":" + jsonString(version) + ",\"cols\":5,\"rows\":2,\"parts\":[{\"title\":\"\",\"funcs\":[" + funcs + "]}]}";
        StringBuilder mods = new StringBuilder();
        for (String m : modules) {
            if (mods.length() > 0) mods.append(',');
            mods.append("{\"ftype\":").append(jsonString(m)).append('}');
        }
        List<Table> out = new ArrayList<>();
        out.add(json("module_sy", "{\"moduleID\":\"1\",\"modules\":[" + mods + "]}"));
        if (!version.equals(p.get("version_sy"))) out.add(json("funcentrance_sy", set));
        if (!version.equals(p.get("version_all"))) out.add(json("funcentrance_all", set));
        return out;
    }

    /** An article's page: a loopback address, as the stand-in serves no H5 pages. */
    static String articleUrl(String pid) {
        return "http://127.0.0.1/news/" + pid + ".html";
    }

    /** news.tsv rows (id date title content), newest first, with the article's page; the feed also carries each item's text. */
    private String newsJson(boolean feed) {
        StringBuilder b = new StringBuilder("[");
        for (int i = news.size() - 1; i >= 0; i--) {
            String[] n = news.get(i);
            if (b.length() > 1) b.append(',');
            b.append("{\"pid\":").append(jsonString(n[0])).append(",\"title\":").append(jsonString(n[2]))
                .append(",\"publishdate\":").append(jsonString(n[1])).append(",\"url\":").append(jsonString(articleUrl(n[0]))).append(",\"lable\":\"资讯\"");
            if (feed) b.append(",\"content\":").append(jsonString(n[3])).append(",\"source\":\"网关替身\"");
            b.append('}');
        }
        return b.append(']').toString();
    }
}
