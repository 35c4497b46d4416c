/*
 * Builds a fund ranking request, sends it through HqRequestSender under a sequenced tag, and turns
 * the first result table of the reply into FundRankItem objects for a RankCallback. Each reply or
 * error is first checked against the RequestTagger, and only the one for the most recently issued
 * tag gets through. Replies to earlier calls are dropped, so a quick run of loadAipRank calls
 * delivers just the last result. A missing table or a server error table is reported as onEmpty,
 * and a network failure as onNetError.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class AipRankViewModel extends androidx.lifecycle.ViewModel implements ResponseCallback {
    private RankCallback callback;
    /**
     * Issues a new tag on each request and remembers the newest one, which onData and onError
     * compare against.
     */
    private RequestTagger gate = new RequestTagger();

    public AipRankViewModel(RankCallback cb) {
        callback = cb;
    }

    /**
     * A null or empty condi adds nothing, so no stray "&" appears, and a null space is sent as an
     * empty poststr. For example, type "1", pat "2" and null condi and space give
     * "...&jjlx=1&pat=2&poststr=&count=20". The method always returns true, and the result arrives
     * later through the callback.
     */
    public final boolean loadAipRank(final String type, final String pat, final String condi, final String space) {
        String params = "tc_mfuncno=1100&tc_sfuncno=322" +
                "&jjlx=" + type +
                "&pat=" + pat;
        if (condi != null && condi.length() > 0) {
            params += "&" + condi;
        }
        final String poststr = space == null ? "" : space;
        params += ("&poststr="+poststr);
        params += "&count=20";
        HqRequestSender.send(gate.withSequence("aipranklist"), params, this);
        return true;
    }

    @Override
    public void onError(final String requestTag, final ErrorKind kind) {
        // A reply to a superseded request is dropped silently.
        if (!gate.isLatestTag(requestTag)) {
            return;
        }
        if (callback != null) {
            callback.onNetError(kind);
        }
    }

    @Override
    public void onData(final String requestTag, final RecordTable[] tables) {
        if (!gate.isLatestTag(requestTag)) {
            return;
        }
        // A null or zero-length array is treated the same as having no table.
        RecordTable table = (tables == null || tables.length <= 0) ? null : tables[0];
        if (table == null) {
            callback.onEmpty();
            return;
        }
        // A server error table reaches the caller as onEmpty, not as an error message.
        if (table.isError()) {
            table.getFirstString();
            callback.onEmpty();
            return;
        }
        ArrayList<FundRankItem> funds = new ArrayList<>();
        // Each row becomes one item, and the aiprate column is stored in nav.
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            FundRankItem item = new FundRankItem();
            item.fundCode = table.getString("jjdm");
            item.fundName = table.getString("jjmc");
            item.nav = table.getString("aiprate");
            item.dispClass = table.getString("dispclass");
            funds.add(item);
        }
        callback.onLoaded(funds);
    }

    public interface RankCallback {
        void onEmpty();
        void onLoaded(final ArrayList<FundRankItem> funds);
        void onNetError(final ErrorKind kind);
    }
}
