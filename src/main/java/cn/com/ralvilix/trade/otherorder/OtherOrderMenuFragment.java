/*
 * Menu of six order types in which each item view reports a fixed string tag to the hosting
 * activity. The host must implement the listener interface, or attaching fails. Clicks go through
 * a throttled listener before onClick maps the clicked view to its tag.
 */
package cn.com.ralvilix.trade.otherorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 委托交易-其他
 */
public class OtherOrderMenuFragment extends BaseTradeFragment
        implements View.OnClickListener {
    /**
     * 委托交易-其他 需要的回调事件将由宿主Activity实现
     */
    public interface OtherOrderInteractionListener {
        /**
         * Receives one of the six strings sent by onClick, for example "zztrans" for the first
         * item.
         */
        void onMenuItemSelected(String tag);
    }

    private OtherOrderInteractionListener listener; // 宿主
    /**
     * Wraps this fragment's onClick, so all six menu items share one throttled listener.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast failure is rethrown with a message naming the context. A host that lacks
            // the interface therefore fails at attach time, not on the first click.
            listener = (OtherOrderInteractionListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OtherOrderInteractionListener");
        }
    }

    private View zzTransView, zzBackView;
    private View yyPurchaseView, yyCancelView;
    private View passwordView, warrantsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.otherorder_menu_fragment, container, false);

        zzTransView = rootView.findViewById(R.id.zzTrans);
        zzTransView.setOnClickListener(clickListener);
        zzBackView = rootView.findViewById(R.id.zzBack);
        zzBackView.setOnClickListener(clickListener);

        yyPurchaseView = rootView.findViewById(R.id.yyPurchase);
        yyPurchaseView.setOnClickListener(clickListener);
        yyCancelView = rootView.findViewById(R.id.yyCancel);
        yyCancelView.setOnClickListener(clickListener);

        passwordView = rootView.findViewById(R.id.password);
        passwordView.setOnClickListener(clickListener);
        warrantsView = rootView.findViewById(R.id.warrants);
        warrantsView.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Each matched view sends exactly one tag, and unmatched views are ignored.
        if (v.equals(zzTransView)) {
            listener.onMenuItemSelected("zztrans");
        } else if (v.equals(zzBackView)) {
            listener.onMenuItemSelected("zzback");
        } else if (v.equals(yyPurchaseView)) {
            listener.onMenuItemSelected("yypurchase");
        } else if (v.equals(yyCancelView)) {
            listener.onMenuItemSelected("yycancel");
        } else if (v.equals(passwordView)) {
            listener.onMenuItemSelected("password");
        } else if (v.equals(warrantsView)) {
            listener.onMenuItemSelected("warrants");
        }
    }
}
