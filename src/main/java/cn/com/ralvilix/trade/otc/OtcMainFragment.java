/*
 * Shows the OTC home menu of five function items. Each click passes a fixed function key to the
 * hosting context through OtcMainListener, which decides what to open. onAttach requires the host
 * to implement that interface. onCreateView finds the items and gives all five one shared
 * throttled listener, which tells them apart by comparing the clicked view with the stored item
 * fields.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.TradeMainFuncItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class OtcMainFragment extends BaseTradeFragment {

    private TradeMainFuncItem productItem;
    private TradeMainFuncItem positionItem;
    private TradeMainFuncItem cancelItem;
    private TradeMainFuncItem orderQueryItem;
    private TradeMainFuncItem contractItem;
    /**
     * The host context, cast in onAttach, which throws ClassCastException if the host does not
     * implement OtcMainListener.
     */
    private OtcMainListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OtcMainListener)context;
        }
        catch(ClassCastException ex) {
            throw new ClassCastException(context.toString()+" must implement OtcMainFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.otc_main_fragment, container, false);
        productItem = (TradeMainFuncItem)frag.findViewById(R.id.products);
        // All five items share itemClickListener, a field set when the fragment is created, so it
        // already exists here.
        productItem.setOnClickListener(itemClickListener);
        positionItem = (TradeMainFuncItem)frag.findViewById(R.id.position);
        positionItem.setOnClickListener(itemClickListener);
        cancelItem = (TradeMainFuncItem)frag.findViewById(R.id.cancel);
        cancelItem.setOnClickListener(itemClickListener);
        orderQueryItem = (TradeMainFuncItem)frag.findViewById(R.id.orderQuery);
        orderQueryItem.setOnClickListener(itemClickListener);
        contractItem = (TradeMainFuncItem)frag.findViewById(R.id.contractQuery);
        contractItem.setOnClickListener(itemClickListener);
        return frag;
    }

    /**
     * Each key string ("productList", "positions", "cancelOrder", "orderQuery", "contractQuery")
     * must match what the host's openFunction handles. A view that matches no item is ignored.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View view) {
            if(view == productItem) {
                listener.openFunction("productList");
            }
            else if(view == positionItem) {
                listener.openFunction("positions");
            }
            else if(view == cancelItem) {
                listener.openFunction("cancelOrder");
            }
            else if(view == orderQueryItem) {
                listener.openFunction("orderQuery");
            }
            else if(view == contractItem) {
                listener.openFunction("contractQuery");
            }
        }
    };

    /**
     * Implemented by the hosting context to open the function named by the key string it receives.
     */
    public interface OtcMainListener {
        void openFunction(String func);
    }
}
