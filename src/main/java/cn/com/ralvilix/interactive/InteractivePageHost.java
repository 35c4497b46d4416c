package cn.com.ralvilix.interactive;

import android.view.View;
import android.view.ViewGroup;

import com.talvirex.net.ErrorKind;

/**
 * Page-level interaction surface. Calls take no Context or Fragment, so the implementer supplies
 * its own host.
 */
public interface InteractivePageHost {
    void showNotice(String text, String okText);

    void showNetError(ErrorKind error);

    void showRetryForNet(ViewGroup container, ErrorKind error, View.OnClickListener listener);

    void showNoDataText(ViewGroup container, String text);

    /**
     * Same as showNoDataText, but also carries a code alongside the empty-state text.
     */
    void showNoDataCode(ViewGroup container, String emptyText, int code);

    void showRetry(ViewGroup container, String text, View.OnClickListener listener);

    void showRetryWithTitle(ViewGroup container, String title, String text, View.OnClickListener listener);

    void showListDialog(String title, String[] items, String[] values, String okText, int requestCode);

    void showLoadingText(ViewGroup container, String text);

    void showConfirmCode(String text, String okText, String cancelText, int code);

    void showConfirmDialog(String text, String okText, String cancelText, String tag, int requestCode);

    void showError(String text);

    void showToastCode(String text, int code);

    void showToastWithTitle(String title, String text, int code);

    void dismissDialogs();

    void hideRetry();

    void hideNoData();

    void hideLoading();

    boolean isShowing();

    // The names the pages call these by: each one is the call above that does the same job.

    /** A message dialog with a title (null for none), its text and the code it answers with. */
    default void showMessage(String title, String text, int code) {
        showConfirmCode(title, text, null, code);
    }

    default void showMessage(String text) {
        showConfirmCode(null, text, null, 0);
    }

    /** A toast of the text, as showError shows it. */
    default void showToast(String text) {
        showError(text);
    }

    default void showAlert(String title, String text, int code) {
        showConfirmCode(title, text, null, code);
    }

    /** The progress dialog of showToastCode. */
    default void showProgress(String text, int code) {
        showToastCode(text, code);
    }

    default void showLoading(String text, int code) {
        showToastCode(text, code);
    }

    default void hideProgress() {
        dismissDialogs();
    }

    default void dismissProgress() {
        dismissDialogs();
    }

    default void dismissLoading() {
        dismissDialogs();
    }

    default void dismiss() {
        dismissDialogs();
    }

    /** A list of key/value rows with a confirm button. */
    default void showConfirm(String title, String[] keys, String[] values, String okText, int code) {
        showListDialog(title, keys, values, okText, code);
    }

    default void showErrorKind(ErrorKind error) {
        showNetError(error);
    }

    default void showNetworkError(ErrorKind error) {
        showNetError(error);
    }

    default void handleNetError(ErrorKind error) {
        showNetError(error);
    }

    default void showRequestError(ErrorKind error) {
        showNetError(error);
    }

    /** Removes the loading, retry and no-data overlays. */
    default void clearStateViews() {
        hideLoading();
        hideRetry();
        hideNoData();
    }
}
