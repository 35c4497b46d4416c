/*
 * Base for the "more" screens. onAttach requires the host context to implement InvestmentListener,
 * onCreate reads a stock list and a holder list from the arguments, and onViewCreated sets up a
 * vertical holder list and a three-column stock grid. Because of this order, by the time
 * populateList runs the listener, both lists (possibly null) and all views are ready for the
 * subclass to fill.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;

import java.util.List;

abstract class InvestmentMoreBaseFragment extends BaseFragment {
    public RecyclerViewIgnoreSizeHint holderRecycler;
    public RecyclerViewIgnoreSizeHint stockRecycler;
    public TextView titleView;
    public InvestmentListener listener;
    public List<StockParser.ShareholderEntry> holderList;
    public List<StockParser.SecurityEntry> stockList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface fails right away with a message naming
            // the context, instead of failing later on first use.
            listener = (InvestmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements InvestmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            // The "stocklist" and "holderlist" arguments use unchecked casts; when arguments are
            // absent both lists stay null, which is why subclasses null-check them.
            stockList = (List<StockParser.SecurityEntry>)b.getSerializable("stocklist");
            holderList = (List<StockParser.ShareholderEntry>)b.getSerializable("holderlist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.investment_more_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        holderRecycler = view.findViewById(R.id.holderRcv);
        holderRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        stockRecycler = view.findViewById(R.id.stockRcv);
        // Stocks are laid out three per row.
        stockRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        titleView = view.findViewById(R.id.companyTitle);
        InfoMsgViewStatic statement = view.findViewById(R.id.infoTv);
        statement.setInfoKey("dtcj_investgraph");
        // Called last, after every view field has been looked up, since subclasses write to
        // titleView and both recyclers.
        populateList();
    }

    abstract void populateList();
}
