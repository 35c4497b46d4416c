/*
 * Stand-in for the brokerage gateway (not the real server): market data from stocks.tsv,
 * kline.tsv and minutes.tsv, answering the quote functions (1100/x).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Market {
    static final class Bar {
        int date, time;
        double open, high, low, close;
        long volume, amount;
    }

    static final class Stock {
        String code, name;
        int exchid, classid, precision, lotsize;
        long zgb, ltgb;
        float pe, pb; // from the last report (StatsFunctions)
        final List<Bar> days = new ArrayList<>();
        final List<Bar> minutes = new ArrayList<>();

        double prevClose() {
            return days.isEmpty() ? 0 : days.get(days.size() - 1).close;
        }

        /** Today's bar, summed from the minutes. */
        Bar today() {
            Bar t = new Bar();
            t.date = today;
            for (Bar m : minutes) {
                if (t.volume == 0 && t.open == 0) {
                    t.open = t.high = t.low = m.close;
                }
                t.high = Math.max(t.high, m.close);
                t.low = Math.min(t.low, m.close);
                t.close = m.close;
                t.time = m.time;
                t.volume += m.volume;
                t.amount += m.amount;
            }
            return t;
        }

        double last() {
            return minutes.isEmpty() ? prevClose() : minutes.get(minutes.size() - 1).close;
        }

        String key() {
            return code + "." + exchid;
        }
    }

    static int today;
    final Map<String, Stock> stocks = new LinkedHashMap<>();

    Market(Path dir) throws IOException {
        for (String[] f : Functions.rows(dir.resolve("stocks.tsv"))) {
            Stock s = new Stock();
            s.code = f[0];
            s.exchid = Integer.parseInt(f[1]);
            s.classid = Integer.parseInt(f[2]);
            s.name = f[3];
            s.precision = Integer.parseInt(f[4]);
            s.lotsize = Integer.parseInt(f[5]);
            s.zgb = Long.parseLong(f[6]);
            s.ltgb = Long.parseLong(f[7]);
            stocks.put(s.key(), s);
        }
        today = 0; // from this data alone: a process that starts several stand-ins must not move the day on each time
        for (String[] f : Functions.rows(dir.resolve("kline.tsv"))) {
            Bar b = new Bar();
            b.date = Integer.parseInt(f[2]);
            b.open = Double.parseDouble(f[3]);
            b.high = Double.parseDouble(f[4]);
            b.low = Double.parseDouble(f[5]);
            b.close = Double.parseDouble(f[6]);
            b.volume = Long.parseLong(f[7]);
            b.amount = Long.parseLong(f[8]);
            stocks.get(f[0] + "." + f[1]).days.add(b);
            today = Math.max(today, b.date);
        }
        today = nextWeekday(today);
        for (String[] f : Functions.rows(dir.resolve("minutes.tsv"))) {
            Bar b = new Bar();
            b.date = today;
            b.time = Integer.parseInt(f[2]);
            b.close = Double.parseDouble(f[3]);
            b.volume = Long.parseLong(f[4]);
            b.amount = Long.parseLong(f[5]);
            stocks.get(f[0] + "." + f[1]).minutes.add(b);
        }
    }

    private static int nextWeekday(int yyyymmdd) {
        java.time.LocalDate d = java.time.LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
        do {
            d = d.plusDays(1);
        } while (d.getDayOfWeek().getValue() > 5);
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    /** A trade at the price in the minute after the stock's last one. */
    synchronized void print(String code, double price) {
        Stock s = find(code);
        Bar b = new Bar();
        b.date = today;
        b.time = s.minutes.isEmpty() ? 930 : s.minutes.get(s.minutes.size() - 1).time + 1;
        b.close = price;
        b.volume = s.lotsize;
        b.amount = Math.round(price * s.lotsize);
        s.minutes.add(b);
    }

    /** "600000.2", or a bare code (first match). */
    Stock find(String code) {
        if (code == null || code.isEmpty()) return null;
        Stock s = stocks.get(code);
        if (s != null || code.contains(".")) return s;
        for (Stock t : stocks.values()) {
            if (t.code.equals(code)) return t;
        }
        return null;
    }

    Stock find(String code, String exchid) {
        Stock s = exchid == null || exchid.isEmpty() ? null : stocks.get(code + "." + exchid);
        return s != null ? s : find(code);
    }

    // ---- quote fields: id -> column -------------------------------------------------------

    /** The value of one quote field, or null when the stand-in has none. */
    static Object field(Stock s, int id) {
        Bar t = s.today();
        double zrsp = s.prevClose(), zjcj = t.close;
        switch (id) {
            case 1: return s.exchid;
            case 2: return s.classid;
            case 3: return s.code;
            case 4: return s.name;
            case 6: return s.precision;
            case 8: return s.lotsize;
            case 11: return (float) zrsp;
            case 13: return (float) t.open;
            case 14: return (float) t.high;
            case 15: return (float) t.low;
            case 16: return (float) zjcj;
            case 17: return t.volume;
            case 18: return (double) t.amount;
            case 20: return (float) (zjcj - zrsp);
            case 21: return (float) ((zjcj - zrsp) / zrsp * 100);
            case 22: return (float) ((t.high - t.low) / zrsp * 100);
            case 24: return (float) Math.round(zrsp * 110) / 100f;
            case 25: return (float) Math.round(zrsp * 90) / 100f;
            case 26: return s.pe;
            case 108: return s.pb;
            case 27: return s.ltgb > 0 ? (float) (t.volume * 100.0 / s.ltgb) : 0f;
            case 32: return t.volume > 0 ? (float) (t.amount / (double) t.volume) : 0f;
            case 33: return today * 1000000L + t.time * 100L;
            case 101: return s.zgb;
            case 102: return s.ltgb;
            default:
                if (id >= 50 && id <= 59 || id >= 70 && id <= 79) { // five levels of bids and asks
                    int level = (id % 10) / 2 + 1;
                    boolean bid = id < 70;
                    if (id % 2 == 1) return (long) (s.lotsize * (10 * level + 7 * (id % 7)));
                    return (float) (zjcj + (bid ? -1 : 1) * Math.max(0.01, Math.pow(10, -s.precision)) * (bid ? level - 1 : level)); // a price step the precision shows
                }
                return null;
        }
    }

    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();
    static {
        String[] n = {"1 exchid", "2 classid", "3 code", "4 name", "6 precision", "8 lotsize", "11 zrsp", "13 jrkp",
            "14 zgcj", "15 zdcj", "16 zjcj", "17 cjsl", "18 cjje", "20 zhd", "21 zdf", "22 zhf", "24 zt", "25 dt",
            "27 hsl", "32 cjjj", "33 lastupd", "101 zgb", "102 ltgb", "26 syl", "108 sjl"};
        for (String s : n) NAMES.put(Integer.parseInt(s.split(" ")[0]), s.split(" ")[1]);
        for (int i = 1; i <= 5; i++) {
            NAMES.put(48 + 2 * i, "bj" + i);
            NAMES.put(49 + 2 * i, "bl" + i);
            NAMES.put(68 + 2 * i, "sj" + i);
            NAMES.put(69 + 2 * i, "sl" + i);
        }
    }

    /** A quote table with the requested field ids (those the stand-in knows) for the stocks. */
    static Table quotes(String status, String fieldParam, List<Stock> rows) {
        List<Integer> ids = new ArrayList<>();
        for (String f : (fieldParam == null || fieldParam.isEmpty() ? "3|4|1|2|6|16" : fieldParam).split("\\|")) {
            if (f.isEmpty()) continue;
            int id = Integer.parseInt(f);
            if (NAMES.containsKey(id) && !ids.contains(id)) ids.add(id);
        }
        if (!ids.contains(6)) ids.add(6); // the app converts prices with the row's precision
        Table t = new Table(status);
        Stock sample = rows.isEmpty() ? null : rows.get(0);
        for (int id : ids) {
            Object v = sample == null ? "" : field(sample, id);
            int type = v instanceof Integer ? Table.INT : v instanceof Long ? Table.LONG
                : v instanceof Float ? Table.FLOAT : v instanceof Double ? Table.DOUBLE : Table.TEXT;
            t.col(NAMES.get(id), type);
        }
        for (Stock s : rows) {
            Object[] r = new Object[ids.size()];
            for (int i = 0; i < r.length; i++) r[i] = field(s, ids.get(i));
            t.row(r);
        }
        return t;
    }

    // ---- functions --------------------------------------------------------------------------

    /** The stocks of &market= (exchange ids) and &class= (class ids), both '|'-separated. */
    List<Stock> select(Map<String, String> p) {
        List<Stock> out = new ArrayList<>();
        String market = "|" + p.getOrDefault("market", "") + "|", cls = "|" + p.getOrDefault("class", "") + "|";
        for (Stock s : stocks.values()) {
            if ((market.equals("||") || market.contains("|" + s.exchid + "|"))
                && (cls.equals("||") || cls.contains("|" + s.classid + "|"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** 1100/5: how many stocks the list would have. */
    List<Table> count(Map<String, String> p) {
        return List.of(new Table("").col("total", Table.INT).row(select(p).size()));
    }

    /** 1100/2: a sorted page of the list. */
    List<Table> list(Map<String, String> p) {
        List<Stock> all = select(p);
        int type = Functions.num(p.get("type"), 0);
        if (NAMES.containsKey(type)) {
            Comparator<Stock> c = Comparator.comparingDouble(s -> {
                Object v = field(s, type);
                return v instanceof Number ? ((Number) v).doubleValue() : 0;
            });
            all.sort("1".equals(p.get("direct")) ? c.reversed() : c);
        }
        int offset = Math.max(0, Functions.num(p.get("offset"), 0));
        int count = Functions.num(p.get("count"), all.size());
        List<Stock> page = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + Math.max(0, count)));
        return List.of(quotes("", p.get("field"), page));
    }

    /** 1100/1: the rows of the codes asked ("600000.2|000001.1|" or with commas). */
    List<Table> byCode(Map<String, String> p) {
        List<Stock> rows = new ArrayList<>();
        for (String c : p.getOrDefault("code", "").split("[|,]")) {
            Stock s = find(c);
            if (s != null) rows.add(s);
        }
        return List.of(quotes("", p.get("field"), rows));
    }

    /** The five levels of bids and asks, which a detail snapshot carries whatever fields it asks for. */
    private static final String LEVELS = "|50|51|52|53|54|55|56|57|58|59|70|71|72|73|74|75|76|77|78|79";

    /** 1100/24, 1100/34: snapshot (with the five levels, which the detail page's 五档 reads) plus minutes (lx=11, 12) or K-line (lx=14). */
    List<Table> detail(Map<String, String> p) {
        Stock s = find(p.get("code"));
        if (s == null) return List.of(Table.error("无此证券代码：" + p.get("code"), "-1"));
        List<Table> out = new ArrayList<>();
        out.add(quotes("hq.zx", p.containsKey("field") ? p.get("field") + LEVELS : null, List.of(s)));
        String lx = p.getOrDefault("lx", "1");
        char kind = lx.isEmpty() ? '1' : lx.charAt(lx.length() - 1);
        if (kind == '4') {
            kline(s, p, out);
        } else if (kind == '1' || kind == '2' || kind == '5') {
            out.add(base("hq.fsbase", s, today));
            Table fs = new Table("hq.fs").col("hqtm", Table.INT).col("zjcj", Table.FLOAT).col("cjjj", Table.FLOAT)
                .col("cjsl", Table.LONG).col("cjje", Table.LONG);
            int from = Functions.num(p.get("time"), 0);
            long vol = 0, amt = 0;
            for (Bar m : s.minutes) {
                vol += m.volume;
                amt += m.amount;
                if (m.time >= from) {
                    fs.row(m.time, (float) m.close, vol > 0 ? (float) (amt / (double) vol) : (float) m.close, m.volume, m.amount);
                }
            }
            out.add(fs);
        }
        return out;
    }

    private static Table base(String status, Stock s, int date) {
        Bar t = s.today();
        return new Table(status).col("hqda", Table.INT).col("zrsp", Table.FLOAT).col("zgcj", Table.FLOAT)
            .col("zdcj", Table.FLOAT).col("precision", Table.INT).col("exchid", Table.INT).col("classid", Table.INT)
            .col("lotsize", Table.INT).row(date, (float) s.prevClose(), (float) t.high, (float) t.low, s.precision,
                s.exchid, s.classid, s.lotsize);
    }

    /** K-line bars of &type= (day 513, week 769, month 1025, minutes 257..268), ascending. */
    private void kline(Stock s, Map<String, String> p, List<Table> out) {
        int type = Functions.num(p.get("type"), 513);
        List<Bar> bars = bars(s, type);
        int date = Functions.num(p.get("date"), 0), time = Functions.num(p.get("time"), 0);
        int count = Functions.num(p.get("kxcount"), 180);
        long at = date * 10000L + time;
        int end = bars.size(), start;
        if (date == 0) {
            start = Math.max(0, end - count);
        } else if ("0".equals(p.get("kxdirect"))) { // from the given bar on (the app's refresh and its trade periods)
            start = 0;
            while (start < bars.size() && bars.get(start).date * 10000L + bars.get(start).time < at) start++;
            end = Math.min(bars.size(), start + count);
        } else { // the bars up to the given one (the app's older history)
            end = 0;
            while (end < bars.size() && bars.get(end).date * 10000L + bars.get(end).time <= at) end++;
            start = Math.max(0, end - count);
        }
        out.add(new Table("hq.kxbase").col("lotsize", Table.INT).col("precision", Table.INT).row(s.lotsize, s.precision));
        Table kx = new Table("hq.kx").col("hqda", Table.INT).col("hqtm", Table.INT).col("jrkp", Table.DECIMAL)
            .col("zgcj", Table.DECIMAL).col("zdcj", Table.DECIMAL).col("zjcj", Table.DECIMAL).col("zrsp", Table.DECIMAL)
            .col("cjsl", Table.LONG).col("cjje", Table.LONG);
        String tech = p.getOrDefault("techname", "");
        String ma = tech.split(":")[0];
        Table maTable = ma.startsWith("USEMA") ? new Table(ma) : null;
        int[] periods = new int[0];
        if (maTable != null) {
            String[] parts = ma.split("\\|");
            periods = new int[Math.max(0, parts.length - 2)];
            for (int i = 0; i < periods.length; i++) {
                periods[i] = Functions.num(parts[i + 2], 5);
                maTable.col("MA" + periods[i], Table.DECIMAL);
            }
        }
        for (int i = start; i < end; i++) {
            Bar b = bars.get(i);
            double prev = i > 0 ? bars.get(i - 1).close : b.open;
            kx.row(b.date, b.time, b.open, b.high, b.low, b.close, prev, b.volume, b.amount);
            if (maTable != null) {
                Object[] r = new Object[periods.length];
                for (int k = 0; k < periods.length; k++) {
                    double sum = 0;
                    int n = 0;
                    for (int j = i; j >= 0 && n < periods[k]; j--, n++) sum += bars.get(j).close;
                    r[k] = Math.round(sum / n * 1000) / 1000.0;
                }
                maTable.row(r);
            }
        }
        out.add(kx);
        if (maTable != null && maTable.columns() > 0) out.add(maTable);
    }

    /** Daily history plus today; weeks and months grouped from days; minute bars from minutes. */
    private static List<Bar> bars(Stock s, int type) {
        List<Bar> src = new ArrayList<>();
        int group;
        if (type >= 257 && type < 512) {
            src.addAll(s.minutes);
            group = type - 256; // 1, 3, 6, 12 five-minute steps
            group *= 5;
        } else {
            src.addAll(s.days);
            src.add(s.today());
            group = type == 769 ? -7 : type == 1025 ? -31 : 1;
        }
        List<Bar> out = new ArrayList<>();
        Bar cur = null;
        int n = 0;
        for (Bar b : src) {
            boolean next = cur == null
                || (group == 1)
                || (group == -7 && weekOf(b.date) != weekOf(cur.date))
                || (group == -31 && b.date / 100 != cur.date / 100)
                || (group > 1 && n % group == 0);
            if (next) {
                cur = new Bar();
                cur.date = b.date;
                cur.open = b.open > 0 ? b.open : b.close;
                cur.high = b.high > 0 ? b.high : b.close;
                cur.low = b.low > 0 ? b.low : b.close;
                out.add(cur);
            }
            cur.time = b.time;
            cur.high = Math.max(cur.high, b.high > 0 ? b.high : b.close);
            cur.low = Math.min(cur.low, b.low > 0 ? b.low : b.close);
            cur.close = b.close;
            cur.volume += b.volume;
            cur.amount += b.amount;
            n++;
        }
        return out;
    }

    private static long weekOf(int yyyymmdd) {
        return (java.time.LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100).toEpochDay() + 3) / 7; // weeks from Monday
    }
}
