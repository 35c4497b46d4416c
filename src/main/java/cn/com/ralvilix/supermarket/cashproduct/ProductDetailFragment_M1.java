/*
 * Shows the detail page of one cash product: it fills the base detail layout, swaps in the yield
 * chart and, when a product code is present, fires three requests together, for the product
 * detail, the chart's first period and a notice. Each answer arrives on its own callback: onDetail
 * fills tags, value lists and links, onInfo shows an optional notice button, and the chart view
 * handles its own data. The host activity must implement the chart's history-click interface,
 * which onAttach checks before any view exists. The loaded product is kept so onResume can track
 * the view again.
 */
package cn.com.ralvilix.supermarket.cashproduct;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.supermarket.ProductDetailTracker;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fixedterm.MoreDetailLinkAdapter;
import cn.com.ralvilix.supermarket.fund.FundDetailCpqxListener;
import cn.com.ralvilix.supermarket.fund.FundSummaryCpqx;
import cn.com.ralvilix.supermarket.openfund.ProductDetailFragment_BaseFMP;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ValueAdapter;
import cn.com.ralvilix.widget.ValueDescAdapter;

public class ProductDetailFragment_M1 extends ProductDetailFragment_BaseFMP implements InfoMsgQuery.NoticeCallback, FundDetailCpqxListener.FundDetailCpqxCallback {
    private FundDetailCpqxListener fundCallback;
    private InteractivePageHost interactor;
    private YieldChartView_M1.OnHistoryClickListener historyClickListener;
    private InfoMsgQuery model;
    private FundSummaryCpqx product;
    private TextView titleButton;
    private YieldChartView_M1 yieldChartView;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast runs at attach time, so a host that cannot handle history clicks fails at once
        // instead of on the first tap.
        try {
            this.historyClickListener = (YieldChartView_M1.OnHistoryClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement YieldChartView_M1.YieldChartViewM1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.productdetail_fragment_basefmp, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stub must get its layout before inflate, and the chart view can only be found after
        // inflating it.
        this.yieldChartStub.setLayoutResource(R.layout.productdetail_yieldchart_m1);
        this.yieldChartStub.inflate();
        this.yieldChartView = (YieldChartView_M1) view.findViewById(R.id.yieldChartView);
        this.yieldChartView.setListener(this.historyClickListener);
        this.titleButton = (TextView) view.findViewById(R.id.buttonTitle);
        this.interactor = Interactives.forFragment(this);
        this.fundCallback = new FundDetailCpqxListener(this);
        this.model = new InfoMsgQuery(this);
        // With a null or empty code none of the requests are sent, so the page keeps its empty
        // layout.
        if (this.productCode != null && this.productCode.length() > 0) {
            String custId;
            String orgId;
            AccountKey lastAccount = LoginStore.getLastAccount();
            if (lastAccount != null) {
                custId = lastAccount.accountNo;
            } else {
                custId = null;
            }
            if (lastAccount != null) {
                orgId = lastAccount.branchCode;
            } else {
                orgId = null;
            }
            FundDetailCpqxListener fundDetailCpqxListener = this.fundCallback;
            // Account id and branch are appended only when a last account exists and each value is
            // non-empty. For example, code 000123 with no login gives just
            // tc_mfuncno=1100&tc_sfuncno=301&key=prdinfo_000123.
            String query = "tc_mfuncno=1100&tc_sfuncno=301&key=prdinfo_" + this.productCode;
            if (custId != null && custId.length() > 0) {
                query = query + "&custid=" + custId;
            }
            if (orgId != null && orgId.length() > 0) {
                query = query + "&orgid=" + orgId;
            }
            HqRequestSender.send("PrdDetail_m1", query, fundDetailCpqxListener);
            YieldChartView_M1 chartView = this.yieldChartView;
            // Sets the chart's code first, since its tab handler ignores selections until a code
            // is present, then loads periods[0], the week range, directly.
            chartView.fundCode = this.productCode;
            if (chartView.fundCode != null && chartView.fundCode.length() > 0) {
                chartView.presenter.queryYield(chartView.fundCode, YieldChartView_M1.periods[0].key);
            }
            this.model.queryInfo("sx1h_yjbctqgz");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first view is tracked in onDetail; this call tracks returns to the page, and only
        // once a product has loaded.
        if (this.product != null) {
            ProductDetailTracker.trackProductView(this.product.code, this.product.name, this.product.dispClass);
        }
    }

    @Override
    public final int getSpanCount() {
        return 1;
    }

    @Override
    public final void onInfo(NoticeInfo noticeInfo) {
        // Without a button title the notice is ignored and the button keeps its layout visibility.
        if (noticeInfo.buttonTitle != null && noticeInfo.buttonTitle.length() > 0) {
            this.titleButton.setVisibility(View.VISIBLE);
            this.titleButton.setText(noticeInfo.buttonTitle);
            this.titleButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    // The click reads the title and content of this notice, captured when the
                    // listener was set.
                    ProductDetailFragment_M1.this.interactor.showToastWithTitle(noticeInfo.title, noticeInfo.content, 0);
                }
            });
        }
    }

    @Override
    public final void onDetail(FundSummaryCpqx fundSummaryCpqx, ArrayList<KeyValue> overview, String riskTips, ArrayList<TitleTextLink> links) {
        // Kept for the tracking call in onResume.
        this.product = fundSummaryCpqx;
        ProductDetailTracker.trackProductView(fundSummaryCpqx.code, fundSummaryCpqx.name, fundSummaryCpqx.dispClass);
        this.prdNameView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Fresh params replace the tag view's old ones and pin it to the right edge.
        this.tagView.setLayoutParams(layoutParams);
        ArrayList<KeyValue> items = new ArrayList<>();
        // The value list holds one entry and the term list two, cpqxInfo then qgjeInfo.
        items.add(fundSummaryCpqx.valueInfo);
        ((ValueAdapter) this.yieldRecyclerView.getAdapter()).setData(items);
        items = new ArrayList<>();
        items.add(fundSummaryCpqx.cpqxInfo);
        items.add(fundSummaryCpqx.qgjeInfo);
        ((ValueDescAdapter) this.termRecyclerView.getAdapter()).setData(items);
        String[] strArr = null;
        String tag = fundSummaryCpqx.tag;
        // A tag such as " A|B " is trimmed and split on the pipe into A and B, while a null or
        // empty tag passes null to setTags.
        if (tag != null && tag.length() > 0) {
            strArr = tag.trim().split("\\|");
        }
        this.tagView.setTags(strArr);
        this.cpgkList.setData(overview);
        // 0 and 8 are View.VISIBLE and View.GONE, chosen by the product's detail flag.
        this.moreDetailView.setVisibility(fundSummaryCpqx.detailFlag ? 0 : 8);
        ((MoreDetailLinkAdapter) this.linkRecyclerView.getAdapter()).setData(riskTips, links);
    }
}
