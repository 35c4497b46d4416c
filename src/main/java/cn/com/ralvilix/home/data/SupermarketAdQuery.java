/*
 * Requests the advertisement list through HomeHttp, sending the soft_name and soft_version values
 * from NoticeConfig. The rows of the first response table are parsed into SupermarketAd objects. A
 * successful parse is kept in ads and passed to the listener, which must be a
 * SupermarketAdCallback; an empty response or an error table goes to onError instead.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.notice.NoticeConfig;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class SupermarketAdQuery extends ParsedResponseHandler {
    public List<SupermarketAd> ads;

    public SupermarketAdQuery(SupermarketAdCallback listener) {
        super(listener);
    }

    public final void load() {
        String param = "tc_mfuncno=1200&tc_sfuncno=14"
                + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
                + "&soft_version=" + NoticeConfig.noticeTitle;
        HomeHttp.request("home_supermarket_ads", param, this);
    }

    public final boolean hasAds() {
        return ads != null && ads.size() > 0;
    }

    @Override
    public final void handleResult(String key, RecordTable[] data) {
        // An empty table array is reported as a parse error rather than indexed.
        if (data.length == 0) {
            listener.onError("结果解析错误");
            return;
        }
        RecordTable result = data[0];
        // An error table carries its message as its first string, which is forwarded unchanged.
        if (result.isError()) {
            listener.onError(result.getFirstString());
        } else {
            ads = new ArrayList<>();
            result.moveFirst();
            while (!result.isAfterLast()) {
                SupermarketAd ad = new SupermarketAd();
                // Link fields fill linkInfo first, and title and desc are then copied from it, so
                // both copies hold the same text.
                ad.linkInfo.type = result.getString("mt");
                ad.id = result.getInt("id");
                ad.linkInfo.title = result.getString("title");
                ad.picPath = result.getString("pic_path");
                ad.linkInfo.content = result.getString("content");
                ad.linkInfo.link = result.getString("url");
                ad.param = result.getString("param");
                ad.minVersion = result.getString("lowest_support_version");
                ad.title = ad.linkInfo.title;
                ad.desc = ad.linkInfo.content;
                ads.add(ad);
                result.moveNext();
            }
            // The callback runs only on success, and the list may be empty when the table has no
            // rows.
            SupermarketAdCallback callback = (SupermarketAdCallback) listener;
            callback.onAdsLoaded(ads);
        }
    }

    public interface SupermarketAdCallback extends ParsedResponseListener {
        void onAdsLoaded(List<SupermarketAd> ads);
    }
}
