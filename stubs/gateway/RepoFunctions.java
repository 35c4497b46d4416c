/*
 * Stand-in for the brokerage gateway (not the real server): the treasury reverse-repo products
 * (国债逆回购) of repo.tsv by market (1100/303, exchid 1 Shenzhen, 2 Shanghai), each with the date
 * the money comes back (the term from today, moved past a weekend), the days that earn interest and
 * the expected income of one unit lent (1000 yuan in Shenzhen, 100000 in Shanghai) at its annual rate;
 * the bonds pledged of repo_bonds.tsv (1400/208) and the standard bonds they make by market (207: the
 * pledged quantity times the exchange rate); no repo order is kept, so the order, trade and contract
 * lists (59, 60, 62, 63, 65) are empty.
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

final class RepoFunctions {
    /** code exchid name term(days) rate(% a year) classid. */
    private final List<String[]> products;
    /** code exchid name pledged-qty exchrate. */
    private final List<String[]> bonds;

    RepoFunctions(Path dir) throws IOException {
        products = Functions.rows(dir.resolve("repo.tsv"));
        bonds = Functions.rows(dir.resolve("repo_bonds.tsv"));
    }

    private List<Table> bonds(String f) {
        if (f.equals("1400/208")) {
            Table t = Table.text("", "poststr", "stkcode", "stkname", "bondlastbal", "bondbal", "bondavl", "exchrate", "~market", "secuid");
            for (String[] b : bonds) t.row(b[0], b[0], b[2], b[3], b[3], b[3], b[4], b[1].equals("2") ? "上海" : "深圳", "");
            return List.of(t);
        }
        Table t = Table.text("", "poststr", "stkcode", "~stktype", "bondassetavl", "bondunfrz", "bondfrz", "remainqty", "~market", "secuid");
        for (String exchid : new String[] {"1", "2"}) {
            double sum = 0;
            for (String[] b : bonds) if (b[1].equals(exchid)) sum += Double.parseDouble(b[3]) * Double.parseDouble(b[4]);
            String code = exchid.equals("2") ? "888880" : "131990", avl = String.format("%.0f", Math.floor(sum));
            t.row(code, code, "标准券", avl, "0", "0", avl, exchid.equals("2") ? "上海" : "深圳", "");
        }
        return List.of(t);
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    List<Table> call(String f, Map<String, String> p) {
        switch (f) {
            case "1400/207": case "1400/208": return bonds(f);
            case "1400/59": case "1400/60": case "1400/62": case "1400/63": case "1400/65":
                return List.of(Table.text("", "orderdate", "ordersno", "stkcode", "stkname", "bsflag", "orderprice", "orderqty", "matchqty"));
            default: if (!f.equals("1100/303")) return null;
        }
        String exchid = p.getOrDefault("exchid", "");
        if (!exchid.equals("1") && !exchid.equals("2")) return List.of(Table.error("市场代码错误", "-1"));
        double unit = exchid.equals("2") ? 100000 : 1000;
        LocalDate today = LocalDate.parse(String.valueOf(Market.today), DateTimeFormatter.BASIC_ISO_DATE);
        Table t = Table.text(exchid.equals("2") ? "sh" : "sz", "name", "code", "ygsy", "jxdays", "kyrq", "ssnhsyl", "typename")
            .col("exchid", Table.INT).col("classid", Table.INT);
        for (String[] r : products) {
            if (!r[1].equals(exchid)) continue;
            LocalDate back = today.plusDays(Long.parseLong(r[3]));
            while (back.getDayOfWeek() == DayOfWeek.SATURDAY || back.getDayOfWeek() == DayOfWeek.SUNDAY) back = back.plusDays(1);
            long days = ChronoUnit.DAYS.between(today, back);
            double rate = Double.parseDouble(r[4]);
            t.row(r[2], r[0], String.format("%.2f", unit * rate / 100 * days / 365), String.valueOf(days),
                back.format(DateTimeFormatter.BASIC_ISO_DATE), String.format("%.3f", rate), r[3] + "天", Integer.parseInt(r[1]),
                Integer.parseInt(r[5]));
        }
        return List.of(t);
    }
}
