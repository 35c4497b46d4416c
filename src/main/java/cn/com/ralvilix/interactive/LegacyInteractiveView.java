/*
 * Declares the older set of page-feedback calls. Each call takes the Context, container or
 * Fragment it acts on as an argument instead of relying on a host page, and DefaultInteractiveView
 * implements all of them.
 */
package cn.com.ralvilix.interactive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvirex.net.ErrorKind;

@Deprecated
public interface LegacyInteractiveView {
    /**
     * Shows a fragment-targeted progress dialog; dismissProgress closes the most recent one shown.
     */
    void showProgressWithCode(Fragment fragment, String text, int requestCode);

    /**
     * The container receives a full-size overlay, which hideNoData removes.
     */
    void showNoData(Context context, ViewGroup container, String text);

    /**
     * The listener is attached to the overlay's retry button, and hideRetry removes the overlay.
     */
    void showRetry(Context context, ViewGroup container, String text, View.OnClickListener listener);

    void showChoice(String title, String[] items, String[] values, Fragment target);

    void showMessage(String text, String tag, Fragment target, int requestCode);

    void showProgressDialog(androidx.fragment.app.FragmentActivity activity, String text);

    void dismissProgress();

    void showConfirmForResult(String text, String title, String positiveText, String negativeText, Fragment target, int requestCode);

    /**
     * Shows the text mapped from the error kind as a toast.
     */
    void toastNetError(Context context, ErrorKind error);

    void toastMsg(Context context, String text);

    void showTimerDialog(String text, Fragment target);

    void showConfirm(String text, String title, String positiveText, String negativeText, androidx.fragment.app.FragmentActivity activity);

    /**
     * Adds a full-size loading overlay to the container, which hideLoading removes; it replaces
     * any earlier one.
     */
    void showLoading(Context context, ViewGroup container);

    void hideLoading();

    void hideRetry();

    void hideNoData();

    void showToast(Context context, String text);

    void showMessageDialog(String text, String tag, String title, androidx.fragment.app.FragmentActivity activity, int requestCode);

    void showChoiceConfirm(String text, String[] items, String[] values, String tag, Fragment target, int requestCode);

    void showMessageForResult(String text, String tag, Fragment target, int requestCode);
}
