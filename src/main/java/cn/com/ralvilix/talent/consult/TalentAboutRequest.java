/*
 * Loads the about-page content and splits it into three text items, chosen by each table's status.
 * load sends a fixed query. onData Base64-decodes every table's status; the part before the first
 * '@' names the section and an optional part after it is the label. It then fills top, yggd or
 * ygzh from that table's rows. An error table stops processing with onError; otherwise the
 * listener gets all three items together.
 */
package cn.com.ralvilix.talent.consult;

import android.util.Base64;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.HqRequestSender;

/**
 * 查询有鸽关于页面内容
 */
public final class TalentAboutRequest implements ResponseCallback {
    private AboutCallback listener;

    public TalentAboutRequest(AboutCallback listener) {
        this.listener = listener;
    }

    /**
     * Always returns true; the real outcome arrives only through the AboutCallback.
     */
    public final boolean load() {
        String params = "tc_mfuncno=1100&tc_sfuncno=224";

        HqRequestSender.send("talentabout", params, this);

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

        if (recordTables.length == 0) {
            listener.onError("结果解析错误");
            return;
        }

        // All three items are created first, so onAboutLoaded never gets null even when a section
        // is missing from the reply; such an item keeps null fields.
        TalentTextItem top = new TalentTextItem(), yggd = new TalentTextItem(), ygzh = new TalentTextItem();

        // The first error table stops processing and no items are delivered, even if earlier
        // tables were already parsed.
        for (RecordTable recordTable : recordTables) {
            if (recordTable.isError()) {
                listener.onError(recordTable.getFirstString());
                return;
            }

            String status64 = recordTable.status;
            byte[] statusByte = Base64.decode(status64.getBytes(), Base64.DEFAULT);
            String statusStr = new String(statusByte);

            // For a status that decodes to "yggd@Note", status[0] is "yggd" and status[1] is
            // "Note". With no '@' there is only one part, and the label stays null.
            String[] status = statusStr.split("@");
            if (status[0].startsWith("top")) {
                recordTable.moveFirst();
                // Each row overwrites title and content, so when there are several rows only the
                // last one is kept.
                while (!recordTable.isAfterLast()) {
                    top.title = recordTable.getString("title");
                    top.content = recordTable.getString("content");
                    recordTable.moveNext();
                }
            } else if (status[0].startsWith("yggd")) {
                recordTable.moveFirst();
                while (!recordTable.isAfterLast()) {
                    // The label comes from the status and not from the row, so it is the same for
                    // every row of this table.
                    if (status.length > 1) {
                        yggd.label = status[1];
                    }

                    yggd.title = recordTable.getString("title");
                    yggd.content = recordTable.getString("content");
                    recordTable.moveNext();
                }
            } else if (status[0].startsWith("ygzh")) {
                recordTable.moveFirst();
                while (!recordTable.isAfterLast()) {
                    if (status.length > 1) {
                        ygzh.label = status[1];
                    }

                    ygzh.title = recordTable.getString("title");
                    ygzh.content = recordTable.getString("content");
                    recordTable.moveNext();
                }
            }
        }
        listener.onAboutLoaded(top, yggd, ygzh);
    }

    public interface AboutCallback {
        void onNetError();

        void onAboutLoaded(TalentTextItem top, TalentTextItem yggd, TalentTextItem ygzh);

        void onError(String err);
    }
}
