package cn.com.ralvilix.model.trade;

import com.talvirex.net.k;

/**
 * Callbacks for network failure, error text and informational text.
 */
public interface TradeActionListener {
    void onNetError(k err);
    void onError(String msg);
    void onMessage(String msg);
}
