/*
 * Stand-in for the brokerage gateway (not the real server): the customer-service (ICS) requests: the
 * request form's choices (1900/129), submitting a request (1900/130) and the history of a device's
 * requests (1900/131), kept in memory per utid; a market warning's or peripheral news item's text (1900/126) by its dataid.
 */
package gateway;

import java.nio.charset.StandardCharsets;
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
    /** Market warnings and peripheral news by dataid: title, source, text. */
    private static final Map<String, String[]> WARNINGS = Map.of(
        "W600000", new String[] {"浦发银行大宗交易预警", "上交所", "浦发银行今日大宗交易成交1200万股，折价3.2%。"},
        "W000001", new String[] {"平安银行融资余额预警", "深交所", "平安银行融资余额连续五日上升，达85亿元。"},
        "N600036", new String[] {"招商银行发布三季报", "证券时报", "招商银行前三季度净利润同比增长5.2%。"});
    private final Map<String, List<String[]>> requests = new LinkedHashMap<>();

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1900/129": return List.of(Table.text("", "jsonvalue").row(
                "{\"requirementtype\":" + choices(TYPES) + ",\"urgency\":" + choices(URGENCIES) + "}"));
            case "1900/130": return submit(p);
            case "1900/131": return history(p.getOrDefault("utid", ""));
            case "1900/126": return warning(p.getOrDefault("dataid", ""));
            default: return null;
        }
    }

    private static List<Table> warning(String id) {
        String[] w = WARNINGS.get(id);
        if (w == null) return List.of(Table.error("该资讯不存在", "-1"));
        return List.of(Table.text("", "jsonvalue").row("{\"DataId\":" + HomeFunctions.q(id) + ",\"DataType\":\"1\",\"DataTitle\":"
            + HomeFunctions.q(w[0]) + ",\"DataSrc\":" + HomeFunctions.q(w[1]) + ",\"DataContent\":" + HomeFunctions.q(w[2]) + "}"));
    }

    private static String choices(Map<String, String> m) {
        StringBuilder b = new StringBuilder("[");
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append("{\"key\":").append(HomeFunctions.q(e.getKey())).append(",\"value\":").append(HomeFunctions.q(e.getValue())).append('}');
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
