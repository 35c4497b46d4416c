/*
 * Shows two broker queues, buy and sell, each in a RecyclerView backed by a BrokerAdapter. The
 * presenter is a BrokerQueueRequest with this view as its listener, so queue results arrive
 * through onBrokerQueue. setQuote pushes market and subtype strings into both adapters, and
 * setData pushes the quote field values into both. initView must run before any of these calls,
 * since they dereference the lists' adapters.
 */
package cn.com.ralvilix.level2.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Market;
import cn.com.ralvilix.level2.SecurityType;
import cn.com.ralvilix.level2.chart.BaseHqModel;
import cn.com.ralvilix.level2.chart.BrokerQueueRequest;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.StockItem;

import java.util.List;

public final class BrokerInfoView extends BaseLevel2View implements BrokerQueueRequest.BrokerQueueListener {
    private RecyclerView sellList;
    private RecyclerView buyList;

    public BrokerInfoView(ViewGroup parent, LayoutMode layoutMode) {
        super(parent, layoutMode);
    }

    @Override
    public int layoutResource(LayoutMode layoutMode) {
        // Decides from the layoutMode field, not from the parameter.
        if (this.layoutMode == LayoutMode.Short) {
            return R.layout.hk_broker_info_view_short;
        } else {
            return R.layout.hk_broker_info_view;
        }
    }

    @Override
    public void setQuote(StockItem item) {
        super.setQuote(item);
        if (item == null) {
            return;
        }
        SecurityType subType;
        Level2Market market;
        subType = SecurityType.fromType(item.classId);
        // These enum lookups turn a failed lookup into an empty string, so both adapters always
        // receive non-null market and subtype strings.
        market = Level2Market.fromExchangeCode(item.exchangeId);
        ((BrokerAdapter) sellList.getAdapter()).setMarketAndSubType(market == null ? "" : market.market, subType == null ? "" : String.valueOf(subType.code));
        ((BrokerAdapter) buyList.getAdapter()).setMarketAndSubType(market == null ? "" : market.market, subType == null ? "" : String.valueOf(subType.code));
    }

    @Override
    public void setData(Level2Data state) {
        // state must be non-null, because its fieldValues are read directly below.
        super.setData(state);
        ((BrokerAdapter) sellList.getAdapter()).levelData = state.fieldValues;
        ((BrokerAdapter) buyList.getAdapter()).levelData = state.fieldValues;
        // Both adapters hold the same fieldValues map and are redrawn in full.
        sellList.getAdapter().notifyDataSetChanged();
        buyList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected BaseHqModel createPresenter() {
        return new BrokerQueueRequest(this);
    }

    @Override
    public void initView(View root) {
        buyList = root.findViewById(R.id.buyList);
        buyList.setNestedScrollingEnabled(false);
        // The Long layout passes 10 to the BrokerAdapter constructor, and every other mode passes
        // 0; the sell list below uses the same rule.
        buyList.setAdapter(new BrokerAdapter(layoutMode == LayoutMode.Long ? 10 : 0));
        sellList = root.findViewById(R.id.sellList);
        sellList.setNestedScrollingEnabled(false);
        sellList.setAdapter(new BrokerAdapter(layoutMode == LayoutMode.Long ? 10 : 0));
    }

    /**
     * The parameters come in buy-then-sell order, but the sell queue is assigned first; each list
     * gets only its own queue.
     */
    @Override
    public void onBrokerQueue(List<BrokerQueueRequest.BrokerQueueGroup> buyQueue, List<BrokerQueueRequest.BrokerQueueGroup> sellQueue) {
        ((BrokerAdapter) sellList.getAdapter()).setItems(sellQueue);
        ((BrokerAdapter) buyList.getAdapter()).setItems(buyQueue);
    }
}
