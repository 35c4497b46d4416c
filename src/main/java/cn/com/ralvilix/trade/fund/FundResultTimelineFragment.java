/*
 * Shows a product's timeline of dated steps. onCreate reads the product code and creates the view
 * model and the adapter, and onViewCreated binds the list and observes the view model. Each
 * onResume sends a request whose parser reports back to the view model. The root layout is visible
 * only while a non-empty list is held, and any error hides it.
 */
package cn.com.ralvilix.trade.fund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.trade.fund.recommend.DateDescItem;
import cn.com.ralvilix.trade.fund.recommend.DateListParser;
import cn.com.ralvilix.tradecore.R;
import cn.com.ralvilix.uac.Secured;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

@Secured(enabled = false)
public class FundResultTimelineFragment extends Fragment {

    private FundTimelineAdapter adapter;
    private LinearLayout rootLayout;
    private FundResultViewModel viewModel;

    private String productCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            productCode = arguments.getString("ProductCode");
        }
        viewModel = new FundResultViewModel();
        adapter = new FundTimelineAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.openfund_result_timeline_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.rootView);
        final RecyclerView recyclerview = view.findViewById(R.id.rclView);
        recyclerview.setAdapter(adapter);
        // Bound to the view's lifecycle, so the observers are removed with the view and added
        // again when it is recreated.
        viewModel.timelineLiveData.observe(getViewLifecycleOwner(), new Observer<ArrayList<DateDescItem>>() {
            @Override
            public final void onChanged(ArrayList<DateDescItem> items) {

                // The list is handed to the adapter by reference; a null or empty list hides the
                // section.
                if (items != null && items.size() > 0) {
                    rootLayout.setVisibility(View.VISIBLE);
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                } else {
                    rootLayout.setVisibility(View.GONE);
                }
            }
        });

        viewModel.errorLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // A server message hides the section just as a network error does; the adapter
                // keeps its last items.
                rootLayout.setVisibility(View.GONE);
            }
        });


        viewModel.netErrorLiveData.observe(getViewLifecycleOwner(), new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind error) {
                rootLayout.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The parser belongs to the view model and reports through its DateListCallback methods.
        final DateListParser parser = viewModel.repository;
        // Sent on every resume, so coming back to the page reloads the timeline; with code "F1"
        // the query ends in "key=prdcycle_F1", and without a code the key is left out.
        HqRequestSender.send("fundresulttimeline",
                !TextUtils.isEmpty(productCode) ? "tc_mfuncno=1100&tc_sfuncno=301&key=prdcycle_" + productCode
                : "tc_mfuncno=1100&tc_sfuncno=301", parser);
    }
}
