/*
 * Stand-in for the brokerage gateway (not the real server): the trade lock's unlock (1400/1007).
 * The session that the request's com_url names must still be valid; a password unlock
 * (unlock_type=1) also checks the trade password, a gesture or fingerprint unlock (unlock_type=0)
 * only the session.
 */
package gateway;

import java.util.List;
import java.util.Map;

final class TradeStatusFunctions {
    private final Broker broker;

    TradeStatusFunctions(Broker broker) {
        this.broker = broker;
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    List<Table> call(String f, Map<String, String> p) {
        if (!f.equals("1400/1007")) return null;
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        if ("1".equals(p.get("unlock_type")) && !a.password.equals(CodeTable.plain(p, "password"))) {
            return List.of(Table.error("交易密码错误", "-2"));
        }
        return List.of(Table.text("baseinfo", "custid", "custname").row(a.custid, a.name));
    }
}
