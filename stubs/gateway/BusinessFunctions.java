/*
 * Stand-in for the brokerage gateway (not the real server): the business-handling functions of the
 * trade part, answered from the logged-in account's own state: fund freeze and unfreeze (the list
 * 1400/1603, the unfreeze notice 1400/1604, the change 1400/1605) and account subscriptions for the
 * device's push id (the list 1600/2; each row carries the request 1600/3 that flips it), and the
 * contact details (the query 1400/3001, the change 1400/281 behind the SMS code of 1300/2; 1400/250 gives them
 * for a fund account opening, with the statement choices) and the
 * reserved greeting shown at login (1400/3704), and the e-signature engagement: its state (1400/1620), text
 * (1400/1621) and signing (1400/1624, the request its state names). The fund-account agreement (基金自助开户协议):
 * its state (1400/1622, with the request that signs it), text (1400/1295) and signing (1400/1296). The risk-warning board (ST) right of the Shanghai A account: its state
 * per shareholder account (1400/259), the agreements still to sign (1400/1027: none), the risk notice to read
 * before opening or cancelling (1400/210) and the opening (operation 0) or cancelling (2) itself (1400/168).
 * The single-market ETF right per shareholder account (1400/1030: its state, whose answer asks 1030 with
 * action=notice for the agreement to read, which asks 1030 with action=sign to sign it).
 * The ChiNext (创业板) right of the Shenzhen A account: its state (1400/3016), the asset condition (3014: a day's
 * assets of 100,000 yuan or more), the exchange's serial number for the signing (3015), the risk disclosure with
 * the contact on file (3017) and the signing with another person as contact and an 11-digit mobile number (3019).
 * The web-based business pages' addresses (1100/314, by entry key, no login needed) point at loopback: a business
 * page's address is this stand-in's web entry (GET /web/entry?type=...), which the app asks with its web token
 * (1300/11: one per trade session) joined to the type and AES-encrypted under its package name (the reset-password
 * page, opened without a trade login, takes the app's default token). The entry answers the page's title and
 * address as the business web server's entry would; the pages themselves (the H5 forms) are that server's and
 * are not served here.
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
        "sfcgbg_homepage", "sfzsw_homepage", "smhgtzzrz_homepage", "kcb_introduction",
        "yszc_introduction", "master_homepage", "master_mine", "zxkf_homepage");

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
    /** The shareholder accounts whose risk-warning board right is open. */
    private final Set<String> stOpen = new HashSet<>();
    /** The fund accounts that signed the e-signature engagement. */
    private final Set<String> esigned = new HashSet<>();
    /** The fund accounts that signed the fund-account agreement. */
    private final Set<String> fundAgreed = new HashSet<>();
    /** The shareholder accounts that signed the single-market ETF agreement. */
    private final Set<String> etfSigned = new HashSet<>();
    /** The Shenzhen shareholder accounts with the ChiNext right, and the open signing serials by account. */
    private final Set<String> cybOpen = new HashSet<>();
    private final Map<String, String> cybSerials = new HashMap<>();
    private int nextSerial = 1;
    /** The port the app reaches this stand-in on (Gateway sets it), and the web tokens issued, by fund account. */
    int port;
    private final Map<String, String> webTokens = new HashMap<>();
    /** The web business pages' titles by type (the entry key less _homepage). */
    private static final Map<String, String> WEB_TITLES = Map.of("khzlxg", "客户资料修改", "sfzbg", "身份证信息变更",
        "sfcgbg", "存管银行变更", "sfzsw", "身份证有效期更新", "resetpwdaddr", "重置密码", "smhgtzzrz", "私募合格投资者认证");
    /** The app's package name: its last 16 characters, or the name padded with zeros, are the web token's AES key. */
    private static final String APP_PACKAGE = "cn.com.ralvilix";

    BusinessFunctions(Broker broker) {
        this.broker = broker;
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        if (f.equals("1100/314")) return webUrl(p.getOrDefault("key", ""));
        switch (f) {
            case "1300/11":
            case "1400/1603": case "1400/1604": case "1400/1605": case "1600/2": case "1600/3": case "1400/3001":
            case "1400/281": case "1400/3704": case "1400/1620": case "1400/1621": case "1400/1622":
            case "1400/1624": case "1400/1295": case "1400/1296":
            case "1400/259": case "1400/1027": case "1400/210": case "1400/168": case "1400/250":
            case "1400/3016": case "1400/3014": case "1400/3015": case "1400/3017": case "1400/3019": case "1400/1030":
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
            case "1400/250": return fundCustomer(a);
            case "1400/281": return modifyContact(a, p);
            case "1400/3704": return reserve(a, p.getOrDefault("prompt", ""));
            case "1400/1620": return engagement(a);
            case "1400/1621": return List.of(Table.text("", "type", "title", "content", "webaddr").row("T", "电子签名约定书",
                "本人同意以电子签名方式签署证券交易相关协议，电子签名与手写签名具有同等法律效力。", ""));
            case "1400/1624": return signEngagement(a);
            case "1400/1622": return fundAgreement(a);
            case "1400/1295": return List.of(Table.text("", "type", "title", "content", "webaddr").row("T", "基金自助开户协议",
                "本人同意通过本证券账户自助开立基金账户，并遵守基金公司的开户规则。", ""));
            case "1400/1296":
                if (!fundAgreed.add(a.fundid)) return List.of(Table.error("基金自助开户协议已签署", "-1"));
                return List.of(Table.text("", "~msgok").row("基金自助开户协议签署成功"));
            case "1400/259": return stStatus(a, p.getOrDefault("market", ""));
            case "1400/1030": return singleEtf(a, p.getOrDefault("action", ""), p.getOrDefault("secuid", ""));
            case "1400/1027": return List.of(Table.text("", "type", "title", "content", "webaddr", "ans", "req"));
            case "1400/210": return stNotice(p.getOrDefault("market", ""), p.getOrDefault("righttype", ""));
            case "1400/168": return stChange(a, p);
            case "1400/3016": return cybStatus(a);
            case "1400/3014": return cybCondition(a, p.getOrDefault("trdacct1", ""));
            case "1400/3015": return cybSerial(a, p.getOrDefault("trdacct", ""));
            case "1400/3017": return cybInformation(a, p.getOrDefault("serial_no", ""));
            case "1400/3019": return cybSign(a, p);
            case "1300/11": return webToken(a);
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

    /** 1400/250: the identity and contact on file for a TA account opening, and the statement frequencies and ways. */
    private List<Table> fundCustomer(Broker.Account a) {
        String[] c = contactOf(a);
        String id = "1101011980010" + a.custid.substring(a.custid.length() - 5);
        boolean male = (id.charAt(16) - '0') % 2 == 1; // the 17th digit of an 18-digit ID number
        Table dict = Table.text("", "id", "iterm", "iterm_name");
        String[][] items = {{"delivertype", "1", "不寄送"}, {"delivertype", "2", "按月寄送"}, {"delivertype", "3", "按季寄送"},
            {"deliverway", "1", "邮寄"}, {"deliverway", "2", "短信"}, {"deliverway", "3", "电子邮件"}};
        for (String[] i : items) dict.row((Object[]) i);
        return List.of(Table.text("", "idtype", "~idtype", "idno", "custname", "sex", "~sex", "postid", "addr", "telno", "email")
            .row("0", "身份证", id, a.name, male ? "1" : "2", male ? "男" : "女", c[0], c[1], c[2], ""), dict);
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

    /** 1400/1620: the e-signature engagement's state (status 0 signed) and the request that signs it. */
    private List<Table> engagement(Broker.Account a) {
        boolean signed = esigned.contains(a.fundid);
        return List.of(Table.text("", "businame", "status", "~status", "ans").row("电子签名约定书", signed ? "0" : "1",
            signed ? "已签署" : "未签署", "tc_mfuncno=1400&tc_sfuncno=1624"));
    }

    /** 1400/1622: the fund-account agreement's state (status 0 signed, with its date) and the request that signs it. */
    private List<Table> fundAgreement(Broker.Account a) {
        boolean signed = fundAgreed.contains(a.fundid);
        return List.of(Table.text("", "fundid", "setdate", "status", "~status", "ans").row(a.fundid,
            signed ? String.valueOf(Market.today) : "", signed ? "0" : "1", signed ? "已签署" : "未签署",
            "tc_mfuncno=1400&tc_sfuncno=1296"));
    }

    /** 1400/3016: the Shenzhen account's ChiNext state; qryflag 0 is signed here, 1 is looked up at the exchange. */
    private List<Table> cybStatus(Broker.Account a) {
        boolean open = cybOpen.contains(a.secuidSz);
        return List.of(Table.text("", "market", "~market", "status", "~status", "secuid", "secuseq", "qryflag")
            .row("0", "深A", open ? "1" : "0", open ? "已开通" : "未开通", a.secuidSz, "0", open ? "1" : "0"),
            Table.text("", "tips").row("创业板交易权限按深A股东账户办理"));
    }

    /** 1400/3014: sign flag 0 when the account's assets reach 100,000 yuan, else 99 with the reason. */
    private List<Table> cybCondition(Broker.Account a, String secuid) {
        if (!secuid.equals(a.secuidSz)) return List.of(Table.error("股东账户与客户不符", "-1"));
        double assets = a.balance + broker.marketValue(a);
        if (assets >= 100000) return List.of(Table.text("", "sign_flag", "reason").row("0", ""));
        return List.of(Table.text("", "sign_flag", "reason").row("99", "资产" + Broker.money(assets) + "元，未达到10万元，不能开通创业板交易权限"));
    }

    /** 1400/3015: a new serial number for signing the account's ChiNext agreement. */
    private List<Table> cybSerial(Broker.Account a, String secuid) {
        if (!secuid.equals(a.secuidSz)) return List.of(Table.error("股东账户与客户不符", "-1"));
        String serial = String.format("ZD%06d", nextSerial++);
        cybSerials.put(a.fundid, serial);
        return List.of(Table.text("", "serial_no").row(serial));
    }

    /** 1400/3017: the risk disclosure to read for the serial, and the contact on file. */
    private List<Table> cybInformation(Broker.Account a, String serial) {
        if (!serial.equals(cybSerials.get(a.fundid))) return List.of(Table.error("流水号不存在", "-1"));
        return List.of(Table.text("", "type", "title", "content", "webaddr").row("T", "创业板投资风险揭示书",
            "创业板股票价格波动大，投资者应充分了解创业板的风险后审慎参与。", ""),
            Table.text("", "name", "mobile_tel").row(a.name, contactOf(a)[2]));
    }

    /** 1400/3019: signs for the serial with a contact name and an 11-digit mobile number. */
    private List<Table> cybSign(Broker.Account a, Map<String, String> p) {
        String serial = p.getOrDefault("serial_no", "");
        if (!serial.equals(cybSerials.get(a.fundid)) || !a.secuidSz.equals(p.get("trdacct"))) {
            return List.of(Table.error("流水号不存在", "-1"));
        }
        String linkman = p.getOrDefault("linkman", "").trim();
        if (linkman.isEmpty() || linkman.equals(a.name)) return List.of(Table.error("请填写本人以外的联系人", "-1"));
        if (!p.getOrDefault("mobileno", "").matches("1\\d{10}")) return List.of(Table.error("手机号码须为11位数字", "-1"));
        cybSerials.remove(a.fundid);
        cybOpen.add(a.secuidSz);
        return List.of(Table.text("", "retmsg").row("股东账户" + a.secuidSz + "创业板交易权限已开通"));
    }

    /** 1400/1624: signs the e-signature engagement once. */
    private List<Table> signEngagement(Broker.Account a) {
        if (!esigned.add(a.fundid)) return List.of(Table.error("电子签名约定书已签署", "-1"));
        return List.of(Table.text("", "~msgok").row("电子签名约定书签署成功"));
    }

    /** The account's shareholder account in a market (1 沪A, 0 深A), or null. */
    private static String secuid(Broker.Account a, String market) {
        return "1".equals(market) ? a.secuidSh : "0".equals(market) ? a.secuidSz : null;
    }

    /** 1400/259: one row per shareholder account of the asked markets (1|3), with the right's state. */
    private List<Table> stStatus(Broker.Account a, String markets) {
        Table t = Table.text("", "market", "~market", "status", "~status", "secuid", "secuseq", "custid", "fundid");
        for (String m : markets.split("\\|")) {
            String secuid = secuid(a, m);
            if (secuid == null) continue;
            boolean open = stOpen.contains(secuid);
            t.row(m, "1".equals(m) ? "沪A" : "深A", open ? "1" : "0", open ? "已开通" : "未开通", secuid, "0", a.custid, a.fundid);
        }
        return List.of(t, Table.text("", "tips").row("风险警示板股票交易权限按沪A股东账户开通，开通前请阅读风险揭示书"));
    }

    /** 1400/210: the notice to read before opening (right state 0) or cancelling (1) the right. */
    private static List<Table> stNotice(String market, String state) {
        if (!"1".equals(market)) return List.of(Table.error("该市场无风险警示板", "-1"));
        boolean open = "0".equals(state);
        return List.of(Table.text("", "type", "title", "content", "webaddr").row("T",
            open ? "风险警示板股票交易风险揭示书" : "取消风险警示板股票交易权限",
            open ? "风险警示股票价格波动大、可能终止上市，投资者应充分了解其风险后审慎参与。"
                : "取消后将不能买入风险警示板股票，已持有的股票仍可卖出。", ""));
    }

    /** 1400/168: operation 0 opens, 2 cancels the right of the account's own shareholder account. */
    private List<Table> stChange(Broker.Account a, Map<String, String> p) {
        String secuid = p.getOrDefault("tradeacct", "");
        if (!secuid.equals(secuid(a, p.getOrDefault("market", ""))) || !a.custid.equals(p.get("cust_code"))
            || !a.fundid.equals(p.get("cuacct_code"))) return List.of(Table.error("股东账户与客户不符", "-1"));
        String op = p.getOrDefault("operation_type", "");
        if ("0".equals(op)) {
            if (!stOpen.add(secuid)) return List.of(Table.error("风险警示板权限已开通", "-1"));
            return List.of(Table.text("", "~msgok").row("股东账户" + secuid + "已开通风险警示板股票交易权限"));
        }
        if ("2".equals(op)) {
            if (!stOpen.remove(secuid)) return List.of(Table.error("风险警示板权限未开通", "-1"));
            return List.of(Table.text("", "~msgok").row("股东账户" + secuid + "已取消风险警示板股票交易权限"));
        }
        return List.of(Table.error("操作类型错误", "-1"));
    }

    /** 1100/314: the address of a web-based business page (its entry, by type), or of an introduction page. */
    private List<Table> webUrl(String key) {
        if (!WEB_KEYS.contains(key)) return List.of(Table.error("未配置该业务的页面地址", "-1"));
        String type = key.replace("_homepage", "");
        return List.of(Table.text("", "url").row(WEB_TITLES.containsKey(type)
            ? "http://127.0.0.1:" + port + "/web/entry?type=" + type : "http://127.0.0.1/web/" + key + ".html"));
    }

    /** 1300/11: the web token of the trade session (78 hex digits), the same for the session's every page. */
    private List<Table> webToken(Broker.Account a) {
        String token = webTokens.computeIfAbsent(a.fundid + "/" + a.token, k -> {
            StringBuilder hex = new StringBuilder(); // 78 hex digits, as the app's pages take only such a token
            while (hex.length() < 78) hex.append(Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase());
            return hex.substring(0, 78);
        });
        return List.of(Table.text("", "webtoken").row(token));
    }

    /**
     * GET /web/entry?type=..&token=..: the token decrypted must be a web token issued to a session (or, for the
     * reset-password page, the app's default one of 78 zeros) followed by the type; the answer is the page's title
     * and address, or the error the web view shows.
     */
    synchronized String webEntry(Map<String, String> q) {
        String type = q.getOrDefault("type", ""), plain;
        try {
            String key = APP_PACKAGE.length() < 16 ? APP_PACKAGE + "0".repeat(16 - APP_PACKAGE.length())
                : APP_PACKAGE.substring(APP_PACKAGE.length() - 16);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(
                java.nio.charset.StandardCharsets.US_ASCII), "AES"));
            plain = new String(c.doFinal(java.util.HexFormat.of().parseHex(q.getOrDefault("token", ""))),
                java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            plain = "";
        }
        if (!WEB_TITLES.containsKey(type)) return "{\"error_no\":-1,\"error_info\":\"业务类型不存在\"}";
        String token = plain.endsWith(type) ? plain.substring(0, plain.length() - type.length()) : "";
        boolean valid = webTokens.containsValue(token) || type.equals("resetpwdaddr") && token.equals("0".repeat(78));
        if (!valid) return "{\"error_no\":-1,\"error_info\":\"身份验证失败，请重新登录后办理\"}";
        return "{\"error_no\":0,\"error_info\":\"\",\"results\":[{\"title\":\"" + WEB_TITLES.get(type)
            + "\",\"url\":\"http://127.0.0.1:" + port + "/web/" + type + "/index.html\"}]}";
    }

    /** 1400/1030: each A-share holder's single-market ETF agreement (status 0 unsigned), its text and its signing. */
    private List<Table> singleEtf(Broker.Account a, String action, String secuid) {
        String ask = "tc_mfuncno=1400&tc_sfuncno=1030&secuid=" + secuid + "&action=";
        if (action.equals("notice")) return List.of(Table.text("", "type", "title", "content", "webaddr", "req", "ans")
            .row("T", "单市场ETF业务风险揭示书", "单市场ETF申购赎回以一篮子股票或现金进行，存在折溢价、流动性及跟踪误差等风险，"
                + "本人已阅读并知悉。", "", "", ask + "sign"));
        if (action.equals("sign")) {
            if (!secuid.equals(a.secuidSh) && !secuid.equals(a.secuidSz)) return List.of(Table.error("股东账户与客户不符", "-1"));
            if (!etfSigned.add(secuid)) return List.of(Table.error("单市场ETF权限已开通", "-1"));
            return List.of(Table.text("", "~msgok").row("单市场ETF权限开通成功"));
        }
        Table t = Table.text("", "secuid", "market", "status", "~status", "ans");
        for (String[] h : new String[][] {{a.secuidSh, "1"}, {a.secuidSz, "0"}}) {
            boolean signed = etfSigned.contains(h[0]);
            t.row(h[0], h[1], signed ? "1" : "0", signed ? "已开通" : "未开通",
                "tc_mfuncno=1400&tc_sfuncno=1030&secuid=" + h[0] + "&action=notice");
        }
        return List.of(t);
    }
}
