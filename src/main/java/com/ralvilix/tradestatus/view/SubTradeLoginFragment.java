/*
 * Login form for a secondary trading account whose customer id comes from the fragment arguments.
 * Password, captcha and an optional dynamic password are typed through one chained custom
 * keyboard, and the login button is enabled only while every required field has text. Pressing it
 * sends the inputs, the keyboard seed and a stored account's orgId to LoginManager. On success any
 * returned bulletins plus stored type "3" messages are shown in a dialog, content is shown once
 * that closes (or at once when there are none), and a login event is reported. Login errors clear
 * the captcha and fetch a new one.
 */
package com.ralvilix.tradestatus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.CaptchaRequest;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.ShareholderType;
import cn.com.ralvilix.model.bulletin.MessageManager;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.text.MaskTransformationMethod;
import cn.com.ralvilix.trade.TradeNavigator;
import cn.com.ralvilix.trade.view.bulletin.BulletinDialogFragment;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.ralvilix.softkeyboard.input.CodeTableUtil;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

public class SubTradeLoginFragment extends AbsTradeStatusFragment implements CompoundButton.OnCheckedChangeListener, CaptchaRequest.CaptchaCallback, LoginManager.LoginListener, BulletinDialogFragment.BulletinCallback {

    /**
     * Callbacks the hosting activity must implement; onAttach casts the context to this type.
     */
    public interface SubTradeLoginListener {
        void onLoginPageReady();
        void onBulletinSelected2(PushNotice pushNotice);
        void onBulletinDismissed(PushNotice pushNotice);
    }

    /**
     * Read from the custId argument in onCreate; when missing or empty an error is shown and
     * isLoginInputValid always returns false, so login stays disabled.
     */
    private String custId;

    private Button okButton = null;
    private EditText passEdit;
    private EditText verifyCodeEdit;
    private EditText dynPassEdit;
    private TextView custNoView;
    private ImageView verifyImage;
    private SubTradeLoginListener loginListener;
    private ToggleButton dynToggle;
    private SoftKeyboardManager keyboard;
    private String codeKey;
    private InteractivePageHost dialogHelper = Interactives.forFragment(this);

