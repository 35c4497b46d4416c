/*
 * Stand-in for the brokerage gateway (not the real server): the further trade functions of the
 * trade core's jobs, answered from Broker's accounts and orders and from the bank accounts in
 * banks.tsv: the fund summary (1400/1017), trades of today and history (1400/9, 1400/10), order
 * history (1400/125), trade and fund password changes (1400/12, 1400/13), the bank list (1400/113),
 * bank balance (1400/116), bank and broker transfers (1400/21) and their records (1400/22), and the
 * risk questionnaire from risk.tsv: its questions (1400/2160), the answers scored into a risk level
 * (1400/2166, with the result notice to confirm) and the account's last rating (1400/2163); before a
 * business page the check whether the test is due (1400/2164: isrisk 2 while the account has no rating; 1400/502 the
 * credit account's, when its home finds the risk flag set).
 * The other queries: order and trade summaries per stock and direction (today 1400/301, 302; a range 305,
 * 303), the statement and delivery notes of the filled orders (1400/122, 126), unpaid new-share allotments
 * (1400/282) and CDR debt (1400/1569), of which no account here has any; and the account-information tips
 * (1400/1033: an account without a risk rating is asked to take the test). Network voting: a shareholder
 * meeting for each stock the account holds (1400/285), its three proposals (286), the votes cast with the
 * shares held (288: code 1 for, 2 against, 3 abstain; an unknown proposal or code fails), the votes on
 * record (289) and the counts per proposal (287). The shareholder accounts (1400/1545) and the choice of
 * the main one of a market (1546: another account of that market becomes the one orders use). Other trades
 * (1400/400 query, 401 order) of a tender offer from offers.tsv: its acceptance (Y) freezes shares held, its
 * release (E) frees those accepted; the offer's code (Shenzhen) or price (Shanghai) must be the offer's.
 * A fund order's timeline (1100/301, key prdcycle_code): ordered today, shares confirmed the next trading
 * day, earnings shown the one after.
 * The older trade pages' money functions: a customer's auxiliary fund accounts (fundseq 1, subfunds.tsv, each
 * with its bank in banks.tsv) are listed in the bank list after the main one and may be named as a request's
 * fundid in the main account's session; a transfer between two of the customer's fund accounts (1400/114, with
 * the paying account's fund password), the cash sweep (1400/115: every auxiliary account's available money moved
 * into the main one) and the records of both (1400/119, by date). A holding's cost price reset (1400/124).
 * A credit (margin) session's money functions act on the credit account (Functions hands its lookup in), whose bank
 * is in banks.tsv too (its bank list 1400/529, bank balance 532, transfers 530 and their records 531, trade and fund
 * password changes 537, 538); so do its order and trade queries (today 1400/552, 553; a range 517, 518; each row with
 * its creditflag) and its order summaries (today 1400/557, a range 559).
 * The device's registration for push (1600/1: its push id, from its utid), which account subscriptions (1600/2) are kept by.
 * Functions.call asks here for the codes it does not answer itself.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TradeFunctions {
    private static final class Bank {
        String fundid, code, name, password;
        double balance;
    }

    private static final class Transfer {
        int sno;
        String time, type, typeText, bankcode, status, message;
        double amount;
    }

    private final Broker broker;
    /** risk.tsv rows: question no, question, option code, option text, score. */
    private final List<String[]> riskQuestions;
    /** offers.tsv rows: stock code, offer code, price, offeror; and the shares accepted per fund account and offer. */
    private final List<String[]> offers;
    private final Map<String, Long> accepted = new HashMap<>();
    /** The last rating per fund account: date, level, level name, score. */
    private final Map<String, String[]> ratings = new HashMap<>();
    private final Map<String, Bank> banks = new HashMap<>();
    private final Map<String, String> fundPasswords = new HashMap<>();
    private final Map<String, List<Transfer>> transfers = new HashMap<>();
    /** Main fund account -> its auxiliary fund accounts (fundseq 1), and the inner transfers per main fund account. */
    private final Map<String, List<Broker.Account>> subfunds = new HashMap<>();
    private final Map<String, List<String[]>> innerTransfers = new HashMap<>();
    /** The credit account of a margin session (MarginFunctions.account), or null. */
    java.util.function.Function<Map<String, String>, Broker.Account> credit = p -> null;
    /** A credit account's order or trade rows with what each order was (MarginFunctions.withKinds). */
    java.util.function.BiFunction<Broker.Account, List<Table>, List<Table>> creditKinds = (a, out) -> out;
    private int nextSno = 5001;
    /** The votes cast per fund account: meetingseq, stock code, vid, code, shares. */
    private final Map<String, List<String[]>> votes = new HashMap<>();
    private static final String[] PROPOSALS = {"关于2026年度财务预算方案的议案", "关于利润分配方案的议案", "关于选举董事的议案"};
    private static final String[] VOTE_TEXT = {"", "同意", "反对", "弃权"};

    TradeFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        riskQuestions = Functions.rows(dir.resolve("risk.tsv"));
        offers = Functions.rows(dir.resolve("offers.tsv"));
        for (String[] f : Functions.rows(dir.resolve("banks.tsv"))) {
            Bank b = new Bank();
            b.fundid = f[0];
            b.code = f[1];
            b.name = f[2];
            b.password = f[3];
            b.balance = Double.parseDouble(f[4]);
            banks.put(b.fundid, b);
        }
        for (String[] f : Functions.rows(dir.resolve("subfunds.tsv"))) {
            Broker.Account x = new Broker.Account();
            Broker.Account main = broker.byFund(f[0]);
            x.custid = main.custid;
            x.name = main.name;
            x.orgid = main.orgid;
            x.fundid = f[1];
            x.password = f[2];
            x.balance = Double.parseDouble(f[3]);
            x.kind = "1";
            subfunds.computeIfAbsent(f[0], k -> new ArrayList<>()).add(x);
        }
    }

    /**
     * The session's account; or, when the request names an auxiliary fund account of the session's
     * customer as its fundid, that account (its main account's token is the session's); null otherwise.
     */
    private Broker.Account session(Map<String, String> p) {
        Broker.Account a = broker.account(p);
        if (a != null) return a;
        for (Map.Entry<String, List<Broker.Account>> e : subfunds.entrySet()) {
            for (Broker.Account x : e.getValue()) {
                if (!x.fundid.equals(p.get("fundid"))) continue;
                Broker.Account main = broker.byFund(e.getKey());
                return main.token != null && main.token.equals(p.get("token")) ? x : null;
            }
        }
        return credit.apply(p);
    }

    /** The main account and its auxiliary ones. */
    private List<Broker.Account> fundAccounts(Broker.Account main) {
        List<Broker.Account> all = new ArrayList<>();
        all.add(main);
        all.addAll(subfunds.getOrDefault(main.fundid, List.of()));
        return all;
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        if (f.equals("1100/301") && p.getOrDefault("key", "").startsWith("prdcycle_")) return fundCycle();
        switch (f) {
            case "1400/1017": case "1400/9": case "1400/10": case "1400/125": case "1400/12": case "1400/13": case "1400/113":
            case "1400/116": case "1400/21": case "1400/22": case "1400/2160": case "1400/2166": case "1400/2163":
            case "1400/2164": case "1400/301": case "1400/305": case "1400/302": case "1400/303": case "1400/122":
            case "1400/126": case "1400/282": case "1400/1569": case "1400/1033": case "1400/285": case "1400/286":
            case "1400/288": case "1400/289": case "1400/287": case "1400/1545": case "1400/1546":
            case "1400/400": case "1400/401": case "1400/114": case "1400/115": case "1400/119": case "1400/124":
            case "1400/552": case "1400/517": case "1400/553": case "1400/518": case "1400/502": case "1400/557": case "1400/559":
            case "1400/529": case "1400/530": case "1400/531": case "1400/532": case "1400/537": case "1400/538":
                break;
            default:
                return null;
        }
        Broker.Account a = session(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1400/1017": return fundSummary(a);
            case "1400/114": return innerTransfer(a, p);
            case "1400/115": return cashSweep(a);
            case "1400/119": return innerTransferRecords(a, p);
            case "1400/124": return resetCost(a, p);
            case "1400/9": return trades(a, null);
            case "1400/10": return trades(a, p);
            case "1400/553": return creditKinds.apply(a, trades(a, null));
            case "1400/518": return creditKinds.apply(a, trades(a, p));
            case "1400/552": return creditKinds.apply(a, orders(a, null));
            case "1400/517": return creditKinds.apply(a, orders(a, p));
            case "1400/125": return orders(a, p);
            case "1400/557": return gather(a, null, false);
            case "1400/559": return gather(a, p, false);
            case "1400/12": case "1400/537": return changeTradePassword(a, p);
            case "1400/13": case "1400/538": return changeFundPassword(a, p);
            case "1400/113": case "1400/529": return bankList(a);
            case "1400/116": case "1400/532": return bankBalance(a, p);
            case "1400/21": case "1400/530": return transfer(a, p);
            case "1400/2160": return riskQuestions();
            case "1400/2166": return riskAnswers(a, p);
            case "1400/2163": return rating(a);
            case "1400/2164": case "1400/502": return riskDue(a);
            case "1400/301": return gather(a, null, false);
            case "1400/305": return gather(a, p, false);
            case "1400/302": return gather(a, null, true);
            case "1400/303": return gather(a, p, true);
            case "1400/122": case "1400/126": return statement(a, p);
            case "1400/282": return List.of(Table.text("", "stkname", "stkcode", "secuid", "stkbal", "market"));
            case "1400/1569": return List.of(Table.text("", "fundid", "~moneytype", "sumdebtamt", "unpayamt", "sumpaidamt"));
            case "1400/1033": return accountTips(a);
            case "1400/285": return meetings(a, p.getOrDefault("votecode", ""));
            case "1400/286": return proposals(a, p.getOrDefault("meetingseq", ""));
            case "1400/288": return vote(a, p);
            case "1400/289": return voteRecords(a);
            case "1400/287": return voteResults(a);
            case "1400/400": return offerQuery(a, p);
            case "1400/401": return offerOrder(a, p);
            case "1400/1545": return List.of(Broker.holders(a, ""));
            case "1400/1546": return setMainHolder(a, p.getOrDefault("secuid", ""), p.getOrDefault("market", ""));
            default: return transferRecords(a, p);
        }
    }

    /** 1400/1017: the fund account's balance, stock value, total assets and floating profit. */
    private List<Table> fundSummary(Broker.Account a) {
        double value = 0, income = 0;
        for (Broker.Position x : a.positions.values()) {
            value += x.qty * x.stock.last();
            income += (x.stock.last() - x.cost) * x.qty;
        }
        return List.of(Table.text("", "fundid", "moneytype", "~moneytype", "fundseq", "fundbal", "fundavl", "maxdraw",
            "stkvalue", "marketvalue", "asset", "proincome").row(a.fundid, "0", "人民币", a.kind, Broker.money(a.balance),
            Broker.money(a.balance - a.frozen), Broker.money(a.balance - a.frozen), Broker.money(value), Broker.money(a.balance + value),
            Broker.money(a.balance + value), Broker.money(income)));
    }

    /** Whether today lies in the request's strdate..enddate (yyyyMMdd); true without a range. */
    private static boolean inRange(Map<String, String> p) {
        if (p == null) return true;
        int from = Functions.num(p.getOrDefault("strdate", ""), 0);
        int to = Functions.num(p.getOrDefault("enddate", ""), Integer.MAX_VALUE);
        return from <= Market.today && Market.today <= to;
    }

    /** 1400/9 and 1400/10: one trade per filled order, newest first. */
    private List<Table> trades(Broker.Account a, Map<String, String> range) {
        Table t = Table.text("", "trddate", "matchtime", "stkcode", "stkname", "market", "~market", "secuid", "bsflag",
            "~bsflag", "matchqty", "matchprice", "matchamt", "ordersno", "matchcode");
        if (inRange(range)) {
            for (int i = a.orders.size() - 1; i >= 0; i--) {
                Broker.Order o = a.orders.get(i);
                if (o.matched == 0) continue;
                t.row(Market.today, o.time, o.stock.code, o.stock.name, o.market, "1".equals(o.market) ? "上海A" : "深圳A",
                    o.secuid, o.buy ? "B" : "S", o.buy ? "买入" : "卖出", o.matched, Broker.money(o.matchPrice),
                    Broker.money(o.matched * o.matchPrice), o.sno, "M" + o.sno);
            }
        }
        return List.of(t);
    }

    /** 1400/125: the orders placed in the range (only today's exist). */
    private List<Table> orders(Broker.Account a, Map<String, String> p) {
        Table t = Table.text("", "orderdate", "opertime", "ordersno", "stkcode", "stkname", "market", "secuid",
            "bsflag", "~bsflag", "orderprice", "orderqty", "matchqty", "cancelqty", "orderstatus", "~orderstatus");
        if (inRange(p)) {
            for (int i = a.orders.size() - 1; i >= 0; i--) {
                Broker.Order o = a.orders.get(i);
                t.row(Market.today, o.time, o.sno, o.stock.code, o.stock.name, o.market, o.secuid, o.buy ? "B" : "S",
                    o.buy ? "买入" : "卖出", Broker.money(o.price), o.qty, o.matched, o.cancelled, o.status(), o.statusText());
            }
        }
        return List.of(t);
    }

    private static String checkNewPassword(String pwd) {
        return pwd.length() == 6 && pwd.chars().allMatch(Character::isDigit) ? null : "新密码须为6位数字";
    }

    /** 1400/12: the old trade password must match; the new one replaces it for later logins. */
    private List<Table> changeTradePassword(Broker.Account a, Map<String, String> p) {
        if (!a.password.equals(CodeTable.plain(p, "oldpwd"))) return List.of(Table.error("原密码错误", "-2"));
        String fresh = CodeTable.plain(p, "newpwd"), error = checkNewPassword(fresh);
        if (error != null) return List.of(Table.error(error, "-3"));
        a.password = fresh;
        return List.of(Table.text("", "result").row("1"));
    }

    private String fundPassword(Broker.Account a) {
        return fundPasswords.getOrDefault(a.fundid, a.password);
    }

    /** 1400/13: the fund password (the trade password until it is changed here), sent as oldfundpwd and newfundpwd. */
    private List<Table> changeFundPassword(Broker.Account a, Map<String, String> p) {
        if (!fundPassword(a).equals(CodeTable.plain(p, "oldfundpwd"))) return List.of(Table.error("原资金密码错误", "-2"));
        String fresh = CodeTable.plain(p, "newfundpwd"), error = checkNewPassword(fresh);
        if (error != null) return List.of(Table.error(error, "-3"));
        fundPasswords.put(a.fundid, fresh);
        return List.of(Table.text("", "result").row("1"));
    }

    /**
     * 1400/113: the account's depository bank, one row per transfer type: 1 bank to broker (asks the
     * bank password), 2 broker to bank (asks the fund password).
     */
    private List<Table> bankList(Broker.Account a) {
        Table t = Table.text("", "bankcode", "bankname", "bankid", "moneytype", "banktrantype", "fundpwdflag",
            "bankpwdflag", "fundid", "fundseq");
        for (Broker.Account x : fundAccounts(a)) {
            Bank b = banks.get(x.fundid);
            String seq = x.kind.equals("1") ? "1" : "0";
            if (b != null) {
                t.row(b.code, b.name, b.code, "0", "1", "0", "1", x.fundid, seq);
                t.row(b.code, b.name, b.code, "0", "2", "1", "0", x.fundid, seq);
            }
        }
        return List.of(t);
    }

    private Bank bank(Broker.Account a, Map<String, String> p) {
        Bank b = banks.get(a.fundid);
        return b != null && b.code.equals(p.get("bankcode")) ? b : null;
    }

    private Transfer record(Broker.Account a, String type, String typeText, Bank b, double amount, String status,
            String message) {
        Transfer x = new Transfer();
        x.sno = nextSno++;
        x.time = String.format("%tH%<tM%<tS", new java.util.Date());
        x.type = type;
        x.typeText = typeText;
        x.bankcode = b.code;
        x.amount = amount;
        x.status = status;
        x.message = message;
        transfers.computeIfAbsent(a.fundid, k -> new ArrayList<>()).add(x);
        return x;
    }

    /** 1400/116: checks the bank password; the balance comes back in the record of the returned sno. */
    private List<Table> bankBalance(Broker.Account a, Map<String, String> p) {
        Bank b = bank(a, p);
        if (b == null) return List.of(Table.error("银行代码错误", "-1"));
        if (!b.password.equals(CodeTable.plain(p, "bankpwd"))) return List.of(Table.error("银行密码错误", "-2"));
        Transfer x = record(a, "3", "查询银行余额", b, b.balance, "2", "银行余额：" + Broker.money(b.balance));
        return List.of(Table.text("", "sno").row(String.valueOf(x.sno)));
    }

    /** 1400/21: banktrantype 1 moves tranamt from the bank to the fund account, 2 back to the bank. */
    private List<Table> transfer(Broker.Account a, Map<String, String> p) {
        Bank b = bank(a, p);
        if (b == null) return List.of(Table.error("银行代码错误", "-1"));
        String type = p.getOrDefault("banktrantype", "");
        if (!type.equals("1") && !type.equals("2")) return List.of(Table.error("转账类型错误", "-3"));
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("tranamt", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return List.of(Table.error("转账金额错误", "-4"));
        boolean in = type.equals("1");
        if (in && !b.password.equals(CodeTable.plain(p, "bankpwd"))) return List.of(Table.error("银行密码错误", "-2"));
        if (!in && !fundPassword(a).equals(CodeTable.plain(p, "fundpwd"))) return List.of(Table.error("资金密码错误", "-2"));
        double available = in ? b.balance : a.balance - a.frozen;
        if (amount > available + 1e-6) {
            return List.of(Table.error(in ? "银行余额不足" : "可取资金不足", "-5"));
        }
        b.balance += in ? -amount : amount;
        a.balance += in ? amount : -amount;
        Transfer x = record(a, type, in ? "银行转证券" : "证券转银行", b, amount, "2", "转账成功");
        return List.of(Table.text("", "sno").row(String.valueOf(x.sno)));
    }

    /** 1400/22: today's transfer records, newest first; sno picks one. */
    private List<Table> transferRecords(Broker.Account a, Map<String, String> p) {
        String sno = p.getOrDefault("sno", "");
        Table t = Table.text("", "sno", "operdate1", "opertime1", "fundid", "moneytype", "~moneytype", "bankcode",
            "banktranid", "~banktranid", "fundeffect1", "status_3", "~status_3", "errormsg");
        List<Transfer> list = transfers.getOrDefault(a.fundid, List.of());
        for (int i = list.size() - 1; i >= 0; i--) {
            Transfer x = list.get(i);
            if (!sno.isEmpty() && !sno.equals(String.valueOf(x.sno))) continue;
            t.row(String.valueOf(x.sno), Market.today, x.time, a.fundid, "0", "人民币", x.bankcode, x.type, x.typeText,
                Broker.money(x.amount), x.status, "成功", x.message);
        }
        return List.of(t);
    }

    /** The amount of a request's field; 0 when it is none. */
    private static double amount(Map<String, String> p, String field) {
        try {
            return Double.parseDouble(p.getOrDefault(field, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String[] recordInner(Broker.Account main, Broker.Account out, Broker.Account in, double amount, String kind) {
        String[] r = {String.valueOf(Market.today), String.format("%tH%<tM%<tS", new java.util.Date()),
            String.valueOf(nextSno++), String.valueOf(nextSno++), out.fundid, in.fundid, Broker.money(amount), kind};
        innerTransfers.computeIfAbsent(main.fundid, k -> new ArrayList<>()).add(r);
        out.balance -= amount;
        in.balance += amount;
        return r;
    }

    /**
     * 1400/114: fundeffect from outfundid to infundid, two fund accounts of the session's customer; the paying
     * account's fund password (outpassword) when checkpwdflag is 1; at most its available money. The two
     * serial numbers come back (outsno, insno).
     */
    private List<Table> innerTransfer(Broker.Account a, Map<String, String> p) {
        Broker.Account out = null, in = null;
        for (Broker.Account x : fundAccounts(a)) {
            if (x.fundid.equals(p.get("outfundid"))) out = x;
            if (x.fundid.equals(p.get("infundid"))) in = x;
        }
        if (out == null || in == null) return List.of(Table.error("资金账号不属于本客户", "-1"));
        if (out == in) return List.of(Table.error("转出与转入资金账号相同", "-1"));
        if ("1".equals(p.get("checkpwdflag")) && !fundPassword(out).equals(CodeTable.plain(p, "outpassword"))) {
            return List.of(Table.error("转出资金账号密码错误", "-2"));
        }
        double amount = amount(p, "fundeffect");
        if (amount <= 0) return List.of(Table.error("转账金额错误", "-4"));
        if (amount > out.balance - out.frozen + 1e-6) return List.of(Table.error("转出账号可用资金不足", "-5"));
        String[] r = recordInner(a, out, in, amount, "资金内转");
        return List.of(Table.text("", "outsno", "insno").row(r[2], r[3]));
    }

    /** 1400/115: every auxiliary account's available money into the main one (the session's); the sum and the count. */
    private List<Table> cashSweep(Broker.Account a) {
        if (a.kind.equals("1")) return List.of(Table.error("只能归集到主资金账号", "-1"));
        double sum = 0;
        int count = 0;
        for (Broker.Account x : subfunds.getOrDefault(a.fundid, List.of())) {
            double avl = Math.round((x.balance - x.frozen) * 100) / 100.0;
            if (avl <= 0) continue;
            recordInner(a, x, a, avl, "资金归集");
            sum += avl;
            count++;
        }
        return List.of(Table.text("", "fundeffect", "renum").row(Broker.money(sum), String.valueOf(count)));
    }

    /** 1400/119: the inner transfers and sweeps of the customer's fund accounts from strdate to enddate, newest first. */
    private List<Table> innerTransferRecords(Broker.Account a, Map<String, String> p) {
        Table t = Table.text("", "operdate", "opertime", "outsno", "insno", "outfundid", "infundid", "~moneytype",
            "fundeffect", "remark");
        List<String[]> list = innerTransfers.getOrDefault(a.fundid, List.of());
        for (int i = list.size() - 1; i >= 0; i--) {
            String[] r = list.get(i);
            if (!Functions.within(Functions.num(r[0], 0), p, "strdate")) continue;
            t.row(r[0], r[1], r[2], r[3], r[4], r[5], "人民币", r[6], r[7]);
        }
        return List.of(t);
    }

    /** 1400/124: a holding's cost price (costprice) set anew; the holding is named by stkcode and market. */
    private List<Table> resetCost(Broker.Account a, Map<String, String> p) {
        double cost = amount(p, "costprice");
        if (cost <= 0) return List.of(Table.error("成本价格错误", "-1"));
        String market = p.getOrDefault("market", "");
        for (Broker.Position x : a.positions.values()) {
            if (x.qty > 0 && x.stock.code.equals(p.get("stkcode")) && (market.isEmpty() || market.equals(Broker.marketOf(x.stock)))) {
                x.cost = cost;
                return List.of(Table.text("", "result").row("1"));
            }
        }
        return List.of(Table.error("无此证券持仓", "-2"));
    }

    /** 1400/2160: one row per option, grouped by question (single choice). */
    private List<Table> riskQuestions() {
        Table t = Table.text("", "SURVEY_SN", "SURVEY_COL", "SURVEY_COL_TEXT", "SURVEY_COL_OPT", "SURVEY_CELL",
            "SURVEY_CELL_TEXT");
        for (String[] q : riskQuestions) t.row("R" + Market.today, q[0], q[1], "1", q[2], q[3]);
        return List.of(t);
    }

    /**
     * 1400/2166: every question needs one of its options (survey_cols/survey_cells, "|"-separated);
     * the scores' sum gives the level, kept as the account's rating, and the result notice comes
     * back as the one sign tip to confirm.
     */
    private List<Table> riskAnswers(Broker.Account a, Map<String, String> p) {
        String[] cols = p.getOrDefault("survey_cols", "").split("\\|");
        String[] cells = p.getOrDefault("survey_cells", "").split("\\|");
        Map<String, String> answers = new HashMap<>();
        for (int i = 0; i < cols.length && i < cells.length; i++) answers.put(cols[i], cells[i]);
        int score = 0;
        List<String> asked = new ArrayList<>();
        for (String[] q : riskQuestions) {
            if (!asked.contains(q[0])) asked.add(q[0]);
            if (q[2].equals(answers.get(q[0]))) score += Functions.num(q[4], 0);
        }
        for (String no : asked) {
            String cell = answers.get(no);
            boolean valid = false;
            for (String[] q : riskQuestions) valid |= q[0].equals(no) && q[2].equals(cell);
            if (!valid) return List.of(Table.error("第" + no + "题未作答", "-1"));
        }
        String[] level = score <= 4 ? new String[]{"1", "保守型"} : score <= 7 ? new String[]{"3", "稳健型"}
            : new String[]{"5", "积极型"};
        ratings.put(a.fundid, new String[]{String.valueOf(Market.today), level[0], level[1], String.valueOf(score)});
        return List.of(Table.text("signinfo", "title", "type", "content", "webaddr", "req", "ans").row("风险测评结果确认",
            "0", "您的风险测评得分为" + score + "分，风险承受能力等级为" + level[1] + "。", "", "", ""));
    }

    /** 1400/2164: whether the risk test is due (isrisk 2) before a business page opens, with its notices. */
    private List<Table> riskDue(Broker.Account a) {
        boolean due = ratings.get(a.fundid) == null;
        return List.of(Table.text("", "isrisk", "tips", "fctipstitle", "fctips").row(due ? "2" : "0",
            due ? "您尚未进行风险测评，办理该业务前请先完成风险测评" : "", "风险测评须知", "请根据您的实际情况如实作答"));
    }

    /** The account's last rating (date, level, level name, score), or null. */
    synchronized String[] ratingOf(String fundid) {
        return ratings.get(fundid);
    }

    /** 1400/2163: the account's last rating; an account not yet rated is told so. */
    private List<Table> rating(Broker.Account a) {
        String[] r = ratings.get(a.fundid);
        if (r == null) return List.of(Table.error("您尚未进行风险测评", "-1"));
        return List.of(Table.text("", "rating_date", "rating_lvl", "rating_lvl_name", "survey_score").row(r[0], r[1], r[2],
            r[3]));
    }

    /** 1400/301, 305 (orders) and 302, 303 (trades): one row per stock and direction with the summed quantities. */
    private List<Table> gather(Broker.Account a, Map<String, String> range, boolean trades) {
        Table t = Table.text("", "orderdate", "stkcode", "stkname", "market", "bsflag", "~bsflag", "orderprice", "orderqty",
            "matchqty", "matchprice", "matchamt", "cancelqty");
        Map<String, long[]> qty = new java.util.LinkedHashMap<>();
        Map<String, double[]> amt = new HashMap<>();
        Map<String, Broker.Order> first = new HashMap<>();
        if (inRange(range)) {
            for (Broker.Order o : a.orders) {
                if (trades && o.matched == 0) continue;
                String k = o.stock.key() + (o.buy ? "B" : "S");
                first.putIfAbsent(k, o);
                long[] q = qty.computeIfAbsent(k, x -> new long[3]);
                double[] m = amt.computeIfAbsent(k, x -> new double[2]);
                q[0] += o.qty;
                q[1] += o.matched;
                q[2] += o.cancelled;
                m[0] += o.price * o.qty;
                m[1] += o.matchPrice * o.matched;
            }
        }
        for (Map.Entry<String, long[]> e : qty.entrySet()) {
            Broker.Order o = first.get(e.getKey());
            long[] q = e.getValue();
            double[] m = amt.get(e.getKey());
            t.row(Market.today, o.stock.code, o.stock.name, o.market, o.buy ? "B" : "S", o.buy ? "买入" : "卖出",
                Broker.money(m[0] / q[0]), q[0], q[1], Broker.money(q[1] == 0 ? 0 : m[1] / q[1]), Broker.money(m[1]), q[2]);
        }
        return List.of(t);
    }

    /** 1400/122 (statement) and 1400/126 (delivery notes): each filled order in the range with its effect on the funds. */
    private List<Table> statement(Broker.Account a, Map<String, String> p) {
        Table t = Table.text("", "orderdate", "cleardate", "bizdate3", "stkcode", "stkname", "market", "secuid", "digestname",
            "matchprice", "matchqty", "matchamt", "fundeffect2", "ordersno");
        if (inRange(p)) {
            for (int i = a.orders.size() - 1; i >= 0; i--) {
                Broker.Order o = a.orders.get(i);
                if (o.matched == 0) continue;
                double amount = o.matched * o.matchPrice;
                t.row(Market.today, Market.today, Market.today, o.stock.code, o.stock.name, o.market, o.secuid,
                    o.buy ? "证券买入" : "证券卖出", Broker.money(o.matchPrice), o.matched, Broker.money(amount),
                    Broker.money(o.buy ? -amount : amount), o.sno);
            }
        }
        return List.of(t);
    }

    /** 1400/1033: what the account must put right; here the missing risk rating, as a tip and one item. */
    private List<Table> accountTips(Broker.Account a) {
        Table tips = Table.text("tips", "tips", "title", "content");
        Table items = Table.text("riskfactor", "title", "content", "type", "link", "tips", "supportversion");
        if (ratings.get(a.fundid) == null) {
            tips.row("您的账户信息需要规范，请及时处理", "规范账户信息", "您尚未进行风险承受能力评估，请先完成风险测评。");
            items.row("风险承受能力评估", "您尚未进行风险测评", "T", "", "请在业务办理中完成风险测评", "");
        } else {
            tips.row("", "", "");
        }
        return List.of(tips, items);
    }

    /** The stock a meeting (G + code) of the account's holdings is for, or null. */
    private static Broker.Position meetingStock(Broker.Account a, String meetingseq) {
        for (Broker.Position x : a.positions.values()) {
            if (x.qty > 0 && meetingseq.equals("G" + x.stock.code)) return x;
        }
        return null;
    }

    /** 1400/285: one meeting for each stock held (votecode picks one stock). */
    private List<Table> meetings(Broker.Account a, String code) {
        Table t = Table.text("", "meetingseq", "stkcode", "stkname", "market", "meetingdesc", "meetingstate",
            "meetingdatebegin", "meetingdateend", "display");
        for (Broker.Position x : a.positions.values()) {
            if (x.qty == 0 || !code.isEmpty() && !code.equals(x.stock.code)) continue;
            t.row("G" + x.stock.code, x.stock.code, x.stock.name, Broker.marketOf(x.stock), x.stock.name + "2026年第一次临时股东大会",
                "投票中", Market.today, Market.today, "持有" + x.qty + "股");
        }
        return List.of(t);
    }

    /** 1400/286: the meeting's proposals, each voted on its own (vid 1..3). */
    private List<Table> proposals(Broker.Account a, String meetingseq) {
        if (meetingStock(a, meetingseq) == null) return List.of(Table.error("股东大会不存在", "-1"));
        Table t = Table.text("", "vid", "vinfo", "vtype", "vtypeinfo", "vleijino", "pvid", "pvinfo");
        for (int i = 0; i < PROPOSALS.length; i++) {
            String vid = String.valueOf(i + 1);
            t.row(vid, PROPOSALS[i], "N", "非累积投票", "", vid, PROPOSALS[i]);
        }
        return List.of(t);
    }

    /** 1400/288: vidbundles "vid,0,code|..."; each vote counts with the shares held. */
    private List<Table> vote(Broker.Account a, Map<String, String> p) {
        Broker.Position x = meetingStock(a, p.getOrDefault("meetingseq", ""));
        if (x == null || !Broker.secuid(a, x.stock).equals(p.get("secuid"))) return List.of(Table.error("股东账户与股东大会不符", "-1"));
        int ok = 0, failed = 0;
        StringBuilder failedVids = new StringBuilder();
        for (String bundle : p.getOrDefault("vidbundles", "").split("\\|")) {
            if (bundle.isEmpty()) continue;
            String[] v = bundle.split(",");
            int vid = v.length == 3 ? Functions.num(v[0], 0) : 0, code = v.length == 3 ? Functions.num(v[2], 0) : 0;
            if (vid < 1 || vid > PROPOSALS.length || code < 1 || code > 3) {
                failed++;
                failedVids.append(failedVids.length() == 0 ? "失败议案：" : ",").append(v[0]);
                continue;
            }
            votes.computeIfAbsent(a.fundid, k -> new ArrayList<>()).add(new String[]{"G" + x.stock.code, x.stock.code,
                String.valueOf(vid), String.valueOf(code), String.valueOf(x.qty)});
            ok++;
        }
        return List.of(Table.text("", "success", "failed", "failedvid").row(ok, failed, failedVids.toString()));
    }

    /** 1400/289: the votes on record, newest first. */
    private List<Table> voteRecords(Broker.Account a) {
        Table t = Table.text("", "stkcode", "stkname", "market", "bsflag", "orderdate", "reporttime", "meetingseq", "vid",
            "voteresult", "voteqty", "orderstatus");
        List<String[]> list = votes.getOrDefault(a.fundid, List.of());
        for (int i = list.size() - 1; i >= 0; i--) {
            String[] v = list.get(i);
            Broker.Position x = meetingStock(a, v[0]);
            t.row(v[1], x == null ? "" : x.stock.name, x == null ? "" : Broker.marketOf(x.stock), "投票", Market.today, "",
                v[0], v[2], VOTE_TEXT[Functions.num(v[3], 0)], v[4], "已申报");
        }
        return List.of(t);
    }

    /** 1400/287: per proposal voted on, the shares for, against and abstaining. */
    private List<Table> voteResults(Broker.Account a) {
        Map<String, long[]> counts = new java.util.LinkedHashMap<>();
        for (String[] v : votes.getOrDefault(a.fundid, List.of())) {
            counts.computeIfAbsent(v[1] + "/" + v[2], k -> new long[4])[Functions.num(v[3], 0)] += Long.parseLong(v[4]);
        }
        Table t = Table.text("", "votecode", "vid", "vinfo", "voteagree", "voteagainst", "votecancel");
        for (Map.Entry<String, long[]> e : counts.entrySet()) {
            String[] k = e.getKey().split("/");
            long[] c = e.getValue();
            t.row(k[0], k[1], PROPOSALS[Integer.parseInt(k[1]) - 1], c[1], c[2], c[3]);
        }
        return List.of(t);
    }

    /** 1400/1546: makes a further Shanghai account the main one; the reply is the holders as they now stand. */
    private List<Table> setMainHolder(Broker.Account a, String secuid, String market) {
        if (secuid.equals(a.secuidSh) || secuid.equals(a.secuidSz)) return List.of(Table.error("该股东账户已是主股东", "-1"));
        if (!"1".equals(market) || !a.otherSh.remove(secuid)) return List.of(Table.error("股东账户不存在", "-1"));
        a.otherSh.add(a.secuidSh);
        a.secuidSh = secuid;
        return List.of(Broker.holders(a, ""));
    }

    /** The tender offer open for a stock, or null. */
    private String[] offer(String code) {
        for (String[] o : offers) {
            if (o[0].equals(code)) return o;
        }
        return null;
    }

    /** The account's holding of a stock code, or null. */
    private static Broker.Position holding(Broker.Account a, String code) {
        for (Broker.Position x : a.positions.values()) {
            if (x.stock.code.equals(code)) return x;
        }
        return null;
    }

    /** 1400/400: the stock, what the order's second field starts with (the offer's code in Shenzhen, its price in Shanghai) and the most that can be accepted (Y) or released (E). */
    private List<Table> offerQuery(Broker.Account a, Map<String, String> p) {
        String bs = p.getOrDefault("bsflag", "");
        if (!bs.equals("Y") && !bs.equals("E")) return List.of(Table.error("暂不支持该委托类别", "-1"));
        String code = p.getOrDefault("stkcode", "");
        String[] o = offer(code);
        Broker.Position x = holding(a, code);
        if (o == null || x == null) return List.of(Table.error("该证券没有您可申报的要约收购", "-1"));
        long max = bs.equals("Y") ? x.avl : accepted.getOrDefault(a.fundid + "/" + o[1], 0L);
        boolean sz = "0".equals(Broker.marketOf(x.stock));
        return List.of(Table.text("", "stkcode", "stkname", "market", "secuid", "maxstkqty", "calprice", "errorinfo")
            .row(code, x.stock.name, Broker.marketOf(x.stock), Broker.secuid(a, x.stock), max, sz ? o[1] : o[2],
                "收购人" + o[3] + "，申报代码" + o[1] + "，要约价格" + o[2] + "元"));
    }

    /** 1400/401: accepts (Y) or releases (E) qty shares for the offer named by remark (Shenzhen) or price (Shanghai). */
    private List<Table> offerOrder(Broker.Account a, Map<String, String> p) {
        String bs = p.getOrDefault("bsflag", "");
        String code = p.getOrDefault("stkcode", "");
        String[] o = offer(code);
        Broker.Position x = holding(a, code);
        if (!bs.equals("Y") && !bs.equals("E") || o == null || x == null) return List.of(Table.error("该证券没有您可申报的要约收购", "-1"));
        boolean sz = "0".equals(Broker.marketOf(x.stock));
        if (sz ? !o[1].equals(p.get("remark")) : Functions.dec(p.get("price"), -1) != Double.parseDouble(o[2])) {
            return List.of(Table.error("申报代码错误", "-2"));
        }
        long qty = Functions.num(p.get("qty"), 0);
        String key = a.fundid + "/" + o[1];
        long done = accepted.getOrDefault(key, 0L);
        if (qty <= 0 || qty > (bs.equals("Y") ? x.avl : done)) return List.of(Table.error("申报数量超过可申报数量", "-3"));
        x.avl += bs.equals("Y") ? -qty : qty;
        accepted.put(key, done + (bs.equals("Y") ? qty : -qty));
        return List.of(Table.text("", "ordersno").row(String.valueOf(nextSno++)));
    }

    /** 1100/301 prdcycle_: the order's dates from today on, trading days only, as the JSON list the result page reads. */
    private static List<Table> fundCycle() {
        String[] steps = {"今日下单", "确认份额", "查看收益"};
        StringBuilder json = new StringBuilder("[");
        java.time.LocalDate day = java.time.LocalDate.now();
        for (int i = 0; i < steps.length; i++) {
            if (i > 0) day = day.plusDays(day.getDayOfWeek() == java.time.DayOfWeek.FRIDAY ? 3
                : day.getDayOfWeek() == java.time.DayOfWeek.SATURDAY ? 2 : 1);
            json.append(i > 0 ? "," : "").append("{\"cdate\":\"").append(day).append("\",\"desc\":\"").append(steps[i])
                .append("\",\"iscolor\":\"").append(i == 0 ? "1" : "0").append("\"}");
        }
        return List.of(Table.text("", "jsonvalue").row(json.append("]").toString()));
    }
}
