/*
 * Wraps a message in a Runnable, so it can be posted, which reports it to the presenter's listener
 * as a query error (query=true). presenter.listener must be non-null when it runs.
 */
package cn.com.ralvilix.model.trade.agreement;

public final class ModifyContactPresenterQueryError implements Runnable {
    final ModifyContactPresenter presenter;
    final String message;

    public ModifyContactPresenterQueryError(ModifyContactPresenter presenter, String message) {
        this.presenter = presenter;
        this.message = message;
    }

    public final void run () {
        presenter.listener.onErrorText(message, true);
    }
}
