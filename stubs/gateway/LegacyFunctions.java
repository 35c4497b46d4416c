/*
 * Stand-in for the brokerage gateway (not the real server): the older app generation's info
 * functions, answered from the market data and the watches set: a quote by code (31000/4) and the
 * price watch (盯盘) of a push subscription: set a stock's up/down prices (505/17, "p,1|p,2|",
 * -1 for a side that is off), its saved prices (505/20), the list with each watch's state
 * (505/21) and a delete (505/19); the messages of legacy_messages.tsv: the list (505/10) and one
 * message whole (505/11); the older fund screens' fund companies (500/4003), funds (500/4004, by
 * company and status: 0 open, 1 offer period, 2 open to plans) and holdings (500/41), answered by
 * the fund functions of today's codes; the fund self-service account agreement: its text (500/295)
 * and the account's signature (500/296, once). The fund e-contract wizard's steps, answered by today's
 * functions: the e-signature engagement's text (500/3010) and signing (500/168, agreement type X1), the
 * risk questionnaire and its answers (500/2160, 500/2166), opening a company's fund account (500/251), the
 * fund's risk match (500/244), its e-contracts (500/1299) and their signing (500/248).
 * The older trade login: its verify picture (181/1, a PNG of four digits, drawn here; the next login, 1400/1001 or
 * 501, must carry its code as checkword, whether right or wrong it is used up) and the branch list
 * (1400/1002: the areas, then their branches, from branches.tsv). The older trade pages' functions, answered by
 * today's of the same business: the risk check before a page (500/4008 as 1400/2164), funds, holdings, today's
 * orders, the cancellable ones, trades today and before, order history (500/2, 3, 8, 121, 9, 10, 125; in a margin
 * session the credit account's summary, holdings, today's orders, its trades today and before, 1400/506, 516, 513,
 * 520, 519), a fund account's
 * available money (500/290 as 1400/1017, fundid naming the account) and the margin limit and its adjustment
 * (500/283, 284 as 1400/533, 534). The 天天利 (报价回购) pages' functions as today's 1400/17xx: the products (500/150), the
 * contracts by query type (151), the repurchase booking and its cancel (1520; market 0, 金自来, as 1722), today's and
 * earlier orders and trades (154, 155, 156, 157), the bookings (218; market 0 as 1726), the rights (171), the pledged
 * bonds' rates (158) and the tips (169: each product's term, rate and quota, from the product list).
 * The order pages: the stock query (500/4 to buy, 500/5 to sell: the stock with the most the account may order and
 * its free cash, then the quote with its five-level book), the most (500/181, 182) and the order (500/6), as
 * 1400/4, 5, 6, or in a margin session by creditflag as the credit account's 1400/508 and 510. The margin pages'
 * queries as the credit account's: its assets (600/74 as 1400/506), the cash and debt to repay (600/275, from 505) and
 * the cash repayment (500/76 as 511), the open and closed contracts (500/72, 600/72 as 524), the targets (500/77 as 522),
 * the collaterals (500/78 as 521), the shares left to sell short (500/131 as 564) and the open contracts to extend
 * (500/303 as 512); the shareholder accounts (500/100 as 1545, margin 1600), the risk rating (500/162 as 2163) and the
 * delivery notes (500/126 as 126, margin 520). The account pages: the contact on file and its change (500/3001, 281 as
 * 1400/3001, 281, the mobile number sent as mobileno) and the reserved greeting (500/704 as 3704).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LegacyFunctions {
    private static final class Watch {
        String dpId, stkcode, stkname, text;
        int direct;
        double price;
    }

    private final Market market;
    private final Functions functions;
    private final List<String[]> messages;
    private final List<String[]> branches;
    private final java.util.Random random = new java.util.Random();
    /** The code of the last verify picture that no login has used yet, or null. */
    private String pictureCode;
    /** Subscription id -> its watches in the order set. */
    private final Map<String, List<Watch>> watches = new LinkedHashMap<>();
    private int nextDpId = 1;
    /** Fund accounts that signed the self-service account agreement. */
    private final java.util.Set<String> signed = new java.util.HashSet<>();
    private static final String AGREEMENT = "开放式基金自助开户协议\n\n一、投资者通过本公司交易系统自助开立基金账户，"
        + "须已开立资金账户并完成风险承受能力评估。\n二、投资者确认所提供的身份信息真实、准确、完整。\n"
        + "三、基金投资有风险，过往业绩不代表未来表现。";

    LegacyFunctions(Path dir, Market market, Functions functions) throws IOException {
        this.market = market;
        this.functions = functions;
        messages = Functions.rows(dir.resolve("legacy_messages.tsv"));
        branches = Functions.rows(dir.resolve("branches.tsv"));
    }

    /** A login after a verify picture: the error when its checkword is not the picture's code; else null. */
    synchronized List<Table> verify(String f, Map<String, String> p) {
        if (pictureCode == null || !f.equals("1400/1001") && !f.equals("1400/501")) return null;
        String code = pictureCode;
        pictureCode = null;
        return code.equals(p.get("checkword")) ? null : List.of(Table.error("验证码错误，请重新输入", "-3"));
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "31000/4": return quote(p);
            case "181/1": return picture(Functions.num(p.get("width"), 100), Functions.num(p.get("height"), 60));
            case "1400/1002": {
                Table areas = Table.text("", "area_id", "area_name");
                Table orgs = Table.text("", "area_id", "orgid", "orgname", "prefix_code");
                String last = "";
                for (String[] b : branches) {
                    if (!b[0].equals(last)) areas.row(b[0], b[1]);
                    last = b[0];
                    orgs.row(b[0], b[2], b[3], b[4]);
                }
                return List.of(areas, orgs);
            }
            case "500/4008": return functions.call(as(p, "2164", null));
            case "500/290": return functions.call(as(p, "1017", null));
            case "500/283": return functions.call(as(p, "533", null));
            case "500/284": return functions.call(as(p, "534", null));
            case "500/150": case "500/151": case "500/154": case "500/155": case "500/156": case "500/157":
            case "500/171": case "500/158":
                return functions.call(as(p, Map.of("150", "1701", "151", "1704", "154", "1710", "155", "1711", "156", "1712",
                    "157", "1713", "171", "1707", "158", "1727").get(f.substring(4)), null));
            case "500/1520": return functions.call(as(p, "0".equals(p.get("market")) ? "1722" : "1706", null));
            case "500/218": return functions.call(as(p, "0".equals(p.get("market")) ? "1726" : "1714", null));
            case "500/169": {
                List<Table> products = functions.call(as(p, "0".equals(p.get("market")) ? "1729" : "1701", null));
                Table list = products.get(0);
                if (list.status.equals("error")) return products;
                StringBuilder info = new StringBuilder();
                for (Object[] r : list.rows()) {
                    info.append(r[1]).append("（").append(r[0]).append("）：期限").append(r[2]).append("天，年化收益率")
                        .append(r[3]).append("%，剩余额度").append(r[5]).append("元\\n");
                }
                return List.of(Table.text("", "info").row(info.toString()));
            }
            case "500/4": case "500/5": return entrustQuery(f.equals("500/4"), p);
            case "600/74": case "500/76": case "500/72": case "600/72": case "500/77": case "500/78": case "500/131":
            case "500/303":
                return functions.call(as(p, Map.of("600/74", "506", "500/76", "511", "500/72", "524", "600/72", "524",
                    "500/77", "522", "500/78", "521", "500/131", "564", "500/303", "512").get(f), null));
            case "600/275": {
                List<Table> r = functions.call(as(p, "505", null));
                Table t = r.get(0);
                return t.status.equals("error") ? r
                    : List.of(Table.text("", "fundavl", "debt").row(t.get(0, "fundavl"), t.get(0, "ftotaldebts")));
            }
            case "500/100": case "500/126": {
                boolean credit = functions.margin.credit(p);
                String n = f.equals("500/100") ? (credit ? "1600" : "1545") : credit ? "520" : "126";
                return functions.call(as(p, n, null));
            }
            case "500/162": return functions.call(as(p, "2163", null));
            case "500/3001": case "500/704": return functions.call(as(p, f.equals("500/704") ? "3704" : "3001", null));
            case "500/281": {
                Map<String, String> q = as(p, "281", null);
                q.putIfAbsent("phone_num", p.getOrDefault("mobileno", ""));
                return functions.call(q);
            }
            case "500/181": case "500/182": case "500/6": {
                boolean credit = functions.margin.credit(p);
                String n = f.equals("500/6") ? (credit ? "510" : "6") : credit ? "508" : f.equals("500/181") ? "4" : "5";
                return functions.call(as(p, n, null));
            }
            case "500/2": case "500/3": case "500/8": case "500/121": case "500/9": case "500/10": case "500/125": {
                String n = f.equals("500/121") ? "8" : f.substring(4);
                Map<String, String> q = as(p, n, null);
                if (f.equals("500/121")) q.put("cancancel", "1");
                if (functions.margin.credit(p)) {
                    q.put("tc_sfuncno", Map.of("2", "506", "3", "516", "8", "513", "9", "520", "10", "519", "125", "513").get(n));
                    if (n.equals("9")) q.put("strdate", String.valueOf(Market.today)); // today's trades alone
                }
                return functions.call(q);
            }
            case "505/10": case "505/11": return messages(f, p);
            case "500/4003": return functions.call(as(p, "1623", null));
            case "500/4004": {
                String status = p.getOrDefault("status", "");
                return functions.call(as(p, "1635", status.equals("1") ? "1" : status.isEmpty() ? "" : "0"));
            }
            case "500/41": return functions.call(as(p, "1631", null));
            case "500/3010": return functions.call(as(p, "1621", null));
            case "500/168": return "X1".equals(p.get("cust_agmt_type")) ? functions.call(as(p, "1624", null)) : null;
            case "500/2160": case "500/2166": case "500/251": case "500/244": case "500/1299": case "500/248":
                return functions.call(as(p, f.substring(4), null));
            case "500/295": case "500/296": {
                Broker.Account a = functions.broker.account(p);
                if (a == null) return Broker.notLoggedIn();
                if (f.equals("500/295")) return List.of(Table.text("", "title", "content").row("基金自助开户协议", AGREEMENT));
                if (!signed.add(a.fundid)) return List.of(Table.error("您已签署过该协议", "-1"));
                return List.of(Table.text("", "result").row("1"));
            }
            case "505/17": case "505/19": case "505/20": case "505/21": break;
            default: return null;
        }
        String id = p.getOrDefault("ID", "");
        if (Functions.num(id, 0) == 0) return List.of(Table.error("订阅服务不可用", "-1"));
        List<Watch> mine = watches.computeIfAbsent(id, k -> new ArrayList<>());
        switch (f) {
            case "505/17": return set(p, mine);
            case "505/19":
                for (Iterator<Watch> it = mine.iterator(); it.hasNext(); ) {
                    if (it.next().dpId.equals(p.get("dp_id"))) {
                        it.remove();
                        return List.of(Table.text("", "result").row("1"));
                    }
                }
                return List.of(Table.error("该盯盘记录不存在", "-1"));
            case "505/20": {
                Table t = Table.text("", "direct", "price");
                for (Watch w : mine) {
                    if (w.stkcode.equals(p.get("stkcode"))) t.row(w.direct, w.text);
                }
                return List.of(t);
            }
            default: {
                Table t = Table.text("", "stkname", "stkcode", "direct", "price", "status", "dp_id");
                for (Watch w : mine) {
                    Market.Stock s = market.find(w.stkcode);
                    double last = s == null ? 0 : s.last();
                    boolean reached = w.direct == 1 ? last >= w.price : last <= w.price;
                    t.row(w.stkname, w.stkcode, w.direct, w.text, reached ? "已触发" : "监控中", w.dpId);
                }
                return List.of(t);
            }
        }
    }

    /** The request as today's fund function 1400/sfuncno (oftrdid: the funds' kind, 1 offer period). */
    private static Map<String, String> as(Map<String, String> p, String sfuncno, String oftrdid) {
        Map<String, String> q = new LinkedHashMap<>(p);
        q.put("tc_mfuncno", "1400");
        q.put("tc_sfuncno", sfuncno);
        if (oftrdid != null) q.put("oftrdid", oftrdid);
        return q;
    }

    /** 505/10: every message, its text's first line; 505/11: the message pd, pt whole. */
    private List<Table> messages(String f, Map<String, String> p) {
        if (f.equals("505/10")) {
            if (Functions.num(p.getOrDefault("ID", ""), 0) == 0) return List.of(Table.error("订阅服务不可用", "-1"));
            Table t = Table.text("", "pd", "pt", "title", "newstime", "content", "webaddr");
            for (String[] m : messages) t.row(m[0], m[1], m[2], m[3], m[4].split("\\\\n")[0], m[5]);
            return List.of(t);
        }
        for (String[] m : messages) {
            if (m[0].equals(p.get("pd")) && m[1].equals(p.get("pt"))) {
                return List.of(Table.text("", "type", "title", "newstime", "content", "webaddr").row(m[1], m[2], m[3], m[4], m[5]));
            }
        }
        return List.of(Table.error("该消息不存在", "-1"));
    }

    /** 500/4 and 500/5: the stock with the most and the free cash (from the most's function), then its quote and book. */
    private List<Table> entrustQuery(boolean buy, Map<String, String> p) {
        boolean credit = functions.margin.credit(p);
        List<Table> most = functions.call(as(p, credit ? "508" : buy ? "4" : "5", null));
        Table m = most.get(0);
        if (m.status.equals("error")) return List.of(m);
        Market.Stock s = market.find(m.get(0, "stkcode"), "1".equals(m.get(0, "market")) ? "2" : "1");
        List<Table> funds = functions.call(as(p, credit ? "505" : "2", null));
        String fundavl = funds.get(0).status.equals("error") ? "" : funds.get(0).get(0, "fundavl");
        String secuid = m.get(0, "secuid");
        if (secuid == null) secuid = p.getOrDefault("secuid", "");
        Table stock = Table.text("", "stkcode", "stkname", "market", "secuid", "maxstkqty", "fundavl")
            .col("classid", Table.INT).col("precision", Table.INT)
            .row(s.code, s.name, m.get(0, "market"), secuid, m.get(0, "maxstkqty"), fundavl, s.classid, s.precision);
        double last = s.last(), prev = s.prevClose();
        String fmt = "%." + s.precision + "f";
        Table quote = new Table("").col("price", Table.TEXT, "现价").col("zrsp", Table.TEXT, "昨收")
            .col("zdf", Table.TEXT, "涨跌幅").col("zdbz", Table.INT).col("zt", Table.TEXT, "涨停").col("dt", Table.TEXT, "跌停");
        List<Object> row = new ArrayList<>(List.of(String.format(fmt, last), String.format(fmt, prev),
            String.format("%.2f%%", prev == 0 ? 0 : (last - prev) / prev * 100), Double.compare(last, prev),
            String.format(fmt, Market.field(s, 24)), String.format(fmt, Market.field(s, 25))));
        for (int i = 1; i <= 5; i++) {
            quote.col("sj" + i, Table.TEXT).col("sl" + i, Table.TEXT).col("bj" + i, Table.TEXT).col("bl" + i, Table.TEXT);
            row.add(String.format(fmt, Market.field(s, 68 + 2 * i)));
            row.add(String.valueOf(Market.field(s, 69 + 2 * i)));
            row.add(String.format(fmt, Market.field(s, 48 + 2 * i)));
            row.add(String.valueOf(Market.field(s, 49 + 2 * i)));
        }
        return List.of(stock, quote.row(row.toArray()));
    }

    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** 181/1: a new verify code of four digits drawn dark on light in a width x height PNG (image). */
    private List<Table> picture(int width, int height) {
        width = Math.max(24, Math.min(width, 400));
        height = Math.max(12, Math.min(height, 200));
        int[] code = new int[4];
        for (int i = 0; i < 4; i++) code[i] = random.nextInt(10);
        pictureCode = "" + code[0] + code[1] + code[2] + code[3];
        int cell = width / 4, scale = Math.max(1, Math.min(cell / 4, height / 7));
        byte[] raw = new byte[(width + 1) * height];
        for (int y = 0; y < height; y++) {
            raw[y * (width + 1)] = 0; // no filter
            for (int x = 0; x < width; x++) {
                int d = x / cell, cx = (x - d * cell - (cell - 3 * scale) / 2) / scale, cy = (y - (height - 5 * scale) / 2) / scale;
                boolean on = d < 4 && x - d * cell >= (cell - 3 * scale) / 2 && y >= (height - 5 * scale) / 2 && cx < 3 && cy < 5
                    && (DIGITS[code[d]] >> (14 - cy * 3 - cx) & 1) == 1;
                raw[y * (width + 1) + 1 + x] = (byte) (on ? 0x30 : 0xE8);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 0)
            .put((byte) 0).put((byte) 0).put((byte) 0).array());
        java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(z)) {
            out.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return List.of(new Table("").col("image", Table.BINARY).row((Object) png.toByteArray()));
    }

    private static void chunk(java.io.ByteArrayOutputStream png, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        png.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(t);
        png.writeBytes(data);
        png.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** 31000/4: code, name, last, previous close, change and change percent of "code.exchid". */
    private List<Table> quote(Map<String, String> p) {
        Market.Stock s = market.find(p.get("code"));
        if (s == null) return List.of(Table.error("无此证券代码：" + p.get("code"), "-1"));
        double last = s.last(), prev = s.prevClose();
        return List.of(new Table("").col("code", Table.TEXT).col("name", Table.TEXT).col("zjcj", Table.DECIMAL)
            .col("zrsp", Table.DECIMAL).col("zhd", Table.DECIMAL).col("zdf", Table.DECIMAL).col("precision", Table.INT)
            .row(s.code, s.name, last, prev, Math.round((last - prev) * 1000) / 1000.0,
                prev == 0 ? 0 : Math.round((last - prev) / prev * 10000) / 100.0, s.precision));
    }

    /** 505/17: each side of price ("p,1|p,2|") replaces that side's watch of the stock; -1 drops it. */
    private List<Table> set(Map<String, String> p, List<Watch> mine) {
        String code = p.getOrDefault("stkcode", "");
        Market.Stock s = market.find(code, p.get("market"));
        if (s == null) return List.of(Table.error("无此证券代码：" + code, "-1"));
        for (String side : p.getOrDefault("price", "").split("\\|")) {
            String[] f = side.split(",");
            if (f.length != 2) continue;
            int direct = Functions.num(f[1], 0);
            double price;
            try {
                price = Double.parseDouble(f[0].trim());
            } catch (NumberFormatException e) {
                return List.of(Table.error("盯盘价格有误：" + f[0], "-1"));
            }
            mine.removeIf(w -> w.stkcode.equals(s.code) && w.direct == direct);
            if (price < 0) continue;
            Watch w = new Watch();
            w.dpId = String.valueOf(nextDpId++);
            w.stkcode = s.code;
            w.stkname = s.name;
            w.direct = direct;
            w.price = price;
            w.text = f[0].trim();
            mine.add(w);
        }
        return List.of(Table.text("", "result").row("1"));
    }
}
