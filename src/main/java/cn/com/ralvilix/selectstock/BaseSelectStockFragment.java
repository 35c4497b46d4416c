/*
 * Shared base for the stock-picker pages. It requires the host context to implement
 * StockClickListener, builds a vertical RecyclerView with dividers, and attaches an empty
 * StockListAdapter wired to that listener. Subclasses fill the list from onViewCreated, which runs
 * after onCreateView has set rootView and recyclerView, by casting the adapter and calling
 * setData.
 */
package cn.com.ralvilix.selectstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.tradecore.R;

public class BaseSelectStockFragment extends Fragment {
    protected ViewGroup rootView;
    protected RecyclerView recyclerView;
    protected StockClickListener listener;
    /**
     * Built once per fragment instance at construction; subclasses use it for toasts, dialogs and
     * placeholders.
     */
    protected InteractivePageHost tipHelper = Interactives.forFragment(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails fast in onAttach and is rethrown with the host's description, so a host
        // that is not a StockClickListener never reaches onCreateView.
        try {
            listener = (StockClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StockClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.selectstock_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.rclView);

        StockListAdapter adapter = new StockListAdapter(listener);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(
                new HorizontalDividerDecoration(getContext()));

        return rootView;
    }

}
