/*
 * Shows a finished list of label and value pairs handed over in the arguments under "field_desc"
 * and "field_value", with no request of its own. The arrays are read in onCreate and given to a
 * DualListAdapter once the RecyclerView exists.
 */
package cn.com.ralvilix.trade.otc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.DualListAdapter;

public class OtcOrderDetailFragment extends BaseTradeFragment {
    private DualListAdapter adapter;
    private String[] fieldDescs;
    private String[] fieldValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arrays are expected at matching indexes, label i paired with value i; a missing
        // arguments bundle throws here.
        fieldDescs = getArguments().getStringArray("field_desc");
        fieldValues = getArguments().getStringArray("field_value");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_otc_order_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rclView);
        adapter = new DualListAdapter();
        recyclerView.setAdapter(adapter);
        // The data is set only once, so the list shows exactly what the creator passed.
        adapter.setData(fieldDescs, fieldValues);
    }
}
