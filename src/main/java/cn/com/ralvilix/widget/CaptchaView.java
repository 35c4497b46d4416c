/*
 * Combines a phone field, a captcha field and a send button, and reports their state to a
 * CaptchaListener. The text watchers enable the button once the phone field holds 11 characters
 * and report incomplete input. A click sends a captcha request through PlainRequest with
 * captchaModel, which is built with this view as its listener. onSuccess then starts a two-minute
 * ResendTimer that keeps the button disabled and shows a countdown, and the counting flag stops
 * the phone watcher from re-enabling the button meanwhile.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.config.CaptchaHandler;
import cn.com.ralvilix.model.config.PlainRequest;
import cn.com.ralvilix.model.config.UtidStore;
import com.talvirex.net.ErrorKind;

//手机验证码的展现控件
public class CaptchaView extends LinearLayout implements CaptchaHandler.CaptchaListener {
    /**
     * Must be non-empty for a click to send a request; it goes into the busitype parameter.
     */
    public String busiType;//交易类别
    public EditText phoneEdit;
    public EditText captchaEdit;
    private CaptchaHandler captchaModel;
    private CaptchaListener listener;
    private Button verifyButton;
    /**
     * When false, both watchers return at once. Each watcher sets it false while its listener
     * callback runs, so text edits made from that callback are not handled a second time.
     */
    private boolean ignoreTextEvents = true;
    private boolean counting = false;
    private static long lastSendTime;
    private ResendTimer resendTimer;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.captcha_view, this);
        verifyButton = (Button) findViewById(R.id.verifyBtn);
        verifyButton.setOnClickListener(verifyClickHandler);

        phoneEdit = (EditText) findViewById(R.id.phone);
        phoneEdit.addTextChangedListener(phoneWatcher);

        captchaEdit = (EditText) findViewById(R.id.captchaEdit);
        captchaEdit.addTextChangedListener(captchaWatcher);

        captchaModel = new CaptchaHandler(this);
    }

    public String getPhoneNum() {
        return phoneEdit.getText().toString();
    }

    public String getCaptcha() {
        return captchaEdit.getText().toString();
    }

    public EditText getPhoneEdit() {
        return phoneEdit;
    }

    public EditText getCaptchaEdit() {
        return captchaEdit;
    }

    //验证码消息监听
    public void setCaptchaListener(CaptchaListener l) {
        this.listener = l;
    }

    //设置手机号码，无论该号码是否合法。
    public void setPhoneNum(String phone) {
        this.phoneEdit.setText(phone);
    }

    //验证码消息监听接口
    public interface CaptchaListener {
        //验证码输入框内容发生变化时回调
        void onCaptchaTextChanged();

        //手机号输入框内容发生变化时回调
        void onPhoneTextChanged();

        //发送验证码的按钮点击时回调
        void onVerifyClick();

        void onInputIncomplete();

        //业务错误时回调
        void onMessage(String statusInfo);

        //网络错误时回调
        void onError(ErrorKind errorKind);

        //验证码发送成功时回调
        void onCaptchaSent();
    }

    /**
     * Every click calls the listener first, and the watchers dereference it the same way, so
     * setCaptchaListener must come before the view is used. The request goes out only for an
     * 11-character phone and a non-empty busiType, but focus moves to the captcha field in every
     * case.
     */
    ThrottledClickListener verifyClickHandler = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            listener.onVerifyClick();
            CaptchaHandler handler = captchaModel;
            String phone = phoneEdit.getText().toString();
            String type = busiType;
            // 手机号满11位且业务类别不为空时才请求验证码
            if (phone != null && phone.length() == 11 && type != null && type.length() != 0) {
                PlainRequest.request("captcha",
                        "tc_mfuncno=1300&tc_sfuncno=2&busitype=" + type + "&utid=" + UtidStore.getUtid()
                        + "&phone_num=" + phone, handler);
            }
            captchaEdit.requestFocus();
        }
    };

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!ignoreTextEvents) {
                return;
            }

            // Input counts as complete only with 11 phone characters and 6 captcha characters. The
            // button state is left alone while counting, so the timer's disabled countdown holds.
            if (phoneEdit.length() == 11) {
                if (!counting) {
                    verifyButton.setEnabled(true);
                }
                if (captchaEdit.length() != 6) {
                    listener.onInputIncomplete();
                }
            } else {
                if (!counting) {
                    verifyButton.setEnabled(false);
                }
                listener.onInputIncomplete();
            }

            ignoreTextEvents = false;
            listener.onPhoneTextChanged();
            phoneEdit.getText();
            ignoreTextEvents = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher captchaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!ignoreTextEvents) {
                return;
            }

            // This watcher reports incomplete input only when either field is empty, a looser test
            // than the phone watcher's.
            if (captchaEdit.length() == 0 || phoneEdit.length() == 0) {
                listener.onInputIncomplete();
            }

            ignoreTextEvents = false;
            listener.onCaptchaTextChanged();
            captchaEdit.getText();
            ignoreTextEvents = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * CaptchaHandler callback for a successful send. counting must be set before the first tick,
     * so phone edits during the countdown leave the button disabled.
     */
    @Override
    public final void onSuccess() {
        listener.onCaptchaSent();
        counting = true;
        resendTimer = new ResendTimer();
        resendTimer.start();
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        listener.onError(errorKind);
    }

    @Override
    public final void onCaptchaError(String statusInfo) {
        listener.onMessage(statusInfo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel stops further ticks but does not run onFinish, so onFinish is called directly to
        // clear counting and restore the button text.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer.onFinish();
            resendTimer = null;
        }
    }

    final class ResendTimer extends CountDownTimer {
        public ResendTimer() {
            // 120000 ms in total, with a tick every 1000 ms.
            super(2 * 60 * 1000, 1000);
        }

        @Override
        public final void onTick(long timeout) {
            if (verifyButton != null) {
                verifyButton.setEnabled(false);
                // Example: with 119500 ms left the button shows 119 before the suffix, because
                // integer division drops the fraction.
                verifyButton.setText((timeout / 1000) + "s后重新获得");
            }
        }

        @Override
        public final void onFinish() {
            lastSendTime = 0;
            counting = false;
            if (verifyButton != null) {
                // Re-enabled only if the phone field still holds 11 characters.
                verifyButton.setEnabled(phoneEdit.length() == 11);
                verifyButton.setText("获取验证码");
            }
        }
    }
}
