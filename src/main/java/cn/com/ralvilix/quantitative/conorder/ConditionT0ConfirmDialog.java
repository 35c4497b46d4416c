/*
 * Shows a non-cancelable confirmation dialog whose content is filled by a caller-supplied
 * ViewCallback, then reports the user's choice back to the target fragment. show() creates the
 * dialog, stores the callback in a field, sets the target with request code 2 and adds it in a
 * transaction committed with state loss allowed. onViewCreated hands the inflated root to the
 * callback before wiring the two buttons. onClick dismisses first, then calls onConfirm or
 * onCancel on the target when it implements ConfirmDialogFragment.ConfirmCallback.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractiveDialog;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class ConditionT0ConfirmDialog extends InteractiveDialog implements View.OnClickListener {

    private View okButton;
    private View cancelButton;

    /**
     * Set only by show() and not stored in the arguments, so a dialog rebuilt by the framework has
     * a null callback and dismisses itself in onViewCreated.
     */
    private ViewCallback callback;
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public static void show(Fragment fragment, ViewCallback callback) {
        ConditionT0ConfirmDialog dialog = new ConditionT0ConfirmDialog();
        dialog.callback = callback;
        dialog.setCancelable(false);
        // Request code 2 comes back through getTargetRequestCode(), letting the target tell this
        // dialog's result apart from others.
        dialog.setTargetFragment(fragment, 2);
        // Without a fragment manager the dialog is created but never added, so nothing is shown.
        if (fragment.getFragmentManager() != null)
            fragment.getFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.condition_t0_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The callback fills the content before the buttons are looked up, so it works on the
        // freshly inflated layout.
        callback.onDialogViewCreated(view);
        okButton = view.findViewById(R.id.okBtn);
        cancelButton = view.findViewById(R.id.cancelBtn);
        // Both buttons share one listener built around this dialog, and onClick below tells them
        // apart by identity.
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            dismissAllowingStateLoss();
            if (getTargetFragment() != null && getTargetFragment() instanceof ConfirmDialogFragment.ConfirmCallback) {
                ((ConfirmDialogFragment.ConfirmCallback) getTargetFragment()).onConfirm(getTargetRequestCode());
            }
        } else if (v.equals(cancelButton)) {
            dismissAllowingStateLoss();
            if (getTargetFragment() != null && getTargetFragment() instanceof ConfirmDialogFragment.ConfirmCallback) {
                ((ConfirmDialogFragment.ConfirmCallback) getTargetFragment()).onCancel(getTargetRequestCode());
            }
        }
    }

    /** Fills the dialog's content view with the order details. */
    public interface ViewCallback {
        void onDialogViewCreated(View root);
    }

}
