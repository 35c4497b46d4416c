/*
 * Stand-in for the brokerage gateway (not the real server): the business-handling functions of the
 * trade part, answered from the logged-in account's own state: fund freeze and unfreeze (the list
 * 1400/1603, the unfreeze notice 1400/1604, the change 1400/1605) and account subscriptions for the
 * device's push id (the list 1600/2; each row carries the request 1600/3 that flips it), and the
 * contact details (the query 1400/3001, the change 1400/281 behind the SMS code of 1300/2) and the
 * reserved greeting shown at login (1400/3704), and the state of the e-signature engagement (1400/1620).
 * The web-based business pages' addresses (1100/314, by entry key, no login needed) point at loopback.
 * Functions.call asks here for the codes it does not answer itself.
 */
package gateway;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BusinessFunctions {
    /** The entry keys of the web-based business pages that have an address. */
    private static final Set<String> WEB_KEYS = Set.of("resetpwdaddr_homepage", "khzlxg_homepage", "sfzbg_homepage",
        "sfcgbg_homepage", "sfzsw_homepage", "smhgtzzrz_homepage", "kcb_introduction");

    /** The subscriptions offered: id, name, description. */
    private static final String[][] SUBSCRIPTIONS = {
        {"1", "成交回报", "委托成交后推送成交数量与价格"},
        {"2", "资金变动", "资金账户转入转出后推送变动金额"},
        {"3", "新股中签", "申购的新股中签后推送中签数量"},
    };

    private final Broker broker;
    /** The fund accounts frozen by their owner. */
    private final Set<String> frozen = new HashSet<>();
    /** Per fund account and push id, the subscription ids switched on. */
    private final Map<String, Set<String>> subscribed = new HashMap<>();
    /** Per fund account the contact details: postcode, address, mobile. */
    private final Map<String, String[]> contacts = new HashMap<>();

    BusinessFunctions(Broker broker) {
        this.broker = broker;
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        if (f.equals("1100/314")) return webUrl(p.getOrDefault("key", ""));
        switch (f) {
            case "1400/1603": case "1400/1604": case "1400/1605": case "1600/2": case "1600/3": case "1400/3001":
            case "1400/281": case "1400/3704": case "1400/1620":
                break;
            default:
                return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1400/1603": return freezeList(a);
            case "1400/1604": return unfreezeNotice(a);
            case "1400/1605": return setFreeze(a, p.getOrDefault("operation_type", ""));
            case "1600/2": return subscriptions(a, p.getOrDefault("id", ""));
            case "1400/3001": return contact(a);
            case "1400/281": return modifyContact(a, p);
            case "1400/3704": return reserve(a, p.getOrDefault("prompt", ""));
            case "1400/1620": return engagement(a);
            default: return subscribe(a, p);
        }
    }

    /** 1400/1603: the account's fund account with its state and the text of the confirm its switch asks. */
    private List<Table> freezeList(Broker.Account a) {
        boolean on = frozen.contains(a.fundid);
        return List.of(Table.text("", "fundid", "status", "title", "content", "showtext").row(a.fundid, on ? "1" : "0",
            on ? "资金解冻" : "资金冻结",
            on ? "解冻后资金账户" + a.fundid + "可以转出资金，确定解冻？" : "冻结后资金账户" + a.fundid + "不能转出资金，确定冻结？",
            on ? "（已冻结）" : "（未冻结）"));
    }

    /** 1400/1604: before an unfreeze, the amount that becomes free again, to confirm once more. */
    private List<Table> unfreezeNotice(Broker.Account a) {
        if (!frozen.contains(a.fundid)) return List.of(Table.error("资金账户未冻结", "-1"));
        String amount = Broker.money(a.balance - a.frozen);
        return List.of(Table.text("", "status", "title", "content", "djje").row("1", "解冻确认",
            "资金账户" + a.fundid + "解冻后，可取资金" + amount + "元可以转出", amount));
    }

    /** 1400/1605: operation 0 freezes, 2 unfreezes; the state must differ from the one asked for. */
    private List<Table> setFreeze(Broker.Account a, String operation) {
        boolean on = frozen.contains(a.fundid);
        if ("0".equals(operation)) {
            if (on) return List.of(Table.error("资金账户已处于冻结状态", "-1"));
            frozen.add(a.fundid);
            return List.of(Table.text("", "retmsg").row("资金账户" + a.fundid + "已冻结"));
        }
        if ("2".equals(operation)) {
            if (!on) return List.of(Table.error("资金账户未冻结", "-1"));
            frozen.remove(a.fundid);
            return List.of(Table.text("", "retmsg").row("资金账户" + a.fundid + "已解冻"));
        }
        return List.of(Table.error("操作类型错误", "-1"));
    }

    /** 1600/2: the subscriptions for this account on this device (a push id is needed). */
    private List<Table> subscriptions(Broker.Account a, String pushId) {
        if (pushId.isEmpty()) return List.of(Table.error("未获取到推送标识，无法订阅", "-1"));
        Set<String> on = subscribed.getOrDefault(a.fundid + "/" + pushId, Set.of());
        Table t = Table.text("", "subname", "subdes", "substatus", "subfuncurl");
        for (String[] s : SUBSCRIPTIONS) {
            boolean active = on.contains(s[0]);
            t.row(s[1], s[2], active ? "1" : "0", "tc_mfuncno=1600&tc_sfuncno=3&subid=" + s[0] + "&substatus="
                + (active ? "0" : "1") + "&pushid=" + pushId);
        }
        return List.of(t);
    }

    /** 1600/3: switches one subscription on (substatus 1) or off (0). */
    private List<Table> subscribe(Broker.Account a, Map<String, String> p) {
        String id = p.getOrDefault("subid", ""), pushId = p.getOrDefault("pushid", "");
        String name = null;
        for (String[] s : SUBSCRIPTIONS) if (s[0].equals(id)) name = s[1];
        if (name == null || pushId.isEmpty()) return List.of(Table.error("订阅项不存在", "-1"));
        Set<String> on = subscribed.computeIfAbsent(a.fundid + "/" + pushId, k -> new HashSet<>());
        boolean add = "1".equals(p.get("substatus"));
        if (add) on.add(id); else on.remove(id);
        return List.of(Table.text("", "~msgok").row((add ? "已订阅" : "已取消订阅") + name));
    }

    private String[] contactOf(Broker.Account a) {
        return contacts.computeIfAbsent(a.fundid, k -> new String[] {"100033", "北京市西城区金融大街1号", "13800000000"});
    }

    /** 1400/3001: the customer's identity and contact details. */
    private List<Table> contact(Broker.Account a) {
        String[] c = contactOf(a);
        return List.of(Table.text("", "user_code", "user_name", "id_type", "id_code", "zip_code", "address", "mobile_tel")
            .row(a.custid, a.name, "0", "1101011980010" + a.custid.substring(a.custid.length() - 5), c[0], c[1], c[2]));
    }

    /** 1400/281: a 6-digit postcode, an address and the mobile number that the SMS code went to. */
    private List<Table> modifyContact(Broker.Account a, Map<String, String> p) {
        String zip = p.getOrDefault("postid", ""), addr = p.getOrDefault("addr", ""), phone = p.getOrDefault("phone_num", "");
        if (!zip.matches("\\d{6}")) return List.of(Table.error("邮政编码须为6位数字", "-1"));
        if (addr.trim().isEmpty()) return List.of(Table.error("联系地址不能为空", "-1"));
        String code = WebFunctions.smsCode(phone);
        if (code == null || !code.equals(p.get("captcha"))) return List.of(Table.error("验证码错误或已失效", "-2"));
        contacts.put(a.fundid, new String[] {zip, addr, phone});
        return List.of(Table.text("", "retmsg").row("联系信息已修改"));
    }

    /** 1400/3704: the reserved greeting, 1 to 50 characters. */
    private List<Table> reserve(Broker.Account a, String prompt) {
        if (prompt.isEmpty() || prompt.length() > 50) return List.of(Table.error("预留信息须为1至50个字符", "-1"));
        a.prompt = prompt;
        return List.of(Table.text("", "retmsg").row("预留信息已修改"));
    }

    /**
     * 1400/1620: the e-signature engagement's state (status 0 signed) and the agreement to sign. Its
     * signing step (the content 1400/1621) is not in this build, so no account has signed it yet.
     */
    private List<Table> engagement(Broker.Account a) {
        return List.of(Table.text("", "businame", "status", "~status", "ans").row("电子签名约定书", "1", "未签署", "ESIGN"));
    }

    /** 1100/314: the address of a web-based business page. */
    private static List<Table> webUrl(String key) {
        if (!WEB_KEYS.contains(key)) return List.of(Table.error("未配置该业务的页面地址", "-1"));
        return List.of(Table.text("", "url").row("http://127.0.0.1/web/" + key + ".html"));
    }
}
