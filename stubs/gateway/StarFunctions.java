/*
 * Stand-in for the brokerage gateway (not the real server): the STAR market (科创板) trading right of an
 * account's Shanghai A shareholder accounts, through the generic right flow whose requests the server hands
 * out. 1400/1577 lists each Shanghai account with its right (onlyopen=1: the open ones, each with the
 * cancellation's requests); chkfunc is the condition check 1400/1578, which answers the three conditions
 * from kcb.tsv and the account's risk rating (the 20-day average assets of 500,000 yuan, 24 months since the
 * first securities trade, a rating of 稳健型 or above) and, when all are met, the step list (rightshowfunc,
 * 1400/1579) and the submission (rightfunc, 1400/1580). The steps: the risk disclosure to sign (1400/1581) and
 * the knowledge test from kcbtest.tsv, scored by 1400/1582 (60 points to pass). The submission opens the right
 * once both are done (opertype 2 closes it). The after-hours fixed-price orders that the right allows are
 * Broker's (1400/6, bsflag 3m/3n).
 * A credit (margin) session asks for its credit account's right, from kcb.tsv too.
 * Functions.call asks here for the codes it does not answer itself.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StarFunctions {
    private static final String CHECK = "tc_mfuncno=1400&tc_sfuncno=1578";
    private static final double ASSETS = 500000;

    private final Broker broker;
    private final TradeFunctions trade;
    /** The credit accounts (MarginFunctions' Broker). */
    private final Broker credit;
    /** kcb.tsv: per fund account the 20-day average assets and the date of the first securities trade. */
    private final Map<String, String[]> history = new HashMap<>();
    /** kcbtest.tsv rows: question no, question, option code, option text, 1 for the right option. */
    private final List<String[]> test;
    /** The fund accounts that signed the risk disclosure, and those that passed the knowledge test. */
    private final Set<String> signed = new HashSet<>();
    private final Set<String> passed = new HashSet<>();

    StarFunctions(Path dir, Broker broker, TradeFunctions trade, Broker credit) throws IOException {
        this.broker = broker;
        this.trade = trade;
        this.credit = credit;
        for (String[] f : Functions.rows(dir.resolve("kcb.tsv"))) {
            history.put(f[0], f);
            Broker.Account a = broker.byFund(f[0]) != null ? broker.byFund(f[0]) : credit.byFund(f[0]);
            for (int i = 3; i < f.length; i++) {
                String[] right = f[i].split(":");
                a.kcbRight.put(right[0], right[1]);
            }
        }
        test = Functions.rows(dir.resolve("kcbtest.tsv"));
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    synchronized List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/1577": case "1400/1578": case "1400/1579": case "1400/1580": case "1400/1581": case "1400/1582":
                break;
            default:
                return null;
        }
        Broker.Account a = broker.account(p);
        if (a == null) a = credit.account(p); // a credit session's own Shanghai accounts
        if (a == null) return Broker.notLoggedIn();
        String secuids = p.getOrDefault("addvalue", "");
        switch (f) {
            case "1400/1577": return rights(a, "1".equals(p.get("onlyopen")));
            case "1400/1578": return conditions(a, secuids);
            case "1400/1579": return "2".equals(p.get("opertype")) ? cancelSteps() : steps(secuids);
            case "1400/1580": return submit(a, secuids, "2".equals(p.get("opertype")));
            case "1400/1581":
                signed.add(a.fundid);
                return List.of(Table.text("", "~msgok").row("科创板股票交易风险揭示书签署成功"));
            default: return answers(a, p);
        }
    }

    private static List<String> shanghai(Broker.Account a) {
        List<String> out = new ArrayList<>();
        out.add(a.secuidSh);
        out.addAll(a.otherSh);
        return out;
    }

    /** 1400/1577: a row per Shanghai A account; a closed one carries the condition check, an open one its cancellation. */
    private List<Table> rights(Broker.Account a, boolean openOnly) {
        Table t = Table.text("", "rightname", "rightfunc", "rightshowfunc", "right", "chkfunc", "addparam", "secuid",
            "trdacct_exid", "eft_date", "eft_date_des", "tips");
        for (String secuid : shanghai(a)) {
            String since = a.kcbRight.get(secuid);
            if (openOnly && since == null) continue;
            String cancel = "&addvalue=" + secuid + "&opertype=2";
            t.row("科创板股票交易权限 " + secuid, since == null ? "" : "tc_mfuncno=1400&tc_sfuncno=1580" + cancel,
                since == null ? "" : "tc_mfuncno=1400&tc_sfuncno=1579" + cancel, since == null ? "0" : "1", CHECK, secuid,
                secuid, "", since == null ? "" : since, since == null ? "" : "开通日期", "");
        }
        return List.of(t);
    }

    /** 1400/1578: the three conditions (chksatify) and, when all are met, the flow's requests (kcbktbc). */
    private List<Table> conditions(Broker.Account a, String secuids) {
        if (secuids.isEmpty()) return List.of(Table.error("请选择股东账户", "-1"));
        for (String s : secuids.split("\\|")) {
            if (!shanghai(a).contains(s)) return List.of(Table.error("股东账户" + s + "不是本账户的上海A股账户", "-1"));
        }
        String[] h = history.get(a.fundid);
        double assets = h == null ? 0 : Double.parseDouble(h[1]);
        int first = h == null ? Market.today : Integer.parseInt(h[2]);
        int months = (Market.today / 10000 - first / 10000) * 12 + Market.today / 100 % 100 - first / 100 % 100
            - (Market.today % 100 < first % 100 ? 1 : 0);
        String[] rating = trade.ratingOf(a.fundid);
        boolean assetsMet = assets >= ASSETS, monthsMet = months >= 24;
        boolean riskMet = rating != null && Integer.parseInt(rating[1]) >= 3;
        Table c = Table.text("chksatify", "type", "satify", "satifydes", "firsttitle", "secondtitle", "secondcontent",
            "thirdtitle");
        c.row("1", assetsMet ? "1" : "0", assetsMet ? "满足" : "不满足", "前20个交易日日均资产不低于50万元",
            "您的日均资产", Broker.money(assets) + "元", "资产以申请前20个交易日日终数据计算");
        c.row("2", monthsMet ? "1" : "0", monthsMet ? "满足" : "不满足", "参与证券交易满24个月",
            "首次证券交易日期", first + "（" + Math.max(months, 0) + "个月）", "");
        c.row("3", riskMet ? "1" : "0", riskMet ? "满足" : "不满足", "风险承受能力为稳健型及以上",
            "您的风险承受能力", rating == null ? "未测评" : rating[2], "");
        Table next = Table.text("kcbktbc", "rightshowfunc", "rightfunc");
        String add = "&addvalue=" + secuids;
        if (assetsMet && monthsMet && riskMet) {
            next.row("tc_mfuncno=1400&tc_sfuncno=1579" + add, "tc_mfuncno=1400&tc_sfuncno=1580" + add);
        } else {
            next.row("", "");
        }
        return List.of(c, next);
    }

    /** 1400/1579: the disclosure to sign (its request in ans), then the knowledge test (its questions in table 2). */
    private List<Table> steps(String secuids) {
        Table s = Table.text("", "title", "type", "content", "webaddr", "locktime", "showtips", "tips", "ans", "req");
        s.row("科创板股票交易风险揭示书", "T", "科创板股票价格波动大，上市首5个交易日不设涨跌幅限制，其后涨跌幅限制为20%；"
            + "个股可能因持续亏损或市值不足而终止上市。投资者应充分了解上述风险，审慎参与科创板股票交易。", "", "0", "",
            "我已阅读并知晓上述风险", "tc_mfuncno=1400&tc_sfuncno=1581&addvalue=" + secuids, "");
        s.row("科创板投资者知识测评", "answer", "", "2", "0", "", "", "tc_mfuncno=1400&tc_sfuncno=1582", "");
        Table q = Table.text("", "SURVEY_SN", "SURVEY_COL", "SURVEY_COL_TEXT", "SURVEY_COL_OPT", "SURVEY_CELL",
            "SURVEY_CELL_TEXT");
        for (String[] r : test) q.row("K" + Market.today, r[0], r[1], "1", r[2], r[3]);
        return List.of(s, q);
    }

    /** 1400/1579 with opertype 2: the notice read before a right is cancelled (nothing to sign). */
    private static List<Table> cancelSteps() {
        return List.of(Table.text("", "title", "type", "content", "webaddr", "locktime", "showtips", "tips", "ans", "req")
            .row("取消科创板股票交易权限", "T", "取消后该股东账户不能买入科创板股票，已持有的股票可以卖出。", "", "0", "",
                "我已知晓", "", ""));
    }

    /** 1400/1582: every question answered; a point share of the right options, 60 of 100 to pass. */
    private List<Table> answers(Broker.Account a, Map<String, String> p) {
        String[] cols = p.getOrDefault("survey_cols", "").split("\\|");
        String[] cells = p.getOrDefault("survey_cells", "").split("\\|");
        Map<String, String> given = new HashMap<>();
        for (int i = 0; i < cols.length && i < cells.length; i++) given.put(cols[i], cells[i]);
        Set<String> asked = new HashSet<>();
        int right = 0;
        for (String[] r : test) {
            asked.add(r[0]);
            if (r[2].equals(given.get(r[0])) && "1".equals(r[4])) right++;
        }
        for (String no : asked) {
            if (given.getOrDefault(no, "").isEmpty()) return List.of(Table.error("第" + no + "题未作答", "-1"));
        }
        int score = right * 100 / asked.size();
        if (score < 60) {
            passed.remove(a.fundid);
            return List.of(Table.error("测评得分" + score + "分，未达到60分，请重新测评", "-2"));
        }
        passed.add(a.fundid);
        return List.of(Table.text("", "~msgok").row("测评得分" + score + "分，测评通过"));
    }

    /** 1400/1580: opens the right of the accounts once the disclosure is signed and the test passed; opertype 2 closes it. */
    private List<Table> submit(Broker.Account a, String secuids, boolean cancel) {
        if (secuids.isEmpty()) return List.of(Table.error("请选择股东账户", "-1"));
        for (String s : secuids.split("\\|")) {
            if (!shanghai(a).contains(s)) return List.of(Table.error("股东账户" + s + "不是本账户的上海A股账户", "-1"));
        }
        if (cancel) {
            for (String s : secuids.split("\\|")) a.kcbRight.remove(s);
            return List.of(Table.text("", "~msgok").row("股东账户" + secuids + "科创板股票交易权限已取消"));
        }
        if (!signed.contains(a.fundid)) return List.of(Table.error("请先签署科创板股票交易风险揭示书", "-3"));
        if (!passed.contains(a.fundid)) return List.of(Table.error("科创板投资者知识测评未通过，不能开通", "-4"));
        for (String s : secuids.split("\\|")) a.kcbRight.putIfAbsent(s, String.valueOf(Market.today));
        return List.of(Table.text("", "~msgok").row("股东账户" + secuids + "科创板股票交易权限已开通"));
    }
}
