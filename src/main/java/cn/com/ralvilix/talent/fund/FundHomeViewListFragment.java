/*
 * Shows one category's fund list inside the fund home pager, switching between a loading area and
 * the list. The category key and tab name come from fragment arguments. loadData asks the view
 * model to search with the key, and the fundItems, amount and message observers then swap the
 * loading, retry and content areas. Rows are drawn signed or unsigned depending on whether
 * onLoaded has supplied a SignedInfo. Tapping an unsigned label starts a login check, and a
 * customer choice with canIncOut set then reruns onResume.
 */
package cn.com.ralvilix.talent.fund;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentBaseHelper;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.fund.data.FundHomeData;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.InfoMsgViewStatic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Secured(enabled = false)
public class FundHomeViewListFragment extends BaseGetSignedAccFragment implements FundListAdapter.ItemListener {
    /**
     * Category key from the viewKey argument; loadData does nothing while it is empty.
     */
    private String viewKey;
    private FundHomeViewModel viewModel;
    private FundListAdapter listAdapter;
    private InfoMsgViewStatic infoMsgView;

    LinearLayout loadingLayout;
    private LinearLayout contentLayout;

    private String viewTabName;
    /**
     * Set by onLoaded; null means rows are drawn unsigned.
     */
    private SignedInfo selectedFilter;
    private TalentBaseHelper signHelper;

    InteractivePageHost loadingView = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity.
        signHelper = new TalentBaseHelper((FragmentActivity) context) {
            @Override
            public final void onCustomerSelected(String custNumber, boolean canIncOut) {
                // Only a customer choice with canIncOut set triggers the refresh; otherwise
                // nothing happens.
                if (canIncOut) {
                    FundHomeViewListFragment.this.onResume();
                }
            }

            @Override
            public final void onLoginFailed() {
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_fund_home_view_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.rclView);

        listAdapter = new FundListAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        infoMsgView = view.findViewById(R.id.tip);

        contentLayout = view.findViewById(R.id.contentLl);
        loadingLayout = view.findViewById(R.id.loadingLl);

        // Runs after the layouts are found, since loadData changes their visibility.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the arguments check, so the loading helper exists even when no arguments
        // are given.
        loadingView = Interactives.forFragment(this);

        viewModel = new FundHomeViewModel();
        Bundle args = getArguments();
        // Without arguments, no observers are registered and viewKey stays null, so loadData
        // returns at once.
        if (args == null) {
            return;
        }
        viewTabName = args.getString("viewTabName");
        viewKey = args.getString("viewKey");

        viewModel.fundItems.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                List<FundHomeData.FundSummary> list = (List<FundHomeData.FundSummary>) value;
                // An empty or missing list keeps the loading area showing rather than an empty
                // list.
                if (list == null || list.size() <= 0) {
                    infoMsgView.setVisibility(View.GONE);
                    loadingView.hideRetry();
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingView.showLoadingText(loadingLayout, null);
                } else {
                    loadingView.hideRetry();
                    infoMsgView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    // Items show in signed form only after a filter has been chosen through
                    // onLoaded.
                    showFunds(list, selectedFilter != null);
                }
            }
        });

        // An amount update is shown as a retry prompt in the loading area; tapping it calls
        // loadData again.
        viewModel.amount.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                loadingView.hideRetry();

                loadingView.showRetry((ViewGroup) loadingLayout, (String) null, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        loadData();
                    }
                });
            }
        });


        viewModel.message.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                // A message update puts the loading text back and removes any retry prompt.
                loadingView.showLoadingText(loadingLayout, null);
                loadingView.hideRetry();
            }
        });
    }

    @Override
    public final void onLoaded(SignedInfo info) {
        // Rebinds the current list if one has arrived. For example, three funds shown unsigned are
        // redrawn signed once a non-null SignedInfo comes, and a null one turns them back to
        // unsigned.
        selectedFilter = info;
        List<FundHomeData.FundSummary> list = viewModel.fundItems.getValue();
        if (list != null) {
            showFunds(list, selectedFilter != null);
        }
    }

    @Override
    public final void onItemClick(FundHomeData.FundSummary fundData) {
        if (fundData != null) {
            // The click event is reported only when the tab name is known; the detail page opens
            // with the fund code either way.
            if (!TextUtils.isEmpty(viewTabName)) {
                String fundType = viewTabName;
                String fundCode = fundData.code;
                String fundName = fundData.name;
                Map<String, String> params = new HashMap<>();
                params.put("fundType", fundType);
                params.put("fundCode", fundCode);
                params.put("fundName", fundName);
                UacReportKt.reportEvent("yxhj_RecommendationDetail_Click", params);
            }
            FundNavigator2.openDetail(getContext(), fundData.code);
        }
    }

    @Override
    public final void onUnsignedClick() {
        // Starts a login check through signHelper, whose onCustomerSelected callback refreshes the
        // screen.
        signHelper.checkLogin();
    }

    private void showFunds(List<FundHomeData.FundSummary> list, boolean showSigned) {
        listAdapter.setItems(list, showSigned);
    }

    final void loadData() {
        if (viewModel == null || TextUtils.isEmpty(viewKey)) {
            return;
        }
        // Clears any no-data, dialog and loading overlays before the search starts. It then hides
        // the content and the info message until fundItems delivers a non-empty list.
        loadingView.hideNoData();
        loadingView.dismissDialogs();
        loadingView.hideLoading();
        viewModel.searchFunds(viewKey);

        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.showNoDataText(loadingLayout, null);
        infoMsgView.setVisibility(View.GONE);
        infoMsgView.setInfoKey("yxhj_fxts");
    }
}
