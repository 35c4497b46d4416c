/*
 * Stand-in for the brokerage gateway (not the real server): the stock detail page's functions
 * beyond the snapshot, minutes and K-line that Market.detail answers (1100/24, 1100/34).
 *   1100/18  tick-by-tick trades of &code=, one trade a minute from minutes.tsv (direct 1 when the
 *            price rose, 2 when it fell, 0 else): the newest &count= first; &direct=0 with &time=
 *            the trades at and after that time, oldest first; &direct=1 with &time= the &count=
 *            trades before it, newest first
 *   1100/31  a fund's net asset values of the last &month= months (wealthnav.tsv), newest first,
 *            with the change against the day before
 *   1100/29  the same for an open-end fund, after a summary table of its latest value
 *   1100/30  that summary alone (publishdate, dwjz, ljjz): an exchange-traded fund's NAV line on its page
 *   1100/28  a money fund's yields of the last &month= months (or the latest &count=), newest first:
 *            the seven-day annualised yield of wealthnav.tsv and the day's income per 10,000
 *            shares that it gives (yield / 365)
 *   1100/61  F10 blocks of &stkcode= as the jsonvalue JSON the app reads: for &labeltype=1 (F10) a title
 *            and the company's figures (name, code, shares, market value at the last price), for
 *            2 (news) its news list; other labels and unknown codes answer an empty value
 *   1100/35  the diagnosis page of &code=: a data: URL whose page gives the last price, the day's change
 *            and where the price stands against its five-day average (the diagnosis server's H5
 *            pages are not rebuilt)
 *   1500/1   &key=<list key>_<code> a stock's news, announcements or research reports, newest first
 *            (a market-wide list key alone gives the market news); &key=<prefix>_<pid> one text
 *            (detail_news.tsv)
 *            &key=gsjkex_<code>, cwfx_<code>, gbgd_<code> an A share's F10 tabs (公司概况, 财务分析, 股本股东) as
 *            sections whose status is Base64 of "type@title@source@time": the company's figures
 *            (stocks.tsv, the last price), its last report (finance_hq.tsv) and its institutional
 *            holdings (holders_hq.tsv); a code without a report answers an error, which the tab shows
 *            as no data
 *            &key=ts_<code> a stock in its delisting period (class 900): its trading days left of the 15,
 *            the first its first bar of kline.tsv
 *   1200/46  the panoramic notices: the stocks' announcements of detail_news.tsv, newest first
 *   1200/43  the notice kinds: one, 公司公告 (list key gsgglist); 1200/44 the notices of kind &qrykey=,
 *            &count= of them after the one whose pid is &poststr=; each notice's url a data: page
 *            with its text
 *   1200/57  the equity-pledge search: the pledged stocks of hq_pledge.tsv whose code starts with or
 *            whose name holds &pattern=
 *   1100/63  chip distribution of &stkcode= from its daily bars: each day turns over volume / floating
 *            shares of the chips, the new ones spread evenly over the day's low..high; &key=cmfb_data
 *            or cmfb_maindata the distribution after each of the last 30 days, cmfb_pt or cmfb_main
 *            the latest one with its price range and dates; earning share, average cost, support and
 *            pressure prices are computed from the distribution; &key=dkfxbyj|DATE the signal pools: the
 *            stocks with a D point (vSecBsInfoBuy) or a K point (vSecBsInfoSell, see 1100/64) that day, with
 *            its close (without a date: the latest day with points), and the last ten days with points
 *   1100/66  Hong Kong seats and short selling of &stkcode= (hkseats.tsv, shares and last price from
 *            quotes_hq.tsv): &key=xw the seat pie (the 20 largest members), the first 20 members with
 *            their share of the issued shares and value at the last price, the share and number of all
 *            members; &key=gk the short-selling days as a bar series and a table; a code without such
 *            data answers an empty value, an unknown code an error
 *   1100/67  the next &count= members after &poststr= (a member's rank)
 *   1100/64  D/K signals of &stkcode=<code>.<exchid> on its daily bars (today's included): a close that
 *            crosses above its five-day average is a D point (buy chance, "1"), one that crosses below
 *            it a K point (risk, "0"); the bars (hq.kx), the points by date (ggdkinfo) and the latest
 *            signal as text (hykx)
 * The 沪深 page's analytics (1200/27 to 1200/56) are StatsFunctions'.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class DetailFunctions {
    private final Market market;
    private final List<String[]> navs;
    private final List<String[]> news;
    private final List<String[]> seats;
    private final List<String[]> pledges;
    private final List<String[]> reports;
    private final List<String[]> holdings;
    private final Map<String, String[]> hkQuotes = new java.util.HashMap<>();
    private final StatsFunctions stats;

    DetailFunctions(Path dir, Market market) throws IOException {
        this.market = market;
        navs = Functions.rows(dir.resolve("wealthnav.tsv"));
        news = Functions.rows(dir.resolve("detail_news.tsv"));
        seats = Functions.rows(dir.resolve("hkseats.tsv"));
        pledges = Functions.rows(dir.resolve("hq_pledge.tsv"));
        reports = Functions.rows(dir.resolve("finance_hq.tsv"));
        holdings = Functions.rows(dir.resolve("holders_hq.tsv"));
        for (String[] q : Functions.rows(dir.resolve("quotes_hq.tsv"))) hkQuotes.put(q[0], q);
        stats = new StatsFunctions(dir, market, pledges);
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1100/18": return ticks(p);
            case "1100/31": return navHistory(p, false);
            case "1100/29": return navHistory(p, true);
            case "1100/30": return navHistory(p, true).subList(0, 1);
            case "1100/28": return yields(p);
            case "1500/1": return news(p.getOrDefault("key", ""));
            case "1200/46": return List.of(notices("noticeinfo", Map.of()));
            case "1200/43": return List.of(Table.text("noticedict", "jsonvalue").row("[{\"title\":\"公司公告\",\"qrykey\":\"gsgglist\"}]"));
            case "1200/44": return List.of(notices("", p));
            case "1200/57": return List.of(pledgeSearch(p.getOrDefault("pattern", "")));
            case "1100/35": return diagnose(p);
            case "1100/61": return List.of(Table.text("", "jsonvalue").row(f10(p)));
            case "1100/63": return p.getOrDefault("key", "").startsWith("dkfxbyj") ? dkPool(p.get("key")) : chips(p);
            case "1100/66": return "gk".equals(p.get("key")) ? shortSelling(p) : seatPage(p);
            case "1100/67": return seatMore(p);
            case "1100/64": return p.containsKey("stkcode") ? dkSignals(p) : null;
            default: return stats.call(f, p);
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

    /** The NAV rows (date, unit NAV, accumulated NAV, change %) of &code= asked, newest first; null: no such fund. */
    private List<String[]> navRows(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        code = code.contains(".") ? code.substring(0, code.indexOf('.')) : code;
        List<String[]> fund = new ArrayList<>();
        for (String[] r : navs) if (r[0].equals(code)) fund.add(r);
        if (fund.isEmpty()) return null;
        int last = Functions.num(fund.get(fund.size() - 1)[1], 0);
        int months = Math.max(1, Functions.num(p.get("month"), 1));
        int y = last / 10000, mo = last / 100 % 100 - months;
        while (mo < 1) { mo += 12; y--; }
        int from = y * 10000 + mo * 100 + last % 100;
        List<String[]> out = new ArrayList<>();
        for (int i = fund.size() - 1; i >= 0 && Functions.num(fund.get(i)[1], 0) > from; i--) {
            String[] r = fund.get(i);
            String change = "--";
            if (i > 0) {
                double prev = Double.parseDouble(fund.get(i - 1)[2]);
                change = String.format(java.util.Locale.US, "%.2f", (Double.parseDouble(r[2]) - prev) / prev * 100);
            }
            out.add(new String[] {r[1], r[2], r[3], change});
        }
        return out;
    }

    private List<Table> yields(Map<String, String> p) {
        List<String[]> rows = navRows(p);
        if (rows == null) return List.of(Table.error("无此货币基金收益：" + p.get("code"), "-1"));
        int count = Functions.num(p.get("count"), rows.size());
        Table t = Table.text("", "publishdate", "wfsy", "nhsyl");
        for (String[] r : rows.subList(0, Math.min(count, rows.size()))) {
            double yield = Double.parseDouble(r[1]);
            t.row(r[0], String.format(java.util.Locale.US, "%.4f", 10000 * yield / 100 / 365), String.format(java.util.Locale.US, "%.3f", yield));
        }
        return List.of(t);
    }

    private List<Table> navHistory(Map<String, String> p, boolean summary) {
        List<String[]> rows = navRows(p);
        if (rows == null) return List.of(Table.error("无此基金净值：" + p.get("code"), "-1"));
        Table t = Table.text("", "publishdate", "dwjz", "ljjz", "rzdf");
        for (String[] r : rows) t.row((Object[]) r);
        if (!summary || rows.isEmpty()) return List.of(t);
        String[] last = rows.get(0);
        return List.of(Table.text("", "publishdate", "dwjz", "ljjz").row(last[0], last[1], last[2]), t);
    }

    private List<Table> diagnose(Map<String, String> p) {
        Market.Stock s = market.find(p.get("code"));
        if (s == null) return List.of(Table.error("无此证券代码：" + p.get("code"), "-1"));
        double last = s.last(), prev = s.prevClose(), sum = last;
        int n = 1;
        for (int i = s.days.size() - 1; i >= 0 && n < 5; i--, n++) sum += s.days.get(i).close;
        double ma5 = sum / n;
        String page = String.format(java.util.Locale.US, "<h3>%s %s</h3><p>最新价 %.2f，涨跌幅 %+.2f%%，%s五日均价 %.2f</p>",
            s.name, s.code, last, prev > 0 ? (last - prev) / prev * 100 : 0, last >= ma5 ? "高于" : "低于", ma5);
        return List.of(Table.text("", "url").row("data:text/html;charset=utf-8,"
            + java.net.URLEncoder.encode(page, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20")));
    }

    private String f10(Map<String, String> p) {
        Market.Stock s = market.find(p.get("stkcode"));
        if (s == null) return "";
        StringBuilder b = new StringBuilder("[");
        if ("1".equals(p.get("labeltype"))) {
            double last = s.last();
            b.append("{\"type\":\"title\",\"data\":{\"value\":\"公司概况\"}},{\"type\":\"lefttoright\",\"data\":[");
            b.append(pair("公司名称", s.name)).append(',').append(pair("证券代码", s.code)).append(',')
                .append(pair("总股本(万股)", String.format(java.util.Locale.US, "%.2f", s.zgb / 10000.0))).append(',')
                .append(pair("流通股本(万股)", String.format(java.util.Locale.US, "%.2f", s.ltgb / 10000.0))).append(',')
                .append(pair("总市值(亿元)", String.format(java.util.Locale.US, "%.2f", s.zgb * last / 1e8))).append("]}");
        } else if ("2".equals(p.get("labeltype"))) {
            b.append("{\"type\":\"newslist\",\"data\":[");
            String sep = "";
            for (String[] r : news) {
                if (!r[0].equals(s.code) || !r[1].equals("ggxwlist")) continue;
                b.append(sep).append("{\"newsid\":\"").append(r[2]).append("\",\"newstitle\":\"").append(r[4])
                    .append("\",\"newstime\":\"").append(r[3]).append("\",\"newssource\":\"").append(r[5]).append("\"}");
                sep = ",";
            }
            b.append("]}");
        } else {
            return "";
        }
        return b.append(']').toString();
    }

    private static final int CHIP_BUCKETS = 40, CHIP_DAYS = 30;

    private List<Table> chips(Map<String, String> p) {
        String code = p.getOrDefault("stkcode", "");
        Market.Stock s = market.find(code.contains(".") ? code.substring(0, code.indexOf('.')) : code);
        if (s == null || s.days.isEmpty()) return List.of(Table.error("无此证券代码：" + code, "-1"));
        List<Market.Bar> days = s.days;
        double low = Double.MAX_VALUE, high = 0;
        for (Market.Bar d : days) {
            low = Math.min(low, d.low);
            high = Math.max(high, d.high);
        }
        double step = Math.max(0.01, (high - low) / CHIP_BUCKETS);
        double[] chips = new double[CHIP_BUCKETS + 1];
        List<String> dists = new ArrayList<>();
        String last = "";
        for (int i = 0; i < days.size(); i++) {
            Market.Bar d = days.get(i);
            double turnover = i == 0 || s.ltgb <= 0 ? 1 : Math.min(1, (double) d.volume / s.ltgb);
            int from = (int) ((d.low - low) / step), to = (int) ((d.high - low) / step);
            for (int k = 0; k < chips.length; k++) {
                chips[k] = chips[k] * (1 - turnover) + (k >= from && k <= to ? turnover / (to - from + 1) : 0);
            }
            last = chipJson(d, chips, low, step);
            if (i >= days.size() - CHIP_DAYS) dists.add(last);
        }
        String key = p.getOrDefault("key", "");
        if (key.equals("cmfb_data") || key.equals("cmfb_maindata")) {
            return List.of(Table.text("", "jsonvalue").row("[" + String.join(",", dists) + "]"));
        }
        if (!key.equals("cmfb_pt") && !key.equals("cmfb_main")) return List.of(Table.error("不支持的筹码类型：" + key, "-1"));
        double max = 0;
        for (double c : chips) max = Math.max(max, c);
        StringBuilder dates = new StringBuilder();
        for (int i = Math.max(0, days.size() - CHIP_DAYS); i < days.size(); i++) {
            dates.append(dates.length() == 0 ? "" : ",").append("{\"Date\":\"").append(days.get(i).date).append("\"}");
        }
        String json = "{\"tips\":\"筹码分布按日线换手估算\",\"highprice\":" + String.format(java.util.Locale.US, "%.2f", high)
            + ",\"lowprice\":" + String.format(java.util.Locale.US, "%.2f", low)
            + ",\"maxpercent\":\"" + String.format(java.util.Locale.US, "%.4f", max) + "\",\"datelist\":[" + dates + "],"
            + last.substring(1);
        return List.of(Table.text("", "jsonvalue").row(json));
    }

    /** One day's distribution: shares per price, the part held below the close, the average cost and the densest prices below and above the close. */
    private static String chipJson(Market.Bar d, double[] chips, double low, double step) {
        double total = 0, below = 0, cost = 0, support = d.close, pressure = d.close, supportMax = -1, pressureMax = -1;
        for (double c : chips) total += c;
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < chips.length; k++) {
            double price = low + (k + 0.5) * step, per = total > 0 ? chips[k] / total : 0;
            cost += price * per;
            if (price <= d.close) {
                below += per;
                if (per > supportMax) { supportMax = per; support = price; }
            } else if (per > pressureMax) {
                pressureMax = per;
                pressure = price;
            }
            b.append(k == 0 ? "" : ",").append(String.format(java.util.Locale.US, "{\"fPrice\":%.2f,\"fPer\":%.4f}", price, per));
        }
        return String.format(java.util.Locale.US, "{\"time\":\"%d\",\"fClosePrice\":%.2f,\"fAvgCost\":%.2f,\"fEarningPer\":%.4f,"
            + "\"fIncRate\":%.4f,\"fSupportPrice\":%.2f,\"fPressPrice\":%.2f,\"vStockChipDist\":[%s]}",
            d.date, d.close, cost, below, cost > 0 ? (d.close - cost) / cost : 0, support, pressure, b);
    }

    private static String pair(String t, String v) {
        return "{\"t\":\"" + t + "\",\"v\":\"" + v + "\"}";
    }

    /** null for keys of other areas' 1500/1 lists. */
    /**
     * 1200/46, 1200/44: the stocks' announcements (list key gsgglist) of kind &qrykey=, newest first, with
     * the stock's code, market and name, &count= of them after the pid &poststr=.
     */
    private Table notices(String table, Map<String, String> p) {
        List<String[]> rows = new ArrayList<>();
        for (String[] r : news) {
            if (r[1].equals(p.getOrDefault("qrykey", "gsgglist")) && market.find(r[0]) != null) rows.add(r);
        }
        rows.sort((a, b) -> b[3].compareTo(a[3]));
        int from = 0, count = Functions.num(p.get("count"), rows.size());
        while (p.containsKey("poststr") && from < rows.size() && !rows.get(from++)[2].equals(p.get("poststr"))) { }
        StringBuilder json = new StringBuilder("[");
        for (String[] r : rows.subList(from, Math.min(rows.size(), from + count))) {
            Market.Stock s = market.find(r[0]);
            String page = "<h3>" + r[4] + "</h3><p>" + r[5] + " " + r[3] + "</p><p>" + r[7] + "</p>";
            json.append(json.length() > 1 ? "," : "").append("{\"stkcode\":\"").append(s.code).append("\",\"market\":\"")
                .append(s.exchid).append("\",\"stkname\":\"").append(s.name).append("\",\"pid\":\"").append(r[2])
                .append("\",\"poststr\":\"").append(r[2]).append("\",\"qrykey\":\"").append(r[1])
                .append("\",\"tag_name\":\"公司公告\",\"url\":\"data:text/html;charset=utf-8,")
                .append(java.net.URLEncoder.encode(page, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"))
                .append("\",\"publishdate\":\"").append(r[3]).append("\",\"title\":\"").append(r[4]).append("\"}");
        }
        return Table.text(table, "jsonvalue").row(json.append(']').toString());
    }

    private List<Table> news(String key) {
        int cut = key.lastIndexOf('_');
        String kind = cut < 0 ? key : key.substring(0, cut), arg = cut < 0 ? "*" : key.substring(cut + 1);
        arg = arg.contains(".") ? arg.substring(0, arg.indexOf('.')) : arg;
        boolean list = false, text = false;
        for (String[] r : news) {
            list |= r[1].equals(kind);
            text |= r[1].equals(kind + "list");
        }
        if (list) {
            Table t = Table.text("", "pid", "title", "publishdate", "source", "pj");
            for (String[] r : news) {
                if (r[1].equals(kind) && r[0].equals(arg)) t.row(r[2], r[4], r[3], r[5], r[6]);
            }
            return List.of(t);
        }
        if (kind.equals("ts")) return delisting(arg);
        if (!text) return F10_KINDS.contains(kind) ? f10Tab(kind, arg) : null;
        for (String[] r : news) {
            if (r[2].equals(arg) && r[1].equals(kind + "list")) return List.of(Table.text("", "title", "content").row(r[4], r[7]));
        }
        return List.of(Table.error("该资讯已不存在", "-1"));
    }

    /** 1500/1 ts_<code>: the trading days left of a delisting period's 15, today and the stock's bars before it gone. */
    private List<Table> delisting(String code) {
        Market.Stock s = market.find(code);
        if (s == null || s.classid != 900) return List.of(Table.error("非退市整理期证券：" + code, "-1"));
        return List.of(Table.text("", "retstring").row("退市整理期剩余" + Math.max(0, 15 - s.days.size() - 1) + "个交易日"));
    }

    private static final Set<String> F10_KINDS = Set.of("gsjkex", "cwfx", "gbgd");
    private static final Map<String, String> BLOCKS = Map.of("gb_social", "社保基金", "gb_annuity", "企业年金", "gb_qfii", "QFII",
        "gb_trust", "信托", "gb_insur", "保险", "gb_trader", "券商", "gb_fund", "基金");

    /** One F10 section: a row of captioned values (or the header of the rows given after it). */
    private static Table section(int type, String title, String time, String... captionsAndValues) {
        Table t = new Table(java.util.Base64.getEncoder().encodeToString(
            (type + "@" + title + "@" + title + "@" + time).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        Object[] row = new Object[captionsAndValues.length / 2];
        for (int i = 0; i < row.length; i++) {
            t.col("f" + i, Table.TEXT, captionsAndValues[2 * i]);
            row[i] = captionsAndValues[2 * i + 1];
        }
        return t.row(row);
    }

    private static String fixed(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /** 1500/1 gsjkex, cwfx, gbgd: an A share's F10 tab from its quote, last report and holdings. */
    private List<Table> f10Tab(String kind, String code) {
        Market.Stock s = market.find(code);
        String[] r = null;
        for (String[] f : reports) if (f[0].equals(code)) r = f;
        if (s == null || r == null) return List.of(Table.error("结果为空", "-1"));
        String period = r[2].substring(0, 4) + "-" + r[2].substring(4, 6) + "-" + r[2].substring(6);
        double revenue = Double.parseDouble(r[3]), profit = Double.parseDouble(r[5]), assets = Double.parseDouble(r[7]);
        long holders = Long.parseLong(r[8]);
        if (kind.equals("gsjkex")) {
            return List.of(section(1, "公司简介", period, "公司名称", s.name, "证券代码", s.code, "总股本(万股)", fixed(s.zgb / 1e4),
                "流通股本(万股)", fixed(s.ltgb / 1e4), "总市值(亿元)", fixed(s.zgb * s.last() / 1e8)));
        }
        if (kind.equals("cwfx")) {
            return List.of(section(6, "主要财务指标", period, "营业收入(亿元)", fixed(revenue / 1e8),
                "营收同比(%)", fixed((revenue / Double.parseDouble(r[4]) - 1) * 100), "净利润(亿元)", fixed(profit / 1e8),
                "净利润同比(%)", fixed((profit / Double.parseDouble(r[6]) - 1) * 100), "每股收益(元)", fixed(profit / s.zgb),
                "每股净资产(元)", fixed(assets / s.zgb), "净资产收益率(%)", fixed(profit / assets * 100)));
        }
        List<Table> out = new ArrayList<>(List.of(section(1, "股本结构", period, "总股本(万股)", fixed(s.zgb / 1e4),
            "流通股本(万股)", fixed(s.ltgb / 1e4), "股东户数(户)", r[8], "户均持股(股)", String.valueOf(s.zgb / holders))));
        Table held = null;
        for (String[] h : holdings) {
            if (!h[0].equals(code)) continue;
            double shares = Double.parseDouble(h[3]);
            String change = h[4].equals("1") ? "增持" : h[4].equals("-1") ? "减持" : "不变";
            Table row = section(5, "机构持股", h[5], "机构", BLOCKS.getOrDefault(h[2], h[2]), "持股(万股)", fixed(shares / 1e4),
                "占总股本(%)", fixed(shares / s.zgb * 100), "变动", change);
            if (held == null) out.add(held = row);
            else held.row(row.rows().get(0));
        }
        return out;
    }

    /** The seat rows of a Hong Kong code, largest holding first (hkseats.tsv keeps that order). */
    private List<String[]> seatsOf(String code, String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : seats) if (r[0].equals(kind) && r[1].equals(code)) out.add(r);
        return out;
    }

    private String member(String[] q, String[] r, int rank) {
        long hold = Long.parseLong(r[4]);
        double issued = Double.parseDouble(q[6]), last = Double.parseDouble(q[9]);
        return String.format(java.util.Locale.US,
            "{\"membername\":\"%s\",\"holdsum\":\"%d\",\"lastedvalue\":\"%.0f\",\"pfschs\":\"%.2f%%\",\"poststr\":\"%d\"}",
            r[3], hold, hold * last, hold * 100 / issued, rank);
    }

    private List<Table> seatPage(Map<String, String> p) {
        String code = p.getOrDefault("stkcode", "");
        String[] q = hkQuotes.get(code);
        if (q == null) return List.of(Table.error("无此证券代码：" + code, "-1"));
        List<String[]> rows = seatsOf(code, "seat");
        if (rows.isEmpty()) return List.of(Table.text("", "jsonvalue").row(""));
        StringBuilder pie = new StringBuilder("["), list = new StringBuilder("[");
        double held = 0;
        for (int i = 0; i < rows.size(); i++) {
            String[] r = rows.get(i);
            held += Long.parseLong(r[4]);
            if (i >= 20) continue;
            String sep = i == 0 ? "" : ",";
            pie.append(sep).append("{\"name\":\"").append(r[3]).append("\",\"value\":").append(r[4]).append('}');
            list.append(sep).append(member(q, r, i + 1));
        }
        String json = String.format(java.util.Locale.US,
            "{\"date\":\"%s\",\"xwchartvalue\":%s],\"xwlistvalue\":%s],\"holdper\":\"%.2f%%\",\"holdnum\":\"%d\"}",
            rows.get(0)[2], pie, list, held * 100 / Double.parseDouble(q[6]), rows.size());
        return List.of(Table.text("", "jsonvalue").row(json));
    }

    private List<Table> seatMore(Map<String, String> p) {
        String code = p.getOrDefault("stkcode", "");
        String[] q = hkQuotes.get(code);
        if (q == null) return List.of(Table.error("无此证券代码：" + code, "-1"));
        List<String[]> rows = seatsOf(code, "seat");
        int after = Functions.num(p.get("poststr"), 0), count = Functions.num(p.get("count"), 20);
        StringBuilder list = new StringBuilder("[");
        for (int i = after; i < rows.size() && i < after + count; i++) {
            list.append(i == after ? "" : ",").append(member(q, rows.get(i), i + 1));
        }
        return List.of(Table.text("", "jsonvalue").row(list.append(']').toString()));
    }

    private List<Table> shortSelling(Map<String, String> p) {
        String code = p.getOrDefault("stkcode", "");
        if (!hkQuotes.containsKey(code)) return List.of(Table.error("无此证券代码：" + code, "-1"));
        List<String[]> rows = seatsOf(code, "short");
        if (rows.isEmpty()) return List.of(Table.text("", "jsonvalue").row(""));
        StringBuilder dates = new StringBuilder("["), volumes = new StringBuilder("["), table = new StringBuilder("[");
        for (int i = 0; i < rows.size(); i++) {
            String[] r = rows.get(i);
            String sep = i == 0 ? "" : ",";
            dates.append(sep).append('"').append(r[2]).append('"');
            volumes.append(sep).append(r[3]);
            table.append(sep).append("{\"title\":\"").append(r[2]).append("\",\"t1\":\"沽空股数\",\"v1\":\"").append(r[3])
                .append("\",\"t2\":\"沽空金额\",\"v2\":\"").append(r[4]).append("\"}");
        }
        String json = "{\"gkchartvalue\":{\"date\":" + dates + "],\"volume\":" + volumes + "]},\"gkdataset\":" + table + "]}";
        return List.of(Table.text("", "jsonvalue").row(json));
    }

    private List<Table> dkSignals(Map<String, String> p) {
        String code = p.get("stkcode");
        Market.Stock s = market.find(code.contains(".") ? code.substring(0, code.indexOf('.')) : code);
        if (s == null || s.days.isEmpty()) return List.of(Table.error("无此证券代码：" + code, "-1"));
        List<Market.Bar> bars = withToday(s);
        Table kx = new Table("hq.kx").col("hqda", Table.INT).col("hqtm", Table.INT).col("jrkp", Table.FLOAT)
            .col("zgcj", Table.FLOAT).col("zdcj", Table.FLOAT).col("zjcj", Table.FLOAT).col("zrsp", Table.FLOAT);
        StringBuilder flags = new StringBuilder("{");
        String latest = "暂无信号";
        for (int i = 0; i < bars.size(); i++) {
            Market.Bar b = bars.get(i);
            kx.row(b.date, 0, b.open, b.high, b.low, b.close, i > 0 ? bars.get(i - 1).close : b.open);
        }
        for (Map.Entry<Integer, Boolean> point : dkPoints(bars).entrySet()) {
            flags.append(flags.length() > 1 ? "," : "").append('"').append(point.getKey()).append("\":\"")
                .append(point.getValue() ? 1 : 0).append('"');
            latest = (point.getValue() ? "D点(买入机会) " : "K点(风险提示) ") + point.getKey();
        }
        String info = "{\"bsinfo\":\"最近信号：" + latest + "\",\"precision\":\"" + s.precision + "\",\"sec_name\":\"" + s.name + "\"}";
        return List.of(kx, Table.text("ggdkinfo", "jsonvalue").row(flags.append('}').toString()),
            Table.text("hykx", "jsonvalue").row(info));
    }

    /** The stock's daily bars, today's included. */
    private static List<Market.Bar> withToday(Market.Stock s) {
        List<Market.Bar> bars = new ArrayList<>(s.days);
        if (!s.minutes.isEmpty()) bars.add(s.today());
        return bars;
    }

    /** The bars' D (true) and K (false) points by date: a close crossing above or below its five-day average. */
    private static Map<Integer, Boolean> dkPoints(List<Market.Bar> bars) {
        Map<Integer, Boolean> points = new LinkedHashMap<>();
        boolean above = false;
        for (int i = 4; i < bars.size(); i++) {
            double ma5 = 0;
            for (int k = i - 4; k <= i; k++) ma5 += bars.get(k).close / 5;
            boolean nowAbove = bars.get(i).close > ma5;
            if (i > 4 && nowAbove != above) points.put(bars.get(i).date, nowAbove);
            above = nowAbove;
        }
        return points;
    }

    /** 1100/63 by &key=dkfxbyj[|DATE]: the signal pools of the day (see the head of this file). */
    private List<Table> dkPool(String key) {
        Map<Integer, List<String[]>> days = new TreeMap<>(Comparator.reverseOrder()); // date: {"1" D or "0" K, json}
        for (Market.Stock s : market.stocks.values()) {
            if (s.classid == 2 || s.classid == 1004 || s.days.isEmpty()) continue;
            List<Market.Bar> bars = withToday(s);
            for (Map.Entry<Integer, Boolean> point : dkPoints(bars).entrySet()) {
                double close = 0;
                for (Market.Bar b : bars) if (b.date == point.getKey()) close = b.close;
                String bs = point.getValue() ? "1" : "0";
                days.computeIfAbsent(point.getKey(), d -> new ArrayList<>()).add(new String[] {bs, String.format(java.util.Locale.US,
                    "{\"fClose\":\"%.2f\",\"iBs\":\"%s\",\"sDtSecCode\":{\"classid\":\"%d\",\"exchid\":\"%d\",\"stkcode\":\"%s\","
                        + "\"precision\":\"%d\"},\"sName\":\"%s\"}", close, bs, s.classid, s.exchid, s.code, s.precision, s.name)});
            }
        }
        if (days.isEmpty()) return List.of(Table.text("", "jsonvalue").row(""));
        int cut = key.indexOf('|');
        int date = cut < 0 ? days.keySet().iterator().next() : Functions.num(key.substring(cut + 1), 0);
        StringBuilder json = new StringBuilder("{\"date\":\"" + date + "\",\"datelist\":[");
        int n = 0;
        for (Integer d : days.keySet()) if (n++ < 10) json.append(n > 1 ? "," : "").append("{\"Date\":\"").append(d).append("\"}");
        for (String bs : new String[] {"1", "0"}) {
            json.append(bs.equals("1") ? "],\"vSecBsInfoBuy\":[" : "],\"vSecBsInfoSell\":[");
            String sep = "";
            for (String[] e : days.getOrDefault(date, List.of())) {
                if (!e[0].equals(bs)) continue;
                json.append(sep).append(e[1]);
                sep = ",";
            }
        }
        return List.of(Table.text("", "jsonvalue").row(json.append("]}").toString()));
    }

    /** 1200/57: the pledged stocks (hq_pledge.tsv) whose code starts with, or whose name holds, &pattern=. */
    private Table pledgeSearch(String pattern) {
        Table t = Table.text("", "stkcode", "stkname", "exchid", "classid");
        Set<Market.Stock> seen = new LinkedHashSet<>();
        for (String[] r : pledges) {
            Market.Stock s = market.find(r[0], r[1]);
            if (s != null && (s.code.startsWith(pattern) || s.name.contains(pattern)) && seen.add(s)) {
                t.row(s.code, s.name, String.valueOf(s.exchid), String.valueOf(s.classid));
            }
        }
        return t;
    }
}
