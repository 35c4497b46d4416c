/*
 * Shows the account's holdings of the displayed stock, read from PositionManager, and refreshes
 * them from quote updates and after a sync. The view registers itself as the manager's single
 * listener, so onPositionLoadStart and onLoaded report sync progress; it unregisters on onEmpty or
 * on detach. The sync button starts LoginSyncHelper, which is also hooked into the host activity's
 * result callbacks and saves and restores its state alongside the view's own. loadPositions must
 * run first, since it records the stock code and exchange id that a later sync reload uses.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.zxg.HoldingRecord;
import cn.com.ralvilix.hq.zxg.ZxgBalanceSource;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.LoginSyncHelper;
import cn.com.ralvilix.trade.data.PositionManager;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.EnumMap;

public class StockPositionView extends LinearLayout implements PositionManager.PositionListener {
    private PositionAdapter positionAdapter;
    private RecyclerView positionList;
    public int exchangeId;
    private InteractivePageHost interactiveDialog = Interactives.forActivity((BaseActivity) getContext());
    public String stockCode;
    private LoginSyncHelper tradeHelper;

    private StockPositionView(Context context, byte b) {
        super(context, null);
        View root = LayoutInflater.from(context).inflate(R.layout.stockdetail_position_view, this);
        this.positionList = (RecyclerView) root.findViewById(R.id.positionList);
        ((ImageView) root.findViewById(R.id.syncBtn)).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                StockPositionView.this.tradeHelper.startSync();
            }
        });
        // The helper and the listener registration exist only when the view is hosted by a
        // BaseActivity, and the registration replaces whatever listener the manager held before.
        if (context instanceof BaseActivity) {
            this.tradeHelper = new LoginSyncHelper();
            this.tradeHelper.setActivity((Activity) context);
            ((BaseActivity) getContext()).addActivityResultListener(this.tradeHelper);
            PositionManager.getInstance().listener = this;
        }
    }

    StockPositionView(Context context) {
        this(context, (byte) 0);
    }

    public final void loadPositions(String stockCode, int exchangeId) {
        // The code and exchange id are kept so that onLoaded can reload the same stock.
        this.stockCode = stockCode;
        this.exchangeId = exchangeId;
        ArrayList<StockPosition> positions = PositionManager.getInstance().findPositions(stockCode, exchangeId);
        // With no positions the whole view is GONE. If all positions are filtered out below, it
        // stays visible and no new adapter is set.
        if (positions.size() > 0) {
            setVisibility(View.VISIBLE);
            ZxgBalanceSource zxgBalanceSource = new ZxgBalanceSource();
            StockPosition stockPosition = positions.get(0);
            // Only the first position's board type is checked; for HGT or SGT boards the balance
            // model is refreshed before the records are built.
            if (StockMarketType.HGT.code.equals(stockPosition.boardType) || StockMarketType.SGT.code.equals(stockPosition.boardType)) {
                zxgBalanceSource.balanceModel.refresh();
            }
            ArrayList<HoldingRecord> records = new ArrayList<>();
            int size = positions.size();
            // Positions whose sortIndex equals the FUND_SS_MONETARY board id are skipped; each
            // remaining one becomes a HoldingRecord that shares the single balance source.
            for (int i = 0; i < size; i++) {
                if (positions.get(i).sortIndex != MarketBoard.FUND_SS_MONETARY.id) {
                    records.add(new HoldingRecord(positions.get(i), zxgBalanceSource));
                }
            }
            if (records.size() > 0) {
                this.positionAdapter = new PositionAdapter(records);
                this.positionList.setAdapter(this.positionAdapter);
                this.positionAdapter.notifyDataSetChanged();
            }
            return;
        }
        setVisibility(View.GONE);
    }

    /**
     * Every record receives the same map instance, then the whole list is rebound; before any
     * adapter exists, updates are ignored.
     */
    public final void updatePrices(EnumMap<QuoteField, Object> enumMap) {
        if (enumMap == null) {
            return;
        }
        if (this.positionAdapter != null && enumMap != null) {
            int itemCount = this.positionAdapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                this.positionAdapter.getPosition(i).quoteValues = enumMap;
            }
            this.positionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPositionLoadStart() {
        // Shows a wait toast while a sync runs; onLoaded later calls dismissDialogs.
        this.interactiveDialog.showToastCode("正在同步，请稍候...", 0);
    }

    @Override
    public final void onLoaded(String custId) {
        this.interactiveDialog.dismissDialogs();
        ArrayList<StockPosition> commonPositions = PositionManager.getInstance().getPositions(LoginType.LOGIN_TYPE_COMMON);
        ArrayList<StockPosition> creditPositions = PositionManager.getInstance().getPositions(LoginType.LOGIN_TYPE_CREDIT);
        // The toast count is common plus credit positions, with a null list counting as zero: 3
        // common positions and no credit list give 3.
        int size = (commonPositions != null ? commonPositions.size() : 0) + (creditPositions != null ? creditPositions.size() : 0);
        // The customer id passes through maskIfEnabled before it is displayed, and the toast id
        // comes from IdGenerator.
        this.interactiveDialog.showToastWithTitle(null, "[" + TradeTextUtils.maskIfEnabled(custId) + "]账户" + size + "条持仓股同步成功。", IdGenerator.getID());
        loadPositions(this.stockCode, this.exchangeId);
    }

    @Override
    public final void onEmpty() {
        // Unlike the detach path, this clears the listener without checking that it is this view,
        // so later sync callbacks reach no view until another one registers.
        PositionManager.getInstance().listener = null;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The super state sits under "superState" with the helper's entries in the same Bundle;
        // onRestoreInstanceState reads that key back.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        this.tradeHelper.onSaveInstanceState(bundle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // A state that is not a Bundle is handed to super unchanged, and the helper is skipped.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            Parcelable parcelable2 = bundle.getParcelable("superState");
            this.tradeHelper.onRestoreInstanceState(bundle);
            parcelable = parcelable2;
        }
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public void onDetachedFromWindow() {
        // After the base detach, the helper is removed from the activity's result listeners it was
        // added to in the constructor.
        super.onDetachedFromWindow();
        ((BaseActivity) getContext()).removeActivityResultListener(this.tradeHelper);
        // Clears the manager's listener, when it is this view, so it no longer calls back into a detached view.
        if (PositionManager.getInstance().listener == this) {
            PositionManager.getInstance().listener = null;
        }
    }
}
