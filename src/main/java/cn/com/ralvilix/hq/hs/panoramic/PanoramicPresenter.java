/*
 * Presents notice items as a quote list. When no items are held yet, start sends the notice
 * request with function numbers 1200/46, tagged with a sequence name, and onNoticesLoaded hands
 * the result to setItems. createFields names the quote fields requested for those items.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import cn.com.ralvilix.hq.classcount.QuoteListPresenter;
import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeInfoRequest;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeItem;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.List;

public final class PanoramicPresenter extends QuoteListPresenter<NoticeItem> implements NoticeInfoRequest.NoticeCallback {

    private NoticeInfoRequest requester = new NoticeInfoRequest(this);

    @Override
    public final QuoteField[] createFields() {
        return new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZRSP, QuoteField.ZHD, QuoteField.ZDF};
    }

    @Override
    public final void start() {
        super.start();
        // The check on items keeps a restart from refetching notices that are already loaded.
        if (items == null) {
            NoticeInfoRequest requester = this.requester;
            HsRequester.send(requester.requester.withSequence("hq_hs_panoramic_main"), "tc_mfuncno=1200&tc_sfuncno=46", requester);
        }
    }

    @Override
    public final void stop() {
        super.stop();
        requester.requester.withSequence("");
    }

    @Override
    public final void refresh() {
        // Clearing items between stop and start makes start send the notice request again.
        stop();
        items = null;
        start();
    }

    @Override
    public final void onNoticesLoaded(List<NoticeItem> items) {
        setItems(items);
    }

    @Override
    public final boolean isAutoRefresh() {
        return true;
    }

}
