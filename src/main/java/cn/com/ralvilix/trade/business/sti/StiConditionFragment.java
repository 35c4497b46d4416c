/*
 * Shows the entry conditions for the STI right and lets the user move on to the next step.
 * refreshSignState runs on every resume and from the retry view, and asks StiViewModel for the
 * rights. Five LiveData streams drive the screen: a condition list that fills up to three sections
 * (asset, date, risk), two strings that together enable the next button, a message shown as a
 * titled toast, and an error that shows a retry view. The host implements StiConditionListener and
 * receives the risk-test tap, the next-step RightInfo, and onConfirmed when onOkClicked gets
 * request code 1.
 */
package cn.com.ralvilix.trade.business.sti;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.agreement.RightInfo;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class StiConditionFragment extends BaseTradeFragment implements MessageDialogFragment.MessageResultListener {
    /**
     * onNextStep takes the RightInfo from model.trade.base, not the agreement RightInfo used for
     * the condition list.
     */
    public interface StiConditionListener {
        void onConfirmed();

        void onRiskTestClick();

        void onNextStep(cn.com.ralvilix.model.trade.base.RightInfo rightInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any exception from the cast, not only ClassCastException, is rethrown as a
            // ClassCastException naming the host.
            listener = (StiConditionListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements StiConditionFragmentListener");
        }
    }

    private StiConditionListener listener;
    private StiViewModel viewModel;
    InteractivePageHost dialogController;

    private String secuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            secuId = extras.getString("secuidstr");
        }

        // Created with new rather than through a ViewModelProvider, so it is a fresh instance for
        // each fragment instance.
        viewModel = new StiViewModel();
        dialogController = Interactives.forFragment(this);
        // Gates the network error dialog in the error observer; the retry view is shown whether or
        // not the gate opens.
        loginChecker = new ThrottleGate();
    }

    ThrottleGate loginChecker;

    ViewGroup backView;
    private LinearLayout rootView;

    private ImageView assetIcon;
    private ImageView dateIcon;
    private ImageView riskIcon;

    private TextView assetTypeView;
    private TextView assetFirstTitleView;
    private TextView assetSecondTitleView;
    private TextView assetSecondContentView;
    private TextView assetThirdTitleView;

    private TextView dateTypeView;
    private TextView dateFirstTitleView;
    private TextView dateSecondTitleView;
    private TextView dateSecondContentView;

    private TextView riskTypeView;
    private TextView riskFirstTitleView;
    private TextView riskSecondTitleView;
    private TextView riskSecondContentView;

    private LinearLayout assetLayout;
    private LinearLayout dateLayout;
    private LinearLayout riskLayout;

    private TextView riskTestView;
    private Button nextStepButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sti_condition_fragment, container, false);
        backView = (ViewGroup) view.findViewById(R.id.back);
        rootView = (LinearLayout) view.findViewById(R.id.rootView);
        // The content stays hidden until a non-null, non-empty condition list arrives.
        rootView.setVisibility(View.GONE);

        assetLayout = (LinearLayout) view.findViewById(R.id.assetLL);
        dateLayout = (LinearLayout) view.findViewById(R.id.dateLL);
        riskLayout = (LinearLayout) view.findViewById(R.id.riskLL);

        assetIcon = (ImageView) view.findViewById(R.id.assetIv);
        dateIcon = (ImageView) view.findViewById(R.id.dateIv);
        riskIcon = (ImageView) view.findViewById(R.id.riskIv);

        riskTestView = (TextView) view.findViewById(R.id.riskTest);
        riskTestView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onRiskTestClick();
                }
            }
        });

        nextStepButton = (Button) view.findViewById(R.id.nextStep);
        nextStepButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    // Built from the latest two text values: showFunc from conditionOne and
                    // funcCode from conditionTwo.
                    cn.com.ralvilix.model.trade.base.RightInfo rightInfo = new cn.com.ralvilix.model.trade.base.RightInfo();
                    rightInfo.showFunc = conditionOne;
                    rightInfo.funcCode = conditionTwo;

                    listener.onNextStep(rightInfo);
                }
            }
        });

        assetTypeView = (TextView) view.findViewById(R.id.assetType);
        assetFirstTitleView = (TextView) view.findViewById(R.id.assetFirstTitle);
        assetSecondTitleView = (TextView) view.findViewById(R.id.assetSecondTitle);
        assetSecondContentView = (TextView) view.findViewById(R.id.assetSecondContent);
        assetThirdTitleView = (TextView) view.findViewById(R.id.assetThirdTitle);

        dateTypeView = (TextView) view.findViewById(R.id.dateType);
        dateFirstTitleView = (TextView) view.findViewById(R.id.dateFirstTitle);
        dateSecondTitleView = (TextView) view.findViewById(R.id.dateSecondTitle);
        dateSecondContentView = (TextView) view.findViewById(R.id.dateSecondContent);

        riskTypeView = (TextView) view.findViewById(R.id.riskType);
        riskFirstTitleView = (TextView) view.findViewById(R.id.riskFirstTitle);
        riskSecondTitleView = (TextView) view.findViewById(R.id.riskSecondTitle);
        riskSecondContentView = (TextView) view.findViewById(R.id.riskSecondContent);

        return view;
    }

    /**
     * Hold the latest firstTextData and secondTextData values; both are null until their streams
     * emit.
     */
    private String conditionOne;
    private String conditionTwo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.rightsData.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                // The raw Observer hands over an Object, so the list is cast here, unchecked.
                ArrayList<RightInfo> conditions = (ArrayList<RightInfo>) o;
                // The retry view is hidden on every emission. A null or empty list leaves rootView
                // and the sections exactly as they were.
                dialogController.hideRetry();

                if (conditions != null && conditions.size() > 0) {
                    rootView.setVisibility(View.VISIBLE);

                    // All three sections are hidden first, so a type missing from this list stays
                    // hidden. If the same type appears twice, the later entry overwrites the
                    // earlier one's text.
                    assetLayout.setVisibility(View.GONE);
                    dateLayout.setVisibility(View.GONE);
                    riskLayout.setVisibility(View.GONE);

                    for (RightInfo condition : conditions) {
                        if (condition != null) {
                            // Only types "1", "2" and "3" have sections; any other type is
                            // skipped.
                            switch (condition.type) {
                                case "1":
                                    assetLayout.setVisibility(View.VISIBLE);
                                    assetTypeView.setText(condition.satisfyDes);
                                    assetFirstTitleView.setText(condition.firstTitle);
                                    assetSecondTitleView.setText(condition.secondTitle);
                                    // Only the asset section hides an empty secondContent; the
                                    // date and risk sections set that text directly.
                                    if (!TextUtils.isEmpty(condition.secondContent)) {
                                        assetSecondContentView.setVisibility(View.VISIBLE);
                                        assetSecondContentView.setText(condition.secondContent);
                                    } else {
                                        assetSecondContentView.setVisibility(View.GONE);
                                    }
                                    assetThirdTitleView.setText(condition.thirdTitle);

                                    if (assetIcon != null) {
                                        // Only satisfy "1" gives the pass icon; any other value,
                                        // null included, shows refuse.
                                        if ("1".equals(condition.satisfy)) {
                                            assetIcon.setImageResource(R.drawable.icon_pass);
                                        } else {
                                            assetIcon.setImageResource(R.drawable.icon_refuse);
                                        }
                                    }
                                    break;
                                case "2":
                                    dateLayout.setVisibility(View.VISIBLE);

                                    dateTypeView.setText(condition.satisfyDes);
                                    dateFirstTitleView.setText(condition.firstTitle);
                                    dateSecondTitleView.setText(condition.secondTitle);
                                    dateSecondContentView.setText(condition.secondContent);

                                    if (dateIcon != null) {
                                        if ("1".equals(condition.satisfy)) {
                                            dateIcon.setImageResource(R.drawable.icon_pass);
                                        } else {
                                            dateIcon.setImageResource(R.drawable.icon_refuse);
                                        }
                                    }
                                    break;
                                case "3":
                                    riskLayout.setVisibility(View.VISIBLE);

                                    riskTypeView.setText(condition.satisfyDes);
                                    riskFirstTitleView.setText(condition.firstTitle);
                                    riskSecondTitleView.setText(condition.secondTitle);
                                    riskSecondContentView.setText(condition.secondContent);

                                    if (riskIcon != null) {
                                        if ("1".equals(condition.satisfy)) {
                                            riskIcon.setImageResource(R.drawable.icon_pass);
                                        } else {
                                            riskIcon.setImageResource(R.drawable.icon_refuse);
                                        }
                                    }
                                    // The risk-test link appears only when the risk condition is
                                    // not met. If the list has no type "3", the link keeps its
                                    // last visibility.
                                    if ("1".equals(condition.satisfy)) {
                                        riskTestView.setVisibility(View.GONE);
                                    } else {
                                        riskTestView.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        });

        viewModel.firstTextData.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                conditionOne = (String) o;
                updateNextButton();
            }
        });

        viewModel.secondTextData.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                conditionTwo = (String) o;
                updateNextButton();
            }
        });

        viewModel.messageData.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                String message = (String) o;
                dialogController.hideRetry();
                dialogController.showToastWithTitle(null, message, 1);
            }
        });
        viewModel.errorData.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                ErrorKind errorKind = (ErrorKind) o;
                dialogController.hideRetry();
                // When tryAcquire returns false, no error dialog appears, but the retry view below
                // still replaces the old one.
                if (loginChecker.tryAcquire()) {
                    dialogController.showNetError(errorKind);
                }
                // The retry view goes into backView, and tapping it re-runs refreshSignState.
                dialogController.showRetry((ViewGroup) backView, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshSignState();
                    }
                });
            }
        });

        // On first display both strings are null and TextUtils.isEmpty(null) is true, so the
        // button starts disabled.
        updateNextButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs again on every resume, not only the first.
        refreshSignState();
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Only request code 1 is forwarded to the host; other codes are ignored.
        if (requestCode == 1) {
            if (listener != null) {
                listener.onConfirmed();
            }
        }
    }

    final void refreshSignState() {
        AccountInfo pageAc = AccountManager.getLegacyPage(loginType);
        if (pageAc == null) {
            return;
        }
        // If the account is verified, this returns before requestRights is called. If
        // requestRights returns false, the screen is left as it is. Only a true result hides the
        // content and shows the no-data text in backView.
        if (AccountManager.isVerified() || !viewModel.requestRights(pageAc, secuId))
            return;
        rootView.setVisibility(View.GONE);
        dialogController.showNoDataText(backView, null);
    }

    private void updateNextButton() {
        // The button is enabled only when both values are non-empty. For example, conditionOne "a"
        // with conditionTwo "" keeps it disabled.
        if (TextUtils.isEmpty(conditionOne) || TextUtils.isEmpty(conditionTwo)) {
            nextStepButton.setEnabled(false);
        } else {
            nextStepButton.setEnabled(true);
        }
    }
}
