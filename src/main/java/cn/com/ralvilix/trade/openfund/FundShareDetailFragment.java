/*
 * Shows the share details of one fund, whose code comes from the "ofcode" argument, as label/value
 * rows. Four buttons pass the last fetched field list to the host through ShareListener.
 * onViewCreated notifies the page listener and calls refreshData, which hides the content and asks
 * FundShareDetailRequest for data. The request reports back through onItems, onFail or onError.
 * The host must implement both BasePageFragment.OnPageResumeListener and ShareListener.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.fund2.FundShareDetailRequest;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.DualListAdapter;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public class FundShareDetailFragment extends BaseTradeFragment implements View.OnClickListener, FundShareDetailRequest.ShareListener {
    /**
     * Handles the loading indicator, retry view and toasts for this screen.
     */
    private LegacyInteractiveView interactiveHelper = new DefaultInteractiveView();
    /**
     * Toasts are shown only when tryAcquire allows; the retry view does not depend on it.
     */
    private ThrottleGate permissionChecker = new ThrottleGate();

    private ShareListener shareListener;
    private FundShareDetailRequest shareDetailPresenter;

    private String fundCode;

    private View backView;
    private RecyclerView recyclerView;
    private DualListAdapter shareAdapter;

    private View redeemButton;
    private View transButton;
    private View shareButton;
    private View resetButton;
    private BasePageFragment.OnPageResumeListener pageListener;
    /**
     * The last reply's fields, or null before any reply; the buttons pass it on as it is.
     */
    private ArrayList<ColumnInfo> shareDetails;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            pageListener = (BasePageFragment.OnPageResumeListener) context;
            shareListener = (ShareListener) context;
        } catch (ClassCastException e) {
            // Both casts must succeed, so the host has to implement both interfaces.
            throw new ClassCastException(context.toString() + " must implement BasePageFragmentListener,FundShareListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareDetailPresenter = new FundShareDetailRequest(this);
        Bundle args = getArguments();
        // Requires arguments to be set, since getArguments is used without a null check.
        fundCode = args.getString("ofcode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_fund_share_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backView = view.findViewById(R.id.back);
        backView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rclView);
        recyclerView.setVisibility(View.GONE);

        shareAdapter = new DualListAdapter();
        recyclerView.setAdapter(shareAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        redeemButton = view.findViewById(R.id.redeem);
        transButton = view.findViewById(R.id.trans);
        shareButton = view.findViewById(R.id.share);
        resetButton = view.findViewById(R.id.reset);
        redeemButton.setOnClickListener(this);
        transButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // The host is notified before the first load starts.
        pageListener.onPageResume();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // A button pressed before any reply passes null to the host.
        if (v.equals(redeemButton))
            shareListener.onRedeem(shareDetails);
        else if (v.equals(transButton))
            shareListener.onTransfer(shareDetails);
        else if (v.equals(shareButton))
            shareListener.onShare(shareDetails);
        else if (v.equals(resetButton))
            shareListener.onReset(shareDetails);
    }

    @Override
    public final void onItems(ArrayList<ColumnInfo> fields_) {
        // Replies that arrive after the activity is gone or finishing are ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.hideLoading();
            backView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            shareDetails = fields_;
            // A null or empty reply is still stored for the buttons and clears the rows the
            // adapter showed before.
            if (shareDetails != null && shareDetails.size() > 0) {
                List<String> labels = new ArrayList<>();
                List<String> values = new ArrayList<>();
                for (int i = 0; i < shareDetails.size(); i++) {
                    ColumnInfo field = shareDetails.get(i);
                    // Fields with the TA code key are never shown.
                    if (field.fieldName.equals(TradeField.TACODE.key))
                        continue;
                    // The fund-kind field is never shown as a row; a value of "5" also gives the
                    // host the full list through onSpecialKind.
                    if (field.fieldName.equals(TradeField.OPENFUNDKIND.key)) {
                        if (field.columnValue.equals("5"))
                            shareListener.onSpecialKind(fields_);
                    }
                    else {
                        labels.add(field.columnName);
                        // The TA account value goes through maskIfEnabled before it is displayed.
                        if (field.fieldName.equals(TradeField.TA_ACC.key))
                            values.add(TradeTextUtils.maskIfEnabled(field.columnValue));
                        else
                            values.add(field.columnValue);
                    }
                }
                // Each shown field adds exactly one label and one value, so the two arrays stay
                // index-aligned.
                shareAdapter.setData(labels.toArray(new String[labels.size()]),
                        values.toArray(new String[values.size()]));
            } else {
                shareAdapter.setData(new String[0], new String[0]);
            }
        }
    }

    @Override
    public final void onFail(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.hideLoading();
            // Retry is always offered, even when the gate suppresses the toast.
            if (permissionChecker.tryAcquire())
                interactiveHelper.showToast(getContext(), message);
            interactiveHelper.showRetry(getContext(), (ViewGroup) getView(), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying runs the same refreshData path as the first load.
                            refreshData();
                        }
                    });
        }
    }

    @Override
    public final void onError(ErrorKind code) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.hideLoading();
            // Same as onFail, but the toast text comes from the network error kind.
            if (permissionChecker.tryAcquire())
                interactiveHelper.toastNetError(getContext(), code);
            interactiveHelper.showRetry(getContext(), (ViewGroup) getView(), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshData();
                        }
                    });
        }
    }

    public final void refreshData() {
        // Content is hidden until a new reply arrives and shows it again.
        backView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        AccountInfo account = AccountManager.getPage(loginType);
        // The retry view is hidden and loading shown only when the request reports it started;
        // otherwise the content simply stays hidden.
        if (shareDetailPresenter.request(account, fundCode))
        { interactiveHelper.hideRetry();
            interactiveHelper.showLoading(getContext(), (ViewGroup) getView()); }
    }

    /** 份额详情接口。 */
    public interface ShareListener {
        /** 转换按钮点击。 */
        void onTransfer(ArrayList<ColumnInfo> fundInfo);
        /** 份额按钮点击。 */
        void onShare(ArrayList<ColumnInfo> fundInfo);
        /** 赎回按钮点击。 */
        void onRedeem(ArrayList<ColumnInfo> fundInfo);
        /** 重置按钮点击。 */
        void onReset(ArrayList<ColumnInfo> fundInfo);
        /** 开放式基金类型为5时回调。 */
        void onSpecialKind(ArrayList<ColumnInfo> fundInfo);
    }
}
