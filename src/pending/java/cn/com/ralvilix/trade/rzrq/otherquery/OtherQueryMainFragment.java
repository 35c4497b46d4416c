/*
 * Presents a query menu of ten entries and forwards each tap to the hosting Activity, which must
 * implement OtherQueryCallback. onAttach captures the host and onCreateView inflates the menu
 * layout. onViewCreated binds each entry view to one shared click listener and then tells the host
 * the view is ready. The listener matches the tapped view against the stored fields to choose
 * which open method to call.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.OnSafeClickListener;

/**
 * 交易>融资融券>其它查询
 */
public class OtherQueryMainFragment extends BaseTradeFragment {
    private View rqPositionSearchButton;
    private View dzdButton;
    private View jgdButton;
    private View orderGatherButton;
    private View bargainGatherButton;
    private View ypcContractButton;
    private View wpcContractButton;
    private View targetStockButton;
    private View securityStockButton;
    private View rqAvlLimitButton;

    /**
     * Tests the stored views one after another and calls the matching open method. A tap on a view
     * that is not one of the ten fields does nothing.
     */
    private OnSafeClickListener clickListener = new OnSafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v.equals(dzdButton)) {
                mainListener.openDzd();
            } else if (v.equals(jgdButton)) {
                mainListener.openJgd();
            } else if (v.equals(orderGatherButton)) {
                mainListener.openOrderGather();
            } else if (v.equals(bargainGatherButton)) {
                mainListener.openBargainGather();
            } else if (v.equals(ypcContractButton)) {
                mainListener.openYpcContract();
            } else if (v.equals(wpcContractButton)) {
                mainListener.openWpcContract();
            } else if (v.equals(targetStockButton)) {
                mainListener.openTargetStock();
            } else if (v.equals(securityStockButton)) {
                mainListener.openSecurityStock();
            } else if (v.equals(rqAvlLimitButton)) {
                mainListener.openRqAvlLimit();
            } else if (v.equals(rqPositionSearchButton)) {
                mainListener.openRqPositionSearch();
            }
        }
    };
    /**
     * Set in onAttach and read by the click listener and by onViewCreated.
     */
    private OtherQueryCallback mainListener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting in onAttach makes a host without OtherQueryCallback fail as soon as the
            // fragment attaches.
            mainListener = (OtherQueryCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IOtherQueryMainListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.otherquery_main_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lookup is followed at once by wiring, so an id missing from
        // otherquery_main_fragment makes the next setOnClickListener call throw on the null
        // result.
        dzdButton = view.findViewById(R.id.dzdLL);
        dzdButton.setOnClickListener(clickListener);
        jgdButton = view.findViewById(R.id.jgdLL);
        jgdButton.setOnClickListener(clickListener);
        rqPositionSearchButton = view.findViewById(R.id.rqPositionSearchLL);
        rqPositionSearchButton.setOnClickListener(clickListener);
        orderGatherButton = view.findViewById(R.id.orderGatherLL);
        orderGatherButton.setOnClickListener(clickListener);
        bargainGatherButton = view.findViewById(R.id.bargainGatherLL);
        bargainGatherButton.setOnClickListener(clickListener);
        ypcContractButton = view.findViewById(R.id.ypcContractLL);
        ypcContractButton.setOnClickListener(clickListener);
        wpcContractButton = view.findViewById(R.id.wpcContractLL);
        wpcContractButton.setOnClickListener(clickListener);
        targetStockButton = view.findViewById(R.id.targetStockLL);
        targetStockButton.setOnClickListener(clickListener);
        securityStockButton = view.findViewById(R.id.securityStockLL);
        securityStockButton.setOnClickListener(clickListener);
        rqAvlLimitButton = view.findViewById(R.id.rqAvlLimitLL);
        rqAvlLimitButton.setOnClickListener(clickListener);

        // The host is told only after all ten entries are wired. The null guard is kept even
        // though onAttach either sets the host or throws.
        if (mainListener != null) {
            mainListener.onViewReady();
        }
    }
}
