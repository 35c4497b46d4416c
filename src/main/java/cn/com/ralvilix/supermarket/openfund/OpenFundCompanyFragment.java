/*
 * Shows a fund company's profile: its name, a description that can be collapsed, a total fund
 * count and up to three fund lists, named nhb, hb and new. onCreateView sends one request through
 * HqRequestSender with FundCompanyQuery as its handler. FundCompanyQuery reports back through
 * onCompanyLoaded, onError4 or onData. Each list section stays hidden until its list has items.
 * The hosting activity must implement DataCallback, which onAttach checks and which is handed to
 * each list adapter. Error notices go through InteractivePageHost, gated by a ThrottleGate.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundCompanyQuery;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fund.FundTexts;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class OpenFundCompanyFragment extends Fragment implements FundCompanyQuery.CompanyQueryCallback {
    private ScrollView rootScrollView;
    private String fundId;

    private TextView companyNameTv;
    private TextView companyInfoTv, expandTv;
    /**
     * Toggled by expandClickListener; false means the next tap expands the description.
     */
    private boolean expanded;

    private TextView fundNumTv;

    private LinearLayout nhbLayout;
    private OpenFundRankTitleView nhbTitleView;
    private RecyclerView nhbRecycler;

    private LinearLayout hbLayout;
    private OpenFundRankTitleView hbTitleView;
    private RecyclerView hbRecycler;

    private LinearLayout newLayout;
    private RecyclerView newRecycler;

    private InteractivePageHost interactiveHelper = null;
    /**
     * Error notices are shown only when tryAcquire grants, which limits how often they repeat.
     */
    private ThrottleGate requestGuard = new ThrottleGate();

    private FundCompanyQuery companyPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails fast at attach time when the host does not implement DataCallback.
            clickListener = (DataCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IOpenFundClickItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fundId = getArguments().getString("fundid");
        // Created here because onCreateView uses it before any data arrives.
        interactiveHelper = Interactives.forFragment(this);
        companyPresenter = new FundCompanyQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootScrollView = (ScrollView)inflater.inflate(R.layout.open_fund_company_fragment, container, false);
        companyNameTv = rootScrollView.findViewById(R.id.companyNameTv);
        companyInfoTv = rootScrollView.findViewById(R.id.companyInfoTv);
        expandTv = rootScrollView.findViewById(R.id.expand);
        expandTv.setOnClickListener(expandClickListener);

        fundNumTv = rootScrollView.findViewById(R.id.fundNumTv);

        nhbLayout = rootScrollView.findViewById(R.id.nhbLL);
        // Each section starts hidden, and onCompanyLoaded reveals it only when its list has items.
        nhbLayout.setVisibility(View.GONE);
        nhbTitleView = rootScrollView.findViewById(R.id.nhbFundTitle);
        nhbRecycler = rootScrollView.findViewById(R.id.nhbFundRcv);
        // Nested scrolling is turned off because the lists sit inside the ScrollView root, which
        // does the scrolling.
        nhbRecycler.setNestedScrollingEnabled(false);
        nhbRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        nhbRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        hbLayout = rootScrollView.findViewById(R.id.hbLL);
        hbLayout.setVisibility(View.GONE);
        hbTitleView = rootScrollView.findViewById(R.id.hbFundTitle);
        hbRecycler = rootScrollView.findViewById(R.id.hbFundRcv);
        hbRecycler.setNestedScrollingEnabled(false);
        hbRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        hbRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        newLayout = rootScrollView.findViewById(R.id.newLL);
        newLayout.setVisibility(View.GONE);
        newRecycler = rootScrollView.findViewById(R.id.newFundRcv);
        newRecycler.setNestedScrollingEnabled(false);
        newRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        newRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        interactiveHelper.hideLoading();
        interactiveHelper.hideNoData();
        // With a fund id, the key part is appended. For example, id 000001 gives
        // tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_jjgs_000001. A null or empty id sends only the
        // two function numbers.
        String param = null;
        if (fundId!=null && fundId.length()>0) {
            StringBuilder sb = new StringBuilder("tc_mfuncno=1100&tc_sfuncno=").append("305").append("&key=").append("kfsjj_jjgs_");
            sb.append(fundId);
            param = sb.toString();
        } else
            param = "tc_mfuncno=1100&tc_sfuncno=305";
        // The request is sent from onCreateView, so every time the view is recreated the data is
        // fetched again.
        HqRequestSender.send("openfundcompany", param, companyPresenter);

        interactiveHelper.showNoDataText(rootScrollView, null);
        return rootScrollView;
    }

    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Collapsed means one line, a down arrow and the all_info text. Expanded means
            // unlimited lines, an up arrow and the retract text.
            if (expanded) {
                companyInfoTv.setMaxLines(1);
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                expandTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                expanded = false;
                expandTv.setText(getString(R.string.all_info));
            } else {
                companyInfoTv.setMaxLines(Integer.MAX_VALUE);
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
                expandTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                expanded = true;
                expandTv.setText(getString(R.string.retract));
            }
        }
    };

    @Override
    public final void onCompanyLoaded(FundTexts fundTexts, ArrayList<FundRankItem> hb_funds, ArrayList<FundRankItem> nhb_funds, ArrayList<FundRankItem> new_funds) {
        // Results that arrive after the activity is gone or closing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;

        interactiveHelper.hideRetry();

        // The company name and description come from quaternaryText and quinaryText.
        companyNameTv.setText(fundTexts.quaternaryText);
        companyInfoTv.setText(fundTexts.quinaryText);

        // The count adds all three lists, so none of them may be null. For example, 3 + 5 + 1
        // gives "(共9只)".
        fundNumTv.setText("(共" + (hb_funds.size() + nhb_funds.size() + new_funds.size()) + "只)");

        if (nhb_funds.size()>0) {
            nhbLayout.setVisibility(View.VISIBLE);
            // A new adapter is made on each load. The ProductItem2 carries the column name, which
            // is used both for the adapter's rows and for the section title.
            FundListAdapter adapter = new FundListAdapter(clickListener);
            nhbRecycler.setAdapter(adapter);
            ProductItem2 item = new ProductItem2();
            item.name = getString(R.string.openfund_rzf);
            adapter.setFunds(nhb_funds, item);
            nhbTitleView.setColumnTexts(getString(R.string.openfund_nav), item.name);
        }

        if (hb_funds.size()>0) {
            hbLayout.setVisibility(View.VISIBLE);
            FundListAdapter adapter = new FundListAdapter(clickListener);
            hbRecycler.setAdapter(adapter);
            ProductItem2 item = new ProductItem2();
            item.name = getString(R.string.openfund_qrnh);
            adapter.setFunds(hb_funds, item);
            hbTitleView.setColumnTexts(getString(R.string.openfund_wfsy), item.name);
        }

        if (new_funds.size()>0) {
            newLayout.setVisibility(View.VISIBLE);
            NewFundListAdapter adapter = new NewFundListAdapter(clickListener);
            newRecycler.setAdapter(adapter);
            // The list is assigned directly, and then the adapter is notified so it redraws.
            adapter.funds = new_funds;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError4(String errMsg) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        interactiveHelper.hideRetry();
        // The message is shown only when the gate allows it, so repeated failures do not stack
        // notices.
        if (requestGuard.tryAcquire()) {
            interactiveHelper.showNotice(errMsg, null);
        }
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        interactiveHelper.hideRetry();
        // Network failures share the same gate as onError4.
        if (requestGuard.tryAcquire()) {
            interactiveHelper.showNetError(errorKind);
        }
    }

    private DataCallback clickListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any retry view still showing once the fragment is destroyed.
        interactiveHelper.hideRetry();
    }
}
