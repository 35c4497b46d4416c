/*
 * Loads post groups for a fund code through ShareholderPresenter and shows them in an
 * InvestmentAtlasViewGroup. The request goes out from onCreate, and the presenter reports back
 * through onPostList, onPostError or onNetError. Both error paths put a retry view on rootLayout
 * whose click re-sends the same request. The host activity must implement InvestmentListener,
 * which receives taps on the map.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.ShareholderPresenter;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.beacon.widget.InvestmentAtlasViewGroup;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class IndividualsExecutiveMapFragment extends BaseFragment implements ShareholderPresenter.PostListener {

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;

    private InvestmentAtlasViewGroup executiveMapView;

    private ShareholderPresenter presenter;
    private InvestmentListener listener;
    /**
     * Read from the "fundCode" argument; stays null when the fragment has no arguments, and is
     * still requested in that case.
     */
    private String fundCode;

    private InteractivePageHost interactiveHelper = Interactives.forFragment(this);
    /**
     * Notices are shown only when tryAcquire grants them, so repeated failures need not each show
     * one; the retry view is shown regardless.
     */
    private ThrottleGate connectivity = new ThrottleGate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fundCode = arguments.getString("fundCode");
        }
        // No stock is passed here; the fund code given to requestPost picks the data.
        presenter = new ShareholderPresenter(this, null);
        loadData(fundCode);
    }

    private void loadData(final String fundCode) {
        presenter.requestPost(fundCode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not an InvestmentListener fails at attach with a message naming it,
            // rather than later when the map is tapped.
            listener = (InvestmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements InvestmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.individuals_executive_map_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        executiveMapView = view.findViewById(R.id.executive_map);
        rootLayout = view.findViewById(R.id.root_view);
        contentLayout = view.findViewById(R.id.content_view);
        // Content stays hidden until onPostList gets a non-empty result.
        contentLayout.setVisibility(View.GONE);
        InfoMsgViewStatic infoMsgViewStatic = view.findViewById(R.id.executive_map_info);
        infoMsgViewStatic.setInfoKey("dtcj_investgraph");
    }

    @Override
    public final void onPostError(String error) {
        // Callbacks can arrive after the activity is gone or finishing, and nothing is shown then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // 异常处理代码
        interactiveHelper.hideRetry();
        if (connectivity.tryAcquire()) {
            interactiveHelper.showNotice(error, null);
        }
        interactiveHelper.showRetry((ViewGroup) rootLayout, (String) null, (View.OnClickListener) new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                loadData(fundCode);
            }
        });
    }

    @Override
    public final void onNetError(ErrorKind error) {
        //网络不可用异常处理
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveHelper.hideRetry();
        if (connectivity.tryAcquire()) {
            interactiveHelper.showNetError(error);
        }
        interactiveHelper.showRetry((ViewGroup) rootLayout, (String) null, (View.OnClickListener) new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                loadData(fundCode);
            }
        });
    }

    @Override
    public final void onPostList(ArrayList<StockParser.PostGroup> result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveHelper.hideRetry();
        // An empty result shows the loading text and keeps the content hidden.
        if (result.size() == 0) {
            interactiveHelper.showLoadingText(rootLayout, null);
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        // Passes the host listener, so taps on map items reach the activity.
        executiveMapView.setItemClickListener(listener);
        executiveMapView.populate(result);
    }
}
