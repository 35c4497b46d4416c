/*
 * Gives a page host two kinds of feedback: full-size overlay views inflated into a caller's
 * container (the page_loading, page_retry and page_nodata layouts), and dialog fragments or custom
 * toasts. The base keeps each overlay view together with the container it was added to, so the
 * paired hide method can remove it later; showing one kind again first removes the previous view
 * of that kind. The two nested subclasses differ in where they get a FragmentManager and in how
 * the request code reaches the dialog: the fragment variant sets a target fragment, while the
 * activity variant writes the code into the arguments. Every dialog is added under one shared tag,
 * and each dialog show method dismisses an open dialog under that tag before adding its own.
 */
package cn.com.ralvilix.interactive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.SafeToast;

import com.talvirex.net.ErrorKind;

abstract class BaseInteractive implements InteractivePageHost {

    /**
     * All dialogs are added under this one tag, which is how findDialogFragment and isShowing
     * locate the current one; the field is static and not final, so changing it affects every
     * instance.
     */
    static String fragmentTag = "DialogFragment";

    /**
     * Each overlay view is paired with the container it was added to
     * (loadingView/loadingContainer, retryView/retryContainer, noDataView/noDataContainer); the
     * hide methods act only when both are non-null and then reset both to null.
     */
    private View loadingView;
    private View retryView;
    private View noDataView;
    private ViewGroup loadingContainer;
    private ViewGroup retryContainer;
    private ViewGroup noDataContainer;

    /**
     * Holds the last progress dialog created by showToastCode; each new call overwrites it, so
     * dismissDialogs can only close the latest one.
     */
    CommonProgressDialog progressDialog;

    /**
     * Uses the wrapped fragment's FragmentManager and passes the request code as the target
     * request code with that fragment as target, rather than in the arguments.
     */
    static final class FragmentInteractive extends BaseInteractive {

        private final Fragment fragment;

        FragmentInteractive(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void showNotice(String title, String text) {
            try {
                // Exceptions are printed and swallowed, so a failed toast never reaches the
                // caller.
                showToastView(fragment.getContext(), title, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        final DialogFragment findDialogFragment() {
            // getFragmentManager() returns null while the fragment is not attached; each show
            // method repeats this check before using the manager.
            if (fragment.getFragmentManager() == null) {
                return null;
            }
            return (DialogFragment) fragment.getFragmentManager().findFragmentByTag(fragmentTag);
        }

        @Override
        public final void showToastCode(String message, int code) {
            if (fragment.getFragmentManager() == null) {
                return;
            }
            // Only a dialog that still holds a live Dialog is dismissed first; with noticeFlag
            // set, a warning names the class that was left open.
            DialogFragment dialogFragment = findDialogFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                if (NoticeConfig.noticeFlag) {
                    String className = dialogFragment.getClass().getSimpleName();
                    Log.w("Interactive", className + "没有关闭。");
                }
            }
            // The new progress dialog goes into the field so dismissDialogs can close it; its
            // message is stored under the lowercase key "message".
            progressDialog = new CommonProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            progressDialog.setArguments(bundle);
            // Not cancelable, so back press or an outside touch cannot close it; code must dismiss
            // it.
            progressDialog.setCancelable(false);
            // The code travels only as the target request code; unlike the activity variant, the
            // arguments carry no code here.
            progressDialog.setTargetFragment(fragment, code);
            // commitAllowingStateLoss lets this run even after the host has saved its state, where
            // commit would throw; the dialog can then be missing once the host is recreated.
            fragment.getFragmentManager().beginTransaction()
                    .add(progressDialog, fragmentTag).commitAllowingStateLoss();
        }

        @Override
        public final void showConfirmCode(String title, String text, String confirmText, int code) {
            if (fragment.getFragmentManager() == null) {
                return;
            }
            DialogFragment dialogFragment = findDialogFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                if (NoticeConfig.noticeFlag) {
                    String className = dialogFragment.getClass().getSimpleName();
                    Log.w("Interactive", className + "没有关闭。");
                }
            }
            // The arguments use the keys TITLE, TEXT and OK_TEXT; a null confirmText is stored as
            // null, as happens when showToastWithTitle calls this.
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            bundle.putString("TEXT", text);
            bundle.putString("OK_TEXT", confirmText);
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setCancelable(false);
            dialog.setArguments(bundle);
            dialog.setTargetFragment(fragment, code);
            fragment.getFragmentManager().beginTransaction()
                    .add(dialog, fragmentTag).commitAllowingStateLoss();
        }

        @Override
        public final void showListDialog(String title, String[] keys, String[] values, String confirmText, int code) {
            if (fragment.getFragmentManager() == null) {
                return;
            }
            DialogFragment dialogFragment = findDialogFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                if (NoticeConfig.noticeFlag) {
                    String className = dialogFragment.getClass().getSimpleName();
                    Log.w("Interactive", className + "没有关闭。");
                }
            }
            // Both arrays are stored as given; their lengths are not compared here.
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            bundle.putStringArray("KEYS", keys);
            bundle.putStringArray("VALUES", values);
            bundle.putString("OK_TEXT", confirmText);
            // Uses the same ConfirmDialogFragment class as showConfirmDialog; only the argument
            // keys differ.
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setCancelable(false);
            dialog.setArguments(bundle);
            dialog.setTargetFragment(fragment, code);
            fragment.getFragmentManager().beginTransaction()
                    .add(dialog, fragmentTag).commitAllowingStateLoss();
        }

        @Override
        public final void showConfirmDialog(String title, String text, String confirmText, String cancelText, int code) {
            if (fragment.getFragmentManager() == null) {
                return;
            }
            DialogFragment dialogFragment = findDialogFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                if (NoticeConfig.noticeFlag) {
                    String className = dialogFragment.getClass().getSimpleName();
                    Log.w("Interactive", className + "没有关闭。");
                }
            }
            // Unlike the other builders these values are stored with putCharSequence, and an extra
            // CANCEL_TEXT key is added.
            Bundle bundle = new Bundle();
            bundle.putCharSequence("TITLE", title);
            bundle.putCharSequence("TEXT", text);
            bundle.putCharSequence("OK_TEXT", confirmText);
            bundle.putCharSequence("CANCEL_TEXT", cancelText);
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setCancelable(false);
            dialog.setArguments(bundle);
            dialog.setTargetFragment(fragment, code);
            fragment.getFragmentManager().beginTransaction()
                    .add(dialog, fragmentTag).commitAllowingStateLoss();
        }
    }

