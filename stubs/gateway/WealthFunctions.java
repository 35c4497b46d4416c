/*
 * Stand-in for the brokerage gateway (not the real server): the wealth functions. Products and
 * fund NAVs come from wealth.tsv and wealthnav.tsv, Level-2 products from level2.tsv and the
 * 财富星 advisory products from fortune.tsv, the 优顾 consultants' views from talent.tsv (and whom each
 * customer follows, in memory). Buying Level-2 and signing a 财富星 contract answer unpaid (the 优顾
 * advisory agreement, 1400/1024, stays unsigned), and claiming the free Level-2 trial answers not
 * permitted, unless a test's own call (grantPaid, grantTrial) granted them to that customer. A phone
 * number's Level-2 rights per market and the purchases and trials it made are listed (1900/201, 209).
 * A product's page (1100/301 prdinfo_), a fund's company and manager (1100/305) and the curated funds' home (1100/331,
 * 1100/332) come from the same rows.
 * 基金定投 (fixed investment): 1100/320 invests at every aiptype-th NAV of wealthnav.tsv over the last aipyear years;
 * the rank (1100/321 its one kind 全部 with its years, 1100/322 the funds of funds.tsv by that return over the
 * period pat, those with no NAV in it last as --, 20 a page after poststr) and the calculator's fund search
 * (1100/323 the funds with NAVs in the aipyear years, ranked; 1100/324 those whose code or name holds the pattern,
 * jstatus 0 with a tip when it has no NAV in the year) use the same return.
 * The trade menu offers 财富星 (2000/16) to the customers of a branch that has its products; its introduction
 * (1100/314 cfx_introduction) and the precious-metal store's page address (1100/314 gjs_homepage) point at loopback,
 * where no page answers; the web
 * token of a trade login (1300/11) is BusinessFunctions'.
 */
