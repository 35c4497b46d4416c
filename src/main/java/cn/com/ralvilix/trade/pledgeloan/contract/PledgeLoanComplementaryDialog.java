/*
 * Dialog that collects a complementary quantity for one stock and hands it to a
 * ComplementaryDialogListener. newInstance puts the stock name, count and need into the arguments
 * and sets the listener directly. onCreate reads them back and, if no listener was set, falls back
 * to the parent fragment or the activity. onViewCreated fills the three labels, attaches a
 * quantity-mode soft keyboard to the input and positions the window, and onClick validates the
 * entry and reports it.
 */
package cn.com.ralvilix.trade.pledgeloan.contract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.com.ralvilix.trade.R;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class PledgeLoanComplementaryDialog extends DialogFragment implements View.OnClickListener {
    private View cancelButton;
    private String count;
    private TextView countView;
    /**
     * Created in onViewCreated and released in onDestroy.
     */
    private SoftKeyboardManager keyboardHelper;
    private ComplementaryDialogListener listener;
    private EditText amountEdit;
    private View okButton;
    private String needAmount;
    private TextView needView;
    private String stockName;
    private TextView stockNameView;

    public interface ComplementaryDialogListener {
        void onConfirm(String amount);
    }

    public static DialogFragment newInstance(String name, String count, String need, ComplementaryDialogListener listener) {
        DialogFragment dlg = new PledgeLoanComplementaryDialog();
        Bundle b = new Bundle();
        b.putString("stockName", name);
        b.putString("count", count);
        b.putString("need", need);
        dlg.setArguments(b);
        ((PledgeLoanComplementaryDialog) dlg).listener = listener;
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.stockName = getArguments().getString("stockName");
        this.count = getArguments().getString("count");
        this.needAmount = getArguments().getString("need");
        // The parent fragment takes precedence over the activity. If neither implements the
        // interface, the listener stays null and OK only dismisses the dialog.
        if (this.listener == null) {
            if (getParentFragment() instanceof ComplementaryDialogListener) {
                this.listener = (ComplementaryDialogListener) getParentFragment();
            } else if (getActivity() instanceof ComplementaryDialogListener) {
                this.listener = (ComplementaryDialogListener) getActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_pledgeloan_complementary_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(1);
        this.stockNameView = (TextView) view.findViewById(R.id.stockName);
        this.countView = (TextView) view.findViewById(R.id.count);
        this.needView = (TextView) view.findViewById(R.id.need);
        this.stockNameView.setText(this.stockName);
        this.countView.setText(this.count);
        this.needView.setText(this.needAmount);
        this.amountEdit = (EditText) view.findViewById(R.id.bjsl);
        this.okButton = view.findViewById(R.id.okBtn);
        this.cancelButton = view.findViewById(R.id.cancelBtn);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.keyboardHelper = new SoftKeyboardManager(getActivity());
        // Input for this dialog's edit field goes through SoftKeyboardManager in QUANTITY mode.
        this.keyboardHelper.attach(this, this.amountEdit, KeyboardMode.QUANTITY);
        // Window placement is applied after the view exists, through the dialog's window
        // attributes, with a vertical offset of 200.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.y = 200;
        lp.gravity = 48;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.keyboardHelper.destroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.cancelButton)) {
            dismiss();
        } else if (v.equals(this.okButton)) {
            String amount = this.amountEdit.getText().toString();
            // Empty input and exactly "0" are ignored and the dialog stays open. Other strings,
            // e.g. "00" or "5", pass this check unchanged.
            if (amount.length() > 0 && !amount.equals("0")) {
                if (this.listener != null) {
                    // With a listener present the dialog is left open, so closing it after
                    // confirmation is up to the listener.
                    this.listener.onConfirm(amount);
                } else {
                    dismiss();
                }
            }
        }
    }
}
