/*
 * Shows one fund's detail fields through the base detail fragment, with OpenFundDetailQuery as the
 * model, and offers four order buttons. onResult keeps a map of the "status" and "ofcode" fields.
 * The buttons become visible once a status is present. A status of "0" switches the buy button to
 * subscription and disables the other three. A click sends a trade-type tag and the fund code to
 * the host through OpenFundDetailFraListener, and clicks are ignored until both fields have
 * arrived.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.model.trade.fund2.OpenFundDetailQuery;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Map;

public class OpenFundDetailFragment extends AbsFlexibleFieldDetailFragment {
    public interface OpenFundDetailFraListener {
        void onOrderAction(String tradeType, String namePrompt);
    }
    private OpenFundDetailFraListener listener;
    /**
     * Null until the first onResult, so clicks before then do nothing.
     */
    private Map<String,ColumnInfo> fieldMap;
    private Button buyBtn, sellBtn, transBtn, fixInvestBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OpenFundDetailFraListener) context;
        } catch(ClassCastException ex){
            throw new ClassCastException(context.toString() + " must implement OpenFundDetailFraListener");
        }
    }

    /**
     * Buy sends "purchase", or "subscribe" when status is "0"; status "1" with code "000001" sends
     * ("purchase", "000001").
     */
    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            if(fieldMap != null) {
                final ColumnInfo statusInfo = fieldMap.get("status");
                final ColumnInfo codeInfo = fieldMap.get("ofcode");
                // Both fields must be present; if either is missing, no button sends anything.
                if(statusInfo != null && codeInfo != null){
                    if(view == buyBtn) {
                        String type = "purchase";
                        if(statusInfo.columnValue != null && statusInfo.columnValue.equals("0")){
                            type = "subscribe";
                        }
                        listener.onOrderAction(type, codeInfo.columnValue);
                    } else if(view == sellBtn) {
                        listener.onOrderAction("redeem", codeInfo.columnValue);
                    } else if(view == transBtn){
                        listener.onOrderAction("transform", codeInfo.columnValue);
                    } else if(view == fixInvestBtn){
                        listener.onOrderAction("fixedinvestment", codeInfo.columnValue);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.openfund_funddetail_fragment, container, false);
        // Sets backLayout and recyclerView, which belong to the base class.
        backLayout = fragmentView.findViewById(R.id.back);

        recyclerView = fragmentView.findViewById(R.id.rcvView);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        buyBtn = fragmentView.findViewById(R.id.buyBtn);
        buyBtn.setOnClickListener(clickListener);
        sellBtn = fragmentView.findViewById(R.id.sellBtn);
        sellBtn.setOnClickListener(clickListener);
        fixInvestBtn = fragmentView.findViewById(R.id.fixInvestBtn);
        fixInvestBtn.setOnClickListener(clickListener);
        transBtn = fragmentView.findViewById(R.id.transBtn);
        transBtn.setOnClickListener(clickListener);
        return fragmentView;
    }

    @Override
    public final TradeRequestBase createModel() {
        // Created on the first call and reused after that, so every call returns the same query
        // object.
        if (model== null) {
            model = new OpenFundDetailQuery(this);
        }
        return model;
    }

    @Override
    public final void onResult(ArrayList<ColumnInfo> infos){
        super.onResult(infos);
        // Only these two keys are looked up; other columns are left to the base class's handling
        // in super.onResult.
        fieldMap = ContractDataUtil.buildColumnMap(infos, new String[]{"status","ofcode"});
        final ColumnInfo statusInfo = fieldMap.get("status");
        // Without a status field the buttons keep the visibility the layout gives them.
        if(statusInfo != null){
            buyBtn.setVisibility(View.VISIBLE);
            sellBtn.setVisibility(View.VISIBLE);
            transBtn.setVisibility(View.VISIBLE);
            fixInvestBtn.setVisibility(View.VISIBLE);
            // status "0": fund is still in its subscription period
            if(statusInfo.columnValue != null && statusInfo.columnValue.equals("0")){
                buyBtn.setText("认购");
                sellBtn.setEnabled(false);
                transBtn.setEnabled(false);
                fixInvestBtn.setEnabled(false);
            } else {
                // A non-zero status only changes the text; buttons disabled by an earlier "0"
                // result are not re-enabled here.
                buyBtn.setText("申购");
            }
        }
    }

    @Override
    public final String getTitleText(){
        // A fixed pipe-separated string of four field names, including "status", the field that
        // onResult reads.
        return "poststr|status|tacode|openfundkind";
    }
}
