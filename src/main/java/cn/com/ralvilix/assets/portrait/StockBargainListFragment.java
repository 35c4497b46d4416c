/*
 * Shows the matched trades for one stock over a date range, along with empty, message and error
 * states. Callers build its arguments with createArguments. onCreate reads those arguments and
 * observes the presenter's data, message and error LiveData. onViewCreated finds the account,
 * starts loadData, prints the date range and attaches the list. Each failure path hides the
 * content and offers a retry that calls loadData again.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.TradeMatchModels;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StockBargainListFragment extends GlobalBaseTradeFragment {
    private BsDetailPresenter viewModel;
    private BsDetailAdapter detailAdapter;
    private SimpleDateFormat compactDateFormat;
    private SimpleDateFormat dateFormat;
    private String stockCode;
    private String market;
    private AccountInfo account;
    private String endDate;
    private String startDate;
    InteractivePageHost loader;
    ViewGroup container;
    View contentView;

    public StockBargainListFragment() {
        super();
        // The presenter is made in the constructor, so it exists before onCreate registers
        // observers on it.
        this.viewModel = new BsDetailPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loader = Interactives.forFragment(this);
        detailAdapter = new BsDetailAdapter(getContext());
        // Dates arrive as yyyyMMdd and are shown as yyyy-MM-dd. Both formats are created on
        // attach, before onViewCreated uses them.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    public static Bundle createArguments(String code, String market, String cyclestart, String cycleend) {
        final Bundle arguments = new Bundle();
        arguments.putString("stockCode", code);
        arguments.putString("market", market);
        arguments.putString("startDate", cyclestart);
        arguments.putString("endDate", cycleend);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            stockCode = arguments.getString("stockCode");
            market = arguments.getString("market");
            startDate = arguments.getString("startDate");
            endDate = arguments.getString("endDate");
        }
        viewModel.dataLiveData.observe(this, new Observer<TradeMatchModels.MatchDetail>() {
            @Override
            public final void onChanged(TradeMatchModels.MatchDetail bsDetail) {
                loader.dismissDialogs();
                // A null detail, null items and an empty list are all treated as no data. The
                // content is hidden and the container shows the loader's text instead.
                if (bsDetail == null || bsDetail.items == null || bsDetail.items.size() <= 0) {
                    contentView.setVisibility(View.GONE);
                    loader.showLoadingText(container, null);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    // The adapter's list is replaced, not merged, and notifyDataSetChanged redraws
                    // every row.
                    detailAdapter.items = bsDetail.items;
                    detailAdapter.notifyDataSetChanged();
                }
            }
        });
        // A server message and a network error end the same way: dialogs dismissed, content
        // hidden, error shown and a retry offered in the container. Tapping retry reloads first
        // and then hides the no-data view.
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String s) {
                loader.dismissDialogs();
                contentView.setVisibility(View.GONE);
                loader.showError(s);
                loader.showRetry(container, null, new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View v) {
                        loadData();
                        loader.hideNoData();
                    }
                });
            }
        });
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public final void onChanged(ErrorKind errorKind) {
                loader.dismissDialogs();
                contentView.setVisibility(View.GONE);
                // StringUtil2 turns the ErrorKind into display text before it is shown.
                loader.showError(StringUtil2.getErrorMessage(errorKind));
                loader.showRetry(container, null, new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View v) {
                        loadData();
                        loader.hideNoData();
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.assets_profit_bs_detail_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loginType comes from the base fragment. The account has to be looked up before loadData,
        // which does nothing without one.
        account = AccountManager.findPage(loginType);
        loadData();
        TextView cycle = (TextView) view.findViewById(R.id.transaction_cycle);
        try {
            // Both dates are rewritten with dashes and joined by 至. If either fails to parse, both
            // raw strings are shown unchanged.
            cycle.setText("(" + dateFormat.format(compactDateFormat.parse(startDate)) + "至" + dateFormat.format(compactDateFormat.parse(endDate)) + ")");
        } catch (ParseException e) {
            e.printStackTrace();
            cycle.setText("(" + startDate + "至" + endDate + ")");
        }

        RecyclerView mRvItems = (RecyclerView) view.findViewById(R.id.profit_bs_rv);
        mRvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvItems.setAdapter(detailAdapter);
        this.container = (ViewGroup) view.findViewById(R.id.container);
        contentView = view.findViewById(R.id.contentView);
    }

    /**
     * Queries trade details for the stored stock, market and date range. The loading prompt
     * appears only when queryBsDetail returns true.
     */
    final void loadData() {
        if (account != null) {
            if (viewModel.queryBsDetail(account, stockCode, market, startDate, endDate)) {
                loader.showToastCode(null, 0);
            }
        }
    }
}
