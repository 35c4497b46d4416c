/*
 * Connects the quick order screen to the trade back end for listing today's orders and cancelling
 * them. The constructor sets up two helpers: a query helper, built through the overridable
 * createStockHandler hook, and a cancel adapter that receives cancel responses. queryOrders passes
 * the call straight to the query helper. cancelOrders builds its own request string and sends it
 * with the adapter as receiver. Each callback is forwarded to the QuickQueryView only when that
 * view is non-null, so results that arrive after it is cleared are dropped.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.stock.CancelOrderListenerAdapter;
import cn.com.ralvilix.model.trade.stock.TodayOrderQuery;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class QuickOrderHandler
        implements OrderListener, CancelOrderListenerAdapter.CancelOrderListener {
    protected QuickQueryView listener;

    protected TodayOrderQuery stockHandler;

    protected CancelOrderListenerAdapter requestSender;

    public QuickOrderHandler(QuickQueryView listener) {
        this.listener = listener;
        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // field initializers; it should only assign stockHandler.
        createStockHandler();
        this.requestSender = new CancelOrderListenerAdapter(this);
    }

    protected void createStockHandler() {
        this.stockHandler = new TodayOrderQuery(this);
    }

    public final void queryOrders(String orderDate, String orderNos, AccountInfo accountInfo) {
        stockHandler.queryTodayOrders(orderDate, orderNos, accountInfo);
    }

    /**
     * Does nothing when account is null or when its login type is neither common nor credit. A
     * non-empty login check message is reported through the adapter's listener, and no request is
     * sent.
     */
    final public void cancelOrders(String orderDate, String orderNos, AccountInfo account){
        final CancelOrderListenerAdapter sender = requestSender;
        if (account != null) {
            final String msg = LoginUtil.checkLoginInfo(account.comUrl);
            if (msg != null && msg.length() > 0) {
                sender.listener.onError(msg);
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Common and credit logins share the main function code but use different sub-function
            // codes.
            switch (account.loginType) {
                case LOGIN_TYPE_COMMON:
                    sb.append("tc_mfuncno=1400");
                    sb.append("&tc_sfuncno=7");
                    break;
                case LOGIN_TYPE_CREDIT:
                    sb.append("tc_mfuncno=1400");
                    sb.append("&tc_sfuncno=514");
                    break;
                default:
                    return;
            }
            sb.append("&");
            sb.append(account.comUrl);
            sb.append("&orderdate=");
            sb.append(orderDate);
            sb.append("&snos=");
            sb.append(orderNos);
            // The order number list always goes out comma-terminated: "A1,B2" is sent as "A1,B2,",
            // while "A1," is sent unchanged.
            if (!orderNos.endsWith(",")) {
                sb.append(",");
            }
            EnoRequests.requestUncachedLegacy("cancelOrder", sb.toString(), sender);
        }
    }

    @Override
    public final void onFail(String message) {
        if (listener != null) {
            listener.onCancelMessage(message);
        }
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        if (listener != null) {
            listener.onCancelSucceeded(errorKind);
        }
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> list) {
        if (listener != null) {
            listener.onOrdersLoaded(list);
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (listener != null) {
            listener.onCancelFailed(errorKind);
        }
    }

    @Override
    public final void onError(String message) {
        if (listener != null) {
            listener.onErrorMessage(message);
        }
    }

    @Override
    public final void onCancelSuccess() {
        if (listener != null) {
            listener.onAlreadyCancelled();
        }
    }
}
