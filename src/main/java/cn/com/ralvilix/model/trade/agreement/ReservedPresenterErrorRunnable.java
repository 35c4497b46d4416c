/*
 * Wraps a message in a Runnable, so it can be posted, which reports it through the presenter's
 * listener.onErrorText. presenter.listener must be non-null when it runs.
 */
package cn.com.ralvilix.model.trade.agreement;

public final class ReservedPresenterErrorRunnable implements Runnable {
    final ReservedPresenter presenter;
    final String message;

    public ReservedPresenterErrorRunnable(ReservedPresenter presenter, String message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        presenter.listener.onErrorText(message);
    }
}
