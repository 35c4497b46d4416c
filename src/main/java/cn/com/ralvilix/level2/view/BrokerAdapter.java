/*
 * Flattens a list of broker-queue groups into one RecyclerView sequence, where each group row is
 * followed by its broker rows. getItemCount and getItem4 walk the same layout. getItemViewType
 * marks groups as type 0 and brokers as type 1. Each holder's update looks its row up again by
 * position through getItem4. Group rows read price and amount from levelData, which callers assign
 * directly.
 */
package cn.com.ralvilix.level2.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.chart.BrokerQueueRequest.BrokerQueueGroup;
import cn.com.ralvilix.level2.widget.BSItemView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.BaseListAdapter;

import com.drateto.core.BrokerInfoItem;

import java.util.EnumMap;

/**
 * 经纪商列表adapter
 */
public final class BrokerAdapter extends BaseListAdapter<BrokerQueueGroup, BaseListAdapter.BaseViewHolder> {
    private String mMarket;
    private String mSubType;
    /**
     * While this is null, every group row has its price and amount set to null.
     */
    EnumMap<QuoteField, Object> levelData;
    /**
     * Zero means no cap. Otherwise getItemCount never reports more rows than this.
     */
    private int maxCount = 0;

    public BrokerAdapter(int maxRowNum) {
        maxCount = maxRowNum;
    }

    public final void setMarketAndSubType(String market, String subType) {
        mMarket = market;
        mSubType = subType;
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = getItem4(position);
        if (item == null)
            return -1;
        else if (item instanceof BrokerQueueGroup) {
            return 0;
        } else if (item instanceof BrokerInfoItem) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        }
        // Counts one row per group plus one per broker. For example, groups with 2 and 1 brokers
        // give 5 rows. The count is cut to maxCount when that is set and smaller. Each group's
        // items list must be non-null.
        int count = 0;
        for (BrokerQueueGroup group : items) {
            count += group.items.size();
        }
        count += items.size();
        if (maxCount != 0 && count > maxCount) {
            count = maxCount;
        }
        return count;
    }

    /**
     * Maps a position by stepping through groups. With group A holding 2 brokers and group B
     * holding 1, position 0 is A, 1 and 2 are A's brokers, 3 is B and 4 is B's broker. Positions
     * past the end return null.
     */
    final Object getItem4(int position) {
        if (items == null) {
            return null;
        }
        for (BrokerQueueGroup group : items) {
            if (position == 0) {
                return group;
            }

            position--;
            if (position < group.items.size()) {
                return group.items.get(position);
            }
            position -= group.items.size();
        }
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        switch (viewType) {
            case 0:
                View bsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hk_broker_info_item_bs, parent, false);
                holder = new BaseViewHolder(bsView) {
                    @Override
                    public final void update(int position) {
                        super.update(position);
                        BrokerQueueGroup group = (BrokerQueueGroup) getItem4(position);

                        BSItemView itemView = (BSItemView) this.itemView.findViewById(R.id.bsItem);

                        // If either field or levelData is missing, both price and amount are set
                        // to null.
                        if (group.primaryField == null || group.secondaryField == null || levelData == null) {
                            itemView.setPrice(null);
                            itemView.setAmount(null);
                        } else {
                            Object amount = levelData.get(group.secondaryField);

                            itemView.applyPriceColor(levelData, group.primaryField);
                            String amountString;
                            // A missing amount shows --. The value 一 is kept as it is, and any
                            // other value goes through formatLargeString.
                            if (amount == null) {
                                amountString = "--";
                            } else {
                                amountString = amount.toString();
                                if (!amountString.equals("一")) {
                                    amountString = QuoteFormatter.formatLargeString(amountString);
                                }
                            }
                            itemView.setAmount(amountString);
                        }

                        // State 0 is the sell side and any other state is buy. For example, state
                        // 0 with groupIndex 3 is labelled 卖3.
                        String side = group.state == 0 ? "卖" : "买";
                        itemView.setName(side + String.valueOf(group.groupIndex));
                    }
                };
                break;
            case 1:
                View biView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hk_broker_info_item, parent, false);
                holder = new BaseViewHolder(biView) {
                    @Override
                    public final void update(int position) {
                        super.update(position);
                        BrokerInfoItem info = (BrokerInfoItem) getItem4(position);
                        TextView tvId = this.itemView.findViewById(R.id.id);
                        TextView tvCorp = this.itemView.findViewById(R.id.corp);

                        tvId.setText(info.id);
                        tvCorp.setText(info.corp);
                    }
                };
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }
}
