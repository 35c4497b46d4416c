/*
 * Shows a menu of margin query entries and forwards each tap to the host as a function-type
 * string. onAttach casts the host Context to QueryListener. onViewCreated looks up each entry view
 * and gives it one shared click listener, and dispatchClick matches the tapped view against the
 * stored fields to pick the string. The host must implement QueryListener. The view fields are set
 * only once onViewCreated has run, so taps can be mapped only after that.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class RzrqOtherQueryMainFragment extends BaseTradeFragment {

    /**
     * Host set in onAttach. Every matched click is forwarded to it without a null check, so it
     * must be set before any entry view is tapped.
     */
    private QueryListener queryListener;

    private View jgdLL,dzdLL;

    private View rqPositionSearchLL;

    private View orderGatherLL;//当日委托汇总

    private View bargainGatherLL;//当日成交汇总

    private View ypcContractLL;//有偿还合约

    private View wpcContractLL;//未偿还合约

    private View targetStockLL;//目标证券

    private View securityStockLL;//可融券证券

    private View rqAvlLimitLL;//账户融券可用额度

    /**
     * One listener serves every entry view. dispatchClick compares the tapped view with each field
     * in turn and sends the key of the first match, so a tap on wpcContractLL sends "wpc". A view
     * that matches no field sends nothing. The host receives these exact strings, so renaming one
     * here means changing the host's handling too.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            if (v.equals(dzdLL)) {
                queryListener.openQuery("dzd");
            } else if (v.equals(jgdLL)) {
                queryListener.openQuery("jgd");
            } else if (v.equals(orderGatherLL)) {//当日委托汇总
                queryListener.openQuery("ordergather");
            } else if (v.equals(bargainGatherLL)) {//当日成交汇总
                queryListener.openQuery("bargaingather");
            } else if (v.equals(ypcContractLL)) {//有偿还合约
                queryListener.openQuery("ypc");
            } else if (v.equals(wpcContractLL)) {//未偿还合约
                queryListener.openQuery("wpc");
            } else if (v.equals(targetStockLL)) {//目标证券
                queryListener.openQuery("targetstock");
            } else if (v.equals(securityStockLL)) {//可融券证券
                queryListener.openQuery("securitystock");
            } else if (v.equals(rqAvlLimitLL)) {//账户融券可用额度
                queryListener.openQuery("rqavllimit");
            } else if (v.equals(rqPositionSearchLL)) {//融券头寸查询
                queryListener.openQuery("rqposition");
            }
        }
    };

    public RzrqOtherQueryMainFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive queries, and rethrows with a message
        // that names the Context instead of the bare cast failure.
        try {
            queryListener = (QueryListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RZRQOtherQueryInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.rzrq_otherquery_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each entry is looked up in the inflated layout and wired to the shared listener. If an
        // id were missing from the layout, findViewById would return null and the following
        // setOnClickListener call would throw.
        dzdLL = view.findViewById(R.id.dzdLL);
        dzdLL.setOnClickListener(clickListener);
        jgdLL = view.findViewById(R.id.jgdLL);
        jgdLL.setOnClickListener(clickListener);
        rqPositionSearchLL = view.findViewById(R.id.rqPositionSearchLL);
        rqPositionSearchLL.setOnClickListener(clickListener);
        orderGatherLL = view.findViewById(R.id.orderGatherLL);
        orderGatherLL.setOnClickListener(clickListener);
        bargainGatherLL = view.findViewById(R.id.bargainGatherLL);
        bargainGatherLL.setOnClickListener(clickListener);
        ypcContractLL = view.findViewById(R.id.ypcContractLL);
        ypcContractLL.setOnClickListener(clickListener);
        wpcContractLL = view.findViewById(R.id.wpcContractLL);
        wpcContractLL.setOnClickListener(clickListener);
        targetStockLL = view.findViewById(R.id.targetStockLL);
        targetStockLL.setOnClickListener(clickListener);
        securityStockLL = view.findViewById(R.id.securityStockLL);
        securityStockLL.setOnClickListener(clickListener);
        rqAvlLimitLL = view.findViewById(R.id.rqAvlLimitLL);
        rqAvlLimitLL.setOnClickListener(clickListener);
    }

    /**
     * Implemented by the host Activity. openQuery receives one of the keys sent by clickListener,
     * such as "ordergather" or "rqposition".
     */
    public interface QueryListener {
        /**
         * 查询站位item点击
         *
         * @param funcType
         */
        void openQuery(String funcType);
    }
}
