/*
 * Shows a trading status panel: a tip text, a login button and an optional open-account line whose
 * 开户 part is a clickable link. Construction inflates the layout and builds the link. updateStatus
 * then sets the texts and the link's visibility, while the two listener setters hook up the button
 * and the link.
 */
package cn.com.ralvilix.trade.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.tradestatus.R;

public class TradeStatusView extends RelativeLayout {
    protected TextView tipText;//提示
    protected Button loginButton;
    protected TextView openAccountText; //开户
    protected OnClickListener openAccountListener;

    public TradeStatusView(Context context) {
        this(context, (byte) 0);
    }

    public TradeStatusView(Context context, byte b) {
        super(context, null);
        initViews();
    }

    /**
     * Called from the constructor, so an override runs before the subclass constructor body has
     * run.
     */
    protected void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.trade_widget_tradestatus, this);
        tipText = v.findViewById(R.id.tradestatusTipTv);
        loginButton = v.findViewById(R.id.loginBtn);
        openAccountText = v.findViewById(R.id.openAccountTv);
        setupOpenAccountLink();
    }

    protected final void setupOpenAccountLink() {
        String text = "还没有示例金融账户？7*24小时在线极速 开户 ";
        Spannable spanTxt = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // openAccountListener is read at tap time, so setOpenAccountListener may be called
                // after the link is set up.
                if (openAccountListener != null) {
                    openAccountListener.onClick(textView);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_theme));
                ds.setUnderlineText(true);
            }
        };
        // Indices 21 to 23 (end exclusive) cover the two characters 开户 in the text above, so
        // editing the text means moving these indices.
        spanTxt.setSpan(clickableSpan, 21, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        openAccountText.setText(spanTxt);
        // Without LinkMovementMethod the span would be drawn but would not receive taps; the
        // transparent highlight hides the press background.
        openAccountText.setMovementMethod(LinkMovementMethod.getInstance());
        openAccountText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 更新交易提示状态
     *
     * @param status        状态
     * @param statusHint    提示文字
     * @param loginHint     按钮文字
     * @param bankSystemMt2 状态为0时是否显示开户入口
     */
    public final void updateStatus(int status, String statusHint, String loginHint, boolean bankSystemMt2) {
        tipText.setText(statusHint);
        loginButton.setText(loginHint);
        // The link shows only when status is 0 and bankSystemMt2 is true. For example, status 0
        // with false, or status 2 with true, both hide it.
        if (status == 0 && bankSystemMt2) {
            if (openAccountText != null) {
                openAccountText.setVisibility(VISIBLE);
            }
        } else {
            if (openAccountText != null) {
                openAccountText.setVisibility(GONE);
            }
        }
    }

    /**
     * 登陆监听
     */
    public void setLoginLockBtnListener(OnClickListener callback) {
        // A null callback is ignored, so an existing login listener cannot be cleared through this
        // method.
        if (callback == null) return;
        if (loginButton != null) {
            loginButton.setOnClickListener(callback);
        }
    }

    /**
     * @param callback 开户监听
     */
    public void setOpenAccountListener(OnClickListener callback) {
        openAccountListener = callback;
    }
}
