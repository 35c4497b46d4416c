/*
 * Stand-in for the brokerage gateway (not the real server): the treasury reverse-repo products
 * (国债逆回购) of repo.tsv by market (1100/303, exchid 1 Shenzhen, 2 Shanghai), each with the date
 * the money comes back (the term from today, moved past a weekend), the days that earn interest and
 * the expected income of one unit lent (1000 yuan in Shenzhen, 100000 in Shanghai) at its annual rate.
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

    RepoFunctions(Path dir) throws IOException {
        products = Functions.rows(dir.resolve("repo.tsv"));
    }

    /** The answer for {@code f}, or null when it is none of these functions. */
    List<Table> call(String f, Map<String, String> p) {
        if (!f.equals("1100/303")) return null;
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
