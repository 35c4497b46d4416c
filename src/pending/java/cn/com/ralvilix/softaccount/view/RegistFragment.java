/*
 * Registration screen for a phone number and an SMS verification code. The get-code button checks
 * for an 11-character phone and sends a code request. The register button checks the phone with
 * PhoneNumUtil and requires a non-empty code. It then sends a registration request carrying
 * device, app and UTID checksum fields. Both requests pass the presenter's registerModel as their
 * last argument. onVerifyCodeSent and onVerifyResult hide the progress dialog, start the
 * two-minute resend countdown or tell the host activity that registration succeeded. The static
 * lastSendTime outlives each view, so a recreated view can resume a countdown that is still
 * running.
 */
package cn.com.ralvilix.softaccount.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.com.ralvilix.core.account.AccountRequestManager;
import cn.com.ralvilix.core.account.RegisterModel;
import cn.com.ralvilix.core.account.UtidProvider;
import cn.com.ralvilix.core.env.AppInfo;
import cn.com.ralvilix.core.env.DeviceInfo;
import cn.com.ralvilix.core.util.PhoneNumUtil;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.security.Checksum;
import cn.com.ralvilix.security.ChecksumKeys;
import cn.com.ralvilix.softaccount.R;
import cn.com.ralvilix.softaccount.SoftAccountInfo;
import cn.com.ralvilix.widget.OnSafeClickListener;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class RegistFragment extends Fragment implements RegistView {
    /**
     * Static, so it survives view and fragment recreation within the process. A value of 0 means
     * no countdown is running; it is set when a code is sent and cleared when the timer finishes.
     */
    private static long lastSendTime = 0;

    private RegistListener registListener;

    private RegistPresenter registPresenter;

    private SoftKeyboardManager softKeyboard;
    private EditText phoneEditText;
    private EditText verifyEditText;
    private Button verifyButton;
    private Button registButton;
    /**
     * While true, the phone text watcher leaves verifyButton alone, so the timer keeps it
     * disabled.
     */
    private boolean countingDown = false;
    private CountDownTimer countdownTimer;
    private LegacyInteractiveView interactiveHelper;

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement RegistListener; otherwise attaching fails with a
            // ClassCastException that names the context.
            registListener = (RegistListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnRegisterFraListener");
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View contentView = inflater.inflate(R.layout.regist_fragment, container, false);

        verifyButton = (Button) contentView.findViewById(R.id.verifyBtn);
        verifyButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                getInteractive().showProgress(getActivity(), getStringById(R.string.get_verifying));
                RegistPresenter presenter = registPresenter;
                String phone = phoneEditText.getText().toString();
                // The phone is stored on the presenter, and the presenter's registerModel is
                // passed to the request.
                presenter.phoneNum = phone;
                RegisterModel model = presenter.registerModel;
                // Only the length is checked here; the register button uses
                // PhoneNumUtil.isValidPhone instead.
                if (phone != null && phone.length() == 11) {
                    AccountRequestManager.request("GetVerifyCode",
                            "tc_mfuncno=1300&tc_sfuncno=2&busitype=1&utid=" + UtidProvider.getUtid()
                            + "&phone_num=" + phone, model);
                    int result = RegisterModel.Result.OK;
                } else {
                    int result = RegisterModel.Result.INVALID_PHONE;
                }
                // Focus moves to the code field whichever branch ran.
                verifyEditText.requestFocus();
            }
        });

        registButton = (Button) contentView.findViewById(R.id.registBtn);
        registButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                getInteractive().showProgress(getActivity(), getStringById(R.string.registing));
                RegistPresenter presenter = registPresenter;
                String account = SoftAccountInfo.getAccount(getActivity());
                String phone = phoneEditText.getText().toString();
                String captcha = verifyEditText.getText().toString();
                presenter.phoneNum = phone;
                RegisterModel model = presenter.registerModel;
                // The account comes from SoftAccountInfo for the current activity and is set on
                // the model before any validation.
                model.account = account;
                if (phone != null && PhoneNumUtil.isValidPhone(phone)) {
                    if (captcha != null && captcha.length() != 0) {
                        // Sent as utidchecksum alongside the plain utid.
                        String checksum = Checksum.compute(ChecksumKeys.UTID);
                        // DeviceInfo.getExtraParams() is concatenated with no separator, so
                        // whatever it returns follows the soft_version value directly.
                        String params = "tc_mfuncno=1300&tc_sfuncno=3&utid=" + UtidProvider.getUtid() + "&phone_num="
                                + phone + "&captcha=" + captcha + "&device_name=" + DeviceInfo.deviceName + "&os=" + DeviceInfo.osName + "&os_version="
                                + DeviceInfo.osVersion + "&soft_name=" + AppInfo.softName + "&soft_version="
                                + AppInfo.softVersion + DeviceInfo.getExtraParams() + "&utidchecksum=" + checksum + "&reqversion=1.0";
                        AccountRequestManager.request("Register", params, model);
                        // The full query string is kept on the model after the request is issued.
                        model.registerParams = params;
                        int result = RegisterModel.Result.OK;
                    } else {
                        int result = RegisterModel.Result.EMPTY_CAPTCHA;
                    }
                } else {
                    int result = RegisterModel.Result.INVALID_PHONE;
                    hideProgress();
                    // An invalid phone is the only rejected case that hides the progress dialog
                    // and shows a tip.
                    showMessage(null, getStringById(R.string.invalidPhoneTip));
                }
            }
        });

        phoneEditText = (EditText) contentView.findViewById(R.id.phoneNum);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing the 11th digit enables verify (unless a countdown runs) and
                // enables register only if a code is already typed; deleting a digit disables
                // register and, outside a countdown, verify.
                if (phoneEditText.length() == 11) {
                    if (!countingDown) {
                        verifyButton.setEnabled(true);
                    }
                    if (verifyEditText.length() > 0) {
                        registButton.setEnabled(true);
                    }
                } else {
                    if (!countingDown) {
                        verifyButton.setEnabled(false);
                    }
                    registButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });

        verifyEditText = (EditText) contentView.findViewById(R.id.verifyNum);
        verifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Register needs both a non-empty code and an 11-character phone, mirroring the
                // phone watcher.
                if (verifyEditText.length() > 0 && (phoneEditText.length() == 11)) {
                    registButton.setEnabled(true);
                } else {
                    registButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });

        // The keyboard manager serves both fields and is released in onDestroy.
        softKeyboard = new SoftKeyboardManager(this.getActivity());
        softKeyboard.attach(getActivity(), phoneEditText, KeyboardMode.MODE_6, null, verifyEditText, true);
        softKeyboard.attach(getActivity(), verifyEditText, KeyboardMode.MODE_6, phoneEditText, null, true);

        // Resume the two-minute countdown if a code was sent recently
        if (0 != lastSendTime) {
            final long diff = System.currentTimeMillis() - lastSendTime;
            // For example, a code sent 30 s ago gives diff 30000 and a countdown of 90000 ms. The
            // diff > 0 check skips the case where the clock reads earlier than the stored time.
            if (diff > 0 && diff < 120000L) {
                startCountdown(120000L - diff);
            }
        }

        return contentView;
    }

    private void startCountdown(final long left) {
        // Set before the timer starts, so the watchers stop enabling the button from the first
        // tick.
        countingDown = true;
        countdownTimer = new VerifyCountdownTimer(left);
        countdownTimer.start();
    }

    private final class VerifyCountdownTimer extends CountDownTimer {
        VerifyCountdownTimer(final long millisInFuture) {
            // Ticks once per second.
            super(millisInFuture, 1000);
        }

        @Override
        public final void onTick(final long millisUntilFinished) {
            // onDestroyView nulls verifyButton, so a late callback does nothing.
            if (verifyButton != null) {
                verifyButton.setEnabled(false);
                // Integer division of the remaining milliseconds; 89999 ms shows "89" before the
                // text.
                verifyButton.setText(String.valueOf(millisUntilFinished / 1000) + getStringById(R.string.reget_verify_code));
            }
        }

        @Override
        public final void onFinish() {
            // Cleared so a view created later does not resume a finished countdown.
            lastSendTime = 0;
            countingDown = false;
            if (verifyButton != null) {
                // Re-enabled only if the phone field still holds 11 characters.
                verifyButton.setEnabled(phoneEditText.length() == 11);
                verifyButton.setText(getStringById(R.string.get_verify_code));
            }
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here; showMessage, onVerifyResult and onVerifyCodeSent do
        // nothing while it is still null.
        registPresenter = new RegistPresenter(this);

        if (null != registListener) {
            // Tells the host that the view and presenter are ready.
            registListener.onRegistReady();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // A new view resumes the countdown from lastSendTime.
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countingDown = false;
        verifyButton = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    @Override
    public final void showMessage(final String title, final String msg) {
        if (null != registPresenter) {
            getInteractive().showMessageDialog(getActivity(), title, msg);
        }
    }

    @Override
    public final void onVerifyResult(final int state) {
        if (null != registPresenter) {
            hideProgress();
            // State 0 means success and is reported to the host; any other state only hides the
            // progress dialog.
            if (state == 0) {
                registListener.onRegistSuccess();
            }
        }
    }

    @Override
    public final void onVerifyCodeSent(final int state) {
        if (null != registPresenter) {
            if (state == 0) {
                // The send time is recorded before the full 120000 ms countdown starts, so a
                // recreated view can resume from it.
                lastSendTime = System.currentTimeMillis();
                startCountdown(120000L);
            }
            hideProgress();
        }
    }

    @Override
    public final String getStringById(final int id) {
        final Context context = getContext();
        String str = null;
        if (null != context) {
            str = context.getString(id);
        }
        return str;
    }

    /**
     * Contract the host activity must implement, checked in onAttach.
     */
    public interface RegistListener {
        void onRegistReady();

        void onRegistSuccess();
    }

    private void hideProgress() {
        getInteractive().dismissProgress();
    }

    /**
     * The interactive helper is created on first use and reused afterwards.
     */
    private LegacyInteractiveView getInteractive() {
        if (null == interactiveHelper) {
            interactiveHelper = new DefaultInteractiveView();
        }
        return interactiveHelper;
    }
}
