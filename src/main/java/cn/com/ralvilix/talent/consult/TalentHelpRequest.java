/*
 * Loads help content and sorts its rows into two lists by section. Each table's status is
 * Base64-decoded and split on '@'. The first part picks the list ("zhsm" or "bdzb"), and an
 * optional second part becomes the label of every item from that table. Each row becomes its own
 * TalentTextItem. An error table stops everything with onError; otherwise both lists, either of
 * which may be empty, go to onLists.
 */
package cn.com.ralvilix.talent.consult;

import android.util.Base64;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.HqRequestSender;

import java.util.ArrayList;

/**
 * 有鸽帮助指南界面列表详情
 */

public final class TalentHelpRequest implements ResponseCallback {
    private HelpCallback listener;

    public TalentHelpRequest(HelpCallback listener) {
        this.listener = listener;
    }

    public final boolean load() {
        String params = "tc_mfuncno=1100&tc_sfuncno=222";

        HqRequestSender.send("talenthelp", params, this);

        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        if (listener != null) {
            listener.onNetError();
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        if (listener == null) {
            return;
        }

        // An empty reply is reported as a parse error, not as two empty lists.
        if (recordTables.length == 0) {
            listener.onError("结果解析错误");
            return;
        }

        ArrayList<TalentTextItem> zhsm = new ArrayList<>();
        ArrayList<TalentTextItem> bzzb = new ArrayList<>();

        for (RecordTable recordTable : recordTables) {
            // The first error table ends the whole reply, even after earlier tables have filled
            // the lists.
            if (recordTable.isError()) {
                listener.onError(recordTable.getFirstString());
                return;
            }

            String status64 = recordTable.status;

            byte[] statusByte = Base64.decode(status64.getBytes(), Base64.DEFAULT);
            String statusStr = new String(statusByte);
            // For a status that decodes to "zhsm@Guide", status[0] is "zhsm", and each row of that
            // table gets the label "Guide". A section matching neither prefix is skipped.
            String[] status = statusStr.split("@");

            if (status[0].startsWith("zhsm")) {
                recordTable.moveFirst();
                while (!recordTable.isAfterLast()) {
                    TalentTextItem item = new TalentTextItem();

                    if (status.length > 1) {
                        item.label = status[1];
                    }

                    item.title = recordTable.getString("title");
                    item.content = recordTable.getString("content");
                    zhsm.add(item);
                    recordTable.moveNext();
                }
            } else if (status[0].startsWith("bdzb")) {
                recordTable.moveFirst();
                while (!recordTable.isAfterLast()) {
                    TalentTextItem item = new TalentTextItem();

                    if (status.length > 1) {
                        item.label = status[1];
                    }

                    item.title = recordTable.getString("title");
                    item.content = recordTable.getString("content");
                    bzzb.add(item);
                    recordTable.moveNext();
                }
            }
        }
        listener.onLists(zhsm, bzzb);
    }

    public interface HelpCallback {
        void onNetError();

        void onLists(ArrayList<TalentTextItem> zhsm, ArrayList<TalentTextItem> bdzb);

        void onError(String err);
    }
}
