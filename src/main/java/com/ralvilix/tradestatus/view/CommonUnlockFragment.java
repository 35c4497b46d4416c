/*
 * Password unlock screen for a locked trading session. The password field is typed through a
 * custom soft keyboard whose hint comes from a fresh code key, and the unlock button passes the
 * text and that key to the presenter. Fingerprint unlock is offered when the device has
 * fingerprint hardware. Its dialog opens on its own at view creation when fingerprints are
 * enrolled and the trade state's hasMore flag is set. Unlock callbacks dismiss open dialogs before
 * delegating to the base class, and on success a request built from the saved page's comUrl is
 * sent under a per-task sequence number.
 */
package com.ralvilix.tradestatus.view;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.FingerUnlockDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.UnlockTask;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.text.MaskTransformationMethod;
import cn.com.ralvilix.tradestatus.R;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.ralvilix.softkeyboard.input.CodeTableUtil;
import com.talvirex.net.ErrorKind;

public class CommonUnlockFragment extends AbsUnlockFragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback, FingerUnlockDialogFragment.FingerUnlockListener {
    private TextView custNoView;
    private EditText passEdit;
    private SoftKeyboardManager keyboard;
    /**
     * Seed created in onViewCreated; it produces the keyboard's code-table hint and is sent with
     * the password on unlock, so both must come from the same seed.
     */
    private String codeKey;