package gateway;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WealthFunctions {
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final Set<String> trial = ConcurrentHashMap.newKeySet();

    /** Test-only: the customer has paid, so a Level-2 purchase or a 财富星 contract goes through. */
    public static void grantPaid(String custid) {
        paid.add(custid);
    }

    /** Test-only: takes back grantPaid, so that the tests after this one find the customer unpaid again. */
    public static void revokePaid(String custid) {
        paid.remove(custid);
    }

    /** Test-only: the customer may claim the free Level-2 trial (once). */
    public static void grantTrial(String custid) {
        trial.add(custid);
    }

    private final Functions functions;
    private final List<String[]> products, navs, level2, fortune, fortunePositions, portfolios;
    /** funds.tsv's F rows: the open-end funds that 基金定投 ranks and searches. */
    private final List<String[]> funds = new ArrayList<>();
    private static final String YEARS = "[{\"t\":\"近1年\",\"v\":\"1\"},{\"t\":\"近3年\",\"v\":\"3\"}]";
    final List<String[]> views;
    /** NAV alerts: custid, fund code, name, direction (1 above, 2 below), target NAV, date set, 0 active / 1 ended. */
    private final List<String[]> alerts = new ArrayList<>();
    /** custid/prdcode pairs with a signed 财富星 contract; custids that claimed the trial. */
    private final Set<String> signed = ConcurrentHashMap.newKeySet(), claimed = ConcurrentHashMap.newKeySet();
    /** custid/uid pairs: the customer follows the consultant. */
    final Set<String> follows = ConcurrentHashMap.newKeySet();
    /** Level-2 purchases and trials: phone, product name, amount, payment, date, expiry. */
    private final List<String[]> level2Orders = new ArrayList<>();

    WealthFunctions(Path dir, Functions functions) throws IOException {
        this.functions = functions;
        products = Functions.rows(dir.resolve("wealth.tsv"));
        navs = Functions.rows(dir.resolve("wealthnav.tsv"));
        level2 = Functions.rows(dir.resolve("level2.tsv"));
        fortune = Functions.rows(dir.resolve("fortune.tsv"));
        fortunePositions = Functions.rows(dir.resolve("fortune_positions.tsv"));
        views = Functions.rows(dir.resolve("talent.tsv"));
        portfolios = Functions.rows(dir.resolve("portfolios.tsv"));
        for (String[] f : Functions.rows(dir.resolve("funds.tsv"))) if (f[0].equals("F")) funds.add(f);
    }

    /** The answer for a wealth function pair, or null when the pair is not one of them. */
    List<Table> call(String f, Map<String, String> p) {
        String key = p.getOrDefault("key", "");
        switch (f) {
            case "1100/304": return List.of(productList(key, p));
            case "1100/305": if (key.startsWith("kfsjj_jjgs_")) return fundCompany(key.substring(11));
                if (key.startsWith("kfsjj_jjjl_")) return fundManagers(key.substring(11));
                return List.of(key.startsWith("kfsjj_jjxqbasic_") ? fundDetail(key.substring(16))
                : key.equals("kfsjj_sfjjlist") ? fundList() : key.equals("kfsjj_yjphpat") ? rankFields()
                : Table.error("暂无数据", "-1"));
            case "1100/306": return List.of(fundRank(p.getOrDefault("jjlx", "")));
            case "1100/314": return key.equals("financial_rzsy") ? List.of(Table.text("", "url")
                .row("data:text/html;charset=utf-8,%3Cp%3E%E8%82%A1%E7%A5%A8%E8%B4%A8%E6%8A%BC%E8%9E%8D%E8%B5%84%3C/p%3E"))
                : key.equals("gjs_homepage") ? List.of(Table.text("", "url").row("http://127.0.0.1/web/gjs_homepage.html?from=app"))
                : key.equals("cfx_introduction") ? List.of(Table.text("", "url").row("http://127.0.0.1/web/cfx_introduction.html"))
                : null;
            case "1100/301": return key.startsWith("prdinfo_") ? productInfo(key.substring(8)) : null;
            case "1100/307": return fundChart(p.getOrDefault("jjdm", ""), p.get("pat"));
            case "1100/319": return List.of(Table.text("", "aiptype", "aipyear").row(
                "[{\"t\":\"每个交易日\",\"v\":\"1\"},{\"t\":\"每两个交易日\",\"v\":\"2\"}]", YEARS));
            case "1100/320": return aipCalculator(p);
            case "1100/321": return List.of(Table.text("", "jjlx", "aipyear", "defaultaipyear", "filter")
                .row("{\"0\":\"全部\"}", YEARS, "{\"t\":\"近1年\",\"v\":\"1\"}", "[]"));
            case "1100/322": return List.of(aipRank(p));
            case "1100/323": return aipList(p);
            case "1100/324": return List.of(aipSearch(p));
            case "1100/316": return bigData();
            case "1100/331": return List.of(key.equals("jjchi_lcsy_list") ? curatedFunds() : key.equals("jjchi_sy_title")
                ? curatedTypes() : key.equals("jjchi_clbg") ? curatedReport() : Table.error("暂无数据", "-1"));
            case "1100/332": return key.startsWith("jjchi_sy_list_") ? curatedList(key.substring(14)) : null;
            case "1100/302": return List.of(yieldHistory(p.getOrDefault("code", ""), p.get("pat")));
            case "1100/308": return List.of(moneyFundChart(p.getOrDefault("jjdm", ""), p.get("pat")));
            case "1900/205": return level2Products();
            case "1900/206": return List.of(Table.text("", "funcurl").row("&freeprd=L2FREE"));
            case "1900/207": return List.of(claimTrial(p));
            case "1900/208": return buyLevel2(p);
            case "1900/201": return List.of(level2Rights(p.getOrDefault("phone_num", "")));
            case "1900/209": return level2Orders(p.getOrDefault("phone_num", ""));
            case "2000/14": return List.of(fortuneList(p.getOrDefault("custid", "")));
            case "2000/16": return List.of(fortuneMenu(p.getOrDefault("orgid", "")));
            case "2000/15": return List.of(Table.text("rs1", "mobile", "tips").row(p.getOrDefault("phone_num", ""),
                "财富星为收费服务，签约后按差异化佣金收取服务费"), Table.text("rs2", "confirminfo")
                .row("本人已阅读并同意签约协议").row("本人知晓服务费以差异化佣金方式收取"));
            case "1600/16": return List.of(setAlerts(p));
            case "1600/17": return List.of(cancelAlerts(p.getOrDefault("dp_id", "")));
            case "1600/19": return List.of(alerts(p.getOrDefault("custid", ""), p.getOrDefault("status", "0")));
            case "1100/205": return List.of(viewList(p));
            case "1800/1": case "1800/2": return List.of(follow(p, f.equals("1800/1")));
            case "1800/7": return List.of(followed(p.getOrDefault("custid", ""), p.getOrDefault("uid", "")));
            case "1100/226": return List.of(viewDetail(p.getOrDefault("gid", "")));
            case "1100/311": return List.of(Table.text("", "items").row("[{\"t\":\"基金类型\",\"p\":\"jjlx\",\"v\":["
                + "{\"t\":\"股票型\",\"v\":\"2\"},{\"t\":\"混合型\",\"v\":\"3\"},{\"t\":\"货币型\",\"v\":\"5\"}]}]"));
            case "1100/309": return List.of(screenFunds(p.getOrDefault("jjlx", "")));
            case "2000/17": return fortuneDetail(p.getOrDefault("custid", ""), p.getOrDefault("fundid", ""), p.getOrDefault("prdcode", ""));
            case "2000/12": return List.of(sign(p, true));
            case "2000/13": return List.of(sign(p, false));
            case "1400/1024": return consultSign(p.getOrDefault("custid", ""), p.containsKey("sign"));
            case "1100/208": return consultantHome(p.getOrDefault("uid", ""), p.getOrDefault("poststr", ""));
            default: return null;
        }
    }

    private String[] product(String code) {
        for (String[] r : products) if (r[0].equals(code)) return r;
        return null;
    }

    private List<String[]> navsOf(String code) {
        List<String[]> out = new ArrayList<>();
        for (String[] n : navs) if (n[0].equals(code)) out.add(n);
        return out;
    }

    /** Change in percent from the first to the last NAV of the list, two decimals. */
    private static String change(List<String[]> n, int col) {
        if (n.size() < 2) return "0.00";
        double a = Double.parseDouble(n.get(0)[col]), b = Double.parseDouble(n.get(n.size() - 1)[col]);
        return String.format(Locale.ROOT, "%.2f", (b / a - 1) * 100);
    }

    /** A fund's row of a list: code, name, latest NAV date, NAV (money funds: yearly rate) and day change. */
    private void fundRow(Table t, String[] r, String... first) {
        List<String[]> n = navsOf(r[0]);
        String[] last = n.isEmpty() ? new String[] {"", "", "", ""} : n.get(n.size() - 1);
        List<Object> row = new ArrayList<>(List.of(first));
        row.addAll(List.of(r[0], r[1], last[1], r[3].equals("5") ? r[12] + "%" : last[2],
            change(n.subList(Math.max(0, n.size() - 2), n.size()), 2) + "%"));
        t.row(row.toArray());
    }

    /**
     * 1100/305 kfsjj_jjgs_: the fund's company (JJGSXX) and the company's funds, money funds apart (JJGSQXJJ,
     * JJGSQXJJ_HB); no new fund is on offer (JJGSQXJJ_XFJJ).
     */
    private List<Table> fundCompany(String code) {
        String[] f = product(code);
        if (f == null || !f[2].startsWith("33")) return List.of(Table.error("未找到该基金（" + code + "）", "-1"));
        Table funds = Table.text("JJGSQXJJ", "jjdm", "jjmc", "publishdate", "nav", "percentage");
        Table money = Table.text("JJGSQXJJ_HB", "jjdm", "jjmc", "publishdate", "nav", "percentage");
        StringBuilder names = new StringBuilder();
        for (String[] r : products) {
            if (!r[2].startsWith("33") || !r[5].equals(f[5])) continue;
            fundRow(r[3].equals("5") ? money : funds, r);
            names.append(names.length() == 0 ? "" : "、").append(r[1]);
        }
        return List.of(Table.text("JJGSXX", "jjdm", "jjmc", "gsdm", "gsmc", "gsjj").row(f[0], f[1], f[5], f[5],
                f[5] + "管理的基金：" + names),
            funds, money, Table.text("JJGSQXJJ_XFJJ", "jjdm", "jjmc", "rgq"));
    }

    /**
     * 1100/305 kfsjj_jjjl_: the fund's manager (JJJLXX: the funds he manages, since the first NAV, the return since)
     * and the funds he manages, money funds apart (jjjlQxjj, jjjlQxjjHB).
     */
    private List<Table> fundManagers(String code) {
        String[] f = product(code);
        if (f == null || !f[2].startsWith("33")) return List.of(Table.error("未找到该基金（" + code + "）", "-1"));
        Table funds = Table.text("jjjlQxjj", "personid", "jjdm", "jjmc", "publishdate", "nav", "percentage");
        Table money = Table.text("jjjlQxjjHB", "personid", "jjdm", "jjmc", "publishdate", "nav", "percentage");
        int count = 0;
        for (String[] r : products) {
            if (!r[2].startsWith("33") || !r[6].equals(f[6])) continue;
            fundRow(r[3].equals("5") ? money : funds, r, f[6]);
            count++;
        }
        List<String[]> n = navsOf(code);
        return List.of(Table.text("JJJLXX", "personid", "personname", "ryjj", "startdate", "rqhb")
            .row(f[6], f[6], String.valueOf(count), n.isEmpty() ? "" : n.get(0)[1], change(n, 2) + "%"), funds, money);
    }

    /** 1100/309: the funds of the type chosen on the screening page (all types when none), with the latest NAV and day change. */
    private Table screenFunds(String type) {
        Table t = Table.text("", "jjdm", "jjmc", "publishdate", "nav", "percentage");
        for (String[] r : products) {
            if (!r[2].startsWith("33") || navsOf(r[0]).isEmpty() || !type.isEmpty() && !type.equals(r[3])) continue;
            fundRow(t, r);
        }
        return t;
    }

    /** value1: a fund's change over its NAVs, else the product's yearly rate; value2: latest NAV. */
    private String[] values(String[] r) {
        List<String[]> n = navsOf(r[0]);
        if (n.size() < 2 || r[3].equals("5")) return new String[] {r[12] + "%", "七日年化", r[9] + "元", "起购金额"};
        return new String[] {change(n, 2) + "%", "近一周涨幅", n.get(n.size() - 1)[2], "最新净值"};
    }

    /**
     * 1100/301 prdinfo_: a product's page: cpxq its rate (or latest change), term (its last tag), amount to start
     * from and status; cpgk its overview.
     */
    private List<Table> productInfo(String code) {
        String[] r = product(code);
        if (r == null) return List.of(Table.error("未找到该产品（" + code + "）", "-1"));
        String[] v = values(r), tags = r[8].split("\\|");
        Table summary = Table.text("cpxq", "dispclass", "code", "name", "cpzt", "cpztsm", "statustime", "cpbq", "tips",
            "value1title", "value1").col("cpqx", Table.TEXT, "产品期限").col("qgje", Table.TEXT, "起购金额")
            .col("detailflag", Table.TEXT);
        summary.row(r[2], r[0], r[1], r[10], r[10].equals("0") ? "可购买" : "暂停申购", "", r[8], r[4], v[1], v[0],
            tags[tags.length - 1], r[9] + "元", "0");
        Table overview = Table.text("cpgk").col("type", Table.TEXT, "产品类型").col("org", Table.TEXT, "发行机构")
            .col("risk", Table.TEXT, "风险等级");
        overview.row(r[4], r[5], r[7]);
        return List.of(summary, overview);
    }

    /** 1100/304: hot (prdrxcplist), fixed-term (prddqcplist) or other products, paged after poststr. */
    private Table productList(String key, Map<String, String> p) {
        Table t = Table.text("", "code", "name", "prdrename", "dispclass", "value1", "value1title", "value2",
            "value2title", "value3", "cpbq", "status", "statusdesc", "statustime", "righttoken");
        int count = Functions.num(p.getOrDefault("count", ""), Integer.MAX_VALUE);
        String after = p.getOrDefault("poststr", "");
        boolean started = after.isEmpty();
        int n = 0;
        for (String[] r : products) {
            boolean in = key.equals("prdrxcplist") ? r[11].equals("1")
                : key.equals("prddqcplist") ? r[2].startsWith("22") : !r[2].startsWith("33");
            if (!in) continue;
            if (!started) {
                started = r[0].equals(after);
                continue;
            }
            if (n++ >= count) break;
            String[] v = values(r);
            t.row(r[0], r[1], "", r[2], v[0], v[1], v[2], v[3], r[9] + "元起购", r[8], r[10],
                r[10].equals("0") ? "可购买" : "暂停申购", "", "");
        }
        return t;
    }

    private Table fundList() {
        Table t = Table.text("", "jjdm", "jjmc", "dispclass", "jjlx", "jjlxdesc", "value1", "value1title",
            "value2", "value2title");
        for (String[] r : products) {
            if (!r[2].startsWith("33")) continue;
            String[] v = values(r);
            t.row(r[0], r[1], r[2], r[3], r[4], v[0], v[1], v[2], v[3]);
        }
        return t;
    }

    /** 1100/331 jjchi_lcsy_list (严选好基 cards): the hot stock and mixed funds; name and code shown to signed customers only. */
    private Table curatedFunds() {
        StringBuilder data = new StringBuilder();
        for (String[] r : curated()) {
            String[] v = values(r);
            data.append(data.length() == 0 ? "" : ",").append(String.format("{\"labelcolor\":\"#E53935\",\"value1\":\"%s\","
                + "\"value1title\":\"%s\",\"value2\":\"%s\",\"value2title\":\"%s\",\"value2_rename\":\"%s\","
                + "\"value2title_rename\":\"签约后可见\"}", v[0], v[1], r[1], r[0], r[4]));
        }
        return Table.text("", "jsonvalue").row("{\"title\":\"严选好基\",\"subtitle\":\"投顾精选\",\"data\":[" + data + "]}");
    }

    /** The curated funds (严选好基): the hot funds other than money funds. */
    private List<String[]> curated() {
        List<String[]> out = new ArrayList<>();
        for (String[] r : products) if (r[2].startsWith("33") && !r[3].equals("5") && r[11].equals("1")) out.add(r);
        return out;
    }

    /** 1100/331 jjchi_sy_title: the curated fund home's tabs, one per fund type, with its count and list key. */
    private Table curatedTypes() {
        Map<String, String[]> types = new java.util.LinkedHashMap<>();
        for (String[] r : curated()) {
            String[] t = types.computeIfAbsent(r[3], k -> new String[] {r[4], "0"});
            t[1] = String.valueOf(Integer.parseInt(t[1]) + 1);
        }
        StringBuilder json = new StringBuilder();
        types.forEach((type, t) -> json.append(json.length() == 0 ? "" : ",").append(String.format(
            "{\"title\":\"%s\",\"count\":\"%s\",\"qrykey\":\"jjchi_sy_list_%s\"}", t[0], t[1], type)));
        return Table.text("", "jsonvalue").row("[" + json + "]");
    }

    /** 1100/331 jjchi_clbg: the curated fund home's banner; its report page is on loopback, where no page answers. */
    private Table curatedReport() {
        return Table.text("", "jsonvalue").row(String.format("{\"title\":\"严选好基\",\"content\":\"本期严选%d只基金\","
            + "\"clickbtn\":\"查看策略报告\",\"clickurl\":\"http://127.0.0.1/web/jjchi_clbg.html\"}", curated().size()));
    }

    /** 1100/332 jjchi_sy_list_: the curated funds of one type with their change (jjcount, jj_sy_list). */
    private List<Table> curatedList(String type) {
        StringBuilder json = new StringBuilder();
        int n = 0;
        for (String[] r : curated()) {
            if (!r[3].equals(type)) continue;
            String[] v = values(r);
            json.append(n++ == 0 ? "" : ",").append(String.format("{\"name\":\"%s\",\"code\":\"%s\",\"jjnew\":\"0\","
                + "\"poststr\":\"%s\",\"value1\":\"%s\",\"value1title\":\"%s\",\"year3grade\":\"3\",\"prd_rename\":\"%s\","
                + "\"sign_rename\":\"签约后可见\"}", r[1], r[0], r[0], v[0], v[1], r[1]));
        }
        return List.of(Table.text("jjcount", "count").row(String.valueOf(n)), Table.text("jj_sy_list", "jsonvalue").row("[" + json + "]"));
    }

    /** 1100/305 kfsjj_yjphpat: the fund types of the fund home (jjlx, jjlxdesc of wealth.tsv) with the field they rank by. */
    private Table rankFields() {
        Table t = Table.text("", "jjlx", "pat", "defaultpat");
        List<String> seen = new ArrayList<>();
        for (String[] r : products) {
            if (!r[2].startsWith("33") || seen.contains(r[3])) continue;
            seen.add(r[3]);
            String field = r[3].equals("5") ? "{\"qrnh\":\"七日年化\"}" : "{\"zf1w\":\"近一周涨幅\"}";
            t.row("{\"" + r[3] + "\":\"" + r[4] + "\"}", "[\"" + field.replace("\"", "\\\"") + "\"]", field);
        }
        return t;
    }

    /** 1100/306: the funds of one type, ranked by their change (money funds by their yearly rate), highest first. */
    private Table fundRank(String jjlx) {
        List<String[]> funds = new ArrayList<>();
        for (String[] r : products) if (r[2].startsWith("33") && r[3].equals(jjlx)) funds.add(r);
        funds.sort((a, b) -> Double.compare(Double.parseDouble(values(b)[0].replace("%", "")),
            Double.parseDouble(values(a)[0].replace("%", ""))));
        Table t = Table.text("", "jjdm", "jjmc", "publishdate", "nav", "percentage", "dispclass");
        for (String[] r : funds) {
            List<String[]> n = navsOf(r[0]);
            String[] last = n.isEmpty() ? new String[] {"", "", "1.0000"} : n.get(n.size() - 1);
            t.row(r[0], r[1], last[1], last[2], values(r)[0], r[2]);
        }
        return t;
    }

    /** 1100/316 股基大数据: the stock and mixed funds (money funds left out) ranked by their change over their NAVs. */
    private List<Table> bigData() {
        List<String[]> funds = new ArrayList<>();
        for (String[] r : products) if (r[2].startsWith("33") && !r[3].equals("5") && navsOf(r[0]).size() > 1) funds.add(r);
        funds.sort((a, b) -> Double.compare(Double.parseDouble(change(navsOf(b[0]), 2)), Double.parseDouble(change(navsOf(a[0]), 2))));
        Table t = Table.text("gjdsj", "jjdm", "jjmc", "dispclass", "value1", "value1title", "value2", "value2title",
            "addradd", "cpbq");
        for (String[] r : funds) {
            String[] v = values(r);
            t.row(r[0], r[1], r[2], v[0], v[1], v[2], v[3], "", r[8]);
        }
        return List.of(Table.text("gjdsj_tips", "tips").row("按净值涨幅排序，仅供参考"), t);
    }

    /** kfsjj_jjxqbasic_<code>: the fund's profile, latest NAV and its change; jyzt in the app's codes (2 open for purchase, 3 paused). */
    private Table fundDetail(String code) {
        String[] r = product(code);
        if (r == null || !r[2].startsWith("33")) return Table.error("未找到该基金（" + code + "）", "-1");
        List<String[]> n = navsOf(code);
        String[] v = values(r);
        String day = n.size() < 2 ? "0.00" : change(n.subList(n.size() - 2, n.size()), 2);
        return Table.text("", "jjdm", "jjmc", "dispclass", "jjlx", "jjlxdesc", "jjgs", "jjjl", "fxdj", "qgje",
                "jyzt", "jyztsm", "dtzt", "value1", "value1title", "value2", "value2title", "jjda", "jygz", "fl1", "fl2",
                "year3grade")
            .row(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[9], r[10].equals("0") ? "2" : "3", r[10].equals("0") ? "开放申购" : "暂停申购",
                "1", day + "%", "日涨幅", v[2], v[3], "", "", "申购费率1.50%", "赎回费率0.50%", "3");
    }

    /** 1100/307: the summary (qjzdf) and the NAV rows (syzs) with daily and running change. */
    private List<Table> fundChart(String code, String pat) {
        List<String[]> n = navsOf(code);
        int days = Functions.num(pat == null ? "" : pat, n.size());
        if (days > 0 && days < n.size()) n = n.subList(n.size() - days, n.size());
        Table rows = Table.text("syzs", "publishdate", "dwjz", "ljjz", "rzdf", "ljjz_per", "tlzs_per");
        for (int i = 0; i < n.size(); i++) {
            rows.row(n.get(i)[1], n.get(i)[2], n.get(i)[3], i == 0 ? "0.00" : change(n.subList(i - 1, i + 1), 2),
                change(n.subList(0, i + 1), 3), "0.00");
        }
        Table sum = Table.text("qjzdf", "value1", "value1title", "value2", "value2title", "value3", "value3title",
            "value3tips", "jjbctips").row(change(n, 2) + "%", "区间涨幅", change(n, 3) + "%", "累计净值涨幅", "0.00%",
            "同类平均", "", "");
        return List.of(sum, rows);
    }

    private String latestNav(String code) {
        List<String[]> n = navsOf(code);
        return n.isEmpty() ? "" : n.get(n.size() - 1)[2];
    }

    /** 1600/16: "1.25,1|0.98,2" sets an alert above and one below; each limit must lie on its side of the NAV. */
    private Table setAlerts(Map<String, String> p) {
        String custid = p.getOrDefault("custid", ""), code = p.getOrDefault("ofcode", "");
        if (custid.isEmpty()) return Table.error("请先登录交易账户", "-1");
        String nav = latestNav(code);
        if (nav.isEmpty()) return Table.error("未找到该基金（" + code + "）", "-1");
        List<String[]> add = new ArrayList<>();
        for (String part : p.getOrDefault("txnav", "").split("\\|")) {
            String[] f = part.split(",");
            double target = f.length == 2 ? Functions.dec(f[0], -1) : -1;
            if (target <= 0 || !(f[1].equals("1") || f[1].equals("2"))) return Table.error("请输入正确的预警净值", "-1");
            if (f[1].equals("1") == target <= Double.parseDouble(nav)) {
                return Table.error(f[1].equals("1") ? "上限须高于当前净值" + nav : "下限须低于当前净值" + nav, "-1");
            }
            add.add(new String[] {custid, code, p.getOrDefault("ofname", ""), f[1], f[0],
                new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), "0"});
        }
        synchronized (alerts) {
            alerts.addAll(add);
        }
        return Table.text("", "msg").row("设置成功，净值触及" + add.size() + "个预警值时将提醒您");
    }

    /** 1600/17: ends (or, once ended, deletes) the alerts whose ids (comma-separated) are given. */
    private Table cancelAlerts(String ids) {
        int n = 0;
        synchronized (alerts) {
            for (String id : ids.split(",")) {
                int i = Functions.num(id, 0) - 1;
                // An active alert ends (status 1); an ended one is deleted (2, never listed).
                if (i >= 0 && i < alerts.size() && !alerts.get(i)[6].equals("2")) {
                    alerts.get(i)[6] = alerts.get(i)[6].equals("0") ? "1" : "2";
                    n++;
                }
            }
        }
        return n == 0 ? Table.error("预警不存在或已失效", "-1") : Table.text("", "msg").row("已删除" + n + "个预警");
    }

    /** 1600/19: the customer's alerts of that status, each with the fund's current NAV. */
    private Table alerts(String custid, String status) {
        Table t = Table.text("", "ofcode", "ofname").col("direct", Table.INT).col("dp_id", Table.INT);
        t.col("sub_date", Table.TEXT).col("end_date", Table.TEXT).col("txnav", Table.TEXT).col("nav", Table.TEXT);
        synchronized (alerts) {
            for (int i = 0; i < alerts.size(); i++) {
                String[] a = alerts.get(i);
                if (a[0].equals(custid) && a[6].equals(status)) {
                    t.row(a[1], a[2], Integer.parseInt(a[3]), i + 1, a[5], "", a[4], latestNav(a[1]));
                }
            }
        }
        return t;
    }

    /** 1100/308: a money fund's income per 10000 units and seven-day yearly yield on each NAV day, the last pat days. */
    private Table moneyFundChart(String code, String pat) {
        String[] r = product(code);
        if (r == null || !r[3].equals("5")) return Table.error("未找到该货币基金（" + code + "）", "-1");
        List<String[]> n = navsOf(code);
        int days = Functions.num(pat == null ? "" : pat, n.size());
        Table t = Table.text("", "publishdate", "wfsy", "qrnhsyl");
        double rate = Double.parseDouble(r[12]);
        for (String[] x : n.subList(Math.max(0, n.size() - days), n.size())) {
            t.row(x[1], String.format(Locale.ROOT, "%.4f", rate * 100 / 365), r[12]);
        }
        return t;
    }

    /** 1100/302: a cash product's seven-day yield per day, newest first, the last pat days. */
    private Table yieldHistory(String code, String pat) {
        List<String[]> n = navsOf(code);
        if (n.isEmpty()) return Table.error("未找到该产品（" + code + "）", "-1");
        int days = Functions.num(pat == null ? "" : pat, n.size());
        Table t = Table.text("sx1h_lssyl", "ygrq", "ygnhsyl");
        for (int i = n.size() - 1; i >= 0 && i >= n.size() - days; i--) t.row(n.get(i)[1], n.get(i)[2]);
        return t;
    }

    /**
     * 1100/320: invests aipamt at every aiptype-th NAV of the last aipyear years (for the fund and
     * the one compared), then values the shares at the last NAV.
     */
    private List<Table> aipCalculator(Map<String, String> p) {
        double amount = Functions.dec(p.getOrDefault("aipamt", ""), -1);
        if (amount <= 0) return List.of(Table.error("请输入正确的定投金额", "-1"));
        int step = Math.max(1, Functions.num(p.getOrDefault("aiptype", ""), 1));
        String since = since(p.getOrDefault("aipyear", ""));
        Table funds = Table.text("aiprate_f", "fundname", "fundcode", "value1", "value1title", "value2", "value2title",
            "value3", "value3title");
        Table rates = Table.text("aiprate_l", "prdname", "aiprate", "tips", "errormsg");
        for (String code : new String[] {p.getOrDefault("jjdm", ""), p.get("jjdm_cmp")}) {
            if (code == null) continue;
            String[] r = product(code);
            double[] a = aip(code, since, step);
            if (r == null || a == null || !r[2].startsWith("33")) {
                rates.row(r == null ? code : r[1], "", "", "暂无该基金的净值");
                continue;
            }
            double invested = a[0] * amount, value = a[1] * amount, rate = (value / invested - 1) * 100;
            funds.row(r[1], code, String.format(Locale.ROOT, "%.2f", invested), "投入本金", String.format(Locale.ROOT, "%.2f", value),
                "期末资产", String.format(Locale.ROOT, "%.2f%%", rate), "定投收益率");
            rates.row(r[1], String.format(Locale.ROOT, "%.2f", rate), "定投" + (int) (invested / amount) + "期", "");
        }
        return List.of(funds, rates);
    }

    /** The day (yyyyMMdd) the given number of years (at least 1) before today. */
    private static String since(String years) {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.YEAR, -Math.max(1, Functions.num(years, 1)));
        return new SimpleDateFormat("yyyyMMdd").format(from.getTime());
    }

    /** Invests 1 at every step-th NAV from the day since on and values the shares at the last NAV: {times, value}; null with no NAV. */
    private double[] aip(String code, String since, int step) {
        List<String[]> n = new ArrayList<>();
        for (String[] x : navsOf(code)) if (x[1].compareTo(since) >= 0) n.add(x);
        if (n.isEmpty()) return null;
        double shares = 0, times = 0;
        for (int i = 0; i < n.size(); i += step, times++) shares += 1 / Double.parseDouble(n.get(i)[2]);
        return new double[] {times, shares * Double.parseDouble(n.get(n.size() - 1)[2])};
    }

    /** The funds of funds.tsv with their return in percent investing at every step-th NAV since the day (-Infinity: no NAV), highest first. */
    private List<Object[]> aipRates(String since, int step) {
        List<Object[]> out = new ArrayList<>();
        for (String[] f : funds) {
            double[] a = aip(f[2], since, step);
            out.add(new Object[] {f, a == null ? Double.NEGATIVE_INFINITY : (a[1] / a[0] - 1) * 100});
        }
        out.sort((a, b) -> Double.compare((double) b[1], (double) a[1]));
        return out;
    }

    /** 1100/322: the ranked funds of the period pat (years), count (20) a page after the fund poststr. */
    private Table aipRank(Map<String, String> p) {
        Table t = Table.text("", "jjdm", "jjmc", "aiprate", "dispclass");
        String after = p.getOrDefault("poststr", "");
        boolean started = after.isEmpty();
        int count = Functions.num(p.getOrDefault("count", ""), 20), n = 0;
        for (Object[] r : aipRates(since(p.getOrDefault("pat", "")), 1)) {
            String[] f = (String[]) r[0];
            if (!started) {
                started = f[2].equals(after);
                continue;
            }
            if (n++ >= count) break;
            double rate = (double) r[1];
            t.row(f[2], f[3], Double.isInfinite(rate) ? "--" : String.format(Locale.ROOT, "%.2f%%", rate), "330200");
        }
        return t;
    }

    /** 1100/323: the funds with NAVs in the years aipyear, ranked investing at every aiptype-th (rsname its title, gjdsj the funds). */
    private List<Table> aipList(Map<String, String> p) {
        String years = String.valueOf(Math.max(1, Functions.num(p.getOrDefault("aipyear", ""), 1)));
        Table t = Table.text("gjdsj", "jjdm", "jjmc");
        for (Object[] r : aipRates(since(years), Math.max(1, Functions.num(p.getOrDefault("aiptype", ""), 1)))) {
            if (!Double.isInfinite((double) r[1])) t.row(((String[]) r[0])[2], ((String[]) r[0])[3]);
        }
        return List.of(Table.text("rsname", "rsname").row("近" + years + "年定投收益排行"), t);
    }

    /** 1100/324: the funds whose code or name holds the pattern, count at most; one with no NAV in the year aipyear cannot be chosen. */
    private Table aipSearch(Map<String, String> p) {
        String pattern = p.getOrDefault("pattern", ""), since = p.containsKey("aipyear") ? since(p.get("aipyear")) : "";
        int count = Functions.num(p.getOrDefault("count", ""), 100), n = 0;
        Table t = Table.text("aipsearch", "jjdm", "jjmc", "tips", "jstatus");
        for (String[] f : funds) {
            if (!(f[2].contains(pattern) || f[3].contains(pattern)) || n++ >= count) continue;
            boolean navs = aip(f[2], since, 1) != null;
            t.row(f[2], f[3], navs ? "" : "暂无净值，无法测算", navs ? "1" : "0");
        }
        return t;
    }

    private List<Table> level2Products() {
        Table head = Table.text("level2info", "title", "rtitle1", "rcontent1", "des").row("Level-2行情", "十档行情",
            "逐笔成交与十档买卖盘", "购买后在有效期内可查看Level-2行情");
        Table prds = Table.text("gmlevel2", "prdcode", "prdname", "price", "discount", "orderprice", "pricecoding",
            "prdterm", "useterm", "~useterm", "exchg", "paymode");
        for (String[] r : level2) prds.row(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[7], r[8], "1");
        Table pay = Table.text("payinfo", "paymode", "~paymode", "des").row("资金账户支付", "1", "从资金账户扣款");
        return List.of(head, prds, pay);
    }

    private static String expiry(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
    }

    /** 1900/201: the phone number's Level-2 right per market: none (0) or held (1) until the latest expiry of its purchases. */
    private Table level2Rights(String phone) {
        String until = functions.level2.contains(phone) ? "20991231" : null;
        for (String[] o : level2Orders) if (o[0].equals(phone) && (until == null || o[5].compareTo(until) > 0)) until = o[5];
        Table t = Table.text("", "exchid", "~market", "status", "~status", "des", "expdate", "expdays", "xqflag");
        for (String[] m : new String[][] {{"1", "上海"}, {"2", "深圳"}}) {
            if (until == null) t.row(m[0], m[1], "0", "未开通", "开通后可查看十档行情", "", "", "1");
            else t.row(m[0], m[1], "1", "已开通", "", until, String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(
                java.time.LocalDate.now(), Functions.day(until))), "1");
        }
        return t;
    }

    /** 1900/209: the phone number's purchases and trials, newest first, with their count. */
    private List<Table> level2Orders(String phone) {
        Table t = Table.text("", "prdname", "~activationflag", "maturedate", "paymode", "~purchaseamt", "opendate");
        int n = 0;
        for (int i = level2Orders.size() - 1; i >= 0; i--) {
            String[] o = level2Orders.get(i);
            if (!o[0].equals(phone)) continue;
            t.row(o[1], "已生效", o[5], o[3], o[2], o[4]);
            n++;
        }
        return List.of(t, Table.text("", "info").row("共" + n + "笔订单"));
    }

    /** The right granted: the phone number now has Level-2 rights (1900/204). */
    private void grantRight(Map<String, String> p) {
        String phone = p.getOrDefault("phone_num", "");
        if (!phone.isEmpty()) functions.level2.add(phone);
    }

    /** 1900/207: the free trial, only for a customer a test allowed, and once. */
    private Table claimTrial(Map<String, String> p) {
        String custid = p.getOrDefault("custid", "");
        if (!trial.contains(custid)) return Table.error("您暂不符合Level-2免费体验条件", "-1");
        if (!claimed.add(custid)) return Table.error("您已领取过Level-2免费体验", "-1");
        grantRight(p);
        level2Orders.add(new String[] {p.getOrDefault("phone_num", ""), "Level-2免费体验", "0.00", "免费体验", today(), expiry(1)});
        return Table.text("", "retmsg", "token", "invlddate", "exchid").row("已开通Level-2免费体验一个月",
            "T" + custid, expiry(1), "e1e2");
    }

    /** 1900/208: a purchase goes through only once the customer has paid. */
    private List<Table> buyLevel2(Map<String, String> p) {
        String custid = p.getOrDefault("custid", "");
        if (!paid.contains(custid)) return List.of(Table.error("未支付：本环境不办理Level-2行情购买", "-1"));
        for (String[] r : level2) {
            if (!r[0].equals(p.get("prdcode"))) continue;
            grantRight(p);
            level2Orders.add(new String[] {p.getOrDefault("phone_num", ""), r[1], r[4], "资金账户支付", today(), expiry(Functions.num(r[7], 1))});
            return List.of(Table.text("control", "iserror", "title", "token", "invlddate", "exchid").row("0",
                "购买成功：" + r[1], "P" + custid, expiry(Functions.num(r[7], 1)), r[8]));
        }
        return List.of(Table.error("产品不存在", "-1"));
    }

    private Table fortuneList(String custid) {
        Table t = Table.text("", "prdcode", "prdname", "orgid", "orgname", "recentadjusttip", "exp", "suc", "issign",
            "srvcms");
        for (String[] r : fortune) t.row(r[0], r[1], r[2], r[3], r[4], r[5], r[6],
            signed.contains(custid + "/" + r[0]) ? "1" : "0", r[7]);
        return t;
    }

    /** 2000/16: the trade menu's 财富星 entry, for a customer whose branch offers 财富星 products (none otherwise). */
    private Table fortuneMenu(String orgid) {
        Table t = Table.text("", "menuname", "childmenuname");
        for (String[] r : fortune) if (r[2].equals(orgid)) return t.row("财富星", "财富管理VIP签约服务");
        return t;
    }

    /**
     * 2000/17: a 财富星 product's detail: whether the customer signed it, its profile and statistics (JSON in cpxq),
     * the positions held (cyhyj_cc) and the latest adjustments (cyhyj_tc) as JSON arrays, the fund account.
     */
    private List<Table> fortuneDetail(String custid, String fundid, String prd) {
        for (String[] r : fortune) {
            if (!r[0].equals(prd)) continue;
            String stats = String.format("{\"exp\":\"%s\",\"suc\":\"%s\"}", r[5], r[6]);
            String cpxq = String.format("{\"prdcode\":\"%s\",\"prdname\":\"%s\",\"srvcms\":\"%s\",\"investadviser\":\"%s\","
                + "\"tab0\":%s,\"tab1M\":%s,\"tab3M\":%s,\"tab1Y\":%s}", r[0], r[1], r[7], r[3], stats, stats, stats, stats);
            StringBuilder held = new StringBuilder(), trades = new StringBuilder();
            String date = "";
            for (String[] x : fortunePositions) {
                if (!x[0].equals(prd)) continue;
                StringBuilder to = x[1].equals("H") ? held : trades;
                to.append(to.length() == 0 ? "" : ",").append(String.format("{\"stkcode\":\"%s\",\"stkname\":\"%s\",\"market\":\"%s\","
                    + "\"bsflag\":\"%s\",\"bsflagdesc\":\"%s\",\"price\":\"%s\",\"isvalid\":\"1\"}", x[2], x[3], x[4], x[5],
                    x[5].equals("B") ? "买入" : "卖出", x[6]));
                if (x[1].equals("T")) date = x[7];
            }
            return List.of(Table.text("cyhyj_prdxq", "issign", "fundid", "netaddr", "cpxq")
                    .row(signed.contains(custid + "/" + prd) ? "1" : "0", fundid, "", cpxq),
                Table.text("cyhyj_cc", "jsonvalue").row("[" + held + "]"),
                Table.text("cyhyj_tc", "tcjl", "date").row("[" + trades + "]", date),
                Table.text("fundlist", "fundid").row(fundid));
        }
        return List.of(Table.error("产品不存在", "-1"));
    }

    /** 2000/12 signs (only when paid), 2000/13 cancels a signed contract. */
    private Table sign(Map<String, String> p, boolean sign) {
        String custid = p.getOrDefault("custid", ""), prd = p.getOrDefault("prdcode", "");
        boolean known = false;
        for (String[] r : fortune) known |= r[0].equals(prd);
        if (!known) return Table.error("产品不存在", "-1");
        if (sign && !paid.contains(custid)) return Table.error("未支付：财富星为收费服务，本环境不办理签约", "-1");
        if (!sign && !signed.remove(custid + "/" + prd)) return Table.error("您尚未签约该产品", "-1");
        if (sign) signed.add(custid + "/" + prd);
        return Table.text("", "tips").row(sign ? "签约成功" : "已解约");
    }

    /**
     * 1400/1024: the 优顾 advisory agreement of the account. Paid advisory: signed only for a customer
     * a test's own call granted paid; otherwise unsigned, with the agreement and the request (ans) that
     * signs it, which (with sign) refuses an unpaid customer.
     */
    private List<Table> consultSign(String custid, boolean sign) {
        if (sign) return List.of(paid.contains(custid) ? Table.text("", "~msgok").row("投顾服务协议已签署")
            : Table.error("未支付：投顾服务为收费服务，本环境不办理签约", "-1"));
        String flag = paid.contains(custid) ? "1" : "0";
        return List.of(Table.text("signflag", "rightname", "btnname", "signflag").row("投顾服务协议", "签署", flag),
            Table.text("noticeinfo", "type", "title", "content", "webaddr", "ans").row("1", "投顾服务协议",
                "投顾服务为收费服务，签约前请阅读服务协议。", "", "tc_mfuncno=1400&tc_sfuncno=1024&sign=1"));
    }

    static Table viewTable() {
        return viewTable("");
    }

    private static Table viewTable(String status) {
        return Table.text(status, "gid", "uid", "ucname", "org", "contact", "publishdate", "ztype", "tag", "lls", "zs",
            "content", "issign", "poststr");
    }

    static void viewRow(Table t, String[] v) {
        t.row(v[0], v[1], v[2], v[3], v[4], v[5], v[7], v[8], v[9], v[10], v[11], "0", v[0]);
    }

    /** 1100/205: views by labeltype (1/5 newest first, 2 个股, 3 行业, 4 大盘, 6/7 most liked first), count after poststr. */
    private Table viewList(Map<String, String> p) {
        String type = p.getOrDefault("labeltype", "");
        if (type.isEmpty() || type.equals("null")) return Table.error("观点类型不正确", "-1");
        List<String[]> list = new ArrayList<>();
        for (String[] v : views) if (!"234".contains(type) || v[6].equals(type)) list.add(v);
        list.sort(type.equals("6") || type.equals("7")
            ? (a, b) -> Integer.parseInt(b[10]) - Integer.parseInt(a[10]) : (a, b) -> b[5].compareTo(a[5]));
        int count = Functions.num(p.getOrDefault("count", ""), Integer.MAX_VALUE);
        String after = p.getOrDefault("poststr", "");
        boolean started = after.isEmpty();
        Table t = viewTable();
        int n = 0;
        for (String[] v : list) {
            if (!started) {
                started = v[0].equals(after);
            } else if (n++ < count) {
                viewRow(t, v);
            }
        }
        return t;
    }

    /**
     * 1100/208: a consultant's homepage: tgbasic (name, org and contact from his views, his view count and
     * followers), his portfolios of portfolios.tsv ("zuhe"), and his views ("guandian") newest first after poststr.
     */
    private List<Table> consultantHome(String uid, String after) {
        List<String[]> mine = new ArrayList<>();
        for (String[] v : views) if (v[1].equals(uid)) mine.add(v);
        if (mine.isEmpty()) return List.of(Table.error("该投顾不存在", "-1"));
        mine.sort((a, b) -> b[5].compareTo(a[5]));
        int fans = 0;
        for (String f : follows) if (f.endsWith("/" + uid)) fans++;
        String[] first = mine.get(0);
        Table basic = Table.text("tgbasic", "uid", "ucname", "org", "contact", "gds", "focusnum", "totalnum")
            .row(uid, first[2], first[3], first[4], String.valueOf(mine.size()), String.valueOf(fans), "0");
        Table list = viewTable("guandian");
        boolean started = after.isEmpty();
        for (String[] v : mine) {
            if (started) viewRow(list, v);
            else started = v[0].equals(after);
        }
        Table zuhe = Table.text("zuhe", "zid", "zname", "ucname", "focusnum").col("exp1", Table.TEXT, "总收益");
        for (String[] z : portfolios) if (z[2].equals(uid)) zuhe.row(z[0], z[1], z[3], "0", z[4]);
        return List.of(basic, zuhe, list);
    }

    /** 1100/226: one view by gid. */
    private Table viewDetail(String gid) {
        for (String[] v : views) {
            if (v[0].equals(gid)) {
                Table t = viewTable();
                viewRow(t, v);
                return t;
            }
        }
        return Table.error("该观点不存在或已删除", "-1");
    }

    /** 1800/1 follow, 1800/2 unfollow a consultant; zs: how many customers follow him now. */
    private Table follow(Map<String, String> p, boolean on) {
        String custid = p.getOrDefault("custid", ""), uid = p.getOrDefault("uid", "");
        if (custid.isEmpty()) return Table.error("请先登录交易账户", "-1");
        if (on) follows.add(custid + "/" + uid); else follows.remove(custid + "/" + uid);
        int n = 0;
        for (String f : follows) if (f.endsWith("/" + uid)) n++;
        return new Table("").col("zs", Table.INT).row(n);
    }

    /** 1800/7: the consultants a customer follows (only the given one when uid is sent). */
    private Table followed(String custid, String uid) {
        Table t = Table.text("", "uid");
        for (String f : follows) {
            String[] cu = f.split("/", 2);
            if (cu[0].equals(custid) && (uid.isEmpty() || cu[1].equals(uid))) t.row(cu[1]);
        }
        return t;
    }
}
