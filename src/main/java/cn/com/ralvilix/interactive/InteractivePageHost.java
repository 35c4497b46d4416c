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
}