    /**
     * Uses the activity's support FragmentManager and, having no target fragment, puts the request
     * code into the dialog arguments.
     */
    static final class ActivityInteractive extends BaseInteractive {

        private final FragmentActivity activity;

        ActivityInteractive(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void showNotice(String title, String text) {
            try {
                showToastView(activity, title, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        final DialogFragment findDialogFragment() {
            return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }

        @Override
        public final void showToastCode(String message, int code) {
            if (activity.getSupportFragmentManager() == null) {
                return;
            }

            DialogFragment dialogFragment = findDialogFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                if (NoticeConfig.noticeFlag) {
                    String className = dialogFragment.getClass().getSimpleName();
                    Log.w("Interactive", className + "没有关闭。");
                }
            }

            progressDialog = new CommonProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            // The progress dialog stores the code under lowercase "code", while the other dialogs
            // here use "CODE".
            bundle.putInt("code", code);
            progressDialog.setArguments(bundle);
            progressDialog.setCancelable(false);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(progressDialog, fragmentTag).commitAllowingStateLoss();
        }

        @Override
        public final void showConfirmCode(String title, String text, String confirmText, int code) {
            if (activity.getSupportFragmentManager() == null) {
                return;
            }

            DialogFragment dialogFragment = findDialogFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                if (NoticeConfig.noticeFlag) {
                    String className = dialogFragment.getClass().getSimpleName();
                    Log.w("Interactive", className + "没有关闭。");
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            bundle.putString("TEXT", text);
            bundle.putString("OK_TEXT", confirmText);
            // The request code is carried in the arguments as "CODE", because no target fragment
            // is set in this variant.
            bundle.putInt("CODE", code);
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setCancelable(false);
            dialog.setArguments(bundle);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(dialog, fragmentTag).commitAllowingStateLoss();
        }

        @Override
        public final void showListDialog(String title, String[] keys, String[] values, String confirmText, int code) {
            if (activity.getSupportFragmentManager() == null) {
                return;
            }

            DialogFragment dialogFragment = findDialogFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                if (NoticeConfig.noticeFlag) {
                    String className = dialogFragment.getClass().getSimpleName();
                    Log.w("Interactive", className + "没有关闭。");
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            bundle.putStringArray("KEYS", keys);
            bundle.putStringArray("VALUES", values);
            bundle.putString("OK_TEXT", confirmText);
            bundle.putInt("CODE", code);
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setCancelable(false);
            dialog.setArguments(bundle);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(dialog, fragmentTag).commitAllowingStateLoss();
        }

        @Override
        public final void showConfirmDialog(String title, String text, String confirmText, String cancelText, int code) {
            if (activity.getSupportFragmentManager() == null) {
                return;
            }

            DialogFragment dialogFragment = findDialogFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                if (NoticeConfig.noticeFlag) {
                    String className = dialogFragment.getClass().getSimpleName();
                    Log.w("Interactive", className + "没有关闭。");
                }
            }
            Bundle bundle = new Bundle();
            bundle.putCharSequence("TITLE", title);
            bundle.putCharSequence("TEXT", text);
            bundle.putCharSequence("OK_TEXT", confirmText);
            bundle.putCharSequence("CANCEL_TEXT", cancelText);
            bundle.putInt("CODE", code);
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setCancelable(false);
            dialog.setArguments(bundle);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(dialog, fragmentTag).commitAllowingStateLoss();
        }
    }

    /**
     * Adds page_loading to the container, tracked in loadingView/loadingContainer and removed by
     * hideRetry; a null container is ignored, and a null text keeps the layout's own title text.
     */
    @Override
    public final void showNoDataText(ViewGroup container, String text) {
        if (container == null) {
            return;
        }

        // Any earlier view of this kind is removed from its old container first, so repeated calls
        // don't stack overlays.
        if (loadingView != null) {
            hideRetry();
        }

        try {
            loadingView = LayoutInflater.from(container.getContext()).inflate(R.layout.page_loading, container, false);

            if (text != null) {
                TextView tv = loadingView.findViewById(R.id.titleTv);
                tv.setText(text);
            }

            // MATCH_PARENT in both directions makes the overlay fill the container, overriding
            // whatever size the layout root declares.
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(param);
            container.addView(loadingView);
            // The container is recorded only after addView succeeds, so hideRetry removes the view
            // from the parent that actually holds it.
            loadingContainer = container;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void hideRetry() {
        // Does nothing unless both the view and its container are recorded; the fields are cleared
        // even if removal throws.
        if (loadingContainer != null && loadingView != null) {
            try {
                loadingContainer.removeView(loadingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingView = null;
            loadingContainer = null;
        }
    }

    /**
     * The title argument fills the buttonText slot of showRetryWithTitle, so it becomes the button
     * label, and the message line is hidden because that call's title is null.
     */
    @Override
    public final void showRetry(ViewGroup container, String title, View.OnClickListener listener) {
        showRetryWithTitle(container, null, title, listener);
    }

    /**
     * Turns the error kind into text with StringUtil2.getErrorMessage and shows it as the message
     * line, keeping the layout's default button label.
     */
    @Override
    public final void showRetryForNet(ViewGroup container, ErrorKind errorKind, View.OnClickListener listener) {
        if (container == null) {
            return;
        }
        String errorMsg = StringUtil2.getErrorMessage(errorKind);
        showRetryWithTitle(container, errorMsg, null, listener);
    }

    /**
     * Adds page_retry with its button wired to listener, tracked in retryView/retryContainer and
     * removed by hideNoData; a null or empty buttonText keeps the default label, and a null or
     * empty title sets the message to GONE so it takes no space.
     */
    @Override
    public final void showRetryWithTitle(ViewGroup container, String title, String buttonText, View.OnClickListener listener) {
        if (container == null) {
            return;
        }

        // Any existing retry view is removed from its old container before a new one is inflated.
        if (retryView != null) {
            hideNoData();
        }

        try {
            retryView = LayoutInflater.from(container.getContext()).inflate(R.layout.page_retry, container, false);

            Button retry = retryView.findViewById(R.id.retryBtn);
            retry.setOnClickListener(listener);
            if (buttonText != null && buttonText.length() > 0) {
                retry.setText(buttonText);
            }

            TextView message = retryView.findViewById(R.id.message);
            if (title != null && title.length() > 0) {
                message.setVisibility(View.VISIBLE);
                message.setText(title);
            } else {
                message.setVisibility(View.GONE);
            }

            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            retryView.setLayoutParams(param);
            container.addView(retryView);
            retryContainer = container;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void hideNoData() {
        if (retryContainer != null && retryView != null) {
            try {
                retryContainer.removeView(retryView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            retryView = null;
            retryContainer = null;
        }
    }

    /**
     * Passes drawableId 0, which skips the image step in showNoDataCode and keeps the layout's own
     * image.
     */
    @Override
    public final void showLoadingText(ViewGroup container, String text) {
        showNoDataCode(container, text, 0);
    }

    /**
     * Adds page_nodata, tracked in noDataView/noDataContainer and removed by hideLoading; only a
     * positive drawableId replaces the image, so 0 or a negative value leaves it as inflated.
     */
    @Override
    public final void showNoDataCode(ViewGroup container, String text, int drawableId) {
        if (container == null) {
            return;
        }

        // hideLoading also runs dismissDialogs, so replacing an existing view here also closes any
        // tracked progress dialog.
        if (noDataView != null) {
            hideLoading();
        }

        try {
            noDataView = LayoutInflater.from(container.getContext()).inflate(R.layout.page_nodata, container, false);
            if (text != null) {
                ((TextView) noDataView.findViewById(R.id.noDataTip)).setText(text);
            }

            if (drawableId > 0) {
                Drawable drawable = container.getResources().getDrawable(drawableId);
                ImageView imageView = noDataView.findViewById(R.id.img);
                imageView.setImageDrawable(drawable);
            }

            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            noDataView.setLayoutParams(param);
            container.addView(noDataView);
            noDataContainer = container;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the view added by showNoDataCode or showLoadingText, and clears the fields even if
     * removal throws. It also closes the progress dialog of showToastCode (showLoading), as
     * dismissDialogs does.
     */
    @Override
    public final void hideLoading() {
        if (noDataContainer != null && noDataView != null) {
            try {
                noDataContainer.removeView(noDataView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            noDataView = null;
            noDataContainer = null;
        }
        dismissDialogs();
    }

    /**
     * Both error helpers call showNotice with a null text, so the toast shows only the large
     * title.
     */
    @Override
    public final void showNetError(ErrorKind errorKind) {
        String errorMsg = StringUtil2.getErrorMessage(errorKind);
        showNotice(errorMsg, null);
    }

    @Override
    public final void showError(String msg) {
        showNotice(msg, null);
    }

    /**
     * Inflates the toast layout with no parent; with a text it shows the small title and the text
     * line, and with a null text only the large title. The toast is centred, shifted 200 pixels
     * down, and shown for LENGTH_LONG; any exception is printed and swallowed.
     */
    protected static void showToastView(Context context, String title, String text) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
            TextView toastTitle;
            if (text != null) {
                toastTitle = view.findViewById(R.id.titleSmall);
                TextView toastText = view.findViewById(R.id.text);
                toastTitle.setVisibility(View.VISIBLE);
                toastTitle.setText(title);
                toastText.setVisibility(View.VISIBLE);
                toastText.setText(text);
            } else {
                toastTitle = view.findViewById(R.id.titleLarge);
                toastTitle.setVisibility(View.VISIBLE);
                toastTitle.setText(title);
            }

            view.requestLayout();
            SafeToast toast = new SafeToast(context);
            toast.setGravity(Gravity.CENTER, 0, 200);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only the progress dialog from showToastCode, and only while it is attached
     * (getFragmentManager non-null); message and confirm dialogs are not touched, and a detached
     * dialog keeps its reference in the field.
     */
    @Override
    public final void dismissDialogs() {
        if (progressDialog != null && progressDialog.getFragmentManager() != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Arguments are passed by position, so text becomes showConfirmCode's title and title its
     * text; for example, showToastWithTitle("A", "B", 5) builds a message dialog with TITLE "A",
     * TEXT "B", OK_TEXT null and code 5.
     */
    @Override
    public final void showToastWithTitle(String text, String title, int code) {
        showConfirmCode(text, title, null, code);
    }

    /**
     * Besides returning true when a dialog holds the shared tag, this dismisses that dialog with
     * dismiss(); when none is found it returns false and changes nothing.
     */
    @Override
    public final boolean isShowing() {
        DialogFragment dialogFragment = findDialogFragment();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Each subclass looks up fragmentTag in its own FragmentManager; the fragment variant returns
     * null while the fragment is not attached.
     */
    abstract DialogFragment findDialogFragment();
}
