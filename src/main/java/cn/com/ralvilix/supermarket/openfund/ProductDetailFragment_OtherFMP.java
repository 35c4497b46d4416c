/*
 * Detail screen for the fixed-term products other than M2, built on the same layout and base views
 * as the M2 screen. onCreateView wires the shared views and the order button. onViewCreated
 * inflates the FMP yield chart, requests the product detail with optional login parameters and
 * starts the chart query. onDetail then fills the views from a summary that has one yield value
 * and an accumulated-value entry in the term row, and it keeps dispClass for later order taps.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fixedterm.MoreDetailLinkAdapter;
import cn.com.ralvilix.supermarket.fund.FundDetailListener;
import cn.com.ralvilix.supermarket.fund.FundSummaryLjjz;
import cn.com.ralvilix.supermarket.widget.ProductStatusView;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ValueAdapter;
import cn.com.ralvilix.widget.ValueDescAdapter;

import java.util.ArrayList;

/**
 * 除M2外的fmp产品
 */
public class ProductDetailFragment_OtherFMP extends ProductDetailFragment_BaseFMP implements
        FundDetailListener.FundDetailCallback{

    private FundDetailListener detailCallback;
    private ProductStatusView orderStatusView;
    private YieldChartView_OtherFMP yieldChartView;
    private YieldChartView_OtherFMP.OnHistoryClickListener chartListener;

    public ProductDetailFragment_OtherFMP() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must also implement the chart's history-click listener, which is handed to
            // the chart once it is inflated; otherwise attaching fails.
            this.chartListener = (YieldChartView_OtherFMP.OnHistoryClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement YieldChartView_OtherFMP.YieldChartViewFMPListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.productdetail_fragment_fmp, container, false);
        initViews(view);
        initToolBar(view);
        orderStatusView = view.findViewById(R.id.orderStatus);
        orderStatusView.setOrderBtnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // Sends function 12 with the code and dispClass; dispClass is null until onDetail
                // has stored it.
                if (functionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", productCode);
                    bundle.putString("dispClass", dispClass);
                    functionListener.onFunctionSelected(12, bundle);
                    reportPurchaseEvent();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The FMP chart layout must be set and inflated before the chart view can be looked up
        // just below.
        this.yieldChartStub.setLayoutResource(R.layout.productdetail_yieldchart_fmp);
        this.yieldChartStub.inflate();
        this.yieldChartView = view.findViewById(R.id.yieldChartView);
        this.yieldChartView.setListener(chartListener);
        detailCallback = new FundDetailListener(this);
        // Nothing is requested without a product code, so the screen stays unfilled in that case.
        if (productCode != null && productCode.length() > 0) {
            AccountKey lastAccountKey = LoginStore.getLastAccount();
            String accountNo = null;
            String branchNo = null;
            if (lastAccountKey != null) {
                accountNo = lastAccountKey.accountNo;
            }
            if (lastAccountKey != null) {
                branchNo = lastAccountKey.branchCode;
            }
            FundDetailListener callback = detailCallback;
            // Example: code P2 with no stored login gives just
            // tc_mfuncno=1100&tc_sfuncno=301&key=prdinfo_P2; custid and orgid are added only when
            // they are non-empty.
            String urlParam="tc_mfuncno=1100&tc_sfuncno=301&key=prdinfo_" + productCode;

            if(accountNo != null && accountNo.length() > 0){
                urlParam += "&custid=" + accountNo;
            }
            if(branchNo != null && branchNo.length() > 0){
                urlParam += "&orgid=" + branchNo;
            }
            // The reply for this request reaches onDetail through the FundDetailListener built
            // above.
            HqRequestSender.send("PrdDetail_fmp", urlParam, callback);
            // The query is sent here because tab selections do nothing until the chart's fundCode
            // is set. periods[0] is the first tab.
            yieldChartView.fundCode = productCode;
            if (yieldChartView.fundCode != null && yieldChartView.fundCode.length() > 0) {
                yieldChartView.presenter.queryYield(yieldChartView.fundCode, YieldChartView_OtherFMP.periods[0].key);
            }
        }
    }

    @Override
    public final void onDetail(FundSummaryLjjz fundSummary, ArrayList<KeyValue> valueList, String linkDesc, ArrayList<TitleTextLink> linkList) {
        // Late replies after the activity has finished, and replies with no summary, are ignored.
        if (getActivity() == null || getActivity().isFinishing() || fundSummary == null)
            return;
        dispClass = fundSummary.dispClass;
        setToolBarTitle(getString(R.string.productDetail));
        prdNameView.setText(fundSummary.name);

        // A single yield entry, which matches the one-column grid from getSpanCount.
        ArrayList<KeyValue> yieldList = new ArrayList<>();
        yieldList.add(fundSummary.valueInfo);
        ValueDescAdapter yieldAdapter = (ValueDescAdapter) yieldRecyclerView.getAdapter();
        yieldAdapter.setData(yieldList);

        ArrayList<KeyValue> termList = new ArrayList<>();
        // The term row holds the accumulated-value entry and the qgje entry, in the two columns
        // that the base class fixes for terms.
        termList.add(fundSummary.ljjzInfo);
        termList.add(fundSummary.qgjeInfo);
        ValueAdapter termAdapter = (ValueAdapter) termRecyclerView.getAdapter();
        termAdapter.setData(termList);

        String tag = fundSummary.tag;
        String[] tags = null;
        // Splits on the pipe character after trimming, so " A|B " gives A and B; an empty string
        // leaves tags null.
        if (tag != null && tag.length() > 0){
            tags = tag.trim().split("\\|");
        }
        tagView.setTags(tags);

        cpgkList.setData(valueList);
        orderStatusView.setStatus(fundSummary.status, fundSummary.statusDesc, null, true);
        // The more-detail link is shown or hidden on each reply according to detailFlag.
        moreDetailView.setVisibility(fundSummary.detailFlag ? View.VISIBLE : View.GONE);
        MoreDetailLinkAdapter linkAdapter = (MoreDetailLinkAdapter) linkRecyclerView.getAdapter();
        linkAdapter.setData(linkDesc, linkList);
    }

    @Override
    protected final int getSpanCount() {
        // One column, because this product shows only one yield value.
        return 1;
    }
}
