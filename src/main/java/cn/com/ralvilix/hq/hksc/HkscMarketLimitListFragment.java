/*
 * Shows a table of quota usage. A TermUsageParser is created once per fragment with this fragment
 * as its callback, and on every onStart it is sent as the receiver of a request. onParsed then
 * rebuilds the rows from the parser. The end-date header comes from lastDay, and each row takes
 * its date, two usage columns and total from parallel arrays at the same index.
 */
package cn.com.ralvilix.hq.hksc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.TermUsageParser;

public class HkscMarketLimitListFragment extends Fragment implements TermUsageParser.ParseCallback {
    private TermUsageParser limitData;

    private TextView endDateView;
    private ViewGroup listContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        limitData = new TermUsageParser(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hksc_market_limit_list_fragment, container, false);
        endDateView = view.findViewById(R.id.endDate);
        listContainer = view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning to the fragment fetches and redraws the list
        // again.
        HqRequestSender.send("HkscMarketLimitList", "tc_mfuncno=1100&tc_sfuncno=52", limitData);
    }

    @Override
    public final void onParsed(TermUsageParser data) {
        View view;
        TextView dateView;
        TextView hgtView;
        TextView sgtView;
        TextView totalView;

        endDateView.setText(limitData.lastDay);

        // The old rows are removed first, so a repeated parse replaces the table instead of adding
        // to it.
        listContainer.removeAllViews();
        for (int i = 0; i < data.size; ++i) {
            // Inflated with attachToRoot set to false so the row takes container's layout params
            // but is added explicitly by addView below.
            view = LayoutInflater.from(getContext()).inflate(R.layout.hksc_market_limit_list_item, listContainer, false);

            dateView = view.findViewById(R.id.time);
            hgtView = view.findViewById(R.id.hgt);
            sgtView = view.findViewById(R.id.sgt);
            totalView = view.findViewById(R.id.total);

            dateView.setText(limitData.dates[i]);
            hgtView.setText(limitData.hgtUsed[i]);
            sgtView.setText(limitData.sgtUsed[i]);
            totalView.setText(limitData.totals[i]);

            listContainer.addView(view);
        }
    }
}
