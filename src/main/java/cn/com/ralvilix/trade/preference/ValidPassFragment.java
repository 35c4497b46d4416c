/*
 * Asks the user to re-enter the account password and reports the result to the host. The password
 * field uses a custom soft keyboard whose seed is generated in onViewCreated. When OK is tapped,
 * that seed, the typed password, the account from AccountManager and loginType go to
 * UnlockTask.startUnlock. UnlockTask answers with onFinish on success, which is passed to the
 * host, or with onData or onError, which show a toast. OK is enabled only while the field has
 * text, and cancel is forwarded to the host. The host context must implement ValidPassListener.
 */
package cn.com.ralvilix.trade.preference;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.UnlockTask;
import cn.com.ralvilix.text.MaskTransformationMethod;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.ralvilix.softkeyboard.input.CodeTableUtil;
import com.talvirex.net.ErrorKind;

public class ValidPassFragment extends BaseTradeFragment implements View.OnClickListener, UnlockTask.Callback {

    public interface ValidPassListener {
        void onResumeValidate();
        void onPassValidated();
        void onValidCancelled();
    }
    private ValidPassListener listener;

    /**
     * Created in onCreateView before any OK click can use it.
     */
    UnlockTask passValidator;

    private View rootView = null;

    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    EditText passEdit;
    /**
     * Comes from CodeTableUtil.generateSeed. The same value sets the keyboard hint and is sent
     * with the password, so both come from a single call.
     */
    String codeTable;

    private TextView custNoText;
    private Button cancelButton;
    private Button okButton;

    private SoftKeyboardManager softKeyboard;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ValidPassListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnTradePrefFirstFraListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pref_validpass_fragment, container, false);

        custNoText = rootView.findViewById(R.id.custno_tv);
        passEdit = rootView.findViewById(R.id.pass_tv);
        passEdit.addTextChangedListener(textWatcher);
        // Any keyboard left from an earlier view is destroyed before a new one replaces it.
        if (softKeyboard != null) softKeyboard.destroy();
        softKeyboard = new SoftKeyboardManager(getActivity());
        // The password field uses the custom soft keyboard, which is released when the view is
        // created again or in onDestroy.
        softKeyboard.attach(getActivity(), passEdit, KeyboardMode.MODE_8, null, null, false);
        okButton = rootView.findViewById(R.id.okBtn);
        // ThrottledClickListener passes clicks on to dispatchClick. If no account exists for
        // loginType, the tap does nothing.
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                final String pass = passEdit.getText().toString();
                final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
                if (accountInfo!=null) {
                    passValidator.startUnlock(loginType, pass, accountInfo, codeTable);
                }
            }
        });
        cancelButton = rootView.findViewById(R.id.cancelBtn);
        if (cancelButton!=null) cancelButton.setOnClickListener(this);

        // Shows the customer number, masked by TradeTextUtils when masking is enabled, or an empty
        // string.
        custNoText.setText(getCustNo());

        passEdit.setTransformationMethod(MaskTransformationMethod.getInstance());

        // A new task is created with each view, and its results come back to this fragment through
        // the Callback methods.
        passValidator = new UnlockTask(this);


        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // A new seed is made each time the view is created, so the keyboard hint and the codeTable
        // sent on unlock always come from the same seed.
        codeTable = CodeTableUtil.generateSeed();
        String hint = CodeTableUtil.generateCodeTable(codeTable);
        softKeyboard.setHint(hint, passEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host hears about each return to this screen.
        listener.onResumeValidate();
    }

    private String getCustNo() {
        try {
            final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
            // With no account the method returns an empty string. Any exception while reading the
            // account is printed and also leads to an empty string.
            if (accountInfo==null) return "";
            final String custId = accountInfo.custId;
            if (custId!=null && custId.length()!=0) {
                return TradeTextUtils.maskIfEnabled(custId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // OK is enabled for any non-empty input and disabled again when the field becomes
            // empty.
            if (passEdit.getText().toString().length()!=0) {
                okButton.setEnabled(true);
            }
            else {
                okButton.setEnabled(false);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard created by the latest onCreateView.
        softKeyboard.destroy();
    }

    @Override
    public void onClick(View v) {
        // The cancel button is optional in the layout; when it is missing, this branch is never
        // reached.
        if(v.equals(cancelButton)){
            if(listener != null)
                listener.onValidCancelled();
        }
    }

    @Override
    public final void onFinish() {
        if(listener != null)
            listener.onPassValidated();
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        // Failures are shown only as toasts, so the user can edit the password and tap OK again.
        dialogHelper.toastNetError(getActivity(), errorKind);
    }

    @Override
    public final void onError(String errMsg) {
        dialogHelper.toastMsg(getActivity(), errMsg);
    }
}
