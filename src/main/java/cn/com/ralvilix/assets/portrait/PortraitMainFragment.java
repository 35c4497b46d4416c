package cn.com.ralvilix.assets.portrait;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.AssetsNavigator;
import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.ProfitMainRequest;
import cn.com.ralvilix.assets.profit.ProfitSummary;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.NetMessageKtKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

/**
 * The wealth calendar's home (Function "main"): the account's assets and the day, month and year
 * profit cards from the main-page request, the profit trend chart, and the way to the trading
 * ability page.
 */
public class PortraitMainFragment extends GlobalBaseTradeFragment implements ProfitMainRequest.ProfitMainListener {
    private final ProfitMainRequest request = new ProfitMainRequest(this);
    private ProfitAdapter profitAdapter;
    private TextView dateText, totalAssetText, netAssetText, debtText, abilityText;
    private InteractivePageHost pageHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portrait_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageHost = Interactives.forFragment(this);
        dateText = view.findViewById(R.id.dateTv);
        totalAssetText = view.findViewById(R.id.totalAssetTv);
        netAssetText = view.findViewById(R.id.netAssetTv);
        debtText = view.findViewById(R.id.debtTv);
        abilityText = view.findViewById(R.id.abilityTv);
        RecyclerView profitList = view.findViewById(R.id.profitRcv);
        profitList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        profitAdapter = new ProfitAdapter(loginType);
        profitList.setAdapter(profitAdapter);
        abilityText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                AssetsNavigator.startFunction(getActivity(), loginType, "ability");
            }
        });
        // The chart page reads the same login type; it is added once and kept when the view is recreated.
        if (getChildFragmentManager().findFragmentById(R.id.chartContainer) == null) {
            ProfitChartFragment chart = new ProfitChartFragment();
            chart.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.chartContainer, chart).commit();
        }
        refreshData();
    }

    /** Asks for the main page again, for the account of the current login type. */
    public final void refreshData() {
        if (request.requestMain(AccountManager.findPage(loginType))) {
            pageHost.showToastCode(null, 0);
        }
    }

    @Override
    public void onSuccess(ProfitSummary summary) {
        if (getView() == null) {
            return;
        }
        pageHost.dismissDialogs();
        dateText.setText(summary.finalDate);
        totalAssetText.setText(PortraitTextUtils.formatAmount(summary.totalAsset));
        netAssetText.setText(PortraitTextUtils.formatAmount(summary.netAsset));
        debtText.setText(PortraitTextUtils.formatAmount(summary.totalDebt));
        abilityText.setText(summary.investAbility);
        profitAdapter.items = summary.periods;
        profitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String errMsg) {
        if (getView() == null) {
            return;
        }
        pageHost.dismissDialogs();
        pageHost.showToast(errMsg);
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        onFail(NetMessageKtKt.msg(errorKind));
    }
}
