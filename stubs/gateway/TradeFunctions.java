/*
 * Stand-in for the brokerage gateway (not the real server): the further trade functions of the
 * trade core's jobs, answered from Broker's accounts and orders and from the bank accounts in
 * banks.tsv: the fund summary (1400/1017), trades of today and history (1400/9, 1400/10), order
 * history (1400/125), trade and fund password changes (1400/12, 1400/13), the bank list (1400/113),
 * bank balance (1400/116), bank and broker transfers (1400/21) and their records (1400/22), and the
 * risk questionnaire from risk.tsv: its questions (1400/2160), the answers scored into a risk level
 * (1400/2166, with the result notice to confirm) and the account's last rating (1400/2163); before a
 * business page the check whether the test is due (1400/2164: isrisk 2 while the account has no rating).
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
    /** The last rating per fund account: date, level, level name, score. */
    private final Map<String, String[]> ratings = new HashMap<>();
    private final Map<String, Bank> banks = new HashMap<>();
    private final Map<String, String> fundPasswords = new HashMap<>();
    private final Map<String, List<Transfer>> transfers = new HashMap<>();
    private int nextSno = 5001;

    TradeFunctions(Path dir, Broker broker) throws IOException {
        this.broker = broker;
        riskQuestions = Functions.rows(dir.resolve("risk.tsv"));
        for (String[] f : Functions.rows(dir.resolve("banks.tsv"))) {
            Bank b = new Bank();
            b.fundid = f[0];
            b.code = f[1];
            b.name = f[2];
            b.password = f[3];
            b.balance = Double.parseDouble(f[4]);
            banks.put(b.fundid, b);
        }
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/1017": case "1400/9": case "1400/10": case "1400/125": case "1400/12": case "1400/13": case "1400/113":
            case "1400/116": case "1400/21": case "1400/22": case "1400/2160": case "1400/2166": case "1400/2163":
            case "1400/2164":
                break;
            default:
                return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) return Broker.notLoggedIn();
        switch (f) {
            case "1400/1017": return fundSummary(a);
            case "1400/9": return trades(a, null);
            case "1400/10": return trades(a, p);
            case "1400/125": return orders(a, p);
            case "1400/12": return changeTradePassword(a, p);
            case "1400/13": return changeFundPassword(a, p);
            case "1400/113": return bankList(a);
            case "1400/116": return bankBalance(a, p);
            case "1400/21": return transfer(a, p);
            case "1400/2160": return riskQuestions();
            case "1400/2166": return riskAnswers(a, p);
            case "1400/2163": return rating(a);
            case "1400/2164": return riskDue(a);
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
            "stkvalue", "marketvalue", "asset", "proincome").row(a.fundid, "0", "人民币", "0", Broker.money(a.balance),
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

    private static String checkNewPassword(Map<String, String> p) {
        String pwd = p.getOrDefault("newpwd", "");
        return pwd.length() == 6 && pwd.chars().allMatch(Character::isDigit) ? null : "新密码须为6位数字";
    }

    /** 1400/12: the old trade password must match; the new one replaces it for later logins. */
    private List<Table> changeTradePassword(Broker.Account a, Map<String, String> p) {
        if (!a.password.equals(p.get("oldpwd"))) return List.of(Table.error("原密码错误", "-2"));
        String error = checkNewPassword(p);
        if (error != null) return List.of(Table.error(error, "-3"));
        a.password = p.get("newpwd");
        return List.of(Table.text("", "result").row("1"));
    }

    private String fundPassword(Broker.Account a) {
        return fundPasswords.getOrDefault(a.fundid, a.password);
    }

    /** 1400/13: the fund password (the trade password until it is changed here). */
    private List<Table> changeFundPassword(Broker.Account a, Map<String, String> p) {
        if (!fundPassword(a).equals(p.get("oldpwd"))) return List.of(Table.error("原资金密码错误", "-2"));
        String error = checkNewPassword(p);
        if (error != null) return List.of(Table.error(error, "-3"));
        fundPasswords.put(a.fundid, p.get("newpwd"));
        return List.of(Table.text("", "result").row("1"));
    }

    /**
     * 1400/113: the account's depository bank, one row per transfer type: 1 bank to broker (asks the
     * bank password), 2 broker to bank (asks the fund password).
     */
    private List<Table> bankList(Broker.Account a) {
        Table t = Table.text("", "bankcode", "bankname", "bankid", "moneytype", "banktrantype", "fundpwdflag",
            "bankpwdflag", "fundid", "fundseq");
        Bank b = banks.get(a.fundid);
        if (b != null) {
            t.row(b.code, b.name, b.code, "0", "1", "0", "1", a.fundid, "0");
            t.row(b.code, b.name, b.code, "0", "2", "1", "0", a.fundid, "0");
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
        if (!b.password.equals(p.get("bankpwd"))) return List.of(Table.error("银行密码错误", "-2"));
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
        if (in && !b.password.equals(p.get("bankpwd"))) return List.of(Table.error("银行密码错误", "-2"));
        if (!in && !fundPassword(a).equals(p.get("fundpwd"))) return List.of(Table.error("资金密码错误", "-2"));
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

    /** 1400/2163: the account's last rating; an account not yet rated is told so. */
    private List<Table> rating(Broker.Account a) {
        String[] r = ratings.get(a.fundid);
        if (r == null) return List.of(Table.error("您尚未进行风险测评", "-1"));
        return List.of(Table.text("", "rating_date", "rating_lvl", "rating_lvl_name", "survey_score").row(r[0], r[1], r[2],
            r[3]));
    }
}
