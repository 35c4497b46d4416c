/*
 * Shows a menu of five query entries and forwards each tap to the hosting Activity, which must
 * implement OtherQueryCallback. onAttach captures the host and onCreateView inflates the menu
 * layout. onViewCreated then looks up the five entry views, wires them to one shared click
 * listener and tells the host the view is ready. The listener compares the tapped view against the
 * stored fields to pick which open method to call.
 */
package cn.com.ralvilix.trade.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.otherquery.OtherQueryCallback;
import cn.com.ralvilix.widget.OnSafeClickListener;

/**
 * 交易>其他查询，容纳查询列表
 */
public class OtherQueryFragment extends BaseTradeFragment {
    private View dzdButton;
    private View jgdButton;
    private View wthzButton;
    private View lscjhzButton;
    private View wjjxsgButton;

    /**
     * One listener serves all five entries, and a view that matches none of the fields does
     * nothing. It reads mainListener, which onAttach sets before any view exists.
     */
    private OnSafeClickListener clickListener = new OnSafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v.equals(dzdButton)) {
                mainListener.openDzd();
            } else if (v.equals(jgdButton)) {
                mainListener.openJgd();
            } else if (v.equals(wthzButton)) {
                mainListener.openOrderGather();
            } else if (v.equals(lscjhzButton)) {
                mainListener.openBargainGather();
            } else if (v.equals(wjjxsgButton)) {
                mainListener.openWjjxsg();
            }
        }
    };
    private OtherQueryCallback mainListener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an OtherQueryCallback fails here with a ClassCastException that names
        // the context, rather than later on a click.
        try {
            mainListener = (OtherQueryCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IOtherQueryMainListener");
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.other_query_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are stored before the listener is attached because the click handler compares
        // against these fields. If an id is absent from the layout, findViewById returns null and
        // the setOnClickListener call below throws.
        dzdButton = view.findViewById(R.id.dzd);
        jgdButton = view.findViewById(R.id.jgd);
        wthzButton = view.findViewById(R.id.wthz);
        lscjhzButton = view.findViewById(R.id.lscjhz);
        wjjxsgButton = view.findViewById(R.id.wjjxsg);

        dzdButton.setOnClickListener(clickListener);
        jgdButton.setOnClickListener(clickListener);
        wthzButton.setOnClickListener(clickListener);
        lscjhzButton.setOnClickListener(clickListener);
        wjjxsgButton.setOnClickListener(clickListener);
        // Called last, so the host only hears about a fully wired menu. There is no null check
        // here, and it relies on onAttach having set the host.
        mainListener.onViewReady();
    }
}
