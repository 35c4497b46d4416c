/*
 * Fetches details for a set of portfolio ids and turns each row of the first table into a
 * TalentItem. requestDetails joins the ids into a single zidlist parameter. onData walks the rows
 * from the start and copies names, ids, photo, two key-value metrics, date, action, code, name and
 * status, then delivers the list. An error table goes to onError and a network failure to
 * onNetError.
 */
package cn.com.ralvilix.talent.consult;

import java.util.ArrayList;
import java.util.List;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.KeyValue;

/**
 * 获取用户关注组合详情
 */

public final class WatchedPortfolioDetailRequest implements ResponseCallback {
    private PortfolioCallback listener;

    public WatchedPortfolioDetailRequest(PortfolioCallback listener) {
        this.listener = listener;
    }

    public final void requestDetails(String[] zids) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1100&tc_sfuncno=202");
        String zidList = "zidlist=";
        // Each id is followed by '|', so {"a","b"} gives "zidlist=a|b|", and an empty array sends
        // "zidlist=" alone.
        builder.append("&").append(zidList);

        for (String id : zids) {
            builder.append(id);
            builder.append("|");
        }

        String token = "WatchedPortfolioDetail";

        HqRequestSender.send(token, builder.toString(), this);
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        listener.onNetError();
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        // An empty reply or a null first table returns without calling the listener.
        if (recordTables.length == 0 || recordTables[0] == null) {
            return;
        }
        RecordTable record = recordTables[0];
        if (record.isError()) {
            record.getFirstString();
            listener.onError();
            return;
        }
        ArrayList<TalentItem> items = new ArrayList<>();
        record.moveFirst();
        while (!record.isAfterLast()) {
            TalentItem item = new TalentItem();
            item.portfolioId = record.getString("zid");
            item.expertName = record.getString("zname");
            item.uid = record.getString("uid");
            item.nickname = record.getString("ucname");
            item.photo = record.getString("photo");
            item.valueInfo1 = new KeyValue();
            item.valueInfo2 = new KeyValue();
            // Each metric reads the same column twice: getText fills desc and getString fills
            // value.
            item.valueInfo1.desc = record.getText("exp1");
            item.valueInfo1.value = record.getString("exp1");
            item.valueInfo2.desc = record.getText("exp5");
            item.valueInfo2.value = record.getString("exp5");
            item.date = record.getString("zdate");
            item.action = record.getString("act");
            item.code = record.getString("code");
            item.name = record.getString("name");
            item.status = record.getString("zstatus");

            items.add(item);

            record.moveNext();
        }

        // The list is empty when the table has no rows.
        listener.onDetails(items);
    }

    public interface PortfolioCallback {
        void onNetError();

        void onError();

        void onDetails(List<TalentItem> details);
    }
}
