/*
 * Lets the user sign up for a product's service. On creation it checks the login session and sends
 * a query for the account's current signing state. The view then collects the channel choices, the
 * contract and agreement confirmations and the contact phone before sending the sign request. Both
 * requests go through the same SignQuery held by a SigningViewModel, and the view observes that
 * model's LiveData fields to fill in the phone, warnings, contract list and results. The confirm
 * button is enabled only when both the rate and agreement boxes are checked, and the host activity
 * must implement Refreshable.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.fortune.FortuneBlueButton;
import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.network.RequestSender;
import cn.com.ralvilix.fortune.fortunestar.data.SignQuery;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.util.RichText;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FortuneStarSigningAccountFragment extends GlobalBaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener {
    private FortuneBlueButton confirmButton;
    private TextView agreeText;
    TextView contextText;
    TextView phoneText;
    /**
     * Cleared by the tips observer when a warning arrives; while false, the sign request sends an
     * empty phone number instead of the one shown.
     */
    boolean phoneConsent = true;
    CheckBox rateCheckBox;
    CheckBox weChatCheckBox;
    CheckBox appCheckBox;
    private String srvCms;
    CheckBox agreeCheckBox;
    /**
     * The host activity, cast in onAttach; tapping the charging row asks it to refresh.
     */
    Refreshable listener;
    SigningViewModel viewModel;
    String productCode;
    String productName;
    /**
     * Contract texts from the confirmInfos observer, shown in the contract dialog when the rate
     * row is tapped; null until that observer has fired.
     */
    List<String> contractList;
    /**
     * Key passed to signRequest.queryInfo when the WeChat binding text is tapped.
     */
    private final String wechatTipsKey = "binding_wechat_tips";
    InteractivePageHost dialogController = Interactives.forFragment(this);
    /**
     * Makes loadSignState show its indicator only on the first call for this instance.
     */
    private boolean signRequested;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product code and name feed the sign request and the rules page, where the name is
        // URL-encoded; the service text is shown as is.
        final Bundle arguments = getArguments();
        productCode = arguments.getString("prdCode");
        productName = arguments.getString("prdName");
        srvCms = arguments.getString("srvcms");

        viewModel = new SigningViewModel();

        loadSignState();

        // query the current signing state of the account
        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        final SignQuery signQuery = viewModel.signQuery;
        // A non-empty error from the login check is passed to the query's listener as if the
        // request had failed, and no request is sent.
        final String sessionError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (sessionError != null && sessionError.length() > 0) {
            signQuery.listener.onError(sessionError);
            return;
        }
        // Function numbers 2000 and 15 followed by the account parameters from comUrl; the sign
        // request uses the same prefix scheme with function 12.
        final String params = "tc_mfuncno=2000&tc_sfuncno=15&" + accountInfo.comUrl;
        // Tagged with a different sequence name than the sign request, which goes through the same
        // SignQuery.
        RequestSender.send(signQuery.requestHelper.withSequence("fortune_star_query_sign"), params, signQuery);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fortunestar_signing_account_fragment, container, false);

        final TextView srvCmsTv = (TextView) v.findViewById(R.id.fortune_star_signing_srv_cms_tv);
        final RelativeLayout chargingRl = (RelativeLayout) v.findViewById(R.id.fortune_star_signing_charging_rl);
        final RelativeLayout rateRl = (RelativeLayout) v.findViewById(R.id.fortune_star_signing_rate_rl);
        final TextView bindingTv = (TextView) v.findViewById(R.id.fortune_star_signing_binding_tv);
        final LinearLayout ruleLly = (LinearLayout) v.findViewById(R.id.fortune_star_signing_rule_lly);
        rateCheckBox = (CheckBox) v.findViewById(R.id.fortune_star_signing_rate_cb);
        weChatCheckBox = (CheckBox) v.findViewById(R.id.fortune_star_signing_we_chat_cb);
        appCheckBox = (CheckBox) v.findViewById(R.id.fortune_star_signing_app_cb);
        phoneText = (TextView) v.findViewById(R.id.fortune_star_signing_phone_tv);
        contextText = (TextView) v.findViewById(R.id.fortune_star_signing_context_tv);
        agreeCheckBox = (CheckBox) v.findViewById(R.id.fortune_star_signing_check_cb);
        confirmButton = (FortuneBlueButton) v.findViewById(R.id.fortune_star_signing_confirm_btn);
        agreeText = (TextView) v.findViewById(R.id.agreeText);

        // Builds the agreement label in two colours: the lead-in in the theme's primary text
        // colour and the agreement title in the third text colour. Offsets are recomputed once
        // both parts are appended and before the spannable is built.
        final RichText richText = new RichText();
        richText.appendColored(getString(R.string.agree), ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_primary));
        richText.appendColored(getString(R.string.fortune_star_agreement), getResources().getColor(R.color.third_text));
        richText.recomputeOffsets();
        agreeText.setText(richText.toSpannableString());

        bindingTv.setText(Html.fromHtml("关注微信公众号“示例服务号”，并绑定账户，便于微信端接收投资服务消息,<font color=#6187D9>绑定微信 ></font>"));
        srvCmsTv.setText(srvCms);

        // Tapping the binding text asks the view model's signRequest for the info stored under
        // wechatTipsKey.
        bindingTv.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                super.dispatchClick(v);
                viewModel.signRequest.queryInfo(wechatTipsKey);
            }
        });
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                super.dispatchClick(v);

                // Has no effect once onCreate has made the first call, because signRequested is
                // already set.
                loadSignState();

                // The shown number was filled by the mobile observer; once a warning has cleared
                // phoneConsent, an empty number is sent instead.
                String phoneNum = phoneText.getText().toString();
                if (!phoneConsent) {
                    phoneNum = "";
                }
                final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
                final boolean weChatChecked = weChatCheckBox.isChecked();
                final boolean appChecked = appCheckBox.isChecked();
                final SignQuery signQuery = viewModel.signQuery;
                // Same session check as in onCreate: an error goes to the query listener and the
                // sign request is skipped.
                final String sessionError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
                if (sessionError != null && sessionError.length() > 0) {
                    signQuery.listener.onError(sessionError);
                    return;
                }
                String channels = "I";
                if (weChatChecked) {
                    channels = "I" + "|W";
                }
                if (appChecked) {
                    channels = channels + "|M";
                }
                // Function 12 with the product code, the phone (possibly empty) and the channel
                // list.
                final String params = "tc_mfuncno=2000&tc_sfuncno=12&" + accountInfo.comUrl
                        + "&prdcode=" + productCode
                        + "&conpermob=" + phoneNum
                        + "&srvchnl=" + channels;
                RequestSender.send(signQuery.requestHelper.withSequence("fortune_star_sign"), params, signQuery);
            }
        });
        ruleLly.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                super.dispatchClick(v);
                // An unchecked agreement box opens the rules page rather than checking the box
                // here; a checked box is simply unchecked and the confirm button is re-evaluated.
                if (!agreeCheckBox.isChecked()) {
                    final FragmentActivity activity = getActivity();
                    final LoginType type = loginType;
                    final RightInfo rightInfo = new RightInfo();
                    // The product name is URL-encoded as UTF-8 for the page parameters. If
                    // encoding throws, the trace is printed and showFunc keeps its default, but
                    // the page is still opened.
                    try {
                        rightInfo.showFunc = "tc_service=803&tc_mfuncno=2000&tc_sfuncno=11&prdcode=" + productCode + "&prdname="
                                + URLEncoder.encode(productName, "UTF-8");
                    } catch (final UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    TradeIntentsKt.gotoTradeRightSetActivity(activity, type, rightInfo, "fortune_star_sign");
                } else {
                    agreeCheckBox.setChecked(false);
                    updateConfirmButton();
                }
            }
        });
        chargingRl.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                super.dispatchClick(v);
                listener.refresh();
            }
        });
        rateRl.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                super.dispatchClick(v);
                // Checking the rate box requires confirming the contract dialog, which shows
                // contractList and checks the box only on confirm; unchecking needs no dialog.
                if (!rateCheckBox.isChecked()) {
                    final FortuneStarConfirmContractDialog contractDialog = new FortuneStarConfirmContractDialog(getActivity(), contractList, new FortuneStarConfirmContractDialog.ContractConfirmListener() {
                        @Override
                        public final void onConfirm(final DialogFragment df) {
                            df.dismiss();
                            rateCheckBox.setChecked(true);
                            updateConfirmButton();
                        }
                    });
                    contractDialog.show(getFragmentManager(), "");
                } else {
                    rateCheckBox.setChecked(false);
                    updateConfirmButton();
                }
            }
        });
        // When push notifications are off, this raises confirm dialog 0, whose callbacks either
        // open the push settings or close the activity. Otherwise the tips are shown with code 1,
        // the code for which onOkClicked closes the activity.
        viewModel.signTips.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(final String tips) {
                dialogController.isShowing();

                if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                    dialogController.showConfirmDialog("", "已签约成功，为不影响接收产品调仓信息，请点击“去设置”打开消息推送开关", "去设置", "取消", 0);
                } else {
                    dialogController.showToastWithTitle(null, tips, 1);
                }
            }
        });

        // Replaces the label and fills in the number that the confirm handler later sends.
        viewModel.mobile.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(final String mobile) {
                dialogController.isShowing();
                contextText.setText("接收短信手机号");
                phoneText.setText(mobile);
            }
        });

        viewModel.tips.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(final String tips) {
                dialogController.isShowing();
                // A non-empty warning stops the phone from being sent, replaces the label with the
                // warning and colours it red; empty tips change nothing.
                if (!TextUtils.isEmpty(tips)) {
                    phoneConsent = false;
                    contextText.setText(tips);
                    contextText.setTextColor(getResources().getColor(R.color.signing_red));
                }
            }
        });

        viewModel.confirmInfos.observe(getViewLifecycleOwner(), new Observer<List<String>>() {
            @Override
            public final void onChanged(final List<String> contractInfos) {
                dialogController.isShowing();
                contractList = contractInfos;
            }
        });

        viewModel.signInfo.observe(getViewLifecycleOwner(), new Observer<NoticeInfo>() {
            @Override
            public final void onChanged(final NoticeInfo noticeInfo) {
                // Null notices are ignored; otherwise the title and content are shown with code 0,
                // which onOkClicked does not act on.
                if (noticeInfo != null) {
                    dialogController.showToastWithTitle(noticeInfo.title, noticeInfo.content, 0);
                }
            }
        });

        viewModel.netError.observe(getViewLifecycleOwner(), new Observer<ErrorKind>() {
            @Override
            public final void onChanged(final ErrorKind errorKind) {
                dialogController.isShowing();

                dialogController.showNetError(errorKind);
            }
        });

        viewModel.errorMessage.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(final String errorMessage) {
                dialogController.isShowing();

                dialogController.showToastWithTitle(null, errorMessage, 0);
            }
        });

        return v;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement Refreshable; otherwise attaching fails with a
            // ClassCastException that names the context.
            listener = (Refreshable) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IGotoExplanatoryFragmentListener");
        }
    }

    /**
     * Shows the indicator through dialogController once per instance; onCreate makes the first
     * call.
     */
    public final void loadSignState() {
        if (!signRequested) {
            dialogController.showToastCode(null, 0);
            signRequested = true;
        }
    }

    /**
     * Enables confirm only when both the rate and agreement boxes are checked; called after every
     * change this class makes to either box.
     */
    final void updateConfirmButton() {
        if (rateCheckBox.isChecked() && agreeCheckBox.isChecked()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public final void onConfirm(final int id) {
        // Dialog 0 is the notification prompt from the signTips observer. Accepting it opens the
        // push setting page through a G-type runtime link and then closes the host activity; other
        // ids are ignored.
        if (id == 0) {
            final FragmentActivity activity = getActivity();
            final TitleTextLink link = new TitleTextLink();
            link.type = "G";
            link.link = "runtimepage:/{classname:'cn.com.ralvilix.setting.PushSettingActivity'}";
            InfoViewLauncher.open(activity, link);
            getActivity().finish();
        }
    }

    @Override
    public final void onCancel(final int id) {
        // Cancelling any confirm dialog, including declining the push settings prompt, closes the
        // host activity.
        getActivity().finish();
    }

    @Override
    public final void onOkClicked(final int requestCode) {
        // Only request code 1, used for the sign tips message, closes the activity.
        if (requestCode == 1) {
            getActivity().finish();
        }
    }
}
