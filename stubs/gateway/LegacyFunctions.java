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
 * The older trade login: its verify picture (181/1, a PNG of four digits, drawn here) and the branch list
 * (1400/1002: the areas, then their branches, from branches.tsv). The older trade pages' functions, answered by
 * today's of the same business: the risk check before a page (500/4008 as 1400/2164), funds, holdings, today's
 * orders, the cancellable ones, trades today and before, order history (500/2, 3, 8, 121, 9, 10, 125; in a margin
 * session the credit account's summary, holdings, today's orders, its trades today and before, 1400/506, 516, 513,
 * 520, 519), a fund account's
 * available money (500/290 as 1400/1017, fundid naming the account) and the margin limit and its adjustment
 * (500/283, 284 as 1400/533, 534).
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

    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** 181/1: a new verify code of four digits drawn dark on light in a width x height PNG (image). */
    private List<Table> picture(int width, int height) {
        width = Math.max(24, Math.min(width, 400));
        height = Math.max(12, Math.min(height, 200));
        int[] code = new int[4];
        for (int i = 0; i < 4; i++) code[i] = random.nextInt(10);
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
