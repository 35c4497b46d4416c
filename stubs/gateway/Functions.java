/*
 * Stand-in for the brokerage gateway (not the real server): picks the answer for each function
 * pair (tc_mfuncno/tc_sfuncno). Start-up, config, bulletins and guards are answered here, quotes by
 * Market and trading by Broker. An unknown pair answers an error table that the app shows.
 */
package gateway;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Functions {
    private final Properties config = new Properties();
    private final List<String[]> news;
    final Market market;
    final Broker broker;
    private final TradeFunctions trade;
    private final HomeFunctions home;
    private final IcsFunctions ics;
    final QuoteFunctions quotes;
    private final WealthFunctions wealth;
    private final DetailFunctions detail;
    final MarginFunctions margin;
    private final FundFunctions funds;
    private final NewStockFunctions newStock;
    private final PledgeFunctions pledge;
    private final HkscFunctions hksc;
    private final RepoFunctions repo;
    private final HsFunctions hs;
    private final ConditionFunctions conditions;
    private final WarnFunctions warns;
    private final WebFunctions web;
    private final TradeStatusFunctions tradeStatus;
    private final BusinessFunctions business;
    private final StarFunctions star;
    private final OtcFunctions otc;
    private final CashFunctions cash;
    private final QuotedRepoFunctions quotedRepo;
    private final LofFunctions lof;
    private final ShareTransferFunctions shareTransfer;
    final LegacyFunctions legacy;
    private final LegacyStartFunctions legacyStart;
    private final LegacyEContractFunctions legacyEContract;
    private final AssetFunctions assets;
    private final SettingFunctions settings;
    private final TalentFunctions talent;
    private final BeaconFunctions beacon;
    private final DigestFunctions digest;
    private final MetalFunctions metals;
    /** Phone numbers (or customer ids) that a test's own call granted; empty otherwise. */
    final Set<String> level2 = ConcurrentHashMap.newKeySet();
    final Set<String> advisory = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextUtid = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

    Functions(Path dir) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve("gateway.properties"), StandardCharsets.UTF_8)) {
            config.load(r);
        }
        news = rows(dir.resolve("news.tsv"));
        market = new Market(dir);
        broker = new Broker(dir, market);
        trade = new TradeFunctions(dir, broker);
        home = new HomeFunctions(dir, market);
        ics = new IcsFunctions(dir);
        quotes = new QuoteFunctions(dir, market);
        wealth = new WealthFunctions(dir, this);
        detail = new DetailFunctions(dir, market);
        margin = new MarginFunctions(dir, market, broker);
        trade.credit = margin::account;
        trade.creditKinds = margin::withKinds;
        funds = new FundFunctions(dir, broker, trade);
        newStock = new NewStockFunctions(dir, broker);
        pledge = new PledgeFunctions(dir, market, broker);
        hksc = new HkscFunctions(dir, broker, market);
        repo = new RepoFunctions(dir, broker);
        hs = new HsFunctions(market);
        conditions = new ConditionFunctions(market, broker);
        warns = new WarnFunctions(market);
        web = new WebFunctions(dir, this);
        tradeStatus = new TradeStatusFunctions(broker);
        business = new BusinessFunctions(broker);
        star = new StarFunctions(dir, broker, trade, margin.credit);
        otc = new OtcFunctions(dir, broker);
        cash = new CashFunctions(dir, broker);
        quotedRepo = new QuotedRepoFunctions(dir, broker);
        lof = new LofFunctions(dir, broker, trade);
        shareTransfer = new ShareTransferFunctions(market, broker, trade);
        legacy = new LegacyFunctions(dir, market, this);
        legacyStart = new LegacyStartFunctions(dir);
        legacyEContract = new LegacyEContractFunctions(this);
        assets = new AssetFunctions(dir, broker, market);
        settings = new SettingFunctions(dir, config);
        talent = new TalentFunctions(dir, wealth, market);
        beacon = new BeaconFunctions(dir, market);
        digest = new DigestFunctions(dir);
        metals = new MetalFunctions(dir, broker);
    }

    /** The port the app reaches the stand-in on, for the addresses that point back at it. */
    void port(int port) {
        business.port = port;
        home.port = port;
    }

    /** GET /pic/...: a picture the app's ads point at (HomeFunctions.picture), null when none is there. */
    byte[] picture(String path) throws IOException {
        return home.picture(path);
    }

    /** GET /web/entry: the web business entry (BusinessFunctions.webEntry). */
    String webEntry(Map<String, String> query) {
        return business.webEntry(query);
    }

    static List<String[]> rows(Path file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) out.add(line.split("\t"));
        }
        return out;
    }

    /** Industry names by stock (code.exchid): the industry sectors (class 10181) of sectors_hq.tsv. */
    static Map<String, String> industries(Path dir) throws IOException {
        Map<String, String> industries = new LinkedHashMap<>();
        for (String[] f : rows(dir.resolve("sectors_hq.tsv"))) {
            if (f[1].equals("10181")) for (String m : f[3].split(",")) industries.put(m, f[2]);
        }
        return industries;
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static double dec(String s, double otherwise) {
        try {
            double v = Double.parseDouble(s.trim());
            return v > 0 ? v : otherwise;
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A whole quantity, or -1 when s is none. */
    static double whole(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether the date (yyyymmdd) lies between the request's start (the parameter named from) and enddate. */
    static boolean within(int date, Map<String, String> p, String from) {
        return date >= num(p.getOrDefault(from, ""), 0) && date <= num(p.getOrDefault("enddate", ""), 99999999);
    }

    static java.time.LocalDate day(String yyyymmdd) {
        return java.time.LocalDate.parse(yyyymmdd, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    List<Table> call(Map<String, String> p) {
        String f = p.get("tc_mfuncno") + "/" + p.get("tc_sfuncno");
        if (f.equals("1100/318") && "2".equals(p.get("type"))) return talent.call(f, p); // type 2: the 优顾 consultants
        if (f.equals("1800/1") && "openacct".equals(p.get("sdkclass"))) return settings.call(f, p); // the opening SDK's check
        List<Table> refused = legacy.verify(f, p);
        if (refused != null) return refused;
        List<Table> q = quotes.call(f, p);
        if (q == null) q = hs.call(f, p);
        if (q != null) return q;
        List<Table> w = wealth.call(f, p);
        if (w != null) return w;
        List<Table> d = detail.call(f, p);
        if (d != null) return d;
        List<Table> m = margin.call(f, p);
        if (m != null) return m;
        m = funds.call(f, p);
        if (m == null) m = newStock.call(f, p);
        if (m == null) m = pledge.call(f, p);
        if (m == null) m = hksc.call(f, p);
        if (m == null) m = repo.call(f, p);
        if (m == null) m = conditions.call(f, p);
        if (m == null) m = warns.call(f, p);
        if (m == null) m = web.call(f, p);
        if (m == null) m = tradeStatus.call(f, p);
        if (m == null) m = business.call(f, p);
        if (m == null) m = star.call(f, p);
        if (m == null) m = otc.call(f, p);
        if (m == null) m = cash.call(f, p);
        if (m == null) m = quotedRepo.call(f, p);
        if (m == null) m = lof.call(f, p);
        if (m == null) m = shareTransfer.call(f, p);
        if (m == null) m = legacy.call(f, p);
        if (m == null) m = legacyStart.call(f, p);
        if (m == null) m = legacyEContract.call(f, p);
        if (m == null) m = assets.call(f, p);
        if (m == null) m = settings.call(f, p);
        if (m == null) m = talent.call(f, p);
        if (m == null) m = beacon.call(f, p);
        if (m == null) m = digest.call(f, p);
        if (m == null) m = metals.call(f, p);
        if (m != null) return m;
        switch (f) {
            case "1300/1": case "1300/20": return login(p, true);
            case "2000/21": return login(p, false);
            case "1300/8": return List.of(utid(null));
            case "1300/9": return register(p);
            case "1300/10": return List.of(Table.text("", "collect_key", "station_info_collectupload", "collect_flag",
                "collect_param").row("", "", "0", ""));
            case "2000/22": return signature(p);
            case "1200/15": return List.of(Table.text("", "id", "pic_path", "lowest_support_version", "expire",
                "endtime", "mt", "title", "content", "url"));
            case "1200/16": return bulletins(p);
            case "1400/1031": return branchBulletins(p);
            case "1500/8": return privacy();
            case "998/1": return List.of(Table.text("", "result").row("1"));
            case "1100/5": return market.count(p);
            case "1100/2": return market.list(p);
            case "1100/1": return market.byCode(p);
            case "1100/24": case "1100/34": return market.detail(p);
            case "1400/1001": return broker.login(p);
            case "1400/2": return broker.funds(p);
            case "1400/3": return broker.positions(p);
            case "1400/4": return broker.maxQty(p, true);
            case "1400/5": case "1400/1016": return broker.maxQty(p, false);
            case "1400/6": return broker.order(p);
            case "1400/7": return broker.cancel(p);
            case "1400/8": return broker.todayOrders(p);
            case "1900/204": return level2Rights(p);
            case "1900/201": return List.of(Table.text("", "productid", "productname", "invlddate"));
            case "1100/62": return List.of(Table.error("尚未开通Level-2行情权限", "-1"));
            case "1900/202": case "1900/205": case "1900/206": case "1900/207": case "1900/208": case "1900/209":
                return List.of(Table.error("未支付：本环境不办理Level-2行情购买", "-1"));
            case "1400/3102": return advisoryContracts(p);
            default:
                List<Table> t = trade.call(f, p);
                if (t == null) t = home.call(f, p);
                if (t == null) t = ics.call(f, p);
                return t != null ? t : List.of(Table.error("暂不支持该功能（" + f + "）", "-1"));
        }
    }

    // ---- start-up ----------------------------------------------------------------------------

    static String checksum(String utid) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(("utid:" + utid).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(String.format("%02x", d[i]));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A known utid, or a new one when none or a wrong pair was sent. */
    private String utidOf(Map<String, String> p) {
        String utid = p == null ? null : p.get("utid");
        if (utid == null || utid.isEmpty() || !checksum(utid).equals(p.get("utidchecksum"))) {
            utid = String.valueOf(nextUtid.incrementAndGet());
        }
        return utid;
    }

    Table utid(Map<String, String> p) {
        String utid = utidOf(p);
        return Table.text("", "utid", "utidchecksum").row(utid, checksum(utid));
    }

    /** 1300/1, 1300/20 and 2000/21: utid, server time, trading hours, version; lists unchanged. */
    private List<Table> login(Map<String, String> p, boolean checkUtid) {
        String utid = p.get("utid");
        if (checkUtid && utid != null && !utid.isEmpty() && !checksum(utid).equals(p.get("utidchecksum"))) {
            return List.of(Table.error("设备标识校验失败，请重新获取", "1012"));
        }
        String id = utidOf(p);
        String latest = config.getProperty("soft.version", "");
        return List.of(Table.text("", "utid", "utidchecksum", "server_time", "refresh_interval", "refresh_flag",
                "soft_version", "upgrade_info", "url", "station_info_bugupload", "check_virtual", "station_info",
                "station_info_jy", "station_info_push", "gamemenu", "triparttite_reg")
            .row(id, checksum(id), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
                config.getProperty("trading.hours"), "1", latest.isEmpty() ? p.getOrDefault("soft_version", "") : latest,
                "", "", "", "0", "", "", "", "", ""));
    }

    /** 1300/9: registers the migrated utid and phone number. */
    private List<Table> register(Map<String, String> p) {
        String utid = p.getOrDefault("utid", "");
        if (utid.isEmpty()) utid = String.valueOf(nextUtid.incrementAndGet());
        return List.of(Table.text("", "utid", "utidchecksum", "phone_num", "regist_time")
            .row(utid, checksum(utid), p.getOrDefault("phone_num", ""), new SimpleDateFormat("yyyyMMdd").format(new Date())));
    }

    /** 2000/22: the app's signature must equal the configured one; otherwise 999 closes the app. */
    private List<Table> signature(Map<String, String> p) {
        if (!config.getProperty("app.sig", "").equals(p.get("sig"))) {
            return List.of(Table.error("应用签名校验失败，请从正规渠道下载安装", "999"));
        }
        return List.of(Table.text("", "result").row("1"));
    }

    /**
     * 1500/8: the privacy policy page (m_url), its title, the part of a link address that the dialog
     * opens as the detail page instead (inter_url, link, title) and the tip shown on disagree.
     */
    private List<Table> privacy() {
        String detail = "data:text/html;charset=utf-8," + pct("<p>" + config.getProperty("privacy.content") + "</p>");
        String page = "data:text/html;charset=utf-8," + pct("<p>" + config.getProperty("privacy.summary")
            + "</p><a href=\"http://127.0.0.1/privacy/detail\">" + config.getProperty("privacy.title") + "</a>");
        return List.of(Table.text("", "m_url", "m_title", "inter_url", "btncancletips", "link", "title").row(page,
            config.getProperty("privacy.title"), "/privacy/detail", config.getProperty("privacy.canceltip"), detail,
            config.getProperty("privacy.title")));
    }

    private static String pct(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** 1200/16: bulletins newer than lastid, each of its message_type (J: one that pops up) and dates (yyyy-MM-dd), of business XGSG (新股申购) with the word of its button. */
    private List<Table> bulletins(Map<String, String> p) {
        int last = num(p.get("lastid"), 0);
        Table t = Table.text("tzxxlist", "title", "content", "insertdate", "message_type", "push_type", "gglx", "tclx",
            "ywlx", "url", "button_title", "start_date", "start_time", "end_date", "end_time", "lastid");
        t.col("id", Table.INT);
        for (String[] n : news) {
            int id = num(n[0], 0);
            if (id > last) t.row(n[2], n[3], n[1], n.length > 4 ? n[4] : "1", "1", "1", "0", "XGSG", "", "立即申购",
                isoDate(n.length > 5 ? n[5] : n[1]), "000000", n.length > 6 ? isoDate(n[6]) : "", "", n[0], id);
        }
        return List.of(web.notices(p), t);
    }

    static String isoDate(String yyyymmdd) {
        return day(yyyymmdd).toString();
    }

    /** 1400/1031: the branch's bulletins after last_read_bulletin_date. */
    private List<Table> branchBulletins(Map<String, String> p) {
        int after = num(p.get("last_read_bulletin_date"), 0);
        Table t = Table.text("", "TITLE", "CONTENT", "BASE_DATE", "MODIFY_DATE");
        for (String[] n : news) {
            if (num(n[1], 0) > after) t.row(n[2], n[3], n[1], n[1]);
        }
        return List.of(t);
    }

    // ---- guards --------------------------------------------------------------------------------

    /** 1900/204: no Level-2 rights (no rows) unless a test granted them to this phone number. */
    private List<Table> level2Rights(Map<String, String> p) {
        Table t = Table.text("", "exchid", "invlddate", "token");
        if (level2.contains(p.getOrDefault("phone_num", ""))) t.row("2e1", "20991231", "L2");
        return List.of(t);
    }

    /** 1400/3102: no paid advisory contract unless a test granted one to this customer. */
    private List<Table> advisoryContracts(Map<String, String> p) {
        Table t = Table.text("", "contractid", "contractname", "status", "~status");
        if (advisory.contains(p.getOrDefault("custid", ""))) t.row("1", "投顾服务", "1", "已付费");
        return List.of(t);
    }
}
