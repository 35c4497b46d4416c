/*
 * A menu page that turns taps on six menu views into string keys for the host. onAttach requires
 * the host to implement OtherQueryInteractionListener. onViewCreated looks up the views and gives
 * them all one shared throttled click listener, whose dispatchClick matches the tapped view and
 * passes on its key. The host decides what each key opens.
 */
package cn.com.ralvilix.trade.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class OtherQueryMenuFragment extends BaseTradeFragment {
    /* 电子对账单 */
    private View dzdView;
    /* 交割单 */
    private View jgdView;
    /*委托汇总		*/
    private View orderGatherView;
    /*成交汇总		*/
    private View bargainGatherView;
    /* 未交收股份 */
    private View wjjxsgView;
    /*资金负债	*/
    private View cdrDebtView;

    /**
     * Set in onAttach. Clicks can only arrive after onViewCreated, which the lifecycle runs later,
     * so the field is non-null when dispatchClick uses it.
     */
    private OtherQueryInteractionListener listener;
    /* 点击事件监听器 */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            // The tapped view is compared in turn against the six cached fields. Only these six
            // views carry this listener, so each tap yields exactly one key.
            if (v.equals(dzdView)) {
                listener.onMenuItemSelected("dzd");
            } else if (v.equals(jgdView)) {
                listener.onMenuItemSelected("jgd");
            } else if (v.equals(orderGatherView)) {
                listener.onMenuItemSelected("ordergather");
            } else if (v.equals(bargainGatherView)) {
                listener.onMenuItemSelected("bargaingather");
            } else if (v.equals(wjjxsgView)) {
                listener.onMenuItemSelected("wjjxsg");
            } else if (v.equals(cdrDebtView)) {
                listener.onMenuItemSelected("cdrdebt");
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting the host here makes a host that lacks the interface fail at attach time
            // instead of on the first tap.
            listener = (OtherQueryInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OtherQueryInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.other_query_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dzdView = view.findViewById(R.id.dzd);
        jgdView = view.findViewById(R.id.jgd);
        orderGatherView = view.findViewById(R.id.ordergather);
        bargainGatherView = view.findViewById(R.id.bargaingather);
        wjjxsgView = view.findViewById(R.id.wjjxsg);
        cdrDebtView = view.findViewById(R.id.cdrdebt);
        // Each menu id must exist in other_query_fragment, because the found views are used
        // without null checks.
        dzdView.setOnClickListener(clickListener);
        jgdView.setOnClickListener(clickListener);
        orderGatherView.setOnClickListener(clickListener);
        bargainGatherView.setOnClickListener(clickListener);
        wjjxsgView.setOnClickListener(clickListener);
        cdrDebtView.setOnClickListener(clickListener);
    }

    public interface OtherQueryInteractionListener {
        /**
         * 菜单项被选中时会调用
         *
         * @param menuItem 被选菜单项名称，可取值：dzd(电子对账单)、jgd(交割单)、ordergather(委托汇总)、bargaingather(成交汇总)、wjjxsg(未交收股份)、cdrdebt(资金负债)
         */
        void onMenuItemSelected(String menuItem);
    }
}
