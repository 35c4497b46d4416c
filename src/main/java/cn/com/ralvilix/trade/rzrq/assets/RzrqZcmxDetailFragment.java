/*
 * Shows the "desc" and "value" string arrays from its arguments as a two-column list with
 * dividers, paired by index through DualListAdapter. If the description array is null or empty, a
 * no-data view fills the fragment instead. The arguments bundle must be set before onCreate,
 * because both arrays are read from it there.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.DualListAdapter;

public class RzrqZcmxDetailFragment extends Fragment {
    private String[] descriptions,values;
    private LegacyInteractiveView interaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        descriptions=getArguments().getStringArray("desc");
        values=getArguments().getStringArray("value");
        interaction = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rzrq_zcmx_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.rclView);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(this.getContext()));

        // Only the description array decides emptiness; values is passed to the adapter as given.
        if (descriptions == null || descriptions.length == 0) {
            interaction.showNoData(this.getContext(), (ViewGroup)getView(), null);
        }else {
            interaction.hideNoData();
            final DualListAdapter dualListAdapter = new DualListAdapter();
            recyclerView.setAdapter(dualListAdapter);
            dualListAdapter.setData(descriptions,values);
        }
    }
}
