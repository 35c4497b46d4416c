/*
 * Stand-in for the brokerage gateway (not the real server): the older app generation's message
 * server as its main screen asks it on start: a push subscription for the device (505/1: the same
 * soft_name, utid, imei and phone_num keep their id; a device with no phone number is refused) and the notices
 * (505/12: the messages of legacy_messages.tsv as rows of 505/10, each with its updatekey, the pd;
 * an updatekey asked gives only the notices after it).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LegacyStartFunctions {
    private final List<String[]> notices;
    /** Device key -> its push subscription id. */
    private final Map<String, Integer> subscriptions = new HashMap<>();

    LegacyStartFunctions(Path dir) throws IOException {
        notices = Functions.rows(dir.resolve("legacy_messages.tsv"));
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "505/1": {
                String phone = p.getOrDefault("phone_num", "");
                if (phone.isEmpty()) return List.of(Table.error("手机号码未注册", "-1"));
                String device = p.getOrDefault("soft_name", "") + "|" + phone + "|" + p.getOrDefault("utid", "") + "|" + p.getOrDefault("imei", "");
                int id = subscriptions.computeIfAbsent(device, k -> 1000 + subscriptions.size() + 1);
                return List.of(Table.text("", "pushid").row(id));
            }
            case "505/12": {
                int after = Functions.num(p.getOrDefault("updatekey", ""), 0);
                Table t = Table.text("", "pd", "pt", "title", "newstime", "content", "webaddr", "updatekey");
                for (String[] m : notices) {
                    if (Functions.num(m[0], 0) > after) t.row(m[0], m[1], m[2], m[3], m[4].split("\\\\n")[0], m[5], m[0]);
                }
                return List.of(t);
            }
            default: return null;
        }
    }
}
