/*
 * Shows an agreement to be signed, set up from the argument bundle, and reports the sign step back
 * to the host activity as its requestCode. The accept checkbox starts disabled and hidden.
 * onLoadSucceeded enables it and shows it, either at once or after a countdown. Ticking the box
 * enables OK, which calls confirmSign. The TradeBaseListener callbacks hide the loading indicator
 * and show errors or a success message. A success dialog with id 1 reports to the host only when
 * its OK is clicked.
 */
package cn.com.ralvilix.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.trade.agreement.TradeBaseListener;
import cn.com.ralvilix.widget.CountdownTimer;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.talvirex.net.ErrorKind;

/**
 * 用户签约
 */
public class SignAgreementFragment extends ContentFragment
        implements View.OnClickListener, MessageDialogFragment.MessageResultListener, TradeBaseListener {

    /**
     * Passed to the host in every onIndexSelected call.
     */
    protected int requestCode;
    protected String title;
    protected String successTip;
    protected String extraInfo;
    protected String readTip;
    protected String buttonText;
    /**
     * Reading time in seconds. It is 0 when there are no arguments or no "countdown" key, which
     * means no countdown.
     */
    protected int countdown = 0;
    protected TextView extraInfoTv;
    protected TextView countdownTv;
    protected CheckBox acceptCheckBox;
    private CountdownTimer countDownTimer = null;
    protected IndexSelectListener indexListener = null;
    protected Button okButton = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement IndexSelectListener, otherwise attaching fails with
            // a ClassCastException.
            indexListener = (IndexSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SignAgreementFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getInt("code");
            title = args.getString("title");
            successTip = args.getString("signSucTip");
            extraInfo = args.getString("extraInfo");
            readTip = args.getString("readTip");
            buttonText = args.getString("buttonText");
            countdown = args.getInt("countdown");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(cn.com.ralvilix.tradestatus.R.layout.business_signagreement_fragment, container, false);
        // rootView is a field inherited from ContentFragment.
        rootView = root.findViewById(cn.com.ralvilix.tradestatus.R.id.content);
        extraInfoTv = root.findViewById(cn.com.ralvilix.tradestatus.R.id.extraInfoTv);
        countdownTv = root.findViewById(cn.com.ralvilix.tradestatus.R.id.showTimeTv);
        acceptCheckBox = root.findViewById(cn.com.ralvilix.tradestatus.R.id.acceptedCb);
        acceptCheckBox.setOnClickListener(this);
        // Stays disabled and hidden until onLoadSucceeded, so nothing can be accepted before the
        // content has loaded.
        acceptCheckBox.setEnabled(false);
        acceptCheckBox.setVisibility(View.GONE);
        okButton = root.findViewById(cn.com.ralvilix.tradestatus.R.id.okBtn);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(final View v) {
                confirmSign();
            }
        });
        // OK stays disabled until the checkbox is ticked.
        okButton.setEnabled(false);
        return root;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // A null or empty extra text hides the view. A null or empty read tip or button text keeps
        // the layout's own text.
        if (extraInfo != null && extraInfo.length() > 0) {
            extraInfoTv.setText(extraInfo);
            extraInfoTv.setVisibility(View.VISIBLE);
        } else {
            extraInfoTv.setVisibility(View.GONE);
        }
        if (readTip != null && readTip.length() > 0) {
            acceptCheckBox.setText(readTip);
        }
        if (buttonText != null && buttonText.length() > 0) {
            okButton.setText(buttonText);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onRetry() {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(acceptCheckBox)) {
            // Follows every click, so unticking the box disables OK again.
            okButton.setEnabled(acceptCheckBox.isChecked());
        }
    }

    protected void confirmSign() {
        indexListener.onIndexSelected(requestCode);
    }

    @Override
    protected void onLoadSucceeded() {
        acceptCheckBox.setEnabled(true);
        if (countdown > 0) {
            // A repeat load while a timer exists returns here and keeps the running countdown; the
            // checkbox was already enabled above.
            if (countDownTimer != null) {
                return;
            }
            // Seconds are converted to milliseconds, for example countdown 10 gives 10000.
            countDownTimer = new CountdownTimer(countdown * 1000) {
                @Override
                public void onTick(final int second) {
                    // With title "A" and second 5 this reads "请阅读A，倒计时：5 秒". A null title is left
                    // out.
                    final String prompt = "请阅读"
                            + (title == null ? "" : title)
                            + "，倒计时："
                            + second
                            + " 秒";
                    countdownTv.setText(prompt);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, its label is hidden and the checkbox appears.
                    countdownTv.setVisibility(View.GONE);
                    acceptCheckBox.setVisibility(View.VISIBLE);
                }
            };
            countDownTimer.start();
            if (countdownTv != null) {
                countdownTv.setVisibility(View.VISIBLE);
            }
            if (acceptCheckBox != null) {
                acceptCheckBox.setVisibility(View.GONE);
            }
        } else {
            // With no countdown the checkbox is shown at once.
            if (countdownTv != null) {
                countdownTv.setVisibility(View.GONE);
            }
            if (acceptCheckBox != null) {
                acceptCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onErrorKind(ErrorKind errorKind) {
        interaction.hideLoading();
        interaction.showNetError(errorKind);
    }

    @Override
    public final void onErrorText(String errorMsg) {
        interaction.hideLoading();
        // Dialog id 0 is ignored by onOkClicked, so error messages only close.
        interaction.showMessage(null, errorMsg, 0);
    }

    @Override
    public final void onSuccess(String tip) {
        // Returns without action once the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        interaction.hideLoading();

        // successTip takes priority over the server tip. Either one is shown as dialog 1, and the
        // host is told only when its OK is clicked. With neither tip, the host is told at once.
        if (successTip != null && successTip.length() > 0) {
            interaction.showMessage(null, successTip, 1);
        } else {
            if (tip != null && tip.length() > 0) {
                interaction.showMessage(null, tip, 1);
                return;
            }
            indexListener.onIndexSelected(requestCode);
        }
    }

    @Override
    public void onOkClicked(int dialog) {
        // Only the success dialog (id 1) moves the flow on.
        if (dialog == 1) {
            indexListener.onIndexSelected(requestCode);
        }
    }
}
