/*
 * Builds the credit buy order screen on the shared order fragment and adds a fund position
 * spinner. The spinner appears when the presenter's creditPositions LiveData publishes a non-null
 * list. Picking an entry shows its amount and passes the item to the presenter. The class also
 * fills in the account figures (margin rate, credit funds available, maximum buyable) and shows a
 * cached CREDIT_BUY tip on resume. A data refresh hides the spinner area until the next list
 * arrives.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.CreditStockOrderA;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.SimpleItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderBs5Fragment;
import cn.com.ralvilix.trade.TradeOrderPresenter;

import java.util.ArrayList;
import java.util.EnumMap;

public class CreditBuyFragment extends TradeOrderBs5Fragment implements PositionCallbacks.Callback {
    /**
     * Text under the spinner showing the selected entry's amount, or empty when it has none.
     */
    TextView fundPosHint;
    /**
     * Latest published list; the spinner listener reads it by position, so it is replaced before
     * the new adapter is built from it.
     */
    ArrayList<SimpleItem> stocks;
    /**
     * Wraps this fragment; onResume delivers a cached tip through its callback field.
     */
    private CallbackHolder fundPresenter;
    private Spinner fundPosSpinner;
    private ViewStub belowPriceStub;
    /**
     * Null until the stub is inflated for the current view hierarchy; onViewCreated resets it for
     * each new view.
     */
    private View fundPosView;

    public CreditBuyFragment() {
        super(0, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fundPresenter = new CallbackHolder(this);
        ((TradeOrderPresenter) presenter).creditPositions.observe(this, new Observer<ArrayList<SimpleItem>>() {
            @Override
            public final void onChanged(ArrayList<SimpleItem> fundPositions) {
                // A null value is ignored, so the spinner keeps whatever it showed before.
                if (fundPositions != null) {
                    stocks = fundPositions;
                    // The stub is inflated only for the first non-null list of each view. Later lists reuse
                    // that view and make it visible again, since a ViewStub cannot be inflated
                    // twice. belowPriceStub is assigned in onViewCreated, so this branch needs the
                    // view to exist already.
                    if (fundPosView == null) {
                        belowPriceStub.setLayoutResource(R.layout.trade_credit_buy_fund_position);
                        fundPosView = belowPriceStub.inflate();
                        fundPosSpinner = fundPosView.findViewById(R.id.fundPosType);
                        fundPosHint = fundPosView.findViewById(R.id.fundPosHint);
                        fundPosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                // The position indexes the list stored in stocks; choosing the
                                // third row, for example, reads stocks.get(2).
                                SimpleItem item = stocks.get(position);
                                // A null or empty amount clears the hint instead of showing the
                                // label with nothing after it.
                                if (item.amount != null && item.amount.length() > 0) {
                                    fundPosHint.setText("可用资金 "+ item.amount);
                                } else {
                                    fundPosHint.setText(null);
                                }
                                // Every selection, including one made by setSelection below,
                                // reaches the presenter through this call.
                                presenter.onPositionSelected(item);
                            }

                            @Override
                            public final void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    } else {
                        fundPosView.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built for each published list, and setSelection then
                    // restores the index the presenter keeps, so an earlier choice survives a new
                    // list.
                    FundPositionAdapter adapter = new FundPositionAdapter(getContext(),
                            stocks);
                    fundPosSpinner.setAdapter(adapter);
                    fundPosSpinner.setSelection(((TradeOrderPresenter) presenter).selectedPositionIndex);
                }
            }
        });
    }

    @Override
    public final BaseStockTrade createStockTrade() {
        return new CreditStockOrderA(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new hierarchy has a fresh, uninflated stub, so fundPosView is cleared to make the
        // observer inflate it again rather than reuse a view from a destroyed layout.
        belowPriceStub = view.findViewById(R.id.belowPrice);
        fundPosView = null;

        submitButton.setText(R.string.rzBuy);
        clearButton.setText("融资标的");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up on every resume; when a CREDIT_BUY notice is cached it is shown through the
        // holder's callback, which is onDetail here.
        Notice notice = TipCache.find(TipType.CREDIT_BUY);
        if (notice != null) {
            fundPresenter.callback.onDetail(notice);
        }
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> data) {
        // The base class fills the views first, then these lines overwrite them; the context check
        // skips the update when the fragment is detached, and a missing map key is concatenated as
        // the text null.
        super.onAccountInfo(data);
        Context ctx = getContext();
        if (ctx != null) {
            nameView.setText("融资保证金比例 " + data.get(TradeField.MARGIN_RATE));
            maxHintLeft.setText(ctx.getString(R.string.creditFundAvl) + " " + data.get(TradeField.CREDIT_AVL));
            maxHintRight.setText(ctx.getString(R.string.maxCanBuy) + " " + data.get(TradeField.MAX_AMOUNT));
        }
    }

    @Override
    public final void showMaxAmount(String amount) {
        // Keeps the right-hand hint in step with the maximum the base class received.
        super.showMaxAmount(amount);
        Context ctx = getContext();
        if (ctx != null) {
            maxHintRight.setText(ctx.getString(R.string.maxCanBuy) + " " + amount);
        }
    }

    @Override
    public final void showOrderError(String clearDate) {
        // After an order error the right-hand hint reads a maximum of 0; clearDate is only passed
        // on to the base class.
        super.showOrderError(clearDate);
        Context ctx = getContext();
        if (ctx != null) {
            maxHintRight.setText(ctx.getString(R.string.maxCanBuy) + " 0");
        }
    }

    @Override
    public final void onDetail(Notice detail) {
        // Makes the tips view visible, since it may start hidden, and shows the notice content.
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(detail.content);
    }

    @Override
    public final int getTitleResId() {
        return R.string.rzBuy;
    }

    @Override
    public final void onDataRefresh() {
        // After the base refresh, the spinner area is hidden; the next non-null creditPositions
        // value makes it visible again.
        super.onDataRefresh();
        if (fundPosView != null) {
            fundPosView.setVisibility(View.GONE);
        }
    }
}