    private Button unlockButton;
    private Button cancelButton;
    private TextView exitTradeView;
    private TextView fingerUnlockView;
    /**
     * Built when the fragment is constructed, so it exists before any lifecycle callback; used for
     * the toast, the exit confirmation and dismissing dialogs on unlock results.
     */
    private InteractivePageHost dialogHelper = Interactives.forFragment(this);
    /**
     * Found only in some layouts, so every use is null-checked; it is hidden while the fingerprint
     * dialog is up and shown again in onUnlockCancelled.
     */
    private View landscapeDialogView;
    private FingerprintManagerCompat fingerprintManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.tradestatus_commonunlock_fragment, container, false);

        custNoView = (TextView)rootView.findViewById(R.id.custno_tv);

        passEdit = (EditText)rootView.findViewById(R.id.pass_tv);

        passEdit.addTextChangedListener(textWatcher);

        keyboard = new SoftKeyboardManager(getActivity());
        // The password field has no previous or next field in the keyboard chain; the manager is
        // released in onDestroyView.
        keyboard.attach(getActivity(), passEdit, KeyboardMode.MODE_8, null, null, false);

        unlockButton = (Button)rootView.findViewById(R.id.unlock_btn);
        unlockButton.setOnClickListener(this);

        // Landscape shows the customer-id caption, the account id and a trailing phrase; portrait
        // shows only the account id.
        if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            custNoView.setText(getString(R.string.custId) + getAccountId() + "的交易密码");
        } else {
            custNoView.setText(getAccountId());
        }

        passEdit.setTransformationMethod(MaskTransformationMethod.getInstance());

        // exitTrade, fingerUnlock, landscapeDialog and cancelBtn may be absent from the inflated
        // layout, so each may be null.
        exitTradeView = rootView.findViewById(R.id.exitTrade);
        if (null != exitTradeView) {
            exitTradeView.setOnClickListener(this);
        }

        fingerUnlockView = rootView.findViewById(R.id.fingerUnlock);

        landscapeDialogView = rootView.findViewById(R.id.landscapeDialog);

        cancelButton = (Button) rootView.findViewById(R.id.cancelBtn);
        if (null != cancelButton) {
            cancelButton.setOnClickListener(this);
        }

        // Sets the starting state (disabled for an empty field); the text watcher keeps it in sync
        // afterwards.
        updateUnlockButton();

        return rootView;
    }

    /**
     * Field initializer runs at construction, so the watcher is ready when onCreateView registers
     * it; each edit re-checks whether the unlock button may be enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateUnlockButton();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Seeding happens here, after onCreateView attached the keyboard, because setHint needs
        // the attached password field.
        fingerprintManager = FingerprintManagerCompat.from(getContext());
        codeKey = CodeTableUtil.generateSeed();
        final String hint = CodeTableUtil.generateCodeTable(codeKey);
        keyboard.setHint(hint, passEdit);

        if (null != fingerUnlockView) {
            // 手机是否支持指纹功能
            if (fingerprintManager.isHardwareDetected()) {
                fingerUnlockView.setVisibility(View.VISIBLE);
                fingerUnlockView.setOnClickListener(this);
            } else {
                fingerUnlockView.setVisibility(View.GONE);
            }
        }

        // 锁屏时，手机处于打开状态并且有指纹，自动弹出指纹验证框，直接验证
        if (fingerprintManager.hasEnrolledFingerprints() && TradeCache.getState().hasMore) {
            FingerUnlockDialogFragment.show("通过验证指纹解锁", this);
            // Hides the landscape dialog content behind the fingerprint dialog; onUnlockCancelled
            // makes it visible again.
            if (null != landscapeDialogView) {
                landscapeDialogView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only in landscape does pausing send the keyboard a back press; portrait leaves it as it
        // is.
        if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            keyboard.handleBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboard.destroy();
    }

    /**
     * Dispatches by identity against the stored views; a view missing from the layout is null and
     * can never equal the clicked view.
     */
    @Override
    public void onClick(View onClickView) {
        if(onClickView == unlockButton) {
            // Shows a toast through dialogHelper, then sends the raw password with the same seed
            // that built the keyboard hint; the onUnlock callbacks dismiss dialogs when a result
            // arrives.
            dialogHelper.showToastCode(null, 0);
            final String pass = passEdit.getText().toString();
            presenter.unlock(pass, codeKey);
        } else if(onClickView == cancelButton) {
            if(listener != null) {
                listener.onUnlockCancelled();
            }
        } else if(onClickView == exitTradeView) {
            // Request code 1 marks the exit confirmation, and onConfirm acts only on that code.
            dialogHelper.showConfirmDialog(null, "您是否要退出交易?", null, null, 1);
        } else if(onClickView == fingerUnlockView) {
            // Enrolment and the hasMore flag are checked again at click time, and the fingerprint
            // dialog opens only when both pass; otherwise a hint dialog explains which setting to
            // enable.
            if (!FingerprintManagerCompat.from(getContext()).hasEnrolledFingerprints()) {
                dialogHelper.showConfirmCode("使用提示", "请先在系统设置-指纹中开启", "知道了", 0);
            } else if (!TradeCache.getState().hasMore) {
                dialogHelper.showConfirmCode("未开启指纹解锁", "请先在交易参数设置-指纹解锁中开启", "知道了", 0);
            } else {
                FingerUnlockDialogFragment.show("通过验证指纹解锁", this);
            }
        }
    }

    /**
     * Only a confirmed exit (request code 1) with a listener set leads to logout.
     */
    @Override
    public final void onConfirm(int requestCode) {
        if(requestCode == 1 && this.listener!=null) {
            listener.onUnlockLogout();
        }
    }

    @Override
    public final void onCancel(int requestCode){}

    /**
     * Enabled exactly when the password field is non-empty.
     */
    private void updateUnlockButton() {
        if (isPassInputNotEmpty()) {
            unlockButton.setEnabled(true);
        } else {
            unlockButton.setEnabled(false);
        }
    }

    private boolean isPassInputNotEmpty() {
        if (passEdit.getText().toString().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Each unlock result callback dismisses this fragment's dialogs before the base class handles
     * it, so the toast shown on submit does not stay over the result.
     */
    @Override
    public final void onUnlockStart() {
        dialogHelper.dismissDialogs();
        super.onUnlockStart();
    }

    @Override
    public final void onUnlockNetError(ErrorKind ek) {
        dialogHelper.dismissDialogs();
        super.onUnlockNetError(ek);
    }

    @Override
    public final void onUnlockError(String message) {
        dialogHelper.dismissDialogs();
        super.onUnlockError(message);
    }

    /**
     * Builds the unlock request from the saved page for the presenter's login type; with no saved
     * page nothing is sent. COMMON and CREDIT each get their own function-number prefix, then
     * comUrl and two fixed flags follow. Any other type reports an error through the task callback
     * and sends nothing. Example: COMMON with requestSeq 2 sends tag unlock3 and a query beginning
     * tc_mfuncno=1400&tc_sfuncno=1007&.
     */
    @Override
    public final void onUnlockSucceeded() {
        dialogHelper.showToastCode(null, 0);
        // 指纹验证通过后，用已保存的登录信息发送解锁请求
        AccountInfo page = AccountManager.getLegacyPage(presenter.loginType);
        if (page != null) {
            String error = LoginUtil.checkLoginInfo(page.comUrl);
            // A non-empty message means the saved login info failed the check, so the error goes
            // to the presenter instead of a request.
            if (error != null && error.length() > 0) {
                presenter.onUnlockError(error);
                return;
            }
            UnlockTask task = presenter.unlockTask;
            LoginType loginType = presenter.loginType;
            String sessionParams = page.comUrl;
            StringBuilder builder = new StringBuilder();
            switch (loginType) {
                case LOGIN_TYPE_COMMON:
                    builder.append("tc_mfuncno=1400&tc_sfuncno=1007");
                    break;
                case LOGIN_TYPE_CREDIT:
                    builder.append("tc_mfuncno=1400&tc_sfuncno=545");
                    break;
                default:
                    if (task.callback != null) {
                        task.callback.onError("交易类型错误.");
                    }
                    return;
            }
            builder.append("&").append(sessionParams).append("&reqallsecuid=1").append("&unlock_type=0");
            // Incremented before sending so each request carries a new tag: unlock1, unlock2 and
            // so on.
            task.requestSeq++;
            EnoRequests.send("unlock" + task.requestSeq, builder.toString(), task);
            // The login type is stored on the task only after send returns.
            task.pendingListener = loginType;
        }
    }

    /**
     * Restores the landscape dialog content hidden when the fingerprint dialog was opened.
     */
    @Override
    public final void onUnlockCancelled() {
        if (null != landscapeDialogView) {
            landscapeDialogView.setVisibility(View.VISIBLE);
        }
    }
}
