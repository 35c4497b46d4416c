/*
 * Sends the view-list request and turns its "guandian" rows into ArticleData for the
 * PresenterListener. Each loadViews call tags its request anew. Both onError and onData drop any
 * reply whose tag the tagger does not take as latest, so an earlier page's reply that comes late
 * is ignored.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * Pages a consultant's views through the consultant homepage function (1100/208): the "guandian"
 * table after the view whose poststr is given (none for the first page). Only the reply to the
 * latest request reaches the listener.
 */
public final class ViewListPresenter implements ResponseCallback {
    private final RequestTagger tagger = new RequestTagger();
    private final PresenterListener listener;

    public ViewListPresenter(PresenterListener listener) {
        this.listener = listener;
    }

    public void loadViews(String consultantId, String postStr) {
        String params = "tc_mfuncno=1100&tc_sfuncno=208&uid=" + consultantId;
        // A null or empty postStr asks for the first page; otherwise the request asks for the page
        // after that view.
        if (postStr != null && postStr.length() > 0) {
            params += "&poststr=" + postStr;
        }
        // The tag is built from "consultant_views" by the same tagger that onData and onError
        // check.
        HqRequestSender.send(tagger.withSequence("consultant_views"), params, this);
    }

    @Override
    public void onError(String tag, ErrorKind errorKind) {
        if (tagger.isLatestTag(tag)) {
            listener.onLoadError();
        }
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        if (!tagger.isLatestTag(tag)) {
            return;
        }
        if (tables == null || tables.length == 0 || tables[0].isError()) {
            listener.onLoadError();
            return;
        }
        ArrayList<ArticleData> views = new ArrayList<>();
        for (RecordTable rt : tables) {
            if ("guandian".equals(rt.getStatus())) {
                for (rt.moveFirst(); !rt.isAfterLast(); rt.moveNext()) {
                    ArticleData item = new ArticleData();
                    item.readFrom(rt);
                    views.add(item);
                }
            }
        }
        // An error-free reply without view rows means there are no more pages, so onLoadComplete
        // is called instead of passing an empty list.
        if (views.isEmpty()) {
            listener.onLoadComplete();
        } else {
            listener.onConsultantViewsLoaded(views);
        }
    }

    public interface PresenterListener {
        void onLoadError();

        void onLoadComplete();

        void onConsultantViewsLoaded(ArrayList<ArticleData> items);
    }
}
