/*
 * Detail screen for one subscription. The stock code, names, subscription code and a can-subscribe
 * flag are read from the arguments, and SubscriptionDetailQuery is run for the stock code once the
 * view exists. Results are rendered as a title bar plus a vertical list for each date, and
 * loading, retry and no-data states are drawn over rootLayout. The host must implement
 * SgDetailListener: it is told on every resume which subscription is shown and receives clicks
 * from the subscribe button, which is visible only when "canshengou" is true.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.ipo.SubscriptionDetailQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class NewStockSgDetailFragment extends Fragment implements SubscriptionDetailQuery.SubscriptionDetailCallback {
    private LegacyInteractiveView interaction = new DefaultInteractiveView();
    private SgDetailListener listener;
    private SubscriptionDetailQuery presenter;
    private ViewGroup rootLayout,contentLayout;
    private Button sgButton;
    /**
     * Set from the arguments in onCreate; each stays null when its key or the whole bundle is
     * missing.
     */
    private String stockCode,stockName,sgstatusName,shengouCode;
    private boolean canShengou;

    public interface SgDetailListener {
        void onSgButtonClick();
        void onSgInfoShown(String shengouCode,String stockName,String sgstatusName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SgDetailListener) context;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException(context.toString()+" must implement SgDetailFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null) {
            stockCode = args.getString("stockCode");
            stockName = args.getString("stockName");
            sgstatusName = args.getString("sgstatusName");
            // Defaults to false, which hides the subscribe button.
            canShengou = args.getBoolean("canshengou",false);
            shengouCode = args.getString("shengouCode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.newstock_sgdetail_fragment, container, false);
        rootLayout = (ViewGroup)view.findViewById(R.id.rootView);
        // contentLayout receives the generated rows, while rootLayout is the container for the
        // loading, retry and no-data overlays.
        contentLayout = (LinearLayout)view.findViewById(R.id.contentView);
        sgButton = (Button)view.findViewById(R.id.sgBtn);
        sgButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if(listener!=null) listener.onSgButtonClick();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before loadDetail, which calls it directly.
        presenter = new SubscriptionDetailQuery(this);
        loadDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so the host shows this subscription again after returning from
        // another screen.
        if(listener!=null) listener.onSgInfoShown(shengouCode,stockName,sgstatusName);

        if(canShengou) {
            sgButton.setVisibility(View.VISIBLE);
        } else {
            sgButton.setVisibility(View.GONE);
        }
    }

    private void loadDetail() {
        // Hiding the retry view after showing loading clears an earlier error state when a retry
        // starts.
        interaction.showLoading(getActivity(), rootLayout);
        interaction.hideRetry();
        presenter.queryDetail(stockCode);
    }

    /**
     * A retry repeats loadDetail with the same stock code.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadDetail();
        }
    };

    @Override
    public final void onNetError(ErrorKind e) {
        interaction.hideLoading();
        interaction.toastNetError(getActivity(), e);
        interaction.showRetry(getActivity(), rootLayout, null, retryClickListener);
    }

    @Override
    public final void onError(String msg) {
        // A server message follows the same path as a network error: stop loading, toast, then
        // offer a retry.
        interaction.hideLoading();
        interaction.toastMsg(getActivity(), msg);
        interaction.showRetry(getActivity(), rootLayout, null, retryClickListener);
    }

    @Override
    public final void onResult(String[] shengouBonusDates, ArrayList<String[][]> shengouBonus) {
        // A result that arrives after detach is dropped, and the loading view is left as it is.
        if(getActivity()==null) {
            return;
        }
        interaction.hideLoading();
        // Rows from an earlier load are cleared first, so a retry does not duplicate them.
        contentLayout.removeAllViews();
        if((shengouBonusDates==null) || (shengouBonusDates.length==0)) {
            interaction.showNoData(getActivity(), rootLayout, null);
        } else {
            // Dates and bonus tables are parallel lists: with 2 dates and 1 table, the second
            // date's adapter never gets keyValues.
            for(int i=0;i<shengouBonusDates.length;i++) {
                View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.newstock_titlebar,null);
                TextView title = (TextView)titleView.findViewById(R.id.sgDateTv);
                title.setText(shengouBonusDates[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the gap under each title is 10 px, not 10 dp.
                params.setMargins(0,0,0,10);
                titleView.setLayoutParams(params);
                contentLayout.addView(titleView);
                // A separate list view with its own layout manager and adapter is created for each
                // date.
                RecyclerViewIgnoreSizeHint detailRecyclerView = new RecyclerViewIgnoreSizeHint(getActivity());
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                detailRecyclerView.setLayoutManager(manager);
                detailRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                SubscriptionDetailAdapter adapter = new SubscriptionDetailAdapter();
                if((shengouBonus!=null) && (shengouBonus.size()>i)) adapter.keyValues = shengouBonus.get(i);
                detailRecyclerView.setAdapter(adapter);
                contentLayout.addView(detailRecyclerView);
            }

        }
    }
}
