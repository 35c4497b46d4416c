/*
 * Shows a fund's fixed-investment records in a vertical list with dividers, split into groups.
 * onCreate reads the records as a serializable list under the "data" argument. onCreateView sorts
 * them with DateComparator and groups them by the key that FixedInvestmentAdapter.formatYear
 * derives from each record's code. It then gives the keys, the groups and the full sorted list to
 * the adapter. The host activity must implement BasePageFragment.OnPageResumeListener, which is
 * called each time the view is built.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.fund2.FundProductInfo;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FixedInvestmentRecordsFragment extends BaseTradeFragment {

    /**
     * Set in onAttach, which runs before onCreateView calls it.
     */
    private BasePageFragment.OnPageResumeListener listener;
    /**
     * Stays null when the fragment has no arguments or no "data" entry, and then the adapter gets
     * no data.
     */
    private ArrayList<FundProductInfo.FundDetailItem> records;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (BasePageFragment.OnPageResumeListener) context;
        } catch (ClassCastException castException) {
            // Rethrown with a message naming the interface the host lacks.
            throw new ClassCastException(context.toString() + " must implement BasePageFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if(args != null) {
            records = (ArrayList<FundProductInfo.FundDetailItem>) args.getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fixedinvestment_records_fragment, container, false);

        final RecyclerView rcvView = view.findViewById(R.id.rcvView);
        rcvView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        final FixedInvestmentAdapter adapter = new FixedInvestmentAdapter();
        rcvView.setAdapter(adapter);

        // A null or empty list skips grouping, so the adapter keeps its initial empty state.
        if (records != null && records.size() > 0) {
            final ArrayList<FundProductInfo.FundDetailItem> recors = records;
            HashMap<String, ArrayList<FundProductInfo.FundDetailItem>> groups = null;
            if(recors != null) {
                // Sorts in place, so the records field holds the sorted order afterwards as well.
                Collections.sort(recors, new DateComparator());
                groups = new HashMap<>();

                // Key of the current group. A record opens a new group only when its key differs
                // from the previous non-null record's key, so grouping relies on the sort placing
                // equal keys next to each other.
                String key = "";
                for(int i = 0; i < recors.size(); i++) {
                    // Null entries are skipped and do not end the current group.
                    if(recors.get(i) == null) {
                        continue;
                    }

                    if(!key.equals(FixedInvestmentAdapter.formatYear(recors.get(i).code))) {
                        key = FixedInvestmentAdapter.formatYear(recors.get(i).code);
                        // Keys are added in first-seen order. For example, sorted records with
                        // keys A, A, B give yearKeys [A, B] and groups {A: two records, B: one
                        // record}.
                        adapter.yearKeys.add(key);

                        final ArrayList<FundProductInfo.FundDetailItem> list = new ArrayList<>();
                        list.add(recors.get(i));
                        groups.put(key, list);
                    }else {
                        final ArrayList<FundProductInfo.FundDetailItem> list = groups.get(key);
                        if(list != null) {
                            list.add(recors.get(i));
                        }
                    }
                }
            }
            adapter.yearGroups = groups;
            // The adapter receives the whole sorted list as well as the groups.
            adapter.records = recors;
            adapter.notifyDataSetChanged();
        }

        // Called on every view creation, including when there were no records.
        listener.onPageResume();

        return view;
    }
}
