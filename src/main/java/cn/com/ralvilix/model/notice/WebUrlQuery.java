package cn.com.ralvilix.model.notice;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;

/**
 * 查询外部URL
 */
public final class WebUrlQuery extends ParsedResponseHandler {
    public WebUrlQuery(UrlCallback callback) {
        super(callback);
    }

    /**
     * 查询外部URL
     *
     * @param inUrl 外部URL入口标识
     */
    public final void queryWebUrl(String inUrl) {
        // The key is appended as it is, with no URL encoding.
        String parms = "tc_mfuncno=1100&tc_sfuncno=314&key=" + inUrl;
        HqRequestSender.send("getweburl", parms, this);
    }

    /**
     * 接口回调
     */
    public interface UrlCallback extends ParsedResponseListener {
        /**
         * 返回外部URL
         *
         * @param outUrl URL
         */
        void onUrl(String outUrl);
    }

    /**
     * Reads only the first table. The cast relies on listener holding the UrlCallback given to the
     * constructor.
     */
    @Override
    public final void handleResult(String src, RecordTable[] records) {
        ((UrlCallback)listener).onUrl(records[0].getString("url"));
    }
}
