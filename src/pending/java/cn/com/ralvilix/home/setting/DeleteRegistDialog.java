/*
 * Confirmation dialog with OK and cancel buttons and a delete-all checkbox. The caller assigns
 * okListener and cancelListener, and each receives its own button as the clicked view. The
 * trade-login tip is shown only while LoginState reports a login.
 */
package cn.com.ralvilix.home.setting;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import cn.com.ralvilix.data.account.LoginState;
import cn.com.ralvilix.home.R;

public class DeleteRegistDialog extends DialogFragment {
    /**
     * Assigned by the caller; a null listener makes its button do nothing.
     */
    View.OnClickListener okListener;
    View.OnClickListener cancelListener;
    /**
     * Bound in onCreateView, so callers can read its checked state only after the view exists.
     */
    CheckBox deleteAllCheckBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delete_regist_dialog, container, false);

        final View okButton = view.findViewById(R.id.okBtn);
        final View cancelButton = view.findViewById(R.id.cancelBtn);
        final View tradeLoginTipView = view.findViewById(R.id.tradeLoginTip);
        // Hides the tip when no account is logged in; otherwise the layout's own visibility
        // stands.
        if (!LoginState.isLoggedIn()) {
            tradeLoginTipView.setVisibility(View.GONE);
        }
        deleteAllCheckBox = view.findViewById(R.id.deleteAll);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    // Passes the captured button rather than v; both refer to the same view.
                    okListener.onClick(okButton);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(cancelButton);
                }
            }
        });
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Removes the dialog's title bar. Window features take effect only if requested before the
        // dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
