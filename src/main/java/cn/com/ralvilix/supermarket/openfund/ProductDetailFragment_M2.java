/*
 * Detail screen for M2 fixed-term products. onCreateView builds the shared views through the base
 * class and hooks up the order button. onViewCreated inflates the M2 yield chart, sends one detail
 * request for the product code and starts the chart's first-period query. The detail reply arrives
 * in onDetail, which fills the name, two yield values, the term values, tags, overview list, order
 * status and links, and stores dispClass for the order button.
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
import cn.com.ralvilix.supermarket.fund.FundDetailValue2Listener;
import cn.com.ralvilix.supermarket.fund.FundSummaryValue2;
import cn.com.ralvilix.supermarket.widget.ProductStatusView;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ValueAdapter;
import cn.com.ralvilix.widget.ValueDescAdapter;

import java.util.ArrayList;

/**
 * M2 fmp产品详情
 */
public class ProductDetailFragment_M2 extends ProductDetailFragment_BaseFMP implements
        FundDetailValue2Listener.FundDetailValue2Callback{

    private FundDetailValue2Listener detailCallback;
    private ProductStatusView orderStatusView;
    private YieldChartView_M2 yieldChartView;

    private YieldChartView_M2.YieldChartViewM2Listener chartListener;

    public ProductDetailFragment_M2() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Besides the two base interfaces, the host must implement the M2 chart listener that
        // receives history clicks from the chart; otherwise attaching fails.
        try {
            this.chartListener = (YieldChartView_M2.YieldChartViewM2Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement YieldChartView_M2.YieldChartViewM2Listener");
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
                // Sends function 12 with the code and dispClass; dispClass stays null until
                // onDetail has run, so a tap before that passes a null class.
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
        // The stub must get its layout and be inflated before yieldChartView can be found; without
        // this the lookup returns null.
        this.yieldChartStub.setLayoutResource(R.layout.productdetail_yieldchart_m2);
        this.yieldChartStub.inflate();
        this.yieldChartView = view.findViewById(R.id.yieldChartView);
        this.yieldChartView.setListener(chartListener);
        // Created even when there is no product code, but used only when a code exists; with no
        // code nothing is requested and the views stay empty.
        detailCallback = new FundDetailValue2Listener(this);
        if (productCode != null && productCode.length() > 0) {
            // Account and branch come from the last stored login; when there is no login, or a
            // value is empty, that parameter is left out.
            AccountKey lastAccountKey = LoginStore.getLastAccount();
            String accountNo = null;
            String branchNo = null;
            if (lastAccountKey != null) {
                accountNo = lastAccountKey.accountNo;
            }
            if (lastAccountKey != null) {
                branchNo = lastAccountKey.branchCode;
            }
            FundDetailValue2Listener callback = detailCallback;
            // Example: code P1, account 100 and an empty branch give
            // tc_mfuncno=1100&tc_sfuncno=301&key=prdinfo_P1&custid=100.
            String urlParam="tc_mfuncno=1100&tc_sfuncno=301&key=prdinfo_" + productCode;

            if(accountNo != null && accountNo.length() > 0){
                urlParam += "&custid=" + accountNo;
            }
            if(branchNo != null && branchNo.length() > 0){
                urlParam += "&orgid=" + branchNo;
            }
            HqRequestSender.send("PrdDetailM2", urlParam, callback);
            // The chart only queries on a tab change once prdCode is set, so the first period, the
            // week, is requested here directly.
            yieldChartView.prdCode = productCode;
            if (yieldChartView.prdCode != null && yieldChartView.prdCode.length() > 0) {
                yieldChartView.presenter.queryYield(yieldChartView.prdCode, YieldChartView_M2.PERIODS[0].key);
            }
        }
    }

    @Override
    public final void onDetail(FundSummaryValue2 fundSummary, ArrayList<KeyValue> valueList, String linkDesc, ArrayList<TitleTextLink> linkList) {
        // A reply that arrives after the activity is gone or finishing, or that carries no
        // summary, is dropped.
        if (getActivity() == null || getActivity().isFinishing() || fundSummary == null)
            return;
        dispClass = fundSummary.dispClass;
        setToolBarTitle(getString(R.string.productDetail));
        prdNameView.setText(fundSummary.name);

        // Two entries, matching the two grid columns that getSpanCount returns for this screen.
        ArrayList<KeyValue> yieldList = new ArrayList<>();
        yieldList.add(fundSummary.valueInfo);
        yieldList.add(fundSummary.value2Info);
        ValueDescAdapter yieldAdapter = (ValueDescAdapter) yieldRecyclerView.getAdapter();
        yieldAdapter.setData(yieldList);

        ArrayList<KeyValue> termList = new ArrayList<>();
        termList.add(fundSummary.cpqxInfo);
        termList.add(fundSummary.qgjeInfo);
        ValueAdapter termAdapter = (ValueAdapter) termRecyclerView.getAdapter();
        termAdapter.setData(termList);

        String tag = fundSummary.tag;
        String[] tags = null;
        // Tags are split on the pipe character after trimming, so "A|B" gives two tags; a null or
        // empty tag string passes null to setTags.
        if (tag != null && tag.length() > 0){
            tags = tag.trim().split("\\|");
        }
        tagView.setTags(tags);

        cpgkList.setData(valueList);
        orderStatusView.setStatus(fundSummary.status, fundSummary.statusDesc, null, true);
        // The more-detail link shows only when the summary's detailFlag is set.
        moreDetailView.setVisibility(fundSummary.detailFlag ? View.VISIBLE : View.GONE);
        MoreDetailLinkAdapter linkAdapter = (MoreDetailLinkAdapter) linkRecyclerView.getAdapter();
        linkAdapter.setData(linkDesc, linkList);
    }

    @Override
    protected final int getSpanCount() {
        return 2;
    }
}
