/*
 * Declares what a purchase screen must provide: a loading state, confirm and prompt dialogs,
 * errors and warnings, toasts, an order-detail view of a suitability result with a mode number,
 * and a list of suitability items to choose from.
 */
package cn.com.ralvilix.trade.otc;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.otc.ProductBuySuitabilityTask;
import cn.com.ralvilix.model.trade.otc.ProductBuyTask;

public interface OtcPurchaseView {

    interface OtcPurchaseCallback {
        void setLoading(boolean loading);
        void showConfirm(String title, String content);
        void showError(String msg);
        void showNetError(ErrorKind kind);
        void showNetMessage(ErrorKind kind);
        void showOrderDetail(ProductBuySuitabilityTask result, int mode);
        void showPrompt(String content);
        void showProductList(ProductBuyTask.SuitabilityItem[] products);
        void showToast(String msg);
        void showWarning(String msg);
    }
}
