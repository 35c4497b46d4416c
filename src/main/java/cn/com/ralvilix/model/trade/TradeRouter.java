/*
 * Picks the transport for a request from its tc_service URL parameter.
 */
package cn.com.ralvilix.model.trade;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.SecondaryEnoRequests;
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import com.talvirex.net.android.ResponseCallback;
import com.talvirex.net.ResultCallback;

public final class TradeRouter {

    /**
     * Service 801 goes to OtcRequests and 803 to SecondaryEnoRequests. Anything else, including a
     * missing parameter, goes to uncached EnoRequests; for example, a URL with tc_service=803
     * takes the second branch.
     */
    public static void dispatch(String tag, String url, ResultCallback callback) {
        String service = UrlParams.getParam(url, "tc_service");
        if (service != null && service.equals("801")) {
            OtcRequests.sendUnflagged(tag, url, callback);
        } else if (service != null && service.equals("803")) {
            SecondaryEnoRequests.requestUncachedLegacy(tag, url, callback);
        } else {
            EnoRequests.requestUncached(tag, url, callback);
        }
    }

    /**
     * Same routing for a ResponseCallback. Only the 803 branch differs, calling requestUncached
     * instead of the legacy method.
     */
    public static void dispatch(String tag, String url, ResponseCallback callback) {
        String service = UrlParams.getParam(url, "tc_service");
        if (service != null && service.equals("801")) {
            OtcRequests.sendUnflagged(tag, url, callback);
        } else if (service != null && service.equals("803")) {
            SecondaryEnoRequests.requestUncached(tag, url, callback);
        } else {
            EnoRequests.requestUncached(tag, url, callback);
        }
    }
}
