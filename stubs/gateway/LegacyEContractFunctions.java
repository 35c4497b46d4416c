/*
 * Stand-in for the brokerage gateway (not the real server): the older e-contract pages' functions, answered by
 * today's of the same business. 500/245, the funds whose e-contracts the customer may sign (1400/245), then the
 * values the signing wizard shares for every row: type 0 when the customer has a risk rating (1400/2163), else 1
 * (the wizard runs the risk test), and dzhetype 1 while the e-signature engagement is unsigned (1400/1620). 500/255,
 * the funds whose e-contracts are signed, with the addresses of their risk disclosure (fxjss) and product contract
 * (cpht, 1400/1299's contract) as pages of their own text.
 */
package gateway;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LegacyEContractFunctions {
    private final Functions functions;

    LegacyEContractFunctions(Functions functions) {
        this.functions = functions;
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    List<Table> call(String f, Map<String, String> p) {
        if (!f.equals("500/245") && !f.equals("500/255")) return null;
        List<Table> list = functions.call(as(p, "245"));
        Table t = list.get(0);
        if (t.status.equals("error")) return list;
        if (f.equals("500/245")) {
            boolean rated = !functions.call(as(p, "2163")).get(0).status.equals("error");
            boolean engaged = "0".equals(functions.call(as(p, "1620")).get(0).get(0, "status"));
            return List.of(t, Table.text("", "type", "dzhetype").row(rated ? "0" : "1", engaged ? "0" : "1"));
        }
        Table signed = Table.text("", "ofcode", "ofname", "taname", "qsdate", "fxjss", "cpht");
        for (int i = 0; i < t.rows().size(); i++) {
            if (!"1".equals(t.get(i, "isqs"))) continue;
            Map<String, String> q = as(p, "1299");
            q.put("xylx", "4");
            q.put("ofcode", t.get(i, "ofcode"));
            Table contract = functions.call(q).get(0);
            signed.row(t.get(i, "ofcode"), t.get(i, "ofname"), t.get(i, "taname"), t.get(i, "qsdate"),
                page("风险揭示书", t.get(i, "ofname") + "的风险等级为" + t.get(i, "risklevel") + "。基金投资有风险，过往业绩不代表未来表现。"),
                page(contract.get(0, "title"), contract.get(0, "content")));
        }
        return List.of(signed);
    }

    /** A page of the title and text, as a data address. */
    private static String page(String title, String text) {
        String html = "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        return "data:text/html;charset=utf-8," + URLEncoder.encode(html, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static Map<String, String> as(Map<String, String> p, String sfuncno) {
        Map<String, String> q = new LinkedHashMap<>(p);
        q.put("tc_mfuncno", "1400");
        q.put("tc_sfuncno", sfuncno);
        q.remove("ofcode");
        return q;
    }
}
