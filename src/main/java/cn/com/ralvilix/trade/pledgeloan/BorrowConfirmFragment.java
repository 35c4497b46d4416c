/*
 * Shows the trial result of a pledge borrow and sends the borrow request when the button is
 * tapped. The host activity must implement PledgeLoanInteractionListener. The arguments supply the
 * loan kind, the chosen stocks, their quantities and the trial result. The header pairs of the
 * trial result become rows of a key and value table, and its items feed the stock list. A tap
 * checks the login, builds a query string from the stocks and quantities and sends it through
 * OtcRequests. The replies come back to this fragment as the listener of borrowRequest, and a
 * success is passed to the host as a "borrowResult" action together with the matching stock names.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.model.trade.pledge.BorrowTrailResult;
import cn.com.ralvilix.model.trade.pledge.PledgeCheckCallback;
import cn.com.ralvilix.model.trade.pledge.PledgeCheckResult;
import cn.com.ralvilix.model.trade.pledge.PledgeLoanKind;
import cn.com.ralvilix.model.trade.pledge.BuybackRecord;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ThemeUtils;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowConfirmFragment extends BaseTradeFragment implements View.OnClickListener,
        MessageDialogFragment.MessageResultListener, SelectionListener, PledgeCheckCallback.PledgeCheckListener {

    /**
     * Supplies the kindcode parameter; while it is null, a tap sends nothing.
     */
    private PledgeLoanKind kind;
    private InteractivePageHost dialogController;
    private RecyclerView stockList;
    private LinearLayout table;
    private TextView buyButton;
    private ArrayList<BuybackRecord> stocks;
    /**
     * Maps stock code to name; if two records share a code, the later record's name wins.
     */
    private Map<String, String> stockNames = new HashMap<>();
    /**
     * Matched to stocks by index; onClick reads one quantity for each stock, so the list needs at
     * least as many entries as stocks.
     */
    private ArrayList<String> qtys;
    private BorrowTrailResult trailResult;
    private PledgeLoanInteractionListener listener;
    private int textColorPrimary;
    /**
     * Created with this fragment as its listener, so the replies reach onNetError, onError and
     * onResult.
     */
    private PledgeCheckCallback borrowRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is checked here so that a host which does not implement the interface fails
            // at attach time with a clear message.
            this.listener = (PledgeLoanInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    PledgeLoanInteractionListener.class.getSimpleName());
        }
        // Resolved once and used as the colour that ColoredText's getColor receives for each
        // value.
        this.textColorPrimary = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogController = Interactives.forFragment(this);
        Bundle arguments = getArguments();
        // The fragment needs its arguments; getArguments returning null, or a missing "Stocks"
        // list, would throw in this method.
        kind = arguments.getParcelable("Kind");
        stocks = arguments.getParcelableArrayList("Stocks");
        qtys = arguments.getStringArrayList("Qtys");
        trailResult = arguments.getParcelable("TrailResult");
        for (BuybackRecord item : stocks) {
            stockNames.put(item.stockCode, item.secName);
        }

        borrowRequest = new PledgeCheckCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.pledgeloan_borrow_confirm_fragment, container, false);

        table = result.findViewById(R.id.table);
        buyButton = result.findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        stockList = result.findViewById(R.id.listView);
        stockList.setNestedScrollingEnabled(false);
        stockList.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = (int) ThemeUtils.dpToPx(getContext(), 8.0F);
        // Each header pair becomes one row, with the key in the left 30% of the width and the
        // value in the right 70%, aligned to the right. Both halves of the pair are cast to
        // String.
        for (Pair pair : trailResult.headerPairs) {
            String key = (String) pair.first;
            String val = (String) pair.second;

            LinearLayout row = new LinearLayout(getActivity());
            row.setGravity(Gravity.CENTER_VERTICAL);

            TextView keyView = new TextView(getActivity());
            keyView.setText(key);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimension(getContext(), R.dimen.global_textsize_primary));
            keyView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
            row.addView(keyView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));

            // The value text is parsed by ColoredText, and its text and colour are shown; getColor
            // is given textColorPrimary.
            ColoredText parsedVal = ColoredText.parse(val);
            TextView valText = new TextView(getActivity());
            valText.setText(parsedVal.text);
            valText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimension(getContext(), R.dimen.global_textsize_primary));
            valText.setTextColor(parsedVal.getColor(textColorPrimary));
            valText.setGravity(Gravity.RIGHT);
            row.addView(valText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));

            row.setPadding(0, padding, 0, padding);
            table.addView(row, params);
        }

        // Names follow the order of stocks, and the adapter gets them together with
        // trailResult.items.
        ArrayList<String> names = new ArrayList<>();
        for (BuybackRecord item : stocks) {
            names.add(stockNames.get(item.stockCode));
        }
        StockConfirmAdapter adapter = new StockConfirmAdapter(trailResult.items, names);
        stockList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // With no legacy account, the login check runs on an empty address, and any message it
        // returns stops the send.
        final AccountInfo legacyPage = AccountManager.getLegacyPage(loginType);
        String errorMessage = LoginUtil.checkLoginInfo(legacyPage == null ? "" : legacyPage.comUrl);
        if (errorMessage != null && errorMessage.length() > 0) {
            dialogController.showError(errorMessage);
            return;
        }

        // When the account or the kind is null after the check has passed, the tap does nothing
        // and shows no message.
        if (legacyPage != null && kind != null) {
            PledgeCheckCallback request = borrowRequest;
            String code = kind.code;
            List list = stocks;
            List num = qtys;
            // Each entry: sno,qty,market,stockCode|
            StringBuilder snos = new StringBuilder("tc_mfuncno=1900&tc_sfuncno=13");
            // The account's comUrl is appended as-is as its own query part.
            snos.append("&").append(legacyPage.comUrl);
            snos.append("&kindcode=").append(code);
            snos.append("&snos=");
            // Each stock adds secType, quantity, market and code, joined by commas and ending with
            // "|". Two stocks give "&snos=t1,q1,m1,c1|t2,q2,m2,c2|", with a trailing separator.
            for (int j = 0; j < list.size(); ++j) {
                BuybackRecord stock = (BuybackRecord) list.get(j);
                String qty = (String) num.get(j);
                snos.append(stock.secType).append(",");
                snos.append(qty).append(",");
                snos.append(stock.market).append(",");
                snos.append(stock.stockCode).append("|");
            }
            // The sending toast appears after the request has been handed off, and every reply
            // handler below starts with dismissDialogs.
            OtcRequests.send("Borrow", snos.toString(), request);
            dialogController.showToastCode(getString(R.string.sendingOrder), 0);
        }
    }

    @Override
    public final void onOkClicked(int sender) {
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        // Clears the pending toast or dialog before the network error is shown.
        dialogController.dismissDialogs();
        dialogController.showNetError(kind);
    }

    @Override
    public final void onError(String message) {
        dialogController.dismissDialogs();
        dialogController.showToastWithTitle(null, message, 0);
    }

    @Override
    public final void onResult(PledgeCheckResult result) {
        dialogController.dismissDialogs();
        Bundle params = new Bundle();
        params.putParcelable("BorrowResult", result);
        // This local list hides the field of the same name; the field is reached through this. A
        // code not in the map adds a null name.
        ArrayList<String> stockNames = new ArrayList<>();
        for (PledgeCheckResult.PledgeCheckItem item : result.items) {
            stockNames.add(this.stockNames.get(item.stockCode));
        }
        params.putStringArrayList("StockNames", stockNames);
        // Control passes to the host, which receives the result and the names in the same order as
        // result.items.
        listener.onActionRequested("borrowResult", params);
    }

    @Override
    public final void onSelected(int index) {

    }
}
