/*
 * Sends the fund-list request and turns its reply into an AipSearchResult for a listener.
 * requestList builds the query and registers this object as the callback, and the reply then comes
 * back through onData or onError. A missing first table or one marked as an error is reported
 * through onError. Otherwise each table is handled by its status: "rsname" gives the name, "gjdsj"
 * gives funds without tips, "aipsearch" gives funds with tips and status, and others are ignored.
 */
package cn.com.ralvilix.supermarket.fundaip.model;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class AipListHandler implements ResponseCallback {
    private AipListListener listener;

    public AipListHandler(AipListListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument leaves its parameter out; values are appended as given. For example, type
     * "1" with a null year gives "tc_mfuncno=1100&tc_sfuncno=323&aiptype=1".
     */
    public final void requestList(String aipType, String aipYear) {
        String params = "tc_mfuncno=1100&tc_sfuncno=323";
        if (aipType != null) {
            params = params + "&aiptype=" + aipType;
        }
        if (aipYear != null) {
            params = params + "&aipyear=" + aipYear;
        }
        HqRequestSender.send("aip_calculator_list", params, this);
    }

    @Override
    public final void onError(String requestName, ErrorKind errorKind) {
        this.listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String requestName, RecordTable[] tables) {
        // The first table carries the error state for the whole reply, so it is checked before any
        // table is parsed.
        RecordTable firstTable = null;
        if (tables == null || tables.length <= 0) {
            firstTable = null;
        } else {
            firstTable = tables[0];
        }

        if (firstTable == null) {
            this.listener.onError("结果解析错误");
        } else if (firstTable.isError()) {
            this.listener.onError(firstTable.getFirstString());
        } else {
            AipSearchResult result = new AipSearchResult();
            // parseFunds replaces the fund list on each call, so if both fund statuses appear, the
            // table that comes later wins.
            for (RecordTable table : tables) {
                String status = table.status;
                // 65535 matches no case, so a table with an unknown status passes through the
                // switch untouched.
                char c = 65535;
                int hashCode = status.hashCode();
                if (hashCode != -1208104720) {
                    if (hashCode != -921665460) {
                        if (hashCode == 98380280 && status.equals("gjdsj")) {
                            c = 1;
                        }
                    } else if (status.equals("rsname")) {
                        c = 0;
                    }
                } else if (status.equals("aipsearch")) {
                    c = 2;
                }
                switch (c) {
                    case 0:
                        result.name = table.getString("rsname");
                        break;
                    case 1:
                        result.parseFunds(table, false);
                        break;
                    case 2:
                        result.parseFunds(table, true);
                        break;
                }
            }

            this.listener.onResult(result);
        }
    }


    public interface AipListListener {
        void onResult(AipSearchResult result);

        void onError(String errMsg);

        void onNetError(ErrorKind errorKind);
    }

}
