/*
 * Shows the details of one fixed-interval fund investment plan and lets the user cancel or change
 * it. The plan comes from the fragment arguments. onViewCreated fills the views from that
 * FundProductInfo, picks the layout from its status code and subscribes to OpenFundViewModel live
 * data. Cancel and modify taps set isCancelAction and query the order, and the orderList observer
 * then opens a confirm dialog or hands the order to the host through DetailListener. Confirming
 * dialog id 1 sends a cancel request, and pressing OK on message id 2 tells the host the cancel
 * finished.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.fund2.FixedInvestmentRequest;
import cn.com.ralvilix.model.trade.fund2.FundProductInfo;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.SecondaryButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 定时定投详情页
 */
public class FixedInvestmentDetailFragment extends BaseTradeFragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener {

    /**
     * Created in onCreate; after each network call, its live data fields decide which dialog is
     * shown.
     */
    private OpenFundViewModel viewModel;

    private TextView moreButton;
    private TextView fundDetailButton;
    private SecondaryButton cancelButton;
    private PrimaryButton modifyButton;

    /**
     * Host callbacks, cast from the Context in onAttach.
     */
    private DetailListener detailListener;
    private BasePageFragment.OnPageResumeListener pageListener;
    /**
     * Plan shown on this page, read from the "data" argument; when it is null no view is filled
     * and no view model observer is registered.
     */
    private FundProductInfo fixedInvestment;

    /**
     * Set by onClick just before submitOrder and read when the order query returns, to choose
     * between the confirm dialogs and the host hand-off.
     */
    private boolean isCancelAction;
    /**
     * Latest order columns from the view model; onConfirm, both confirm dialogs and
     * isSupportedType read it, so the orderList observer must have set it before any of them runs.
     */
    private ArrayList<ColumnInfo> orderList;
    /**
     * Gate consulted before each network error dialog; when it refuses, the error is dropped.
     */
    private ThrottleGate networkChecker = new ThrottleGate();
    /**
     * Dialog and loading host bound to this fragment; each view model observer hides its loading
     * indicator first.
     */
    private InteractivePageHost dialogHelper = Interactives.forFragment(this);

    private TextView selectDateText;
    private ImageView selectDateTrack;
    private SeekBar seekBar;
    /**
     * Wraps this fragment, so throttled clicks end up in onClick.
     */
    private ThrottledClickListener clickHandler = new ThrottledClickListener(this);
    private TextView aggrPayoffTipView;

