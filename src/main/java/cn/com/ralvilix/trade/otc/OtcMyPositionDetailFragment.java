/*
 * Shows the detail of one OTC position and lets the host activity start a redemption from it.
 * onCreate reads the product code and issuing-organisation number from the arguments, and
 * onViewCreated sends one detail request with them, using a PositionDetailHandler that reports
 * back through the DetailListener callbacks below. Those callbacks fill the header, fill the
 * visible field list, keep a second column list and a value map, and decide whether the redeem
 * button shows. A click on the button combines the stored list and map and hands them to the host
 * through PositionRedeemListener.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.model.trade.otc.PositionDetailHandler;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.DualListAdapter;

import java.util.ArrayList;
import java.util.EnumMap;

public class OtcMyPositionDetailFragment extends BaseTradeFragment implements View.OnClickListener, PositionDetailHandler.DetailListener {

    /**
     * Read from the "prdcode" argument in onCreate and sent as the prdcode request parameter.
     */
    private String prdCode;
    /**
     * Read from the "issu" argument and sent as issueorgno; the arguments bundle must be set
     * before onCreate, or getArguments() yields null and the read throws.
     */
    private String issueOrgNo;

    /**
     * Host-side callback that receives the labelled rows and the raw field map needed to start a
     * redemption.
     */
    public interface PositionRedeemListener {
        void onRedeemRequested(String[] fieldDescs, String[] fieldValues, EnumMap<TradeField, Object> detailValues);
    }

    private LegacyInteractiveView interactiveHelper = new DefaultInteractiveView();
    private DualListAdapter adapter;
    private TextView nameView, flagView;
    private PositionDetailHandler detailModel;
    private PositionRedeemListener redeemListener;
    private ArrayList<ColumnInfo> positionList;
    private Button redeemButton;
    /**
     * Map from the latest onTransfer call; it may be null, and onClick adds PRDNAME to it before
     * handing it on.
     */
    private EnumMap<TradeField, Object> detailValues;
    /**
     * Gates the error toasts in onFail and onResponse, so a burst of failures is shown only when
     * tryAcquire allows it.
     */
    private ThrottleGate sessionChecker = new ThrottleGate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onViewCreated, which both sends the request through it and
        // may report a local error through its listener.
        detailModel = new PositionDetailHandler(this);
        prdCode = getArguments().getString("prdcode");
        issueOrgNo= getArguments().getString("issu");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement PositionRedeemListener; any other host fails at
            // attach time with a clearer message.
            redeemListener = (OtcMyPositionDetailFragment.PositionRedeemListener)context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnPositionRedeemClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_otc_position_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rclView);
        adapter = new DualListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        nameView = (TextView) view.findViewById(R.id.name);
        flagView = (TextView) view.findViewById(R.id.flag);

        redeemButton = (Button) view.findViewById(R.id.redeemBtn);
        redeemButton.setOnClickListener(this);
        // Stays hidden until onTransfer receives a REDEEM value of "1" or "2".
        redeemButton.setVisibility(View.GONE);

        final AccountInfo accountInfo = AccountManager.getPage(loginType);
        // With no account for this login type, nothing is requested and the screen stays empty
        // with no progress dialog.
        if (accountInfo!=null) {
            // A non-empty result means the account parameters are invalid and no request is sent
            String error = LoginUtil.checkLoginInfo(accountInfo.comUrl);
            boolean requested;
            if (error != null && error.length() > 0) {
                if (detailModel.listener != null) {
                    // Invalid login info is reported through the handler's listener, in place of a
                    // network call.
                    detailModel.listener.onFail(error);
                }
                requested = false;
            } else {
                // Builds the query string: the fixed function numbers come first, then the
                // account's own parameters and the operator code, then the product code and the
                // issuing organisation.
                String params = "tc_mfuncno=1700&tc_sfuncno=15&" + accountInfo.comUrl;
                params = params + "&oprusercode=wwyh";
                params = params + "&prdcode=" + prdCode;
                OtcRequests.send("otc_position_detail", params + "&issueorgno=" + issueOrgNo, detailModel);
                requested = true;
            }
            // The progress dialog opens only when a request has really been sent, because only a
            // callback from that request dismisses it.
            if (requested) {
                interactiveHelper.showProgressDialog(getActivity(), null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.equals(redeemButton)){
            // Redemption goes ahead only when onTransfer has supplied all four identifying fields;
            // otherwise the click is silently ignored.
            if(detailValues!=null && detailValues.containsKey(TradeField.PRDCODE) && detailValues.containsKey(TradeField.PRDACCT) &&
                    detailValues.containsKey(TradeField.ISSUEOGNO) && detailValues.containsKey(TradeField.AGTNO)) {

                String[] fieldDescs = null;
                String[] fieldValues = null;
                // With no stored position list, both arrays stay null and the host is still called
                // with the map alone.
                if(positionList != null && positionList.size()!=0) {
                    fieldDescs = new String[positionList.size()];
                    fieldValues = new String[positionList.size()];
                    for (int i=0; i < positionList.size(); i++){
                        ColumnInfo columnInfo = positionList.get(i);
                        fieldDescs[i] = columnInfo.columnName;
                        fieldValues[i] = columnInfo.columnValue;
                        // The product name is copied from the list into the map, so the host gets
                        // it even when the transfer values lacked it; for example, a three-column
                        // list yields arrays of length three in list order plus a PRDNAME entry.
                        if (columnInfo.fieldName.equals(TradeField.PRDNAME.key)){
                            detailValues.put(TradeField.PRDNAME, columnInfo.columnValue);
                        }
                    }
                }
                redeemListener.onRedeemRequested(fieldDescs, fieldValues, detailValues);
            }
        }
    }


    @Override
    public final void onHead(EnumMap<TradeField, Object> values) {
        // Each callback dismisses the progress dialog, because any one of them may be the first
        // response to arrive.
        interactiveHelper.dismissProgress();
        if (values == null)
            return;

        Object valueObj = values.get(TradeField.PRDNAME);
        if (valueObj != null)
            nameView.setText(valueObj.toString());
        else
            nameView.setText(null);

        valueObj = values.get(TradeField.PRDTYPE_DESC);
        if (valueObj != null) {
            // The raw type description is parsed into display text plus a colour, with Color.BLACK
            // passed as the default colour.
            ColoredText parsed = ColoredText.parse(valueObj.toString());
            if (parsed.text != null && parsed.text.length() != 0) {
                flagView.setText(parsed.text);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(parsed.getColor(Color.BLACK));
                // A rounded badge with a 7.5dp radius, filled with the parsed colour, is used as
                // the label's background.
                gradientDrawable.setCornerRadius(ThemeUtils.dpToPx(flagView.getContext(), 7.5f));
                flagView.setBackgroundDrawable(gradientDrawable);
            } else
                flagView.setVisibility(View.GONE);
        } else
            flagView.setVisibility(View.GONE);
    }

    @Override
    public final void onDisplay1(ArrayList<ColumnInfo> details){
        interactiveHelper.dismissProgress();
        if (details == null || details.size() == 0)
            adapter.setData(null, null);
        else {
            final String[] fieldDescs = new String[details.size()];
            final String[] fieldValues = new String[details.size()];
            for (int i=0; i < details.size(); i++){
                ColumnInfo columnInfo = details.get(i);
                fieldDescs[i] = columnInfo.columnName;
                fieldValues[i] = columnInfo.columnValue;
            }
            adapter.setData(fieldDescs, fieldValues);
        }
    }


    @Override
    public final void onDisplay2(ArrayList<ColumnInfo> details) {
        interactiveHelper.dismissProgress();
        // Kept only for onClick, which turns it into the label and value arrays handed to the
        // host; it is not displayed.
        positionList = details;
    }

    @Override
    public final void onTransfer(EnumMap<TradeField, Object> values) {
        interactiveHelper.dismissProgress();
        // Replaced on every call, even with null, which turns off redemption in onClick until new
        // values arrive.
        detailValues = values;
        if (values != null && values.containsKey(TradeField.REDEEM)) {
            Object value = values.get(TradeField.REDEEM);
            if (value != null){
                // A REDEEM value of "1" shows the button with the immediate-redeem label.
                if (value.toString().equals("1")) {
                    redeemButton.setVisibility(View.VISIBLE);
                    redeemButton.setText("赎回");
                    return;
                }
                // A value of "2" shows it with the scheduled-redeem label; any other value, or
                // none, falls through and hides it.
                if (value.toString().equals("2")) {
                    redeemButton.setVisibility(View.VISIBLE);
                    redeemButton.setText("预约赎回");
                    return;
                }
            }
        }
        redeemButton.setVisibility(View.GONE);
    }

    @Override
    public final void onFail(String message) {
        interactiveHelper.dismissProgress();
        if (sessionChecker.tryAcquire())
            interactiveHelper.showToast(getContext(), message);
    }

    @Override
    public final void onResponse(com.talvirex.net.ErrorKind response) {
        interactiveHelper.dismissProgress();
        if (sessionChecker.tryAcquire())
            interactiveHelper.toastNetError(getContext(), response);
    }
}
