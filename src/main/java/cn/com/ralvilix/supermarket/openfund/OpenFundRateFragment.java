/*
 * Shows the rate sections for one fund. It loads them only once the page is visible, from either
 * onResume or setUserVisibleHint, and only while dataLoaded is false. dataLoaded is reset on each
 * view creation and set only by a successful result, so a failed load is tried again the next time
 * the page becomes visible. Each non-null result entry becomes a card with a title, two header
 * columns, a description and a nested list of its sections.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRateLoader;
import cn.com.ralvilix.supermarket.fund.SupermarketInfo;
import cn.com.ralvilix.widget.InfoMsgViewStatic;

import java.util.ArrayList;

public class OpenFundRateFragment extends OpenFundBaseFragment implements  FundRateLoader.RateCallback{

    private FundRateLoader rateModel;

    private ViewGroup mContainer;

    private String fundId;

    public OpenFundRateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fund id from the arguments; the bundle must be present.
        fundId = getArguments().getString("fundid");

        // Created here; setUserVisibleHint can run before onCreate, and loadRates then does
        // nothing because this is still null.
        rateModel = new FundRateLoader(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.open_fund_rate_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainer = (ViewGroup) view.findViewById(R.id.container);

        // A recreated view starts out unloaded, so it fetches again when visible.
        dataLoaded = false;
        InfoMsgViewStatic tipView = (InfoMsgViewStatic) view.findViewById(R.id.tip);
        // The bottom tip view loads its text by the key "kfsjj_jyfl_bottom".
        tipView.setInfoKey("kfsjj_jyfl_bottom");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that is already visible when it resumes; setUserVisibleHint covers a page
        // that is swiped to later.
        if (getUserVisibleHint() && !dataLoaded) {
            loadRates();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!dataLoaded && isVisibleToUser) {
            loadRates();
        }
    }

    private void loadRates() {
        if(rateModel != null) {
            rateModel.loadRate(fundId);
            stateHelper.showLoading(null, 0);
        }
    }

    /**
     * Set true only in onLoaded; error callbacks leave it false so a later visibility change
     * retries.
     */
    private boolean dataLoaded = false;
    @Override
    public final void onNetError(com.talvirex.net.ErrorKind e) {
        // Errors only hide loading and report the failure; no retry view is shown here.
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
    public final void onLoaded(ArrayList<SupermarketInfo> infos) {
        if(getActivity() != null && !getActivity().isFinishing()) {
            stateHelper.hideLoading();
            dataLoaded = true;
            // Clears cards from any previous load before adding the new ones.
            mContainer.removeAllViews();

            for (SupermarketInfo info : infos) {
                View v = null;
                // Null entries produce no view and are skipped.
                if (info != null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    v = inflater.inflate(R.layout.open_fund_rate_view, mContainer, false);

                    TextView titleView = (TextView) v.findViewById(R.id.title);
                    TextView leftView = (TextView) v.findViewById(R.id.left);
                    TextView rightView = (TextView) v.findViewById(R.id.right);
                    TextView tipView = (TextView) v.findViewById(R.id.tip);

                    titleView.setText(info.title);
                    leftView.setText(info.infoName);
                    rightView.setText(info.infoCode);
                    tipView.setText(info.desc);

                    RecyclerView listView = (RecyclerView) v.findViewById(R.id.rclView);
                    // Keeps the inner list from scrolling on its own, so it moves with the page.
                    listView.setNestedScrollingEnabled(false);
                    listView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

                    OpenFundRateAdapter adapter = new OpenFundRateAdapter();
                    listView.setAdapter(adapter);
                    adapter.setItems(info.sections);
                }

                if (v != null) {
                    mContainer.addView(v);
                }
            }
        }
    }
}
