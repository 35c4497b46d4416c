/*
 * Loads a fund's trading-rate data, which arrives as several tables told apart by their status
 * field. The table with status "jsgs" lists the rate entries as SupermarketInfo objects, each
 * carrying a type. Every other table is kept in a map keyed by status and later matched to the
 * entry whose type equals that status, which fills in the entry's name, code and options. Any
 * error table stops the whole load with its message, and a reply without a "jsgs" table is
 * reported as a parse error.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class FundRateLoader implements ResponseCallback {
    private RateCallback callback;

    public FundRateLoader(RateCallback cb) {
        callback = cb;
    }

    public final void loadRate(String fundCode) {
        HqRequestSender.send("fundtraderate", "tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_jyfl_"+fundCode, this);
    }

    @Override
    public void onError(final String tag, final ErrorKind kind) {
        if (callback != null) {
            callback.onNetError(kind);
        }
    }

    @Override
    public void onData(String tag, final RecordTable[] tables) {
        // Detail tables are keyed by their status string, which is matched against each entry's
        // type.
        final Map<String,RecordTable> details = new HashMap<>();
        ArrayList<SupermarketInfo> common = null;
        for (final RecordTable rt : tables) {
            // The first error table found ends processing at once, so later tables are never
            // looked at.
            if (rt.isError()) {
                this.callback.onError(rt.getFirstString());
                return;
            }
            // If two tables share a status, the later one wins, both for "jsgs" and for detail
            // tables in the map.
            switch (rt.status) {
                case "jsgs":
                    common = parseRates(rt);
                    break;

                default:
                    details.put(rt.status, rt);
            }
        }
        if (common == null) {
            this.callback.onError("结果解析错误");
            return;
        }
        for (final SupermarketInfo info : common) {
            // An entry whose type has no matching table keeps no detail, because fillRateDetail
            // returns on a null table.
            fillRateDetail(info, details.get(info.type));
        }
        details.clear();
        this.callback.onLoaded(common);
    }

    private static ArrayList<SupermarketInfo> parseRates(final RecordTable table) {
        ArrayList<SupermarketInfo> infos = new ArrayList<>();
        // Every row becomes one entry. An empty "jsgs" table gives an empty list, which still
        // reaches onLoaded.
        table.moveFirst();
        while (!table.isAfterLast()) {
            SupermarketInfo si = new SupermarketInfo();
            si.title = table.getString("title");
            si.desc = table.getString("desc");
            si.type = table.getString("type");
            infos.add(si);
            table.moveNext();
        }
        return infos;
    }

    /**
     * The first row's value1 and value2 become the entry's name and code, read with getText. After
     * that every row, the first included, becomes an option built from value1, value2 and value3.
     * For example, a two-row table gives a name and code from row one and two options. A null or
     * error table leaves the entry untouched.
     */
    private static void fillRateDetail(final SupermarketInfo info, final RecordTable table) {
        if (table == null || table.isError()) {
            return;
        }
        table.moveFirst();
        info.infoName = table.getText("value1");
        info.infoCode = table.getText("value2");
        final ArrayList<SupermarketInfo.InfoOption> oplist = new ArrayList<>();
        // Rewinds so the option loop starts at the row that name and code were read from.
        table.moveFirst();
        while (!table.isAfterLast()) {
            final SupermarketInfo.InfoOption op = new SupermarketInfo.InfoOption();
            op.optionValue = table.getString("value1");
            op.optionName = table.getString("value2");
            op.optionTip = table.getString("value3");
            oplist.add(op);
            table.moveNext();
        }
        info.sections = oplist;
    }

    public interface RateCallback {
        void onNetError(final ErrorKind kind);
        void onError(final String msg);
        void onLoaded(final ArrayList<SupermarketInfo> rates);
    }
}
