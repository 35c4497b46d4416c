package cn.com.ralvilix.model.trade.customer;

/**
 * Runnable that, when run, reports its fixed message to the loader's listener as an error.
 */
public final class AgreementLoader$1 implements Runnable {
    final AgreementLoader loader;
    final String message;

    public AgreementLoader$1(AgreementLoader agreementLoader, String str) {
        this.loader = agreementLoader;
        this.message = str;
    }

    @Override
    public final void run() {
        this.loader.listener.onError(this.message);
    }
}
