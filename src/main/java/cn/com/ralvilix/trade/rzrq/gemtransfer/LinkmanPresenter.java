/*
 * Holds the confirm query for CheckLinkmanFragment and maps its three callbacks to the view: a
 * network failure to showNetError, an error to showError, and a message to showErrorWithRetry.
 */
package cn.com.ralvilix.trade.rzrq.gemtransfer;

import cn.com.ralvilix.model.trade.credit.GemTransferConfirm;

import com.talvirex.net.ErrorKind;

public final class LinkmanPresenter implements GemTransferConfirm.GemTransferConfirmListener {
    LinkmanView view;
    GemTransferConfirm linkmanQuery = new GemTransferConfirm(this);

    public LinkmanPresenter(LinkmanView view) {
        this.view = view;
    }

    @Override
    public void onConfirmResponse(ErrorKind errorKind) {
        view.showNetError(errorKind);
    }

    @Override
    public void onConfirmError(String errorMsg) {
        view.showError(errorMsg);
    }

    @Override
    public void onConfirmMessage(String errorMsg) {
        view.showErrorWithRetry(errorMsg);
    }
}
