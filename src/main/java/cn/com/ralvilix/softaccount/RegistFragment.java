/*
 * Registers a phone number with a verification code. The get-code button sends a GetVerifyCode
 * command and the register button sends a Register command, both through CommandSender with the
 * presenter's RegisterHandler; answers come back through RegistPresenter into onCodeSent,
 * showMessage and onVerifyResult. Text watchers enable the buttons only for an 11-character phone
 * and, for registering, a non-empty code. A two-minute resend countdown keeps its start time in
 * the static lastSendTime, so a re-created view resumes it instead of starting over. The host must
 * implement OnRegisterListener.
 */
package cn.com.ralvilix.softaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.softaccount.account.CommandSender;
import cn.com.ralvilix.softaccount.account.RegisterHandler;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.SigUtil;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.HashMap;

public class RegistFragment extends Fragment implements RegistView {
    /**
     * Built at construction time, before the fragment is attached.
     */
    private InteractivePageHost stateView = Interactives.forFragment(this);

    public interface OnRegisterListener {
        void onViewReady();

        void onVerifySuccess();
    }

    /**
     * True while the resend countdown runs; the phone watcher then leaves the get-code button to
     * the timer.
     */
    private boolean counting = false;

    private OnRegisterListener listener;
    private RegistPresenter presenter;

