/*
 * Asks the user to confirm deleting the registration, with a check box for also purging stored
 * data. The dialog only forwards button clicks to listeners its creator sets, and the creator
 * reads deleteAllCheckBox itself. The tip about trade logins is hidden when no accounts exist.
 */
package cn.com.ralvilix.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import cn.com.ralvilix.model.account.AccountManager;

public class DeleteRegistDialog extends DialogFragment {

    /**
     * Set by the caller before show; while null, the button does nothing. These are plain fields,
     * so a dialog recreated by the system starts with both null again.
     */
    View.OnClickListener onConfirmListener;
    View.OnClickListener onCancelListener;
    /**
     * Assigned in onCreateView, so it stays null until the view exists; RegistInfoFragment reads
     * it when the user confirms.
     */
    CheckBox deleteAllCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog takes its content once the view exists, and a window feature can only be
        // asked for before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.delete_regist_dialog, container, false);

        View okButton = root.findViewById(R.id.okBtn);
        View cancelButton = root.findViewById(R.id.cancelBtn);

        View tradeLoginTip = root.findViewById(R.id.tradeLoginTip);
        if (!AccountManager.hasAccounts()) {
            tradeLoginTip.setVisibility(View.GONE);
        }
        deleteAllCheckBox = root.findViewById(R.id.deleteAll);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (onConfirmListener != null) {
                    // The stored listener receives the button view itself, the same view as v.
                    onConfirmListener.onClick(okButton);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(cancelButton);
                }
            }
        });
        return root;
    }
}
