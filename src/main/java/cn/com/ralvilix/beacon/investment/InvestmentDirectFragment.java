/*
 * Lists the securities one shareholder holds directly, one reporting period at a time. The holder
 * comes from the "holder" argument, and its name fills the company label. An InvestPeriodPresenter
 * delivers the periods through onPeriods. Each page change from the arrow picker calls showPeriod,
 * which swaps the adapter's securities, the picker title and the subtitle. Tapping a stock is
 * passed to the host activity, which must implement InvestmentListener. A page-view event is sent
 * on resume or on becoming visible while presenter.investPeriods is still null.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.InvestPeriodPresenter;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.widget.ArrowPicker;

import com.talvirex.net.ErrorKind;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestmentDirectFragment extends BaseFragment implements InvestPeriodPresenter.DirectViewListener,
        ArrowPicker.OnPageChangeListener {
    private StockParser.ShareholderEntry holder;
    private List<StockParser.InvestPeriod> periods;
    private RecyclerView recyclerView;
    private DirectStockAdapter adapter;
    private InteractivePageHost interaction;
    private InvestPeriodPresenter presenter;
    private TextView titleView;
    private ArrowPicker timePicker;
    private InvestmentListener listener;
    /**
     * Period index drawn when the periods first arrive in onPeriods; it keeps its default of 0.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interaction = Interactives.forFragment(this);
        Bundle bundle = getArguments();
        // The arguments must hold a serializable "holder". onViewCreated reads holder.name, so a
        // missing entry fails there.
        holder = (StockParser.ShareholderEntry)bundle.getSerializable("holder");
        presenter = new InvestPeriodPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.investment_direct_fragment, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (InvestmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements InvestmentListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView company = (TextView) view.findViewById(R.id.investment_dir_company);
        company.setText(holder.name);
        titleView = (TextView) view.findViewById(R.id.investment_dir_title);
        timePicker = (ArrowPicker) view.findViewById(R.id.investment_dir_time);
        recyclerView = (RecyclerView) view.findViewById(R.id.investment_dir_stock);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DirectStockAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void reportPageView() {
        // The event is skipped once presenter.investPeriods is non-null. Key example: clickJumpKey
        // "abc" yields "dtcj_dwtz_abc".
        if (presenter != null && presenter.investPeriods == null && holder != null) {
            final String k = holder.clickJumpKey;
            Map<String, String> params = new HashMap<>();
            params.put("key", "dtcj_dwtz_" + k);
            presenter.client.send("1100", "65", params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            reportPageView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reportPageView();
        }
    }

    @Override
    public final void onError4(String message) {
        interaction.dismissDialogs();
        interaction.showToastWithTitle(null, message, Toast.LENGTH_SHORT);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        interaction.dismissDialogs();
        interaction.showNetError(errorKind);
    }

    @Override
    public final void onPeriods(List<StockParser.InvestPeriod> periods) {
        this.periods = periods;
        // The picker is set up and the first period drawn only for a non-empty list. A null or
        // empty result leaves the earlier views as they were.
        if (this.periods != null && this.periods.size() > 0) {
            timePicker.setPages(this.periods.size(), this);
            showPeriod(count);
        }
    }

    private void showPeriod(int page) {
        // page must be a valid index into periods; onPeriods gave the picker exactly
        // periods.size() pages.
        adapter.setData(periods.get(page).securities);
        timePicker.setTitle(periods.get(page).time);
        titleView.setText(periods.get(page).subTitle);
        // A fresh click listener is installed on each page change. It reads the fragment's
        // listener at click time and forwards only non-null stocks.
        adapter.listener = new DirectStockAdapter.OnStockClickListener() {
            @Override
            public void onStockClick(StockParser.SecurityEntry stock) {
                if (stock != null) {
                    listener.onStockSelected(stock);
                }
            }
        };
    }

    @Override
    public final void onPageIncreased(int page) {
        showPeriod(page);
    }

    @Override
    public final void onPageDecreased(int page) {
        showPeriod(page);
    }
}
