/*
 * Collects a fund or trade password and a bank password before a transfer, showing only the rows
 * that the BankInfo in the arguments asks for. onCreate requires that BankInfo. onCreateView
 * decides which rows are visible and hooks each visible field to one SoftKeyboardManager, with a
 * hint built from a single seed. The OK button stays enabled only while every visible field holds
 * text, and this is re-checked on each edit. OK hands both texts and the seed to passwordListener,
 * then closes the keyboard and the dialog, while Cancel only closes them.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.com.ralvilix.model.trade.transfer.BankInfo;
import cn.com.ralvilix.text.MaskTransformationMethod;
import cn.com.ralvilix.trade.R;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.ralvilix.softkeyboard.input.CodeTableUtil;

public class BankPwdDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Receives the passwords when OK is pressed. It has no setter here, so code in the same
     * package assigns it directly, and while it is null OK just closes the dialog.
     */
    PasswordListener passwordListener;

    private BankInfo bankInfo;
    /**
     * Seed made once per view creation. Both keyboard hints are generated from it, and the same
     * string is handed to the listener with the passwords.
     */
    private String codeTable;

    private LinearLayout fundPassLayout;
    private LinearLayout bankPassLayout;
    private EditText fundPassEditText;
    private EditText bankPassEditText;
    private TextView fundPassLabel;
    private Button cancelBtn;
    private Button okBtn;

    private SoftKeyboardManager keyboard;

    /**
     * Shared by both password fields, so an edit in either one re-evaluates whether OK may be
     * enabled.
     */
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(final CharSequence charSequence, final int start,
                                            final int count, final int after) {
        }

        @Override
        public final void onTextChanged(final CharSequence charSequence, final int start, final int before,
                                        final int count) {
            updateOkButton();
        }

        @Override
        public final void afterTextChanged(final Editable editable) {
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing Bundle and a missing "bankInfo" entry both leave bankInfo null, which fails
        // creation at once, so later code uses bankInfo without null checks.
        final Bundle args = this.getArguments();
        if (args != null) {
            bankInfo = (BankInfo)args.getSerializable("bankInfo");
        }

        if (bankInfo == null) {
            throw new NullPointerException("没有传递银行信息参数");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(
                R.layout.moneytrans_bankpwd_dialogfragment, container, false);

        fundPassLayout = (LinearLayout) view.findViewById(R.id.fundPassLL);
        fundPassEditText = (EditText)view.findViewById(R.id.fundPassEt);
        fundPassLabel = (TextView)view.findViewById(R.id.fundPassLabel);
        fundPassEditText.addTextChangedListener(textWatcher);
        bankPassLayout = (LinearLayout) view.findViewById(R.id.bankPassLL);
        bankPassEditText = (EditText)view.findViewById(R.id.bankPassEt);
        bankPassEditText.addTextChangedListener(textWatcher);
        cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        okBtn = (Button)view.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);

        // Both fields display masked text through the same shared transformation instance.
        fundPassEditText.setTransformationMethod(MaskTransformationMethod.getInstance());
        bankPassEditText.setTransformationMethod(MaskTransformationMethod.getInstance());


        // A fresh seed on every view creation, so a rebuilt view gets new hints.
        codeTable = CodeTableUtil.generateSeed();

        // Flags "1" and "3" show the row with fund-password texts, and "2" shows it with
        // trade-password texts. Null or any other value leaves the row as the layout defines it,
        // and isInputValid ignores the row unless it is visible.
        if (bankInfo.fundPwdFlag != null&& (bankInfo.fundPwdFlag.equals("1")|| bankInfo.fundPwdFlag.equals("3"))) {
            fundPassLayout.setVisibility(View.VISIBLE);
            fundPassLabel.setText(getString(R.string.fundPwd));
            fundPassEditText.setHint(getString(R.string.inputFundPwdTip));
        }else if(bankInfo.fundPwdFlag != null&&bankInfo.fundPwdFlag.equals("2")){
            fundPassLayout.setVisibility(View.VISIBLE);
            fundPassLabel.setText(getString(R.string.tradePwd));
            fundPassEditText.setHint(getString(R.string.inputTradePwdTip));
        }

        if (bankInfo.bankPwdFlag) {
            bankPassLayout.setVisibility(View.VISIBLE);
        }

        keyboard = new SoftKeyboardManager(getActivity());

        // Must list the same three flag values as the branch above, because it decides whether the
        // fund field is attached and whether the bank field links to it.
        boolean fundShow = bankInfo.fundPwdFlag != null&& (bankInfo.fundPwdFlag.equals("1")
                || bankInfo.fundPwdFlag.equals("3")||bankInfo.fundPwdFlag.equals("2"));

        if (fundShow) {
            // The bank field is passed as the linked field only when its row is shown, and the
            // bank attach below mirrors this, so neither field links to one that is not in use.
            keyboard.attach(getActivity(), fundPassEditText, KeyboardMode.MODE_8,
                    null, bankInfo.bankPwdFlag ? bankPassEditText : null, false);
            final String hint = CodeTableUtil.generateCodeTable(codeTable);
            keyboard.setHint(hint, fundPassEditText);
        }

        if (bankInfo.bankPwdFlag) {
            keyboard.attach(getActivity(), bankPassEditText, KeyboardMode.MODE_8,
                    fundShow ? fundPassEditText : null, null, false);
            final String hint = CodeTableUtil.generateCodeTable(codeTable);
            keyboard.setHint(hint, bankPassEditText);
        }

        // Sets the starting state: with empty fields OK begins disabled if any row is visible, and
        // enabled if neither row is.
        updateOkButton();

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams wl = getDialog().getWindow().getAttributes();
        // Places the dialog 200 pixels below the top edge instead of centring it.
        wl.y = 200;
        wl.gravity = Gravity.TOP;

        getDialog().getWindow().setAttributes(wl);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume wipes both fields, so passwords typed earlier do not survive the dialog
        // going to the background.
        bankPassEditText.setText("");
        fundPassEditText.setText("");
    }
    @Override
    public void onPause() {
        super.onPause();
        // Uses the same keyboard call that both buttons make before dismissing.
        keyboard.handleBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboard.destroy();
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by view identity against the fields stored in onCreateView.
        if (view.equals(cancelBtn)) {
            keyboard.handleBackPressed();
            dismiss();
        } else if(view.equals(okBtn)){
            if(passwordListener!=null){
                passwordListener.onPasswordsEntered(fundPassEditText.getText().toString(),bankPassEditText.getText().toString(),codeTable);
            }
            // Runs after the listener, so the field texts are read while the keyboard is still
            // attached.
            keyboard.handleBackPressed();
            dismiss();
        }
    }

    /**
     * 用户确认输入密码后的回调
     */
    public interface PasswordListener {
        /**
         * 用户输入密码后回调
         * @param fundPwd   资金密码或交易密码（未显示时为空）
         * @param bankPwd   银行密码（未显示时为空）
         */
        void onPasswordsEntered(String fundPwd, String bankPwd, String codeTable);
    }

    private void updateOkButton() {
        if (isInputValid()) {
            okBtn.setEnabled(true);
        } else {
            okBtn.setEnabled(false);
        }
    }

    /**
     * A row takes part only while visible, and only emptiness is checked, with no length or format
     * rule.
     */
    private boolean isInputValid() {
        if (fundPassLayout.getVisibility() == View.VISIBLE) {
            if (fundPassEditText.getText().toString().length() == 0) {
                return false;
            }
        }

        if (bankPassLayout.getVisibility() == View.VISIBLE) {
            if (bankPassEditText.getText().toString().length() == 0) {
                return false;
            }
        }
        return true;
    }


}
