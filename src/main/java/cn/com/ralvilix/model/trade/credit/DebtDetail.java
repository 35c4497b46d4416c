/*
 * Sends a debt detail query for one credit direction and hands replies to the LegacyRequest base
 * handler, except replies flagged "debt_detail", which are dropped. The listener is given to the
 * base class, and the inherited callback gates all reply handling.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;
import com.talvirex.net.ErrorKind;

public final class DebtDetail extends LegacyRequest {
    private final static String DEBT_DETAIL = "debt_detail";

    public interface DebtDetailListener extends OrderListener {
    }

    public DebtDetail(DebtDetailListener listener) {
        super(listener);
    }

    /**
     * spec goes right after the function numbers as a query-string fragment, so it must not begin
     * with an ampersand. The row count is fixed at 999, and the request is tagged "debt".
     */
    public final void queryDebtDetail(String spec, String exchange) {
        String requestUrl = "tc_mfuncno=1400&tc_sfuncno=512&" + spec;
        requestUrl += "&creditdirect=" + exchange;
        requestUrl += "&count=999";
        EnoRequests.requestUncachedLegacy("debt", requestUrl, this);
    }

    @Override
    public final void handleResponse(String flag, byte[] content, ErrorKind kind) {
        // With no listener, every reply is ignored, including ones the base class would handle.
        if (callback == null) return;
        // detail responses are not passed on to the base handler
        if (!flag.equals(DEBT_DETAIL)) {
            super.handleResponse(flag, content, kind);
        }
    }

}