    /**
     * Implemented by the host Context. onModifyOrder receives the queried order columns, and
     * onCancelFinished runs once the user dismisses the cancel-submitted message.
     */
    public interface DetailListener {
        void onShowMorePlans(ArrayList<FundProductInfo.FundDetailItem> plans);
        void onShowFundDetail(FundProductInfo investment);
        void onModifyOrder(ArrayList<ColumnInfo> orderList);
        void onCancelFinished();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields null, which leaves the page unfilled; a value of another type
            // throws ClassCastException here.
            fixedInvestment = (FundProductInfo) args.getSerializable("data");
        }
        // Built directly rather than through a provider, so each onCreate starts with a fresh
        // instance.
        viewModel = new OpenFundViewModel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts must succeed; the catch rethrows with a message naming the two interfaces
            // required.
            detailListener = (DetailListener) context;
            pageListener = (BasePageFragment.OnPageResumeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FundInvestmentDetailListener,BasePageFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fixed_investment_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView nameCodeTv = view.findViewById(R.id.nameCodeTv);//基金名称和代码
        TextView aggrFinvRefPayoff = view.findViewById(R.id.aggrFinvRefPayoff);//累计定投参考收益
        aggrPayoffTipView = view.findViewById(R.id.aggrFinvRefPayoffTip);
        aggrPayoffTipView.setOnClickListener(clickHandler);
        TextView aggrFinvAmt = view.findViewById(R.id.aggrFinvAmt);//累计投入金额
        TextView eachPrdFinvAmt = view.findViewById(R.id.eachPrdFinvAmt);//每期投入金额
        TextView signContDate = view.findViewById(R.id.signContDate);//签约日期
        TextView deduDate = view.findViewById(R.id.deduDate);
        TextView finvTypeName = view.findViewById(R.id.finvTypeName);
        TextView value1 = view.findViewById(R.id.value1);
        TextView desc1 = view.findViewById(R.id.desc1);
        LinearLayout value2LL = view.findViewById(R.id.value2LL);
        TextView endDate = view.findViewById(R.id.endDate);
        TextView alreadyFinvTimes = view.findViewById(R.id.alreadyFinvTimes);
        TextView sucFinvTimes = view.findViewById(R.id.sucFinvTimes);
        TextView nextDeduDate = view.findViewById(R.id.nextDeduDate);
        TextView finvNo = view.findViewById(R.id.finvNo);//流水号

        moreButton = view.findViewById(R.id.moreBtn);
        moreButton.setOnClickListener(clickHandler);
        // Stays hidden unless the details list has more than three entries.
        moreButton.setVisibility(View.GONE);

        fundDetailButton = view.findViewById(R.id.fundDetailBtn);
        fundDetailButton.setOnClickListener(clickHandler);

        RecyclerView rclView = view.findViewById(R.id.rclView);
        FixedInvestmentDetailAdapter adapter = new FixedInvestmentDetailAdapter();
        rclView.setAdapter(adapter);
        rclView.setLayoutManager(new LinearLayoutManager(getContext()));

        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(clickHandler);
        modifyButton = view.findViewById(R.id.modifyBtn);
        modifyButton.setOnClickListener(clickHandler);

        ConstraintLayout progressLL = view.findViewById(R.id.progressLL);
        TextView progressDetailTv = view.findViewById(R.id.progressDetailTv);
        // Shows the cached progress notice at once, or asks the loader to fetch it by key when
        // none is cached yet.
        progressDetailTv.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (viewModel != null) {
                    if (viewModel.progressNotice != null) {
                        viewModel.pendingFundLive.setValue(viewModel.progressNotice);
                    } else {
                        viewModel.progressNoticeLoader.queryInfo("dtxq_dtzje_tips");
                    }
                }
            }
        });
        selectDateText = view.findViewById(R.id.selectDate);
        selectDateTrack = view.findViewById(R.id.selectDateTrack);
        seekBar = view.findViewById(R.id.seekBar);

        if (fixedInvestment != null) {
            nameCodeTv.setText((fixedInvestment.ofName == null ? "" : fixedInvestment.ofName) + " " + fixedInvestment.ofCode);
            // Each value is read from the FundProductInfo field named here. The view id, not the field
            // name, gives what it is displayed as.
            TextViewUtils.setTextOrDash(aggrFinvRefPayoff, fixedInvestment.minAmount);
            TextViewUtils.setTextOrDash(aggrFinvAmt, fixedInvestment.ofAvl);
            TextViewUtils.setTextOrDash(eachPrdFinvAmt, fixedInvestment.startDate);
            TextViewUtils.setTextOrDash(signContDate, fixedInvestment.navDate);
            TextViewUtils.setTextOrDash(deduDate, fixedInvestment.remark);
            TextViewUtils.setTextOrDash(finvTypeName, fixedInvestment.subFeeRate);
            // Status "0" shows the start date, end date and progress bar. "1" and "2" show a
            // success limit, counted in times or in yuan, and hide the progress views. Any other
            // status keeps the layout defaults for these views.
            if ("0".equals(fixedInvestment.status)) {
                TextViewUtils.setTextOrDash(value1, fixedInvestment.account);
                TextViewUtils.setTextOrDash(endDate, fixedInvestment.endDate);
                desc1.setText("开始日期");
                value2LL.setVisibility(View.VISIBLE);
                try {
                    // minBuy is the planned count, startDate the per-period amount and taName the
                    // count already done. For example, "12" and "500" give 500.0 × 12 = 6000.0,
                    // printed as "6000.0" because a double is concatenated. Any parse failure
                    // silently skips the remaining steps of this block.
                    int dueCount = Integer.parseInt(fixedInvestment.minBuy);
                    double monthAmount = Double.parseDouble(fixedInvestment.startDate);
                    double totalAmount = monthAmount * dueCount;
                    progressDetailTv.setText("预计共投" + fixedInvestment.minBuy + "期，总金额" + totalAmount + "元 ");
                    seekBar.setMax(dueCount);
                    seekBar.setProgress(Integer.parseInt(fixedInvestment.taName));
                    seekBar.setEnabled(false);
                    selectDateText.setText("已定投" + fixedInvestment.taName + "/" + dueCount + "期");
                } catch (Exception el) {
                }
                // Made visible even when parsing above failed, so the bar may keep its earlier
                // state.
                progressLL.setVisibility(View.VISIBLE);
                // 滑块布局完成后，让进度标记和文字跟随滑块位置
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // 12dp in pixels, e.g. 24px at density 2; it is added to the thumb
                        // position when placing the label.
                        final int labelGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                        // Thumb left edge in seek bar coordinates, e.g. padding 20 + thumb bounds
                        // left 100 = 120; it is only valid after layout, hence the post.
                        int start = seekBar.getPaddingLeft() + seekBar.getThumb().getBounds().left;
                        ConstraintLayout.LayoutParams trackParams = (ConstraintLayout.LayoutParams) selectDateTrack.getLayoutParams();
                        // Centres the marker on that point: a 30px-wide marker gets leftMargin 120
                        // - 15 = 105.
                        trackParams.leftMargin = start - selectDateTrack.getWidth() / 2;
                        selectDateTrack.setLayoutParams(trackParams);

                        ConstraintLayout.LayoutParams labelParams = (ConstraintLayout.LayoutParams) selectDateText.getLayoutParams();
                        // Takes the larger of thumb position plus gap and the label's own width.
                        // With a 600px bar, start 120, gap 24 and a 200px label, the margin is 600
                        // - max(144, 200) = 400.
                        labelParams.rightMargin = seekBar.getWidth() - Math.max(start + labelGap, selectDateText.getWidth());
                        selectDateText.setLayoutParams(labelParams);
                    }
                });
                progressDetailTv.setVisibility(View.VISIBLE);
            }
            if ("1".equals(fixedInvestment.status)) {
                TextViewUtils.setTextOrDash(value1, fixedInvestment.taCode + "次");
                TextViewUtils.setTextOrDash(endDate, fixedInvestment.endDate);
                desc1.setText("成功限次");
                value2LL.setVisibility(View.INVISIBLE);
                progressLL.setVisibility(View.GONE);
                progressDetailTv.setVisibility(View.GONE);
            }
            if ("2".equals(fixedInvestment.status)) {
                TextViewUtils.setTextOrDash(value1, fixedInvestment.taCode + "元");
                TextViewUtils.setTextOrDash(endDate, fixedInvestment.endDate);
                desc1.setText("成功限额");
                value2LL.setVisibility(View.INVISIBLE);
                progressLL.setVisibility(View.GONE);
                progressDetailTv.setVisibility(View.GONE);
            }
            // Filled for every status, after the status-specific views.
            TextViewUtils.setTextOrDash(alreadyFinvTimes, fixedInvestment.taName);
            TextViewUtils.setTextOrDash(sucFinvTimes, fixedInvestment.maxBuy);
            TextViewUtils.setTextOrDash(nextDeduDate, fixedInvestment.nav);
            // Sets the serial number line only when fundNav passes the TextViewUtils validity
            // check.
            TextViewUtils.setTextWhenValid(finvNo, fixedInvestment.fundNav, "流水号：" + fixedInvestment.fundNav);
            if (fixedInvestment.details != null) {
                // Sorts the plan's own list in place, so onShowMorePlans later receives the same
                // sorted list. The adapter gets only the first three entries, and the more button
                // appears when there are more.
                Collections.sort(fixedInvestment.details, new DateComparator());
                if (fixedInvestment.details.size() > 3) {
                    adapter.setData(fixedInvestment.details.subList(0, 3));
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    adapter.setData(fixedInvestment.details);
                    moreButton.setVisibility(View.GONE);
                }
            }
            // Runs after submitOrder's query, and the order must carry both a fund code and a
            // serial number, or a not-found message is shown. On a cancel tap, OVERKIND "0" opens
            // the cancel confirm and any other value opens the other confirm, both as dialog id 1.
            // On a modify tap the order goes to the host only for a supported type.
            viewModel.orderList.observe(this, new Observer<ArrayList<ColumnInfo>>() {
                @Override
                public void onChanged(ArrayList<ColumnInfo> columnInfos) {
                    dialogHelper.hideLoading();
                    if (columnInfos != null) {
                        orderList = columnInfos;
                        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(orderList);
                        String ofcode = getFieldValue(map, TradeField.OF_CODE);
                        String sno = getFieldValue(map, TradeField.ORDERSNO3);
                        if (!TextUtils.isEmpty(ofcode) && !TextUtils.isEmpty(sno)) {
                            if (isCancelAction) {
                                String overkind = getFieldValue(map, TradeField.OVERKIND);
                                if ("0".equals(overkind)) {
                                    showCancelConfirm();
                                } else {
                                    showModifyConfirm();
                                }
                            } else {
                                if (!isSupportedType()) {
                                    dialogHelper.showMessage(null, "定投类型暂不支持，请先咨询开户营业部。", 0);
                                } else {
                                    detailListener.onModifyOrder(orderList);
                                }
                            }
                        } else {
                            dialogHelper.showMessage(null, "流水号" + fixedInvestment.fundNav + "的定投记录不存在", 0);
                        }
                    }
                }
            });

            // A non-null value is shown as the contract number of the submitted cancel order, as
            // message id 2, so that onOkClicked reports completion to the host.
            viewModel.errorMessage.observe(this, new Observer<String>() {
                @Override
                public void onChanged(String e) {
                    dialogHelper.hideLoading();
                    if (e != null) {
                        //提交定投撤销委托成功
                        dialogHelper.showMessage(
                                getString(R.string.messageTip),
                                "定投撤销委托已提交，合同编号" + e + "。",
                                2
                        );
                    }
                }
            });

            // Plain messages use id 0, so pressing OK triggers nothing further.
            viewModel.messageText.observe(this, new Observer<String>() {
                @Override
                public void onChanged(String message) {
                    dialogHelper.hideLoading();
                    if (message != null) {
                        dialogHelper.showMessage(null, message, 0);
                    }
                }
            });

            // The loading indicator is hidden even when the gate suppresses the error dialog.
            viewModel.netError.observe(this, new Observer<ErrorKind>() {
                @Override
                public void onChanged(ErrorKind errorKind) {
                    dialogHelper.hideLoading();
                    if (errorKind != null && networkChecker.tryAcquire()) {
                        dialogHelper.showNetError(errorKind);
                    }
                }
            });

            // Shows the payoff tip notice posted from onClick under a fixed title.
            viewModel.selectedFundLive.observe(this, new Observer<NoticeInfo>() {
                @Override
                public void onChanged(NoticeInfo info) {
                    if (info != null) {
                        dialogHelper.showMessage("累计定投参考收益", info.content, 0);
                    }
                }
            });

            // Shows the progress notice posted by the progress detail click, with no title.
            viewModel.pendingFundLive.observe(this, new Observer<NoticeInfo>() {
                @Override
                public void onChanged(NoticeInfo info) {
                    if (info != null) {
                        dialogHelper.showMessage(null, info.content, 0);
                    }
                }
            });
        }
        // Called whether or not a plan was supplied.
        pageListener.onPageResume();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by equals. Cancel and modify both query the order first and differ
        // only in isCancelAction.
        if (v.equals(cancelButton)) {
            isCancelAction = true;
            submitOrder();
        } else if (v.equals(modifyButton)) {
            isCancelAction = false;
            submitOrder();
        } else if (v.equals(moreButton)) {
            if (detailListener != null) {
                // Passes the full sorted list, not only the three rows shown.
                detailListener.onShowMorePlans(fixedInvestment.details);
            }
        } else if (v.equals(fundDetailButton)) {
            if (detailListener != null) {
                detailListener.onShowFundDetail(fixedInvestment);
            }
        } else if (v.equals(aggrPayoffTipView)) {
            if (viewModel != null) {
                // Same cache-or-load pattern as the progress notice, but for the payoff tip key.
                if (viewModel.payoffNotice != null) {
                    viewModel.selectedFundLive.setValue(viewModel.payoffNotice);
                } else {
                    viewModel.payoffNoticeLoader.queryInfo("dtxq_ljdtcksy");
                }
            }
        }
    }

    @Override
    public final void onCancel(int id) {

    }

    @Override
    public final void onConfirm(int id) {
        // Only the order confirm with id 1 acts. Every field comes from orderList, and a field
        // absent from it is sent as an empty string.
        if (id == 1) {
            HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(orderList);
            AccountInfo acc = AccountManager.getPage(loginType);
            String fundcode = null;
            String orderamt = null;
            String overkind = null;
            String actionmode = null;
            String sendday = null;
            String begindate = null;
            String enddate = null;
            String sendsn = null;
            String overparamamt = null;
            String ordertime = null;
            String orderdate = null;
            String sno = null;
            fundcode = getFieldValue(map, TradeField.OF_CODE);
            orderamt = getFieldValue(map, TradeField.ORDERAMT1);
            overkind = getFieldValue(map, TradeField.OVERKIND);
            actionmode = getFieldValue(map, TradeField.ACTIONMODE);
            sendday = getFieldValue(map, TradeField.SENDDAY);
            begindate = getFieldValue(map, TradeField.BEGINDATE);
            enddate = getFieldValue(map, TradeField.ENDDATE);
            sendsn = getFieldValue(map, TradeField.SENDSN);
            overparamamt = getFieldValue(map, TradeField.OVERPARAMAMT);
            // Milliseconds since device boot, not a calendar time.
            ordertime = String.valueOf(SystemClock.elapsedRealtime());
            orderdate = getFieldValue(map, TradeField.ORDERDATE);
            sno = getFieldValue(map, TradeField.ORDERSNO3);
            FixedInvestmentRequest cancelRequest = viewModel.cancelRequest;
            // A non-empty login error goes to the cancel request's listener instead of the
            // network, and no loading indicator is shown.
            String loginError = LoginUtil.checkLoginInfo(acc == null ? "" : acc.comUrl);
            boolean sent;
            if (loginError != null && loginError.length() > 0) {
                if (cancelRequest.listener != null) {
                    cancelRequest.listener.onFail(loginError);
                }
                sent = false;
            } else {
                // Joins the account's comUrl with the order fields under action=D, each value
                // appended as it is.
                String params = "tc_mfuncno=1400&tc_sfuncno=1645&" + acc.comUrl
                        + "&action=D"
                        + "&ofcode=" + fundcode
                        + "&orderamt=" + orderamt
                        + "&overkind=" + overkind
                        + "&actionmode=" + actionmode
                        + "&sendday=" + sendday
                        + "&begindate=" + begindate
                        + "&enddate=" + enddate
                        + "&sendsn=" + sendsn
                        + "&overparamamt=" + overparamamt
                        + "&ordertime=" + ordertime
                        + "&orderdate=" + orderdate
                        + "&sno=" + sno;
                // Sent uncached under "investment_cancel", using the view model's cancelRequest.
                EnoRequests.requestUncachedLegacy("investment_cancel", params, cancelRequest);
                sent = true;
            }
            // The view model observers hide this indicator again when a result or error arrives.
            if (sent)
                dialogHelper.showLoading(null, 0);
        }
    }

    @Override
    public final void onOkClicked(int id) {
        // Only the cancel-submitted message with id 2 finishes the flow; id 0 messages are ignored
        // here.
        if (id == 2 && detailListener != null) {
            detailListener.onCancelFinished();
        }
    }

    private void submitOrder() {
        // Clears any earlier loading indicator; a new one is shown only when queryOpenFund returns
        // true.
        dialogHelper.hideLoading();
        AccountInfo acc = AccountManager.getPage(loginType);
        if (viewModel.queryOpenFund(acc, fixedInvestment.fundNav))
            dialogHelper.showLoading(null, 0);
    }

    private void showCancelConfirm() {
        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(orderList);
        // Labels and values are paired by index, so the two arrays must keep the same order and
        // length, ten here.
        String[] items = new String[]{
                getString(R.string.fundCode),
                getString(R.string.fundName),
                getString(R.string.applyTime),
                getString(R.string.openfund_fixedInvestmentOrderType),
                getString(R.string.openfund_fixedInvestmentStartDate),
                getString(R.string.openfund_fixedInvestmentEndDate),
                getString(R.string.openfund_fixedInvestmentChargPeriod),
                getString(R.string.sno_number),
                getString(R.string.orderamt),
                getString(R.string.orderDirect),
        };
        String[] data = new String[]{
                getFieldValue(map, TradeField.OF_CODE),
                getFieldValue(map, TradeField.OF_NAME),
                getFieldValue(map, TradeField.ORDERDATE),
                getFieldValue(map, TradeField.OVERKIND_DESC),
                getFieldValue(map, TradeField.BEGINDATE),
                getFieldValue(map, TradeField.ENDDATE),
                getFieldValue(map, TradeField.DTZQ),
                getFieldValue(map, TradeField.ORDERSNO3),
                getFieldValue(map, TradeField.ORDERAMT1),
                getString(R.string.openfund_fixedInvestmentCancel),
        };
        // Id 1 routes a confirm to onConfirm, which sends the cancel request.
        dialogHelper.showConfirm(getString(R.string.orderConfirm), items, data, null, 1);
    }

    private void showModifyConfirm() {
        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(orderList);
        // Nine pairs: the limit amount replaces the start and end dates of the cancel confirm.
        String[] items = new String[]{
                getString(R.string.fundCode),
                getString(R.string.fundName),
                getString(R.string.applyTime),
                getString(R.string.openfund_fixedInvestmentOrderType),
                getString(R.string.openfund_fixedInvestmentLimitQty),
                getString(R.string.openfund_fixedInvestmentChargPeriod),
                getString(R.string.sno_number),
                getString(R.string.orderamt),
                getString(R.string.orderDirect),
        };
        String[] data = new String[]{
                getFieldValue(map, TradeField.OF_CODE),
                getFieldValue(map, TradeField.OF_NAME),
                getFieldValue(map, TradeField.ORDERDATE),
                getFieldValue(map, TradeField.OVERKIND_DESC),
                getFieldValue(map, TradeField.OVERPARAMAMT),
                getFieldValue(map, TradeField.DTZQ),
                getFieldValue(map, TradeField.ORDERSNO3),
                getFieldValue(map, TradeField.ORDERAMT1),
                getString(R.string.openfund_fixedInvestmentCancel),
        };
        dialogHelper.showConfirm(getString(R.string.orderConfirm), items, data, null, 1);
    }

    /**
     * A null orderList is unsupported. A missing OVERKIND or ACTIONMODE, or one with a null value,
     * does not block. Otherwise OVERKIND must be 0, 1 or 2 and ACTIONMODE 0 or 3, so OVERKIND "1"
     * with ACTIONMODE "2" returns false.
     */
    private boolean isSupportedType() {
        if (orderList == null)
            return false;
        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(orderList);
        ColumnInfo overkind = map.get(TradeField.OVERKIND.key);
        ColumnInfo actionmode = map.get(TradeField.ACTIONMODE.key);
        if (overkind != null && overkind.columnValue != null) {
            switch (overkind.columnValue) {
                case "0":
                case "1":
                case "2":
                    break;
                default:
                    return false;
            }
        }
        if (actionmode != null && actionmode.columnValue != null) {
            switch (actionmode.columnValue) {
                case "0":
                case "3":
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns "" when the map or field is null or the key is absent; a present key returns its
     * columnValue, which may itself be null.
     */
    private static String getFieldValue(Map<String, ColumnInfo> columnMap, TradeField field) {
        if (columnMap == null || field == null || !columnMap.containsKey(field.key))
            return "";
        else
            return columnMap.get(field.key).columnValue;
    }

}
