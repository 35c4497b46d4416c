/*
 * Implements LegacyInteractiveView by adding full-size overlay views for loading, retry and no
 * data into a caller's ViewGroup, and by forwarding dialogs to the dialog-fragment helpers. Each
 * overlay kind keeps its view and the container it was added to as a pair of fields, so the
 * matching hide call can remove it later. A show call first removes any earlier overlay of the
 * same kind, so at most one of each kind is tracked at a time. Inflation goes through the context
 * cast to Activity, and failures there are printed and swallowed rather than thrown.
 */
package cn.com.ralvilix.interactive;

import android.graphics.Paint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.SafeToast;

import com.talvirex.net.ErrorKind;

public final class DefaultInteractiveView implements LegacyInteractiveView {
    private View loadingView;
    private View retryView;
    private View noDataView;
    /**
     * Holds the most recent progress dialog only, so dismissProgress closes that one; showing a
     * second dialog replaces the reference to the first.
     */
    private CommonProgressDialog progressDialog;
    private ViewGroup loadingContainer;
    private ViewGroup retryContainer;
    private ViewGroup noDataContainer;

    @Override
    public final void showLoading(Context context, ViewGroup viewGroup) {
        if (context == null) {
            return;
        }
        // The old loading overlay is removed before the container check, so a call with a null
        // container still clears an earlier overlay.
        if (this.loadingView != null) {
            hideLoading();
        }

        if (viewGroup == null) {
            return;
        }
        try {
            // A context that is not an Activity fails this cast; the exception is printed and
            // nothing is added.
            this.loadingView = ((Activity) context).getLayoutInflater().inflate(R.layout.page_loading, null);
            // MATCH_PARENT in both directions, so the overlay covers the whole container.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inflated with no parent, the view carries no layout params of its own, so they are
            // set here before it is added.
            this.loadingView.setLayoutParams(params);
            viewGroup.addView(this.loadingView);
            // The container is recorded only after addView succeeds, so hideLoading never tries to
            // remove a view that was never added.
            this.loadingContainer = viewGroup;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void hideLoading() {
        // Both fields must be set. Removal errors are only printed, and the fields are cleared
        // either way, so the next show starts fresh.
        if (this.loadingContainer != null && this.loadingView != null) {
            try {
                this.loadingContainer.removeView(this.loadingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.loadingView = null;
            this.loadingContainer = null;
        }
    }

    public final void showRetry(Context context, ViewGroup viewGroup, String text, View.OnClickListener onClickListener) {
        if (context == null || viewGroup == null) {
            return;
        }

        // Unlike showLoading, the null checks come first, so a null context or container leaves an
        // existing retry overlay in place.
        hideRetry();
        try {
            this.retryView = ((Activity) context).getLayoutInflater().inflate(R.layout.page_retry, null);
            Button btn = (Button) this.retryView.findViewById(R.id.retryBtn);
            btn.setOnClickListener(onClickListener);
            // OR-ing the underline flag into the paint flags keeps the button's other paint flags.
            btn.getPaint().setFlags(btn.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Null or empty text keeps the label from the layout.
            if (text != null && text.length() > 0) {
                btn.setText(text);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.retryView.setLayoutParams(params);
            viewGroup.addView(this.retryView);
            this.retryContainer = viewGroup;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void hideRetry() {
        if (this.retryContainer != null && this.retryView != null) {
            try {
                this.retryContainer.removeView(this.retryView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.retryView = null;
            this.retryContainer = null;
        }
    }

    public final void showNoData(Context context, ViewGroup viewGroup, String text) {
        if (context == null || viewGroup == null) {
            return;
        }
        hideNoData();
        try {
            this.noDataView = ((Activity)context).getLayoutInflater().inflate(R.layout.page_nodata, null);
            // Only null keeps the layout's tip; an empty string clears it.
            if (text != null) {
                ((TextView)this.noDataView.findViewById(R.id.noDataTip)).setText(text);
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.noDataView.setLayoutParams(params);
            viewGroup.addView(this.noDataView);
            this.noDataContainer = viewGroup;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void hideNoData() {
        if (this.noDataContainer != null && this.noDataView != null) {
            try {
                this.noDataContainer.removeView(this.noDataView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.noDataView = null;
            this.noDataContainer = null;
        }
    }

    @Override
    public final void showProgressDialog(androidx.fragment.app.FragmentActivity activity, String text) {
        if (activity == null) {
            return;
        }
        try {
            // Stored so that dismissProgress can close it later.
            this.progressDialog = CommonProgressDialog.showFromActivity(text, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void showProgressWithCode(Fragment fragment, String text, int requestCode) {
        try {
            // There is no null check on the fragment; any failure is printed, and progressDialog
            // keeps its previous value.
            this.progressDialog = CommonProgressDialog.showFromFragment(text, fragment, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void dismissProgress() {
        try {
            // Exceptions from dismiss are dropped without being printed.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void toastNetError(Context context, ErrorKind error) {
        // Maps the error kind to text through StringUtil2 and shows it with the same custom toast
        // that toastMsg uses.
        this.showToast(context, StringUtil2.errorText(error));
    }

    @Override
    public final void toastMsg(Context context, String text) {
        this.showToast(context, text);
    }

    @Override
    public final void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            // The toast uses the custom toast layout, and titleLarge is made visible to carry the
            // text.
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.toast, null);
            TextView titleText = (TextView)view.findViewById(R.id.titleLarge);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(text);
            view.requestLayout();
            SafeToast toast = new SafeToast(context);
            // Centred on screen, then moved 200 px down by the y offset.
            toast.setGravity(Gravity.CENTER, 0, 200);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void showMessage(String text, String tag, Fragment target, int requestCode) {
        // showMessage and showMessageForResult make the identical call.
        MessageDialogFragment.showForResult(text, tag, target, requestCode);
    }

    @Override
    public final void showMessageForResult(String text, String tag, Fragment target, int requestCode) {
        MessageDialogFragment.showForResult(text, tag, target, requestCode);
    }

    @Override
    public final void showMessageDialog(String text, String tag, String title, androidx.fragment.app.FragmentActivity activity, int requestCode) {
        // Goes through the activity variant, passing along the title and request code.
        MessageDialogFragment.showWithOkText(text, tag, title, activity, requestCode);
    }

    @Override
    public final void showChoice(String title, String[] items, String[] values, Fragment target) {
        // Goes to MessageDialogFragment, without a tag or request code, unlike showChoiceConfirm.
        MessageDialogFragment.showList(title, items, values, target);
    }

    @Override
    public final void showChoiceConfirm(String text, String[] items, String[] values, String tag, Fragment target, int requestCode) {
        ConfirmDialogFragment.showList(text, items, values, tag, target, requestCode);
    }

    @Override
    public final void showConfirmForResult(String text, String title, String positiveText, String negativeText, Fragment target, int requestCode) {
        // Fragment-targeted and carries a request code, while showConfirm is activity-hosted and
        // has none.
        ConfirmDialogFragment.showWithFragment(text, title, positiveText, negativeText, target, requestCode);
    }

    @Override
    public final void showConfirm(String text, String title, String positiveText, String negativeText, androidx.fragment.app.FragmentActivity activity) {
        ConfirmDialogFragment.showWithActivity(text, title, positiveText, negativeText, activity);
    }

    @Override
    public final void showTimerDialog(String text, Fragment target) {
        // Opens the 30-second countdown dialog with request code 3 set on the target.
        TimerDialogFragment.showTimerDialog(text, target);
    }
}
