/*
 * Links a product-details task to an order screen. The task reports network errors, server errors
 * and a loaded result to this listener, which passes each one to the view callback.
 */
package cn.com.ralvilix.trade.otc;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.otc.ProductDetailsTask;

public final class OtcOrderPresenter implements ProductDetailsTask.ProductDetailsListener {
    final String mCode;
    final ProductDetailsTask orderModel;
    final LoginType session;
    final OtcOrderView.OtcOrderCallback view;
    boolean loaded;

    public OtcOrderPresenter(OtcOrderView.OtcOrderCallback otcOrderCallback, String code, LoginType loginType) {
        this.view = otcOrderCallback;
        this.mCode = code;
        this.session = loginType;
        // The task is built with this presenter as its listener, so its results arrive in the
        // three methods below.
        this.orderModel = new ProductDetailsTask(this);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        this.view.showNetError(errorKind);
    }

    @Override
    public final void onError(String message) {
        this.view.showError(message);
    }

    @Override
    public final void onLoaded(ProductDetailsTask productDetailsTask) {
        // Marks that details have arrived before the view receives them.
        this.loaded = true;
        this.view.showResult(productDetailsTask);
    }
}
