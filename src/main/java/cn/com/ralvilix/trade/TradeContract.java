package cn.com.ralvilix.trade;

/**
 * Contract between trade presenters and the UI layer.
 */
public interface TradeContract {

    /**
     * Combined view contract.
     */
    interface TradeView extends TradeCallbacks.TradeDataCallback {

        /**
         * The maximum arrives as text; presenters pass "0" when the current order entry is
         * invalid.
         */
        void showMaxAmount(String maxQuantity);

        void showOrderError(String message);
    }
}