    private CaptchaRequest imageCodeLoader = null;
    private LoginManager loginRequester = null;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; it carries only the
     * delayed phone-invalid message, and onDestroyView clears it.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failed cast is rethrown as ClassCastException naming the context, so a host without
        // the interface fails at attach time.
        try {
            loginListener = (SubTradeLoginListener)context;
        } catch(Exception e) {
            throw new ClassCastException(context.toString() + "must implements SubTradeLoginListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if(args != null) {
            custId = args.getString("custId");
        }

        if (custId == null || custId.length() == 0) {
            dialogHelper.showError("没有" + getString(R.string.custId) + "。");
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.tradestatus_sublogin_fragment, container, false);

        custNoView = (TextView)rootView.findViewById(R.id.custno_tv);
        passEdit = (EditText)rootView.findViewById(R.id.pass_tv);

        passEdit.addTextChangedListener(textWatcher);

        passEdit.setHint("请输入交易密码");
        verifyCodeEdit = (EditText)rootView.findViewById(R.id.verifycode_tv);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.setHint("请输入验证码");
        verifyImage = (ImageView)rootView.findViewById(R.id.verifyImg);
        // Measured with UNSPECIFIED specs so the image has a measured size before layout;
        // refreshVerifyImage asks for a captcha of half those dimensions.
        verifyImage.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        verifyImage.setOnClickListener(clickListener);

        dynPassEdit = (EditText)rootView.findViewById(R.id.dync_et);
        dynPassEdit.setHint("请输入动态口令");
        dynPassEdit.addTextChangedListener(textWatcher);
        // INVISIBLE rather than GONE keeps its space in the layout while the dynamic-password
        // toggle is off.
        dynPassEdit.setVisibility(View.INVISIBLE);

        dynToggle = (ToggleButton)rootView.findViewById(R.id.dync_tb);
        dynToggle.setOnCheckedChangeListener(this);
        // Starts unchecked, so the dynamic password is neither required nor sent until the user
        // turns it on.
        dynToggle.setChecked(false);

        okButton = (Button)rootView.findViewById(R.id.okBtn);
        okButton.setOnClickListener(clickListener);

        ((TextView)rootView.findViewById(R.id.resetPass)).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                TradeNavigator.INSTANCE.openResetPassword(SubTradeLoginFragment.this.getActivity());
            }
        });

        passEdit.setTransformationMethod(MaskTransformationMethod.getInstance());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Chains the fields in order password, captcha, dynamic password, each attach naming its
        // previous and next field; the password uses MODE_8 and the other two MODE_6.
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), passEdit, KeyboardMode.MODE_8, null, verifyCodeEdit, false);
        keyboard.attach(getActivity(), verifyCodeEdit, KeyboardMode.MODE_6, passEdit, dynPassEdit, true);
        keyboard.attach(getActivity(), dynPassEdit, KeyboardMode.MODE_6, verifyCodeEdit, null, true);

        // One seed per view: it sets the password hint and is sent as codeKey with the login, so
        // the two must match.
        codeKey = CodeTableUtil.generateSeed();
        final String hint = CodeTableUtil.generateCodeTable(codeKey);
        keyboard.setHint(hint, passEdit);

        updateLoginButton();

        if(loginListener != null) {
            loginListener.onLoginPageReady();
        }

        // Created after the view exists; onResume runs after this, so its first captcha refresh
        // finds imageCodeLoader set.
        imageCodeLoader = new CaptchaRequest();
        imageCodeLoader.listener = this;
        loginRequester = new LoginManager(this);

        if(custId != null) {
            custNoView.setText(TradeTextUtils.maskIfEnabled(custId));
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Throttled handler shared by the captcha image, which reloads the captcha, and the login
     * button.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            if(view.equals(verifyImage)) {
                refreshVerifyImage();
            } else if(view.equals(okButton)) {
                final String userName = custId;
                final String password = passEdit.getText().toString();
                final String verifyCode = verifyCodeEdit.getText().toString();
                // When the toggle is off an empty string is sent, even if the hidden field still
                // holds text.
                final String dynPassword = (dynToggle.isChecked()) ? dynPassEdit.getText().toString() : "";

                // Login needs an organization id from an account stored for this custId; with no
                // stored accounts the click does nothing.
                EnumMap<LoginType, AccountInfo> acctMap = AccountManager.getAccountMap(custId);
                if (null != acctMap && acctMap.size() != 0) {
                    // EnumMap values iterate in LoginType declaration order, so acctInfos[0] is
                    // the stored account with the lowest-ordinal login type.
                    AccountInfo[] acctInfos = new AccountInfo[acctMap.size()];
                    acctMap.values().toArray(acctInfos);
                    if (acctInfos.length <= 0) {
                        return;
                    }
                    dialogHelper.showToastCode(null, 0);
                    loginRequester.requestTradeLogin(loginType, ShareholderType.CUSTNO.mCode, acctInfos[0].orgId, userName, password, verifyCode, dynPassword, true, codeKey, true, PushStateManager.getPushId());
                }
            }
        }
    };

    /**
     * Called from onViewCreated, on each edit of the three fields, and on each toggle change.
     */
    private void updateLoginButton() {
        if(isLoginInputValid()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Requires a customer id, a password and a captcha, plus a dynamic password only while the
     * toggle is on. Example: toggle on with the first three filled and the dynamic field empty
     * returns false.
     */
    private boolean isLoginInputValid() {
        if(custId == null || custId.length() == 0) {
            return false;
        }

        if(passEdit.getText().toString().length() == 0) {
            return false;
        }

        if(verifyCodeEdit.getText().toString().length() <= 0) {
            return false;
        }

        if(dynToggle.isChecked() && dynPassEdit.getText().toString().length()==0) {
            return false;
        }

        return true;
    }

    private void refreshVerifyImage() {
        // Integer halves of the measured size: a 241 by 80 view asks for a 120 by 40 captcha.
        imageCodeLoader.requestCaptcha(verifyImage.getMeasuredWidth() / 2, verifyImage.getMeasuredHeight() / 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshVerifyImage();
        // Each resume fetches a new captcha and clears any code typed for the previous one.
        verifyCodeEdit.setText(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed error message so it cannot run after the view is gone; then the
        // keyboard is released.
        handler.removeCallbacksAndMessages(null);
        keyboard.destroy();
    }

    @Override
    public final void onCaptchaLoaded(Bitmap imageBmp, String errorMsg) {
        // The bitmap becomes the background and the foreground drawable is cleared; setBackground
        // exists from API 16, earlier versions use setBackgroundDrawable. errorMsg is not read,
        // and any exception is only printed, leaving the image as it was.
        try {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), imageBmp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                verifyImage.setBackground(drawable);
            } else {
                verifyImage.setBackgroundDrawable(drawable);
            }  
            verifyImage.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onLoginSuccess(ArrayList<Bulletin> bulletinList, AccountInfo loginInfo) {
        if (AccountManager.isVerified()) {
            AccountManager.setVerified(false);
        }
        dialogHelper.dismissDialogs();

        // With no bulletins content is shown at once; otherwise showContent waits for
        // onDialogClosed with request code 1.
        if (bulletinList.size() == 0) {
            proceedAfterBulletin();
        } else {
            // Each bulletin becomes a PushNotice with its title and content, and stored messages
            // of type "3" are appended after them.
            ArrayList<PushNotice> pushNoticeList = new ArrayList<>();
            if(bulletinList.size()>0) {
                for (Bulletin bulletin:bulletinList) {
                    PushNotice pushNotice = new PushNotice("", "");
                    pushNotice.title = bulletin.title;
                    pushNotice.content = bulletin.content;
                    pushNoticeList.add(pushNotice);
                }
            }
            MessageManager messageManager = MessageManager.INSTANCE;
            ArrayList<PushNotice> list = MessageManager.getMessagesByType("3");
            if (list != null && list.size() > 0) {
                pushNoticeList.addAll(list);
            }
            BulletinDialogFragment.show(this, pushNoticeList, 1);
        }

        // Event parameters: account type, whether the dynamic-password toggle was on, the branch
        // name from loginInfo, and the login type name.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountType", ShareholderType.CUSTNO.mName);
        params.put("useScene", (dynToggle.isChecked()) ? "玖天卫士" : "直接使用");
        params.put("department", loginInfo.orgName);
        params.put("loginType", loginType.name);

        getActivity();
        UacReportKt.reportStringEvent("dealAccountLogin", params);
    }

    private void proceedAfterBulletin() {
        // The risk flag stays false when no saved page exists for the login type.
        boolean isRisk = false;
        AccountInfo page = AccountManager.getLegacyPage(loginType);
        if(page != null) {
            isRisk = page.isRiskFlagSet();
        }
        super.showContent(isRisk);
    }

    @Override
    public final void onErrorMessage(String message) {
        dialogHelper.dismissDialogs();
        // A failed attempt needs a fresh captcha, so the typed code is cleared and a new image
        // requested after the message.
        dialogHelper.showToastWithTitle(null, message, 0);
        verifyCodeEdit.setText("");
        refreshVerifyImage();
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(errorKind);
    }

    @Override
    public final void onPhoneInvalid(final String message) {
        // Shows the message after 500 ms through onErrorMessage, which also reloads the captcha;
        // onDestroyView removes it if the view goes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onErrorMessage(message);
            }
        }, 500);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Showing the field also focuses it, and hiding clears focus first; the button is
        // re-checked because the toggle decides whether the dynamic password is required.
        if(checked) {
            dynPassEdit.setVisibility(View.VISIBLE);
            dynPassEdit.requestFocus();
        } else {
            dynPassEdit.clearFocus();
            dynPassEdit.setVisibility(View.INVISIBLE);
        }
        updateLoginButton();
    }

    @Override
    public final void onDialogClosed(int requestCode) {
        // Request code 1 is the bulletin dialog shown in onLoginSuccess.
        if(requestCode == 1) {
            proceedAfterBulletin();
        }
    }

    /**
     * OK on a bulletin hands it to the host's onBulletinSelected2 when a listener is set.
     */
    @Override
    public final void onOkClicked(PushNotice bulletin) {
        if(loginListener != null) {
            loginListener.onBulletinSelected2(bulletin);
        }
    }

    /**
     * A bulletin click hands it to the host's onBulletinDismissed when a listener is set.
     */
    @Override
    public final void onBulletinClick(PushNotice pushNotice) {
        if(loginListener != null) {
            loginListener.onBulletinDismissed(pushNotice);
        }
    }
}
