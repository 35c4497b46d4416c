/*
 * Stand-in for the brokerage gateway (not the real server): the customer-service (ICS) requests: the
 * request form's choices (1900/129), submitting a request (1900/130) and the history of a device's
 * requests (1900/131), kept in memory per utid; a market warning's or peripheral news item's text (1900/126) by its dataid.
 * From ics.tsv: registering a device with a specialist's confirmation number (1900/127), the registered device's
 * home template with its company and specialist (1900/123), its specialist (1900/128), and the company's market
 * warnings (1900/125) and peripheral news (1900/124), newest first, paged after &qryno=.
 */
package gateway;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IcsFunctions {
    private static final Map<String, String> TYPES = new LinkedHashMap<>();
    private static final Map<String, String> URGENCIES = new LinkedHashMap<>();
    static {
        TYPES.put("1", "开户咨询");
        TYPES.put("2", "交易问题");
        TYPES.put("3", "投资建议");
        URGENCIES.put("1", "一般");
        URGENCIES.put("2", "紧急");
    }
    private final List<String[]> companies = new ArrayList<>();
    private final List<String[]> modules = new ArrayList<>();
    /** Market warnings and peripheral news (ics.tsv notice rows), newest first. */
    private final List<String[]> notices = new ArrayList<>();
    /** The company row each registered utid belongs to. */
    private final Map<String, String[]> registered = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, List<String[]>> requests = new LinkedHashMap<>();

    IcsFunctions(Path dir) throws IOException {
        for (String[] r : Functions.rows(dir.resolve("ics.tsv"))) {
            if (r[0].equals("company")) companies.add(r);
            else if (r[0].equals("module")) modules.add(r);
            else if (r[0].equals("notice")) notices.add(r);
        }
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1900/129": return List.of(Table.text("", "jsonvalue").row(
                "{\"requirementtype\":" + choices(TYPES) + ",\"urgency\":" + choices(URGENCIES) + "}"));
            case "1900/130": return submit(p);
            case "1900/131": return history(p.getOrDefault("utid", ""));
            case "1900/126": return warning(p.getOrDefault("dataid", ""));
            case "1900/127": return register(p);
            case "1900/123": return template(p.getOrDefault("utid", ""));
            case "1900/128": return specialist(p.getOrDefault("utid", ""));
            case "1900/125": return notices("1", p);
            case "1900/124": return notices("2", p);
            default: return null;
        }
    }

    private List<Table> warning(String id) {
        for (String[] n : notices) {
            if (n[1].equals(id)) return List.of(Table.text("", "jsonvalue").row(noticeJson(n, true)));
        }
        return List.of(Table.error("该资讯不存在", "-1"));
    }

    private static String noticeJson(String[] n, boolean content) {
        return "{\"DataId\":" + HomeFunctions.jsonString(n[1]) + ",\"DataType\":" + HomeFunctions.jsonString(n[2]) + ",\"QryNo\":"
            + HomeFunctions.jsonString(n[1]) + ",\"DataTime\":" + HomeFunctions.jsonString(n[4]) + ",\"DataTitle\":" + HomeFunctions.jsonString(n[5])
            + ",\"DataSrc\":" + HomeFunctions.jsonString(n[6]) + (content ? ",\"DataContent\":" + HomeFunctions.jsonString(n[7]) : "") + "}";
    }

    /** 1900/125, 1900/124: the stock's notices of one type, newest first, the &count= after the item &qryno=. */
    private List<Table> notices(String type, Map<String, String> p) {
        String after = p.get("qryno");
        int count = Functions.num(p.getOrDefault("count", "10"), 10);
        StringBuilder b = new StringBuilder("[");
        int n = 0;
        for (String[] r : notices) {
            if (after != null) {
                if (r[1].equals(after)) after = null;
                continue;
            }
            if (!r[2].equals(type) || !r[3].equals(p.getOrDefault("stkcode", "")) || n == count) continue;
            if (n++ > 0) b.append(',');
            b.append(noticeJson(r, false));
        }
        return List.of(Table.text("", "jsonvalue").row(b.append(']').toString()));
    }

    /** 1900/127: the specialist whose confirmation number the link carries registers the device for the company. */
    private List<Table> register(Map<String, String> p) {
        String utid = p.getOrDefault("utid", "");
        if (utid.isEmpty()) return List.of(Table.error("设备未登记", "-1"));
        for (String[] c : companies) {
            if (!c[1].equals(p.getOrDefault("confirmno", ""))) continue;
            registered.put(utid, c);
            return List.of(Table.text("", "companyname", "empname", "empmob", "confirmno").row(c[2], c[7], c[8], c[1]));
        }
        return List.of(Table.error("确认号无效，请向客户经理核对", "-1"));
    }

    private static final String UNREGISTERED = "您尚未开通机构服务";

    /** 1900/123: the floors of the registered device's home, its company's stock and its specialist. */
    private List<Table> template(String utid) {
        String[] c = registered.get(utid);
        if (c == null) return List.of(Table.error(UNREGISTERED, "-1"));
        StringBuilder mods = new StringBuilder();
        for (String[] m : modules) {
            if (mods.length() > 0) mods.append(',');
            mods.append("{\"ftype\":").append(HomeFunctions.jsonString(m[1])).append(",\"attr\":")
                .append(HomeFunctions.jsonString(m.length > 2 ? m[2] : "")).append('}');
        }
        return List.of(Table.text("jgfw_module", "jsonvalue").row("{\"moduleID\":\"1\",\"modules\":[" + mods + "]}"),
            Table.text("dygx", "empname", "empmob", "confirmno", "stkcode", "market", "classid", "stkname")
                .row(c[7], c[8], c[1], c[3], c[4], c[5], c[6]));
    }

    /** 1900/128: the registered device's own specialist. */
    private List<Table> specialist(String utid) {
        String[] c = registered.get(utid);
        if (c == null) return List.of(Table.error(UNREGISTERED, "-1"));
        return List.of(Table.text("", "empname", "empmob", "confirmno").row(c[7], c[8], c[1]));
    }

    private static String choices(Map<String, String> m) {
        StringBuilder b = new StringBuilder("[");
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append("{\"key\":").append(HomeFunctions.jsonString(e.getKey())).append(",\"value\":").append(HomeFunctions.jsonString(e.getValue())).append('}');
        }
        return b.append(']').toString();
    }

    private synchronized List<Table> submit(Map<String, String> p) {
        String type = TYPES.get(p.getOrDefault("requirementtype", ""));
        if (type == null) return List.of(Table.error("请选择需求类别", "-1"));
        String content;
        try {
            content = new String(Base64.getDecoder().decode(p.getOrDefault("requirementcontent", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return List.of(Table.error("需求内容格式错误", "-1"));
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        requests.computeIfAbsent(p.getOrDefault("utid", ""), k -> new ArrayList<>())
            .add(0, new String[] {URGENCIES.getOrDefault(p.getOrDefault("urgency", ""), ""), type, content, time});
        return List.of(Table.text("", "~msgok", "title").row("您的需求已提交，客服专员将尽快与您联系。", "提交成功"));
    }

    private synchronized List<Table> history(String utid) {
        Table t = Table.text("", "~urgency", "~requirementtype", "requirementcontent", "crttime");
        for (String[] r : requests.getOrDefault(utid, List.of())) t.row((Object[]) r);
        return List.of(t);
    }
}
