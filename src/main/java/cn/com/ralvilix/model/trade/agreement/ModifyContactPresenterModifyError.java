/*
 * Wraps a message in a Runnable, so it can be posted, which reports it to the presenter's listener
 * as a modify error (query=false). presenter.listener must be non-null when it runs.
 */
package cn.com.ralvilix.model.trade.agreement;

public final class ModifyContactPresenterModifyError implements Runnable {
    final ModifyContactPresenter presenter;
    final String message;

    public ModifyContactPresenterModifyError(ModifyContactPresenter presenter, String message) {
        this.presenter = presenter;
        this.message = message;
    }

    public final void run () {
        presenter.listener.onErrorText(message, false);
    }
}
