/*
 * Stand-in for the brokerage gateway (not the real server): phone registration and the partner web
 * pages. 1300/2 "sends" a verification code (no SMS can go out here: the code is kept and printed,
 * and a test reads it with smsCode), 1300/3 registers the phone when the code matches and the utid
 * pair is valid (a wrong pair answers 1012, which makes the app fetch a new one), and 1500/7 answers
 * a partner page (web.tsv) with its title, address and intercept rules. A partner page's authorisation request comes
 * with no function pair (the app's ExternalAuthRequest sends &id= and &thirdparty= alone): thirdparty mbn grants the
 * registered phone number an authorisation for that partner, until the page's expiry. The message center's messages
 * (messages.tsv) go out with the bulletins (1200/16, sys_notice) and 1500/6 answers a message's whole text.
 * The web token that the 优顾 expert pages carry (1300/11) is BusinessFunctions'.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public final class WebFunctions {
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Functions functions;
    private final List<String[]> pages;
    private final List<String[]> messages;

    WebFunctions(Path dir, Functions functions) throws IOException {
        this.functions = functions;
        pages = Functions.rows(dir.resolve("web.tsv"));
        messages = Functions.rows(dir.resolve("messages.tsv"));
    }

    /** The last verification code "sent" to a phone number, or null. */
    public static String smsCode(String phone) {
        return codes.get(phone);
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1300/2": return sendCode(p);
            case "1300/3": return register(p);
            case "1500/7": return page(p);
            case "1500/6": return message(p);
            case "null/null": return p.containsKey("thirdparty") && p.containsKey("id") ? authorise(p) : null;
            default: return null;
        }
    }

    private List<Table> sendCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone_num", "");
        if (!phone.matches("1\\d{10}")) return List.of(Table.error("手机号码格式不正确", "-1"));
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        codes.put(phone, code);
        System.out.println("gateway: verification code for " + phone + ": " + code);
        return List.of(functions.utid(p));
    }

    private List<Table> register(Map<String, String> p) {
        String utid = p.getOrDefault("utid", "");
        if (utid.isEmpty() || !Functions.checksum(utid).equals(p.get("utidchecksum"))) {
            return List.of(Table.error("设备标识校验失败，请重新获取", "1012"));
        }
        String phone = p.getOrDefault("phone_num", "");
        String code = codes.get(phone);
        if (code == null || !code.equals(p.get("captcha"))) return List.of(Table.error("验证码错误或已失效", "-2"));
        codes.remove(phone);
        return List.of(Table.text("", "regist_time").row(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
    }

    private List<Table> page(Map<String, String> p) {
        Table t = Table.text("", "m_url", "m_title", "thirdparty", "externalparam", "invlddate", "inter_url")
            .col("isclosesource", Table.INT).col("title", Table.TEXT).col("content", Table.TEXT)
            .col("type", Table.TEXT).col("link", Table.TEXT);
        boolean found = false;
        for (String[] r : pages) {
            if (r[0].equals(p.getOrDefault("id", p.get("url_id")))) { // the wealth tab's links name their page url_id
                found = true;
                t.row(r[2], r[1], p.getOrDefault("thirdparty", ""), p.getOrDefault("externalparam", ""), r[3], r[4],
                    Functions.num(r[5], 0), r[7], "", r[6], r[8]);
            }
        }
        return List.of(found ? t : Table.error("页面不存在", "-1"));
    }

    /** A partner's authorisation of the phone (thirdparty mbn): an opaque key of the partner and the number. */
    private List<Table> authorise(Map<String, String> p) {
        for (String[] r : pages) {
            if (!r[0].equals(p.get("id"))) continue;
            if (!"mbn".equals(p.get("thirdparty"))) return List.of(Table.error("暂不支持该授权方式", "-1"));
            String phone = p.getOrDefault("phone_num", "");
            if (!phone.matches("1\\d{10}")) return List.of(Table.error("请先注册手机号码", "-1"));
            String key = Integer.toHexString((r[0] + ":" + phone).hashCode());
            return List.of(Table.text("", "m_title", "thirdparty", "externalparam", "invlddate").row(r[1], "mbn", key, r[3]));
        }
        return List.of(Table.error("页面不存在", "-1"));
    }

    /** 1200/16's sys_notice: the messages after the client's updatekey (the last id it has), each naming its id as the new key. */
    Table notices(Map<String, String> p) {
        int after = Functions.num(p.getOrDefault("updatekey", ""), 0);
        Table t = Table.text("sys_notice", "pd", "pt", "mt", "date", "title", "nrsl", "url", "is_all", "updatekey", "gglx",
            "start_date", "end_date");
        for (String[] m : messages) {
            if (Functions.num(m[0], 0) > after) t.row(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[0],
                m.length > 9 ? m[9] : "", m.length > 10 ? Functions.isoDate(m[10]) : "", m.length > 11 ? Functions.isoDate(m[11]) : "");
        }
        return t;
    }

    /** 1500/6: the whole text of the message pd. */
    private List<Table> message(Map<String, String> p) {
        for (String[] m : messages) {
            if (m[0].equals(p.get("pd"))) return List.of(Table.text("", "content").row(m[8]));
        }
        return List.of(Table.error("消息不存在", "-1"));
    }
}
