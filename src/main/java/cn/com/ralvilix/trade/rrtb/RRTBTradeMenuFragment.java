/*
 * Menu screen in which each item sends one fixed action string to the host activity, which must
 * implement MenuActionListener. All nine item views share one click handler that wraps this
 * fragment. onClick matches the clicked view against the item fields stored in onCreateView to
 * choose the action.
 */
package cn.com.ralvilix.trade.rrtb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class RRTBTradeMenuFragment extends BaseTradeFragment implements
        View.OnClickListener{

     /**
      * Receives action strings such as "pledgeIn" or "standardQuery"; the host decides what each
      * one opens.
      */
     public interface MenuActionListener {
        void onMenuAction(String action);
    }
    private MenuActionListener listener;
    private View productListItem, cancelItem, pledgeInItem, pledgeOutItem,contractQueryItem;
    private View orderQueryItem,bargainQueryItem, pledgeQueryItem, standardQueryItem;
    /**
     * Wraps this fragment's onClick. The items register this handler instead of the fragment
     * itself.
     */
    private ThrottledClickListener clickHandler= new ThrottledClickListener(this);

    public RRTBTradeMenuFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement the interface fails here, and the exception is
            // rethrown with the context's name.
            listener = (MenuActionListener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement RRTBInteractionListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.rrtb_menu_fragment, container, false);
        productListItem = contentView.findViewById(R.id.listItem);
        productListItem.setOnClickListener(clickHandler);

        cancelItem = contentView.findViewById(R.id.cancleItem);
        cancelItem.setOnClickListener(clickHandler);

        pledgeInItem = contentView.findViewById(R.id.pledgeInItem);
        pledgeInItem.setOnClickListener(clickHandler);

        pledgeOutItem =contentView.findViewById(R.id.pledgeOutItem);
        pledgeOutItem.setOnClickListener(clickHandler);

        contractQueryItem =contentView.findViewById(R.id.contractQueryItem);
        contractQueryItem.setOnClickListener(clickHandler);

        orderQueryItem =contentView.findViewById(R.id.orderQueryItem);
        orderQueryItem.setOnClickListener(clickHandler);

        bargainQueryItem =contentView.findViewById(R.id.bargainQueryItem);
        bargainQueryItem.setOnClickListener(clickHandler);

        pledgeQueryItem =contentView.findViewById(R.id.pledgeQueryItem);
        pledgeQueryItem.setOnClickListener(clickHandler);

        standardQueryItem =contentView.findViewById(R.id.standardQueryItem);
        standardQueryItem.setOnClickListener(clickHandler);

        return contentView;
    }

    /**
     * Relies on the fields set in onCreateView. A view that matches none of them sends nothing.
     * The pledge query item sends "pledgeDetailQuery", so the host must match that exact string.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(productListItem)){
            listener.onMenuAction("productList");
        } else if (v.equals(cancelItem)){
            listener.onMenuAction("cancel");
        } else if (v.equals(pledgeInItem)){
            listener.onMenuAction("pledgeIn");
        } else if (v.equals(pledgeOutItem)){
            listener.onMenuAction("pledgeOut");
        } else if (v.equals( contractQueryItem)){
            listener.onMenuAction("contractQuery");
        } else if (v.equals(orderQueryItem)) {
            listener.onMenuAction("orderQuery");
        } else if (v.equals(bargainQueryItem)) {
            listener.onMenuAction("bargainQuery");
        } else if (v.equals(pledgeQueryItem)){
            listener.onMenuAction("pledgeDetailQuery");
        } else if (v.equals(standardQueryItem)){
            listener.onMenuAction("standardQuery");
        }
    }

}