    private SoftKeyboardManager softKeyboard;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private Button getCodeButton;
    private Button registButton;
    /**
     * Static, so the last send time outlives this fragment instance; zero means no countdown to
     * resume.
     */
    private static long lastSendTime;
    private CountDownTimer countDownTimer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the listener fails fast here, so listener is set after a normal
            // attach.
            listener = (RegistFragment.OnRegisterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnRegisterFraListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created after onCreateView has installed the click handlers; they only
        // read it when tapped.
        presenter = new RegistPresenter(this);
        if (listener != null) {
            listener.onViewReady();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.regist_fragment, container, false);
        getCodeButton = (Button) view.findViewById(R.id.verifyBtn);
        getCodeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                stateView.showToastCode(getStringById(R.string.get_verifying), Toast.LENGTH_SHORT);
                RegistPresenter registPresenter = presenter;
                // The phone is stored on the presenter so a successful registration can save it
                // later.
                String phoneNum = registPresenter.phoneNum = phoneEdit.getText().toString();
                RegisterHandler handler = registPresenter.model;
                String utid = UtidStore.getUtid();
                // A missing utid is sent as an empty value rather than the text "null".
                String params = "tc_mfuncno=1300&tc_sfuncno=2&busitype=1&reqversion=1&utid=" + (utid == null ? "" : utid)
                        + "&phone_num=" + phoneNum;
                CommandSender.send("GetVerifyCode", params, handler);
                verifyCodeEdit.requestFocus();
            }
        });
        registButton = (Button) view.findViewById(R.id.registBtn);
        registButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                stateView.showToastCode(getStringById(R.string.registing), Toast.LENGTH_SHORT);
                HashMap<String, String> stringMap = new HashMap<>();
                stringMap.put("phoneNumber", phoneEdit.getText().toString());
                getActivity();
                UacReportKt.reportStringEvent("signUp", stringMap);
                RegistPresenter registPresenter = presenter;
                String signature = SigUtil.getSig(getActivity());
                String phoneNum = phoneEdit.getText().toString();
                String code = verifyCodeEdit.getText().toString();
                registPresenter.phoneNum = phoneNum;
                //手机号符合条件 && 验证码不为空 -> request
                if (LoginUtil.isMobileNumber(phoneNum) && code.length() > 0) {
                    RegisterHandler handler = registPresenter.model;
                    // The signature must be on the handler before the send that may use it.
                    handler.signature = signature;
                    String checksum = UtidStore.getUtidCheckSum();
                    String params = "tc_mfuncno=1300&tc_sfuncno=3&utid=" + UtidStore.getUtid() + "&phone_num=" + phoneNum
                            + "&captcha=" + code + "&device_name=" + PhoneInfo.brand + "&os=" + PhoneInfo.model
                            + "&os_version=" + PhoneInfo.osVersion + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
                            + "&soft_version=" + NoticeConfig.noticeTitle + PhoneInfo.buildQueryParams()
                            + "&utidchecksum=" + checksum + "&reqversion=1.0";
                    CommandSender.send("Register", params, handler);
                    handler.baseParams = params;
                }
            }
        });
        phoneEdit = (EditText)view.findViewById(R.id.phoneNum);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An 11-character phone enables get-code unless a countdown owns it; register also
                // needs a code. Any other length disables register, and get-code too when no
                // countdown runs.
                if (phoneEdit.length() == 11) {
                    if (!counting) getCodeButton.setEnabled(true);
                    if (verifyCodeEdit.length() > 0) {
                        registButton.setEnabled(true);
                    }
                } else {
                    if (!counting) getCodeButton.setEnabled(false);
                    registButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        verifyCodeEdit = (EditText)view.findViewById(R.id.verifyNum);
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Register is enabled only when both fields are filled: a non-empty code and an
                // 11-character phone.
                if (verifyCodeEdit.length() > 0 && phoneEdit.length() == 11) {
                    registButton.setEnabled(true);
                } else {
                    registButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        softKeyboard = new SoftKeyboardManager(getActivity());
        // The two fields are passed to each other's attach call in opposite slots, phone first and
        // code second, so the keyboard can move between them.
        softKeyboard.attach(getActivity(), phoneEdit, KeyboardMode.MODE_6, null, verifyCodeEdit, true);
        softKeyboard.attach(getActivity(), verifyCodeEdit, KeyboardMode.MODE_6, phoneEdit, null, true);
        if (lastSendTime != 0) {
            long timeSpan = System.currentTimeMillis() - lastSendTime;
            // Resumes the countdown with the time left: a code sent 30000 ms ago restarts at
            // 120000 - 30000 = 90000 ms. A non-positive span, such as after the clock moved back,
            // resumes nothing.
            if (timeSpan > 0 && timeSpan < 1000 * 60 * 2) {
                startCountdown(1000 * 60 * 2 - timeSpan);
            }
        }
        return view;
    }

    @Override
    public final void showMessage(final String message) {
        stateView.dismissDialogs();
        stateView.showNotice(message, null);
    }

    @Override
    public final String getStringById(int id) {
        if (getContext() != null) {
            return getContext().getString(id);
        }
        // Returns null while detached, so callers get no string without a context.
        return null;
    }

    @Override
    public final void onCodeSent() {
        // The send time is recorded before the countdown starts, so a view rebuilt mid-count can
        // resume from it.
        lastSendTime = System.currentTimeMillis();
        startCountdown(1000 * 60 * 2);
        stateView.dismissDialogs();
        stateView.showNotice(getString(R.string.send_verify_code)+ phoneEdit.getText(),getString(R.string.check_verify_code));
    }

    @Override
    public final void onVerifyResult(int resultCode) {
        // A result arriving before the presenter exists is ignored.
        if (presenter == null) return;
        stateView.dismissDialogs();
        // Only code 0 reaches the host; for other codes the presenter has already shown a message,
        // so only dialogs are dismissed.
        if (resultCode == 0) {
            listener.onVerifySuccess();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from writing to a destroyed view; lastSendTime is kept so the
        // next view can resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        counting = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    private void startCountdown(long time) {
        counting = true;
        // CountDownTimer.start returns the same timer, which is kept so onDestroyView can cancel
        // it.
        countDownTimer = new VerifyCountDownTimer(time).start();
    }

    /**
     * Ticks every 1000 ms, showing whole seconds left on the get-code button and disabling it.
     */
    final class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuturn) {
            super(millisInFuturn, 1000);
        }

        public final void onTick(long millisUntilFinished) {
            if (getCodeButton != null) {
                getCodeButton.setEnabled(false);
                // Integer division shows whole seconds: 89999 ms left shows 89.
                getCodeButton.setText(millisUntilFinished / 1000 + getStringById(R.string.reget_verify_code));
            }
        }

        public final void onFinish() {
            // Clearing lastSendTime stops a later view from resuming a finished countdown; the
            // button comes back enabled only for an 11-character phone.
            lastSendTime = 0;
            counting = false;
            if (getCodeButton != null) {
                getCodeButton.setEnabled(phoneEdit.length() == 11);
                getCodeButton.setText(getStringById(R.string.get_verify_code));
            }
        }
    }
}
