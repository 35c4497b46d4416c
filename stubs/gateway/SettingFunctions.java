/*
 * Stand-in for the brokerage gateway (not the real server): the settings screen's functions, the
 * version check (1300/6) against the newest version in gateway.properties and the texts the app
 * asks for by key (2000/20: the disclaimer) from texts.tsv, with the business texts named by a type: the
 * 天天利/金自来 business introductions (1400/1715 qrytype, key busiinfo_<type>), 鑫易雨's introduction
 * and rules (1900/28 linktype, xyyrule_<type>), the cash product's rules and agreement (1400/1298 xylx,
 * cashrule_<type>) and the fixed-investment risk disclosure (1400/1638); the account-opening SDK's check (1800/1
 * with &sdkclass=openacct, which Functions.call sends here rather than to the wealth follows of
 * 1800/1): the SDK version the app sends can open accounts.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class SettingFunctions {
    private final Properties config;
    private final List<String[]> texts;

    SettingFunctions(Path dir, Properties config) throws IOException {
        this.config = config;
        texts = Functions.rows(dir.resolve("texts.tsv"));
    }

    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1300/6": return version(p);
            case "2000/20": return text(p.getOrDefault("key", ""));
            case "1800/1": return List.of(p.getOrDefault("sdkversion", "").isEmpty()
                ? Table.error("开户组件版本未知，请升级后再试", "-1") : Table.text("", "sdkclass", "sdkversion", "result")
                    .row("openacct", p.get("sdkversion"), "1"));
            case "1400/1715": return text("busiinfo_" + p.getOrDefault("qrytype", ""));
            case "1900/28": return text("xyyrule_" + p.getOrDefault("linktype", ""));
            case "1400/1298": return text("cashrule_" + p.getOrDefault("xylx", ""));
            case "1400/1638": return text("openfund_dtrisk");
            default: return null;
        }
    }

    /** 1300/6: the newest version with its notes and download address; with none set, the app's own version. */
    private List<Table> version(Map<String, String> p) {
        String latest = config.getProperty("soft.version", "");
        String own = p.getOrDefault("soft_version", "");
        Table t = Table.text("", "soft_version", "upgrade_info", "url");
        if (latest.isEmpty() || latest.equals(own)) return List.of(t.row(own, "", ""));
        return List.of(t.row(latest, config.getProperty("soft.notes", ""), config.getProperty("soft.url", "")));
    }

    /** 2000/20: title, content, type (T: text) and address of the text under the key. */
    private List<Table> text(String key) {
        for (String[] r : texts) {
            if (r[0].equals(key)) {
                return List.of(Table.text("", "title", "content", "type", "webaddr").row(r[1], r[2], r[3], r.length > 4 ? r[4] : ""));
            }
        }
        return List.of(Table.error("没有找到该内容（" + key + "）", "-1"));
    }
}
