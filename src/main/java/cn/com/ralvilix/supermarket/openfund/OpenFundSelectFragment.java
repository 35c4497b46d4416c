/*
 * Builds a fund filter screen from groups fetched with the request sent in onViewCreated.
 * onItemsLoaded creates one row per group, each with its own OpenFundSelectAdapter kept in
 * selectionRows. Adapters report changes through onRefresh, and the select button is enabled while
 * any row has a selection. Select concatenates each row's query parameter and selected names and
 * hands them to the host SelectionListener. Clear resets every row and disables the button.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.recyclerview.WrapContentLayoutManager;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundIndexQuery;
import cn.com.ralvilix.supermarket.fund.FundTabItem;
import cn.com.ralvilix.supermarket.fund.FundTabQuery;

import java.util.ArrayList;
import java.util.List;

public class OpenFundSelectFragment extends OpenFundBaseFragment implements View.OnClickListener, FundTabQuery.FundTabCallback, BaseFundAdapter.BaseFundAdapterCallback {


    private FundTabQuery selectModel;

    /**
     * One adapter per displayed group, in display order; rebuilt on each non-empty load, and read
     * by onClick and updateSelectButton.
     */
    public List<OpenFundSelectAdapter> selectionRows = new ArrayList<>();

    private View selectButton;
    private View clearButton;

    private ViewGroup mContainer;

    public OpenFundSelectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectModel = new FundTabQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.open_fund_select_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainer = (ViewGroup) view.findViewById(R.id.container);

        selectButton = view.findViewById(R.id.select);
        // Starts disabled until an adapter reports a selection.
        selectButton.setEnabled(false);
        clearButton = view.findViewById(R.id.clear);
        selectButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        stateHelper.showLoading(null, 0);
        // The groups arrive in onItemsLoaded with selectModel as the receiver; loading is hidden
        // there.
        HqRequestSender.send("open_fund_select", "tc_mfuncno=1100&tc_sfuncno=311", selectModel);
    }

    @Override
    public final void onError4(String errMessage) {
        // Adds nothing beyond the base class handling.
        super.onError4(errMessage);

    }

    @Override
    public final void onNetworkError(com.talvirex.net.ErrorKind e) {
        super.onNetworkError(e);
    }

    @Override
    public final void onItemsLoaded(List<FundTabItem> fundGroups) {
        if(getActivity() != null && ! getActivity().isFinishing()) {
            stateHelper.hideLoading();

            // An empty result keeps any rows already shown.
            if (fundGroups.size() == 0) {
                return;
            }

            mContainer.removeAllViews();
            selectionRows.clear();

            for (int i = 0; i < fundGroups.size(); i++) {
                FundTabItem fundGroup = fundGroups.get(i);
                View v = LayoutInflater.from(getContext()).inflate(R.layout.open_fund_select_view, mContainer, false);
                RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rclView);

                RecyclerView.LayoutManager layoutManager;
                // Groups with a ta code use a wrapping layout; the rest use a four-column grid.
                if (fundGroup.hasTaCode()) {
                    layoutManager = new WrapContentLayoutManager();
                }
                else {
                    layoutManager = new GridLayoutManager(getContext(),4);
                }
                recyclerView.setLayoutManager(layoutManager);

                OpenFundSelectAdapter adapter = new OpenFundSelectAdapter(this);
                recyclerView.setAdapter(adapter);
                // The group is set after the adapter is attached, so notifyDataSetChanged is
                // needed to draw it.
                adapter.fundGroup = fundGroup;
                adapter.notifyDataSetChanged();
                selectionRows.add(adapter);

                TextView titleView = (TextView) v.findViewById(R.id.title);
                titleView.setText(fundGroup.title);

                mContainer.addView(v);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(clearButton)) {
            for(OpenFundSelectAdapter item : selectionRows) {
                // -1 clears the row's chosen position.
                item.selectedIndex = -1;
                if (item.fundGroup.hasTaCode()) {
                    // Only groups with a ta code have their entries removed; grid groups keep
                    // their options.
                    item.fundGroup.entries.clear();
                }
                item.notifyDataSetChanged();
            }

            selectButton.setEnabled(false);
        }else
            if (view.equals(selectButton)) {
                String param = "";
                ArrayList<String> labels = new ArrayList<String>();
                for(OpenFundSelectAdapter item : selectionRows) {
                    // A null parameter means the row adds nothing, and its names are skipped too.
                    // Parameters are joined with no separator, so each one must carry its own.
                    String itemParam = item.buildQueryParam();
                    if(itemParam != null) {
                        param += itemParam;
                        labels.addAll(item.getSelectedNames());
                    }
                }
                // The host receives the joined parameter and the labels from every contributing
                // row.
                selectionListener.onSelectionConfirmed(param, labels);
            }
    }

    /**
     * Enabled as soon as one row has a selection; disabled when none does.
     */
    public final void updateSelectButton() {
        for(OpenFundSelectAdapter item : selectionRows) {
            if(item.hasSelection()) {
                selectButton.setEnabled(true);
                return;
            }
        }
        selectButton.setEnabled(false);
    }

    @Override
    public final void onRefresh() {
        // Adapter callback; recomputes the button state after any selection change.
        updateSelectButton();
    }

    @Override
    public final void setItems(ArrayList<FundIndexQuery.FundIndexItem> indexItems) {
        // Index items are passed straight through to the host.
        selectionListener.onFiltersChanged(indexItems);
    }

    /**
     * Host activity, cast in onAttach; every outgoing result goes through it.
     */
    private OpenFundSelectFragment.SelectionListener selectionListener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that doesn't implement SelectionListener fails at attach time.
        try {
            selectionListener = (OpenFundSelectFragment.SelectionListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OpenFundSelectionListener");
        }
    }

    public interface SelectionListener {
        void onFiltersChanged(ArrayList<FundIndexQuery.FundIndexItem> indexItems);

        void onSelectionConfirmed(String param, ArrayList<String> labels);
    }
}
