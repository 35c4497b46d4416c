/*
 * Shows one shareholder's investment DNA, one reporting period at a time. The holder comes from
 * the "holder" argument, and a DnaPresenter built around it delivers the periods through
 * onDnaList. The arrow picker then calls showPeriod with each new page index. Each period redraws
 * three views together: the item graph in dnaView, the count text, and an industry breakdown that
 * gives the same colours to the pie chart and the DnaAdapter legend. A page-view event is sent on
 * resume or when the fragment becomes visible, but only while presenter.investDnaList is still
 * null. Item clicks go to the host activity, which must implement InvestmentListener.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.DnaPresenter;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.beacon.widget.InvestmentDNAView;
import cn.com.ralvilix.beacon.widget.InvestmentView;
import cn.com.ralvilix.beacon.widget.InvestmentViewGroup;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.widget.ArrowPicker;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.PieView;
import cn.com.ralvilix.widget.Spacing;

import com.talvirex.net.ErrorKind;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestmentDNAFragment extends BaseFragment implements DnaPresenter.DNAViewListener, InvestmentView.OnItemClickListener, ArrowPicker.OnPageChangeListener {
    /**
     * Palette cycled by index for pie slices and their legend rows; a period with more industries
     * than the six entries reuses colours from the start.
     */
    private static int[] pieColors = {-41635, -24481, -8606, -14238721, -5870593, -2958616};
    private StockParser.ShareholderEntry holder;
    private List<StockParser.InvestDna> dnaPeriods;
    private RecyclerView recyclerView;

    private TextView countView;
    private PieView pieView;
    private InvestmentViewGroup dnaView;
    private ArrowPicker timePicker;
    private InvestmentListener listener;
    private ViewGroup rootView;
    private DnaPresenter presenter;
    private InteractivePageHost interaction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes attaching to a host that does not implement InvestmentListener fail
            // at once, rather than at the first forwarded click.
            listener = (InvestmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements InvestmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interaction = Interactives.forFragment(this);
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with a
        // Bundle that holds a serializable "holder" entry; the presenter is built from that
        // holder.
        holder = (StockParser.ShareholderEntry)bundle.getSerializable("holder");
        presenter = new DnaPresenter(this, holder);
    }

    private void reportPageView() {
        // Sends the event only while a holder is present and presenter.investDnaList is still
        // null. The key joins the fixed prefix with the holder's clickJumpKey, e.g. "abc" gives
        // "dtcj_tzdna_abc".
        if (presenter != null && presenter.investDnaList == null && holder != null) {
            final String k = holder.clickJumpKey;
            Map<String, String> params = new HashMap<>();
            params.put("key", "dtcj_tzdna_" + k);
            presenter.client.send("1100", "65", params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Between them, onResume and setUserVisibleHint cover two cases: the fragment resuming
        // while already visible, and a pager making it visible after it resumed. Both go through
        // the same guard in reportPageView.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.investment_dna_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup)view.findViewById(R.id.root);
        dnaView = (InvestmentViewGroup)view.findViewById(R.id.dnaView);
        dnaView.setItemClickListener(this);
        countView = (TextView)view.findViewById(R.id.count);
        timePicker = (ArrowPicker)view.findViewById(R.id.arrowPicker);
        recyclerView = (RecyclerView)view.findViewById(R.id.rclView);
        // showPeriod later fetches this adapter and casts it back to DnaAdapter, so installing a
        // different adapter type would make that cast throw.
        recyclerView.setAdapter(new DnaAdapter());
        pieView = (PieView)view.findViewById(R.id.pieView);
        pieView.setInnerRadius(0.8f);

        final InfoMsgViewStatic infoView = (InfoMsgViewStatic)view.findViewById(R.id.infoTv);
        infoView.setInfoKey("dtcj_investgraph");
    }

    private void showPeriod(int period) {
        // Returns without touching any view when no periods are loaded or the index is at or past
        // the list end. For example, onDnaList with an empty list calls showPeriod(0) and stops
        // here.
        if (null == dnaPeriods || period >= dnaPeriods.size()) {
            return;
        }

        StockParser.InvestDna dna = dnaPeriods.get(period);
        timePicker.setTitle(dna.time);
        countView.setText(String.valueOf(dna.count));

        // Rebuilds the graph from scratch: each InvestItem becomes a new InvestmentDNAView that
        // carries the main holder and is added with its own shareholder and security lists.
        dnaView.removeAllViews();
        for (int i = 0; i < dna.items.size(); i++) {
            StockParser.InvestItem item = dna.items.get(i);
            InvestmentDNAView itemView = new InvestmentDNAView(getContext());
            itemView.setMainHolder(holder);
            dnaView.addInvestmentView(itemView, item.shareholders, item.securities);
        }

        // pie view
        pieView.removeAllItem();
        DnaAdapter adapter = (DnaAdapter)recyclerView.getAdapter();
        // The pie and legend are filled only when both industry arrays exist, are non-empty and
        // have equal length. Otherwise the legend is cleared with nulls, and the pie stays empty
        // after removeAllItem.
        if (dna.industryPercents != null && dna.industryNames != null && dna.industryPercents.length > 0 && dna.industryPercents.length == dna.industryNames.length) {
            int[] colors = new int[dna.industryPercents.length];
            for (int i = 0; i < dna.industryPercents.length; i++) {
                // Gives colour pieColors[i % 6]. With 8 industries the indices run 0..5 and then
                // 0,1, so slices seven and eight repeat the first two colours. Index 0 picks
                // pieColors[0] either way.
                colors[i] = (i>0)?pieColors[i % pieColors.length]:pieColors[0];
                Spacing spacing = new Spacing(dna.industryPercents[i], colors[i]);
                pieView.addItem(spacing);
            }

            // The legend gets the same colors array, so each row matches its slice.
            adapter.setData(dna.industryNames, dna.industryPercents, colors);
        }
        else {
            adapter.setData(null, null, null);
        }
    }

    @Override
    public final void onDnaList(List<StockParser.InvestDna> dnas) {
        // Loading dialogs are dismissed before the data is applied.
        interaction.dismissDialogs();
        dnaPeriods = dnas;
        if (dnaPeriods != null && dnaPeriods.size() > 0) {
            // The picker gets one page per period and reports each page change back through
            // onPageIncreased or onPageDecreased. showPeriod(0) still runs for a null or empty
            // list and returns early there.
            timePicker.setPages(dnaPeriods.size(), this);
        }
        showPeriod(0);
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
    public final void onLeftMoreClick(List holders, List stocks) {
    }

    @Override
    public final void onRightMoreClick(List holders, List stocks) {
        if (null != listener) {
            listener.onListLoaded(stocks, holders);
        }
    }

    @Override
    public final void onLeftItemClick(Object item) {
        // The graph delivers items as Object. Left items are cast to ShareholderEntry and right
        // items to SecurityEntry, so any other item type throws ClassCastException.
        StockParser.ShareholderEntry holder = (StockParser.ShareholderEntry)item;
        if (holder != null) {
            listener.onHolderSelected(holder);
        }
    }

    @Override
    public final void onRightItemClick(Object item) {
        StockParser.SecurityEntry stock = (StockParser.SecurityEntry)item;
        if (stock != null) {
            listener.onStockSelected(stock);
        }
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
