/*
 * Declares the callbacks an order screen implements to receive a product-details result or an
 * error.
 */
package cn.com.ralvilix.trade.otc;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.otc.ProductDetailsTask;

public interface OtcOrderView {
    interface OtcOrderCallback {
        void showError(String msg);
        void showNetError(ErrorKind kind);
        void showResult(ProductDetailsTask result);
    }
}
