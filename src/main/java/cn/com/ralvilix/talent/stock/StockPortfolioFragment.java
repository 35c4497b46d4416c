/*
 * Shows, for one stock given by the "stkCode" and "stkName" arguments, the list built by
 * StockPortfolioAdapter, or a sign view when no signed customer id is known. The host activity
 * must implement both FragmentListener and the adapter's click interface, and on each resume it is
 * asked to load the portfolio. When onLoaded(SignedInfo) is called, it either adds the sign view
 * or starts a request through PortfolioBasicRequest. Results come back through the callback
 * methods onError, onEmpty and onLoaded with the two lists, and each of them updates the state
 * overlays. The retry action repeats the same request.
 */
package cn.com.ralvilix.talent.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.DealRecord;
import cn.com.ralvilix.talent.consult.PortfolioBasicRequest;
import cn.com.ralvilix.talent.consult.PortfolioItem;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class StockPortfolioFragment extends BaseGetSignedAccFragment implements PortfolioBasicRequest.PortfolioBasicCallback {
    private ViewGroup rootView;
    private String stockCode;
    private String stockName;
    private RecyclerView recyclerView;
    private StockPortfolioAdapter adapter;
    private PortfolioBasicRequest presenter;
    /**
     * Gates the network-error message in onError: it is shown only when tryAcquire returns true.
     */
    protected ThrottleGate userSession = new ThrottleGate();
    private InteractivePageHost stateView;
    private StockPortfolioAdapter.OnPortfolioClickListener clickListener;
    FragmentListener listener;
    /**
     * Non-null only while the sign view is attached to rootView, so it is added at most once.
     */
    private View signView;

    /**
     * Attached to the retry overlay by onError and onEmpty; a tap repeats the request through
     * resetPortfolio.
     */
    private ThrottledClickListener retryListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            resetPortfolio();
        }
    };

    public interface FragmentListener {
        void loadPortfolio(String stockCode, String stockName);

        void onSignRequested();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both interfaces; if either cast fails, a new exception is thrown
        // whose message names them.
        try {
            listener = (FragmentListener) context;
            clickListener = (StockPortfolioAdapter.OnPortfolioClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StockPortfolioFragment.FragmentListener, ,StockPortfolioAdapter.OnPortfolioClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them stockCode stays null, and that null is passed to
        // loadPortfolio and to the request.
        final Bundle arg = getArguments();
        if (arg != null) {
            stockCode = arg.getString("stkCode");
            stockName = arg.getString("stkName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.portfolio_transferlist_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.rclView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter, adapter and stateView are created here, so resetPortfolio and the
        // callbacks must not run before the view exists.
        presenter = new PortfolioBasicRequest(this);
        adapter = new StockPortfolioAdapter(clickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        stateView = Interactives.forFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page asks the host to load again.
        listener.loadPortfolio(stockCode, stockName);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void onLoaded(SignedInfo signedInfo) {
        // A missing SignedInfo, a null custId or an empty custId all count as unsigned.
        if(signedInfo == null || signedInfo.custId == null || signedInfo.custId.length() <= 0) {
            if(signView == null) {
                // Inflated without a parent and added to rootView by hand; the null check keeps
                // repeated calls from stacking copies.
                signView = LayoutInflater.from(getContext()).inflate(R.layout.talent_sign_view, null);
                Button confirmSign = signView.findViewById(R.id.confirmSign);
                confirmSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSignRequested();
                    }
                });
                rootView.addView(signView);
            }
        }else {
            // Signed: the request starts, and any sign view is removed and cleared so that a later
            // unsigned result can add a new one.
            resetPortfolio();
            rootView.removeView(signView);
            signView = null;
        }
    }

    /**
     * Hides the no-data and loading overlays and shows the no-data text before asking for data for
     * stockCode.
     */
    private void resetPortfolio(){
        stateView.hideNoData();
        stateView.hideLoading();
        stateView.showNoDataText(rootView, null);
        presenter.requestBasicInfo(stockCode);
    }

    @Override
    public final void onError(ErrorKind error) {
        // Hiding first keeps a single retry overlay when errors repeat.
        stateView.hideRetry();
        stateView.showRetry(rootView, (String) null, retryListener);
        if(userSession.tryAcquire()) {
            stateView.showNetError(error);
        }
    }

    @Override
    public final void onEmpty() {
        stateView.hideRetry();
        stateView.showRetry(rootView, (String) null, retryListener);
    }

    @Override
    public final void onLoaded(ArrayList<DealRecord> positions, ArrayList<PortfolioItem> combinations) {
        stateView.hideRetry();
        // When both lists are null or empty, the adapter keeps its previous data and only the
        // loading text is shown.
        if ((positions == null || positions.size() <= 0) && (combinations == null || combinations.size() <= 0)) {
            stateView.showLoadingText(rootView, null);
        } else {
            // One of the two lists may still be null or empty here; the adapter leaves out that
            // section.
            adapter.positions = positions;
            adapter.combinations = combinations;
            adapter.notifyDataSetChanged();
        }
    }
}
