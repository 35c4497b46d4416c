/*
 * Shows a ranked fund list for one RankType, with one tab per RankPeriod of that type and a header
 * image chosen by type. Selecting a tab clears the list and asks FundBigDataModel for that period;
 * the model answers through onBigData, onData or onError4. Taps on a row or its buy button go to
 * the host activity, together with the type's description and the selected period. Tab choices and
 * purchases are also reported as analytics events.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.util.RichText;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.params.FundParams;
import cn.com.ralvilix.supermarket.fund.FundBigDataModel;
import cn.com.ralvilix.supermarket.fund.FundItem;
import cn.com.ralvilix.supermarket.fund.RankPeriod;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.InfoMsgView;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FundBigDataListFragment extends Fragment implements FundBigDataModel.FundBigDataCallback,
        BigDataListAdapter.BigDataItemListener, TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    /**
     * Taken from the host context in onAttach; a host that does not implement
     * FundBigDataClickListener fails there.
     */
    private FundBigDataClickListener clickListener;
    private BigDataListAdapter adapter;
    private FundBigDataModel presenter;
    private InteractivePageHost statusViewHelper;
    private LinearLayout backContainer;
    private RankType fundType;
    private ImageView headImage;
    private TextView infoText;
    private InfoMsgView infoMsgView;

    /**
     * Shared by onData and onError4, so error messages shown while a list is on screen are
     * rate-limited through tryAcquire.
     */
    private ThrottleGate connectionChecker = new ThrottleGate();

    public interface FundBigDataClickListener {
        void onFundDetailClick(FundItem fundItem, HashMap params);
        void onFundBuyClick(FundItem fundItem, HashMap params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            clickListener = (FundBigDataClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FundBigDataClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments are required here; a missing "type" entry falls back to YJZZ.
        this.fundType = (RankType)bundle.getSerializable("type");
        if (fundType == null)
            fundType = RankType.YJZZ;

        statusViewHelper = Interactives.forFragment(this);
        presenter = new FundBigDataModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView rootView = (ScrollView)inflater.inflate(R.layout.fund_bigdata_list_fragment, container, false);

        recyclerView = rootView.findViewById(R.id.rcvView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        backContainer = rootView.findViewById(R.id.back);

        adapter = new BigDataListAdapter(this, fundType);
        recyclerView.setAdapter(adapter);

        tabLayout = rootView.findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Tab labels follow the period list in the same order, so a tab's position is also its
        // index into RankType.getPeriods(fundType). onTabSelected, the retry handler and both
        // click handlers rely on this.
        final RankPeriod[] periods = RankType.getPeriods(fundType);
        String[] tabs = new String[periods.length];
        for(int i = 0; i < periods.length; ++i) {
            tabs[i] = periods[i].displayName;
        }

        // The listener is attached before the tabs are built, so a selection made while setupTabs
        // runs also reaches onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        cn.com.ralvilix.widget.TabLayoutHelper2.setupTabs(tabLayout, tabs);

        headImage = (ImageView)rootView.findViewById(R.id.headIv);
        switch (this.fundType) {
            case YJZZ:
                headImage.setImageResource(R.drawable.title_yjzz);
                break;
            case BXWD:
                headImage.setImageResource(R.drawable.title_bxwd);
                break;
            case CYJZ:
                headImage.setImageResource(R.drawable.title_cyjz);
                break;
            case YHWX:
                headImage.setImageResource(R.drawable.title_yhwx);
                break;
        }
        infoText = (TextView)rootView.findViewById(R.id.infoTv);
        infoMsgView = (InfoMsgView)rootView.findViewById(R.id.infoMsgTv);
        // Binds the bottom info message to a fixed key and to this fragment.
        infoMsgView.bind("kfsjj_gjdsj_pagebottom", this);
        return rootView;
    }

    @Override
    public final void onData(ErrorKind kind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            statusViewHelper.hideRetry();
            statusViewHelper.hideLoading();
            statusViewHelper.hideNoData();
            if (adapter.getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
                statusViewHelper.showRetry(backContainer, null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadYear(RankType.getPeriods(fundType)[tabLayout.getSelectedTabPosition()]);
                            }
                        });
            } else {
                if (connectionChecker.tryAcquire()) {
                    statusViewHelper.showNetError(kind);
                }
            }
        }
    }

    @Override
    public final void onError4(String msg) {
        // Failures that carry a message text leave the list as it is and show the text only when
        // the throttle allows it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            statusViewHelper.hideRetry();
            if (connectionChecker.tryAcquire()) {
                statusViewHelper.showError(msg);
            }
        }
    }

    @Override
    public final void onBigData(ArrayList<FundItem> fundItems, String infoMessage) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            statusViewHelper.hideRetry();

            // An empty result hides the list and shows the loading-text placeholder instead of
            // rows.
            if(fundItems.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                statusViewHelper.showLoadingText(backContainer, null);
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);

            adapter.setData(fundItems);

            // A null message leaves infoText as it was, so text from an earlier period stays
            // visible.
            if(infoMessage != null) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(infoMessage);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The list is emptied first so rows of the previous period do not show while the new one
        // loads.
        adapter.setData(null);
        loadYear(RankType.getPeriods(fundType)[tab.getPosition()]);

        // Reports the type's description and the chosen period's display name under
        // bigData_ChooseYears.
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("fundLabelType", fundType.description);
        reportParams.put("fundYearType", RankType.getPeriods(fundType)[tab.getPosition()].displayName);
        UacReportKt.reportEvent("bigData_ChooseYears", reportParams);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onItemClick(FundItem item) {
        if (clickListener != null) {
            // Both click handlers read the period from the currently selected tab, not from the
            // item.
            clickListener.onFundDetailClick(item, FundParams.buildParams(fundType.description, RankType.getPeriods(fundType)[tabLayout.getSelectedTabPosition()].displayName));
        }
    }

    @Override
    public final void onOrderClick(FundItem item) {
        if (clickListener != null) {
            clickListener.onFundBuyClick(item, FundParams.buildParams(fundType.description, RankType.getPeriods(fundType)[tabLayout.getSelectedTabPosition()].displayName));

            HashMap<String, String> reportParams = new HashMap<>();
            reportParams.put("fundLabelType", fundType.description);
            reportParams.put("fundID", item.code);
            reportParams.put("fundName", item.name);
            reportParams.put("fundYearType", RankType.getPeriods(fundType)[tabLayout.getSelectedTabPosition()].displayName);

            // value1 and value2 are rich text; the texts of their segments are joined into plain
            // strings for the report. For example, segments "+12.3" and "%" give "+12.3%".
            int segmentSize1 = RichText.parse(getContext(), item.value1).getSegments().size();
            String fundValue1ReportStr = "";

            for(int i = 0; i < segmentSize1; ++i) {
                fundValue1ReportStr += RichText.parse(getContext(), item.value1).getSegments().get(i).getText();
            }

            int segmentSize2 = RichText.parse(getContext(), item.value2).getSegments().size();
            String fundValue2ReportStr = "";

            for(int i = 0; i < segmentSize2; ++i) {
                fundValue2ReportStr += RichText.parse(getContext(), item.value2).getSegments().get(i).getText();
            }

            // The report keys depend on the type. YJZZ reports value1 as the growth rate only.
            // BXWD and CYJZ report value1 as volatility or abnormal returns, with value2 as the
            // growth rate. YHWX reports value1 as the growth rate and value2 as the grade.
            switch (fundType) {
                case YJZZ:
                    reportParams.put("fundGrowthRate", fundValue1ReportStr);
                    break;
                case BXWD:
                    reportParams.put("fundVolatility", fundValue1ReportStr);
                    reportParams.put("fundGrowthRate", fundValue2ReportStr);
                    break;
                case CYJZ:
                    reportParams.put("fundAbnormalReturns", fundValue1ReportStr);
                    reportParams.put("fundGrowthRate", fundValue2ReportStr);
                    break;
                case YHWX:
                    reportParams.put("fundGrowthRate", fundValue1ReportStr);
                    reportParams.put("yinHeGrade", fundValue2ReportStr);
                    break;
            }
            UacReportKt.reportEvent("bigData_MakePurchase", reportParams);
        }
    }

    /**
     * Hides the loading and no-data views, issues the request, then shows the no-data text
     * placeholder in backContainer; the result arrives later through one of the three callbacks.
     */
    private void loadYear(RankPeriod period) {
        statusViewHelper.hideLoading();
        statusViewHelper.hideNoData();
        presenter.requestBigData(period);
        statusViewHelper.showNoDataText(backContainer, null);
    }
}
