/*
 * Fetches one detail record by gid and returns it as an ArticleData. Only the first table is used.
 * A missing table or an error table produces onError; otherwise the item reads itself from the
 * table and goes to onDetail. Network failures go to onNetError.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.HqRequestSender;

/**
 * 获取特色观点详情
 */

public final class TalentDetailRequest implements ResponseCallback {
    private DetailCallback listener;

    public TalentDetailRequest(DetailCallback listener) {
        this.listener = listener;
    }

    /**
     * gid is added directly after "gid=". Always returns true; the result comes through
     * DetailCallback.
     */
    public final boolean loadDetail(String gid) {
        String params = "tc_mfuncno=1100&tc_sfuncno=226&gid=";

        HqRequestSender.send("talent_detail", params + gid, this);

        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        listener.onNetError();
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        RecordTable record = null;

        // A null or empty array is treated the same as an unparsable reply.
        if (recordTables != null && recordTables.length > 0) {
            record = recordTables[0];
        }

        if (record == null) {
            listener.onError("结果解析错误");
            return;
        }

        if (record.isError()) {
            listener.onError(record.getFirstString());
            return;
        }

        ArticleData item = new ArticleData();

        item.readFrom(record);

        listener.onDetail(item);
    }

    public interface DetailCallback {
        void onNetError();

        void onDetail(ArticleData item);

        void onError(String err);
    }
}
