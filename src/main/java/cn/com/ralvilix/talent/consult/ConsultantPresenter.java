/*
 * Turns the tables of one homepage reply into a ConsultantInfo2, a TalentItem list and an
 * ArticleData list, and hands all three to the Listener in one onConsultantLoaded call. Before
 * sending, the caller takes a tagged name from serviceConfig.getUrl. onData drops any reply whose
 * tag the same tagger does not take as latest. Tables are told apart by their status text, so
 * their order in the reply does not matter.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.RequestTagger;

/**
 * Reads the consultant homepage reply (1100/208): the consultant ("tgbasic"), the products he runs
 * ("zuhe") and his latest views ("guandian"), and hands them on in one call.
 */
public final class ConsultantPresenter implements ResponseCallback {
    /**
     * Request tags by name; only the reply to the latest tag reaches the listener.
     */
    public final ServiceConfig serviceConfig = new ServiceConfig();
    private final Listener listener;

    public ConsultantPresenter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Failures are not passed on, and the listener is not called.
     */
    @Override
    public void onError(String tag, ErrorKind errorKind) {
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        // Stale, empty or error replies end here without any call to the listener; only the first
        // table's error flag is checked.
        if (!serviceConfig.tagger.isLatestTag(tag) || tables == null || tables.length == 0 || tables[0].isError()) {
            return;
        }
        // info stays null when no "tgbasic" table comes or that table has no rows, and each list
        // stays empty when its table is missing, so the listener gets these values as they are.
        ConsultantInfo2 info = null;
        ArrayList<TalentItem> products = new ArrayList<>();
        ArrayList<ArticleData> views = new ArrayList<>();
        for (RecordTable rt : tables) {
            // Rewinding puts each table on its first row before it is read, and the loops below
            // start from there.
            rt.moveFirst();
            if ("tgbasic".equals(rt.getStatus())) {
                // Only the first row of "tgbasic" is read.
                if (!rt.isAfterLast()) {
                    info = new ConsultantInfo2();
                    info.uid = rt.getString("uid");
                    info.name = rt.getString("ucname");
                    info.headUrl = rt.getString("photo");
                    info.orgName = rt.getString("org");
                    info.viewpointCount = rt.getString("gds");
                    info.focusCount = rt.getString("focusnum");
                    info.totalCount = rt.getString("totalnum");
                    info.desc = rt.getString("des");
                    info.contactNo = rt.getString("contact");
                    info.specialty = rt.getString("specialty");
                    info.vocationIntro = rt.getString("vocation");
                    info.subjectIntro = rt.getString("subject");
                    info.jjContact = rt.getString("jjcontact");
                }
            } else if ("zuhe".equals(rt.getStatus())) {
                for (; !rt.isAfterLast(); rt.moveNext()) {
                    TalentItem item = new TalentItem();
                    item.uid = rt.getString("uid");
                    item.portfolioId = rt.getString("zid");
                    item.expertName = rt.getString("zname");
                    item.nickname = rt.getString("ucname");
                    item.photo = rt.getString("photo");
                    item.focusCount = rt.getString("focusnum");
                    // The return figures exp1 and exp5 each become a KeyValue holding the display
                    // text and the raw string.
                    item.valueInfo1 = new KeyValue();
                    item.valueInfo1.desc = rt.getText("exp1");
                    item.valueInfo1.value = rt.getString("exp1");
                    item.valueInfo2 = new KeyValue();
                    item.valueInfo2.desc = rt.getText("exp5");
                    item.valueInfo2.value = rt.getString("exp5");
                    item.date = rt.getString("zdate");
                    item.action = rt.getString("act");
                    item.code = rt.getString("code");
                    item.name = rt.getString("name");
                    item.status = rt.getString("zstatus");
                    products.add(item);
                }
            } else if ("guandian".equals(rt.getStatus())) {
                for (; !rt.isAfterLast(); rt.moveNext()) {
                    ArticleData item = new ArticleData();
                    item.readFrom(rt);
                    views.add(item);
                }
            }
        }
        listener.onConsultantLoaded(info, products, views);
    }

    public static final class ServiceConfig {
        final RequestTagger tagger = new RequestTagger();

        /**
         * Returns the name as tagged by the shared tagger; the request must be sent with this tag
         * for onData to let its reply through.
         */
        public String getUrl(String name) {
            return tagger.withSequence(name);
        }
    }

    public interface Listener {
        void onConsultantLoaded(ConsultantInfo2 info, ArrayList<TalentItem> products, ArrayList<ArticleData> views);
    }
}
