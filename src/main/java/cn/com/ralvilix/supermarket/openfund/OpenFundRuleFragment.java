/*
 * Shows the trading rules for one fund, reusing the rate page's layout with its tip hidden. Rules
 * load only when the page is visible and not yet loaded, triggered from either onResume or
 * setUserVisibleHint. dataLoaded is reset on each view creation and set only on success, so a
 * failed load retries on the next visibility. Each non-null rule becomes a titled card whose
 * nested list shows that rule's sections.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRule;
import cn.com.ralvilix.supermarket.fund.FundRuleLoader;
import cn.com.ralvilix.widget.InfoMsgViewStatic;

import java.util.ArrayList;

/**
 * 交易规则
 *
 */
public class OpenFundRuleFragment extends OpenFundBaseFragment implements FundRuleLoader.RuleCallback {

    private FundRuleLoader ruleModel;

    private ViewGroup mContainer;

    private String fundId;

    public OpenFundRuleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fund id from the arguments; the bundle must be present.
        fundId = getArguments().getString("fundid");

        // setUserVisibleHint can run before onCreate; loadRules then skips because ruleModel is
        // still null.
        ruleModel = new FundRuleLoader(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the rate page's layout, which supplies the container and the tip view used below.
        final View rootView = inflater.inflate(R.layout.open_fund_rate_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainer = (ViewGroup) view.findViewById(R.id.container);

        dataLoaded = false;
        InfoMsgViewStatic tipView = (InfoMsgViewStatic) view.findViewById(R.id.tip);
        // The shared layout's tip isn't used on this page, so it is removed from the layout.
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a page already visible when resumed; setUserVisibleHint handles a page that
        // becomes visible later.
        if (getUserVisibleHint() && !dataLoaded) {
            loadRules();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!dataLoaded && isVisibleToUser) {
            loadRules();
        }
    }

    private void loadRules() {
        if(ruleModel != null) {
            ruleModel.loadRules(fundId);
            stateHelper.showLoading(null, 0);
        }
    }

    /**
     * Set only by onLoaded; errors leave it false so the next visibility retries.
     */
    private boolean dataLoaded = false;
    @Override
    public final void onNetError(com.talvirex.net.ErrorKind e) {
        // Hides loading and reports the failure only while the activity is still alive.
        if(getActivity() != null && ! getActivity().isFinishing()) {
            stateHelper.hideLoading();
            stateHelper.showNetError(e);
        }
    }

    @Override
    public final void onError(String errMessage) {
        if(getActivity() != null && ! getActivity().isFinishing()) {
            stateHelper.hideLoading();
            stateHelper.showMessage(null, errMessage, 0);
        }
    }

    @Override
    public final void onLoaded(ArrayList<FundRule> rules) {
        if(getActivity() != null && !getActivity().isFinishing()) {
            stateHelper.hideLoading();
            // Old cards are removed so a reload doesn't duplicate them.
            mContainer.removeAllViews();
            dataLoaded = true;
            for (FundRule rule : rules) {
                View v = null;
                // Null rules are skipped without adding a view.
                if (rule != null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    v = inflater.inflate(R.layout.open_fund_rule_view, mContainer, false);

                    TextView titleView = (TextView) v.findViewById(R.id.title);

                    titleView.setText(rule.title);

                    RecyclerView listView = (RecyclerView) v.findViewById(R.id.rclView);
                    // Disables the inner list's own scrolling so it scrolls with the page.
                    listView.setNestedScrollingEnabled(false);

                    OpenFundRuleAdapter adapter = new OpenFundRuleAdapter();
                    listView.setAdapter(adapter);

                    // Sections are assigned straight to the adapter, so it has to be told to
                    // refresh.
                    adapter.sections = rule.sections;
                    adapter.notifyDataSetChanged();
                }

                if (v != null) {
                    mContainer.addView(v);
                }
            }
        }
    }
}
