/*
 * Displays a list of columns as two-column rows, built from the arguments. onCreate reads the
 * data, unlist, colorlist and title arguments. onCreateView sets up a vertical RecyclerView with a
 * DualListAdapter. onViewCreated loads the columns and the highlight fields into the adapter, and
 * onResume reports the title to the host. The host context must implement
 * DualColumnFragmentListener, or attaching throws.
 */
package cn.com.ralvilix.trade.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.query.DualListAdapter;
import cn.com.ralvilix.tradecore.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DualColumnFragment extends BaseTradeFragment {
    protected DualListAdapter adapter;
    private ArrayList<ColumnInfo> dataList;
    private DualColumnFragmentListener listener;
    protected RecyclerView recyclerView;
    protected LinearLayout rootView;
    private String title;
    private String unlist;
    private String colorList;

    public interface DualColumnFragmentListener {
        void onTitleChanged(String title);
    }

    /**
     * Packs the login type, columns, unlist string and title into the argument bundle. No
     * colorlist entry is put, so fragments created here show no highlighted fields.
     */
    public static DualColumnFragment newInstance(LoginType loginType, ArrayList<ColumnInfo> columns, String unlist, String title) {
        DualColumnFragment dualColumnFragment = new DualColumnFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putSerializable("data", columns);
        bundle.putString("unlist", unlist);
        bundle.putString("title", title);
        dualColumnFragment.setArguments(bundle);
        return dualColumnFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting the host fails at attach time with a ClassCastException when the host lacks
            // the listener interface.
            this.listener = (DualColumnFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DualColumnFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.dataList = (ArrayList) arguments.getSerializable("data");
            this.unlist = arguments.getString("unlist");
            // When the colorlist key is absent this is null, and onViewCreated then adds no
            // highlight fields.
            this.colorList = arguments.getString("colorlist");
            this.title = arguments.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = (LinearLayout) layoutInflater.inflate(R.layout.trade_rclv_fragment, viewGroup, false);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rcvView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.adapter = new DualListAdapter();
        this.recyclerView.setAdapter(this.adapter);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        DualListAdapter dualColumnAdapter = this.adapter;
        ArrayList columns = this.dataList;
        String unlistFields = this.unlist;
        String colorFields = this.colorList;
        // highlightFields is emptied before it is refilled, so only the current colorlist value
        // applies.
        dualColumnAdapter.highlightFields.clear();
        // Highlighted fields come as a "|"-separated list
        if (colorFields != null && colorFields.length() > 0) {
            // For example, "a|b" yields the two fields a and b. The pipe is escaped because split
            // takes a regular expression.
            dualColumnAdapter.highlightFields.addAll(Arrays.asList(colorFields.split("\\|")));
        }
        // The raw columns and the unlist string go to the adapter as they are. Unlike the detail
        // fragments, no column is dropped, masked or formatted here.
        dualColumnAdapter.setItems(columns, unlistFields);
    }

    @Override
    public void onResume() {
        super.onResume();
        DualColumnFragmentListener dualColumnFragmentListener = this.listener;
        if (dualColumnFragmentListener != null) {
            // The title is reported on every resume, so the host shows the title of the fragment
            // most recently resumed. A null title from missing arguments is passed through.
            dualColumnFragmentListener.onTitleChanged(this.title);
        }
    }
}
