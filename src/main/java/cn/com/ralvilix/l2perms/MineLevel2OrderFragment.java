/*
 * Shows level-2 orders and an info line, loading them once when the view is created.
 * MineLevel2OrderRequest reports back through OrderInfoListener. onData either fills OrderAdapter
 * and shows the back view, or, for an empty list, shows loading text and hides that view. onInfo
 * sets the info text, and a network error shows a retry view that requests the first page again.
 */
package cn.com.ralvilix.l2perms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.l2perms.permission.MineLevel2OrderRequest;
import cn.com.ralvilix.model.hq.FieldInfo;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public class MineLevel2OrderFragment extends Fragment implements MineLevel2OrderRequest.OrderInfoListener {

    private InteractivePageHost interactiveView;
    private MineLevel2OrderRequest orderLoader;

    private View backView;
    private RecyclerView orderList;
    private TextView infoView;

    public MineLevel2OrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderLoader = new MineLevel2OrderRequest(this);
        interactiveView = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_level2_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backView = view.findViewById(R.id.back);
        orderList = view.findViewById(R.id.rclView);
        orderList.setNestedScrollingEnabled(false);
        orderList.setAdapter(new OrderAdapter());
        infoView = view.findViewById(R.id.info);

        // Runs after every view field is found, since the callbacks write to them. Loading happens
        // once per created view, not on each resume.
        orderLoader.loadNext(null);
        interactiveView.showToastCode(null, 0);
    }

    @Override
    public final void onData(ArrayList<Map<String, FieldInfo>> orders) {
        interactiveView.dismissDialogs();
        // A null or empty list leaves the adapter's earlier rows in place and only hides backView.
        if (orders != null && orders.size() > 0) {
            ((OrderAdapter)orderList.getAdapter()).setItems(orders);
            backView.setVisibility(View.VISIBLE);
        } else {
            interactiveView.showLoadingText((ViewGroup) getView(), null);
            backView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onEnd() {}


    @Override
    public final void onFailure(String reason) {
        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, reason, 0);
    }


    @Override
    public final void onNetError(ErrorKind reason) {
        interactiveView.dismissDialogs();
        interactiveView.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clears the no-data view, then repeats the same load and indicator as
                // onViewCreated.
                interactiveView.hideNoData();
                orderLoader.loadNext(null);
                interactiveView.showToastCode(null, 0);
            }
        });
    }

    @Override
    public final void onInfo(String info) {
        infoView.setText(info);
    }
}
