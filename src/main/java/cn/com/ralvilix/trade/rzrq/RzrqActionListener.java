package cn.com.ralvilix.trade.rzrq;

/**
 * Callbacks the host implements, one for each action entry.
 */
public interface RzrqActionListener {
    void onTradeAction();

    void onQueryAction();

    void onTransferAction();

    void onRepayAction();

    void onContractAction();
    void onOtherAction();
}
