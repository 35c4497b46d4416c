/*
 * Shows a fund list for choosing one fund and returns the choice to the hosting activity as its
 * result. Arguments are read in onCreate, and the adapter is created in onCreateView with this
 * fragment as its click listener. The list and the selected id are handed to the adapter in
 * onViewCreated. A tap on a fund or on cancel finishes the activity.
 */
package cn.com.ralvilix.trade.modifypassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.fund3.FundBalance;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;

public class SelectFundFragment extends Fragment implements View.OnClickListener, FundListAdapter.OnFundClickListener {
    private View cancelButton;
    private RecyclerView fundRecycler;
    private ArrayList<FundBalance> fundList;
    private String selectedFund;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments to be set: both keys are read without checking the bundle for null.
        fundList = getArguments().getParcelableArrayList("fundlist");
        selectedFund = getArguments().getString("select");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_fund_fragment, container, false);
        cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        fundRecycler = (RecyclerView) rootView.findViewById(R.id.fundList);
        fundRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fundRecycler.setAdapter(new FundListAdapter(this));
        fundRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields are assigned directly on the adapter, and notifyDataSetChanged then makes the
        // recycler bind the rows.
        FundListAdapter adapter = (FundListAdapter) fundRecycler.getAdapter();
        adapter.fundList = fundList;
        adapter.selectedFundId = selectedFund;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // Cancel also reports RESULT_OK but with no data, so a caller tells it apart from a
            // choice by the missing fundid extra.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public final void onFundClick(String fundId) {
        Intent intent = new Intent();
        intent.putExtra("fundid", fundId);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
