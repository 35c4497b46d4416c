/*
 * Lists fund companies for selection. The list first shows the items passed in under the
 * "fundcompany" argument. It then requests the grouped index from the server, and when
 * FundIndexQuery calls back, the groups are put into the same adapter.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundIndexQuery;

import java.util.ArrayList;
import java.util.List;

public class OpenFundCompanySelectFragment extends OpenFundBaseFragment implements FundIndexQuery.IndexCallback {
    public RecyclerView companyList;
    private ArrayList<FundIndexQuery.FundIndexItem> companies;

    private FundIndexQuery companyPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        companyPresenter = new FundIndexQuery(this);
        // This is an unchecked cast, so the argument must be an ArrayList of FundIndexItem, or
        // absent, which gives null.
        companies = (ArrayList<FundIndexQuery.FundIndexItem>)getArguments().getSerializable("fundcompany");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_fund_company_select_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root view must itself be a RecyclerView, or this cast throws.
        companyList = (RecyclerView)view;
        companyList.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        CompanySelectAdapter adapter = new CompanySelectAdapter(companies);
        companyList.setAdapter(adapter);

        // The request is sent only after the adapter is set, because onIndexLoaded reads the
        // adapter back from the list.
        HqRequestSender.send("open_fund_company_select", "tc_mfuncno=1100&tc_sfuncno=312", companyPresenter);
    }

    @Override
    public final void onIndexLoaded(List<FundIndexQuery.IndexGroup> groups) {
        // Results that arrive after the activity is gone or closing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;

        CompanySelectAdapter adapter = (CompanySelectAdapter)companyList.getAdapter();
        adapter.groups = groups;
        adapter.notifyDataSetChanged();
    }
}
