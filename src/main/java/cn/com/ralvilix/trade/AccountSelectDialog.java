/*
 * Confirmation dialog for switching the active fund account. It reads the fund, customer id and
 * login type from its arguments. The message names the target account twice in the theme's text
 * colour. OK switches the account through AccountManager.selectFundAccount and posts TRUE to
 * resultLiveData, Cancel posts FALSE, and both then close the dialog.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.interactive.InteractiveDialog;
import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.util.RichText;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * @Description: 切换资金账户的DialogFragment
 */
public class AccountSelectDialog extends InteractiveDialog implements View.OnClickListener{

    private Account fund;
    private String custId;
    private LoginType loginType;

    private Button okButton;
    private Button cancelButton;

    /**
     * Callers observe this for the outcome; a click on any other view posts nothing but still
     * closes the dialog.
     */
    public MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    /**
     * Both buttons share one ThrottledClickListener built around this dialog as its click handler.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null and the message text is left blank.
        final Bundle aegs = getArguments();
        if (aegs != null) {
            fund = aegs.getParcelable("fund");
            custId = aegs.getString("custId");
            loginType = (LoginType) aegs.getSerializable("loginType");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(cn.com.ralvilix.tradecore.R.layout.confirm_dialogfra_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleTv = (TextView) view.findViewById(cn.com.ralvilix.tradecore.R.id.titleTv);
        titleTv.setText("切换账户");
        cancelButton = view.findViewById(cn.com.ralvilix.tradecore.R.id.cancelBtn);
        okButton = view.findViewById(cn.com.ralvilix.tradecore.R.id.okBtn);
        cancelButton.setText(getText(android.R.string.cancel));
        okButton.setText("确认切换");
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        TextView contentTv = view.findViewById(cn.com.ralvilix.tradecore.R.id.contentTv);
        // The buttons are wired before this early return, so Cancel still works when no fund was
        // passed.
        if (fund == null) {
            return;
        }
        String fundAccountName = TradeTextUtils.formatDisplayName(fund);
        // The colour comes from the theme attribute, so the highlighted names follow the current
        // theme.
        int themeColor = ThemeUtils.getAttrColor(getContext(), cn.com.ralvilix.tradecore.R.attr.global_text_color_theme);
        RichText richText = new RichText();
        richText.append("将为您切换至账户“");
        richText.appendColored(fundAccountName,themeColor);
        richText.append("”，切换后，您后续所有交易和持仓查询操作均将在“");
        richText.appendColored(fundAccountName,themeColor);
        richText.append("”账户中进行。");
        // Called after the last append and before the text is turned into a spannable string.
        richText.recomputeOffsets();
        contentTv.setText(richText.toSpannableString());
    }


    @Override
    public void onClick(View view) {
        if (view.equals(okButton)) {
            AccountManager.selectFundAccount(custId, loginType, fund.fundAccount);
            resultLiveData.setValue(Boolean.TRUE);
        } else if (view.equals(cancelButton)) {
            resultLiveData.setValue(Boolean.FALSE);
        }
        // dismissAllowingStateLoss also closes the dialog when the host's state has already been
        // saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
